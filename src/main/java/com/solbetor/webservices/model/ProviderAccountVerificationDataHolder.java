/*
 * Holds a first and last name, mapped from the first_name and last_name JSON keys, and is nested
 * inside ProviderAccountVerificationData. Both names take part in equality, hashing, printing and
 * parceling, always in the order first name, then last name.
 */
package com.solbetor.webservices.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class ProviderAccountVerificationDataHolder implements Parcelable {
    @SerializedName("first_name")
    private String firstName = null;

    @SerializedName("last_name")
    private String lastName = null;

    public ProviderAccountVerificationDataHolder() {
    }

    /**
     * Reads first name then last name, matching writeToParcel; swapping either order would
     * exchange the two names without any error.
     */
    ProviderAccountVerificationDataHolder(Parcel in) {
        this.firstName = (String) in.readValue(null);
        this.lastName = (String) in.readValue(null);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ProviderAccountVerificationDataHolder otherObject = (ProviderAccountVerificationDataHolder) o;
        // Names are compared exactly and case-sensitively, and a null name matches only another
        // null.
        return Objects.equals(this.firstName, otherObject.firstName) &&
            Objects.equals(this.lastName, otherObject.lastName);
    }

    @Override
    public int hashCode() {
        // Objects.hash accepts nulls, so an empty holder hashes without error.
        return Objects.hash(this.firstName, this.lastName);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("class ProviderAccountVerificationDataHolder {\n");
        builder.append("    firstName: ").append(this.indentValue(this.firstName)).append("\n");
        builder.append("    lastName: ").append(this.indentValue(this.lastName)).append("\n");
        builder.append("}");
        return builder.toString();
    }

    /**
     * Returns "null" for a missing name and indents any further lines by four spaces.
     */
    private String indentValue(Object value) {
        return value == null ? "null" : value.toString().replace("\n", "\n    ");
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeValue(this.firstName);
        out.writeValue(this.lastName);
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Unparceling through readValue finds this public static CREATOR field by name.
     */
    public static final Creator<ProviderAccountVerificationDataHolder> CREATOR = new Creator<ProviderAccountVerificationDataHolder>() {
        public ProviderAccountVerificationDataHolder createFromParcel(Parcel in) {
            return new ProviderAccountVerificationDataHolder(in);
        }

        @Override
        public ProviderAccountVerificationDataHolder[] newArray(int size) {
            return new ProviderAccountVerificationDataHolder[size];
        }
    };
}
