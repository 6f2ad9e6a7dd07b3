/*
 * Holds credit processing modes as an enum whose string values equal the constant names.
 */
package com.norsarel.conveniencego.congo.model;

public class Store {

    public enum CreditProcessingMode {

        NotSupported("NotSupported"), Integrated("Integrated"), AtPump("AtPump");

        private String value;

        private CreditProcessingMode(String value) {
            this.value = value;
        }

        public String getValue() {
            return this.value;
        }

    }

}
