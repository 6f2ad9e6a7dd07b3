/*
 * Holds three strings, mapped by Gson from the alias, key and type JSON keys, and is nested inside
 * ProviderDetail. The strings are stored as received, with no decoding or checking, and all three
 * take part in equality, hashing, printing and parceling.
 */
package com.solbetor.webservices.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class ProviderDetailEncryption implements Parcelable {
    @SerializedName("alias")
    private String alias = null;

    @SerializedName("key")
    private String key = null;

    @SerializedName("type")
    private String type = null;

    public ProviderDetailEncryption() {
    }

    /**
     * Reads alias, key and type in the order writeToParcel writes them. Because all three are
     * strings, a misordered read would not fail but would swap the values.
     */
    ProviderDetailEncryption(Parcel in) {
        this.alias = (String) in.readValue(null);
        this.key = (String) in.readValue(null);
        this.type = (String) in.readValue(null);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ProviderDetailEncryption otherObject = (ProviderDetailEncryption) o;
        // All three strings must match exactly, with null matching only null.
        return Objects.equals(this.alias, otherObject.alias) &&
            Objects.equals(this.key, otherObject.key) &&
            Objects.equals(this.type, otherObject.type);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.alias, this.key, this.type);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("class ProviderDetailEncryption {\n");
        builder.append("    alias: ").append(this.indentValue(this.alias)).append("\n");
        builder.append("    key: ").append(this.indentValue(this.key)).append("\n");
        builder.append("    type: ").append(this.indentValue(this.type)).append("\n");
        builder.append("}");
        return builder.toString();
    }

    /**
     * Gives "null" for an absent value and indents further lines by four spaces.
     */
    private String indentValue(Object value) {
        return value == null ? "null" : value.toString().replace("\n", "\n    ");
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeValue(this.alias);
        out.writeValue(this.key);
        out.writeValue(this.type);
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Parcel code finds this public static field by the name CREATOR to rebuild instances.
     */
    public static final Creator<ProviderDetailEncryption> CREATOR = new Creator<ProviderDetailEncryption>() {
        public ProviderDetailEncryption createFromParcel(Parcel in) {
            return new ProviderDetailEncryption(in);
        }

        @Override
        public ProviderDetailEncryption[] newArray(int size) {
            return new ProviderDetailEncryption[size];
        }
    };
}
