/*
 * Lists the build kinds and maps a name back to its constant, giving null when no constant's name
 * matches exactly.
 */
package com.norsarel.conveniencego.application;

public enum CongoBuild {

    DEV,
    QA,
    PREPROD,
    RELEASE;

    public static CongoBuild fromString(String value) {
        for (CongoBuild v : CongoBuild.values()) {
            if (v.toString().equals(value)) {
                return v;
            }
        }
        return null;
    }

}
