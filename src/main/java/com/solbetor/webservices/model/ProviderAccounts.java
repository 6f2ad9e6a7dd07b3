/*
 * Wraps the accounts array from a JSON payload as a list of ProviderAccountVerificationData and
 * makes it Parcelable. The list travels as one Parcel value, and each account inside goes through
 * its own writeToParcel and Parcel constructor.
 */
package com.solbetor.webservices.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

public class ProviderAccounts implements Parcelable {
    @SerializedName("accounts")
    private List<ProviderAccountVerificationData> accounts = null;

    public ProviderAccounts() {
    }

    ProviderAccounts(Parcel in) {
        // Passing the ProviderAccountVerificationData class loader lets readValue resolve the
        // Parcelable account elements in the list.
        this.accounts = (List<ProviderAccountVerificationData>) in.readValue(ProviderAccountVerificationData.class.getClassLoader());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ProviderAccounts otherObject = (ProviderAccounts) o;
        // Accounts are compared in order, element by element, so a reordered list is unequal.
        return Objects.equals(this.accounts, otherObject.accounts);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.accounts);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("class ProviderAccounts {\n");
        // Each account's multi-line text is shifted four spaces right so it nests under the
        // accounts label.
        builder.append("    accounts: ").append(this.indentValue(this.accounts)).append("\n");
        builder.append("}");
        return builder.toString();
    }

    private String indentValue(Object value) {
        return value == null ? "null" : value.toString().replace("\n", "\n    ");
    }

    public void writeToParcel(Parcel out, int flags) {
        // A null list is written as a null value and comes back as null.
        out.writeValue(this.accounts);
    }

    public int describeContents() {
        return 0;
    }

    public static final Creator<ProviderAccounts> CREATOR = new Creator<ProviderAccounts>() {
        public ProviderAccounts createFromParcel(Parcel in) {
            return new ProviderAccounts(in);
        }

        @Override
        public ProviderAccounts[] newArray(int size) {
            return new ProviderAccounts[size];
        }
    };
}
