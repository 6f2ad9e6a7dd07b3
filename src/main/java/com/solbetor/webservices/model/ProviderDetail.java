/*
 * Gathers a provider's favicon, logo and status strings together with a nested
 * ProviderDetailEncryption object and a ProviderLoginForm object, as mapped by Gson from JSON.
 * Each nested object is compared, hashed and printed through its own methods. The Parcel
 * constructor must read the five fields in the order writeToParcel writes them, because values in
 * a parcel are read back by position.
 */
package com.solbetor.webservices.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class ProviderDetail implements Parcelable {
    @SerializedName("favicon")
    private String favicon = null;

    @SerializedName("logo")
    private String logo = null;

    @SerializedName("status")
    private String status = null;

    @SerializedName("encryption")
    private ProviderDetailEncryption encryption = null;

    @SerializedName("login_form")
    private ProviderLoginForm loginForm = null;

    public ProviderDetail() {
    }

    /**
     * Only the two nested reads pass a class loader, since their classes must be resolved when
     * read; the three strings need none.
     */
    ProviderDetail(Parcel in) {
        this.favicon = (String) in.readValue(null);
        this.logo = (String) in.readValue(null);
        this.status = (String) in.readValue(null);
        this.encryption = (ProviderDetailEncryption) in.readValue(ProviderDetailEncryption.class.getClassLoader());
        this.loginForm = (ProviderLoginForm) in.readValue(ProviderLoginForm.class.getClassLoader());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ProviderDetail otherObject = (ProviderDetail) o;
        // The encryption and login form fields are compared with their own equals methods, not by
        // reference.
        return Objects.equals(this.favicon, otherObject.favicon) &&
            Objects.equals(this.logo, otherObject.logo) &&
            Objects.equals(this.status, otherObject.status) &&
            Objects.equals(this.encryption, otherObject.encryption) &&
            Objects.equals(this.loginForm, otherObject.loginForm);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.favicon, this.logo, this.status, this.encryption, this.loginForm);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("class ProviderDetail {\n");
        builder.append("    favicon: ").append(this.indentValue(this.favicon)).append("\n");
        builder.append("    logo: ").append(this.indentValue(this.logo)).append("\n");
        builder.append("    status: ").append(this.indentValue(this.status)).append("\n");
        // Nested objects print across several lines; indentValue pushes those lines four spaces
        // right under their label.
        builder.append("    encryption: ").append(this.indentValue(this.encryption)).append("\n");
        builder.append("    loginForm: ").append(this.indentValue(this.loginForm)).append("\n");
        builder.append("}");
        return builder.toString();
    }

    private String indentValue(Object value) {
        return value == null ? "null" : value.toString().replace("\n", "\n    ");
    }

    /**
     * The order here, favicon, logo, status, encryption, login form, is the order the Parcel
     * constructor reads back.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeValue(this.favicon);
        out.writeValue(this.logo);
        out.writeValue(this.status);
        out.writeValue(this.encryption);
        out.writeValue(this.loginForm);
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Android reads this public static CREATOR field when recreating a ProviderDetail from a
     * parcel.
     */
    public static final Creator<ProviderDetail> CREATOR = new Creator<ProviderDetail>() {
        public ProviderDetail createFromParcel(Parcel in) {
            return new ProviderDetail(in);
        }

        @Override
        public ProviderDetail[] newArray(int size) {
            return new ProviderDetail[size];
        }
    };
}
