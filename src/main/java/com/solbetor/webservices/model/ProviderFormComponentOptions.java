/*
 * Pairs a value string with a text string, both mapped by Gson from JSON, and serves as an element
 * of ProviderFormComponent's options list. Both fields take part in equality, hashing, printing
 * and parceling, in the order value then text.
 */
package com.solbetor.webservices.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class ProviderFormComponentOptions implements Parcelable {
    @SerializedName("value")
    private String value = null;

    @SerializedName("text")
    private String text = null;

    public ProviderFormComponentOptions() {
    }

    /**
     * Reads value then text as they were written; both are strings, so reversing the order on one
     * side would swap them without any error.
     */
    ProviderFormComponentOptions(Parcel in) {
        this.value = (String) in.readValue(null);
        this.text = (String) in.readValue(null);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ProviderFormComponentOptions otherObject = (ProviderFormComponentOptions) o;
        // Two options match only when both value and text match; a null matches only another null.
        return Objects.equals(this.value, otherObject.value) &&
            Objects.equals(this.text, otherObject.text);
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal options share a hash code, which the
        // options list's hash in ProviderFormComponent is built from.
        return Objects.hash(this.value, this.text);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("class ProviderFormComponentOptions {\n");
        builder.append("    value: ").append(this.indentValue(this.value)).append("\n");
        builder.append("    text: ").append(this.indentValue(this.text)).append("\n");
        builder.append("}");
        return builder.toString();
    }

    private String indentValue(Object value) {
        return value == null ? "null" : value.toString().replace("\n", "\n    ");
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeValue(this.value);
        out.writeValue(this.text);
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Android's Parcel machinery finds this public static CREATOR field by name.
     */
    public static final Creator<ProviderFormComponentOptions> CREATOR = new Creator<ProviderFormComponentOptions>() {
        public ProviderFormComponentOptions createFromParcel(Parcel in) {
            return new ProviderFormComponentOptions(in);
        }

        @Override
        public ProviderFormComponentOptions[] newArray(int size) {
            return new ProviderFormComponentOptions[size];
        }
    };
}
