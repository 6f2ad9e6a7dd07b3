/*
 * Describes one provider account as decoded by Gson, with the holder's first and last name kept in
 * a nested ProviderAccountVerificationDataHolder. equals, hashCode, toString and the Parcel round
 * trip all walk the same six fields, and the nested holder is compared, hashed, printed and
 * parceled through its own methods. writeToParcel and the Parcel constructor must list the fields
 * in the same order, since the parcel stores values by position only.
 */
package com.solbetor.webservices.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class ProviderAccountVerificationData implements Parcelable {
    @SerializedName("type")
    private String type = null;

    /**
     * verified_numbers is kept as one string, not a list, and this class does not interpret its
     * format.
     */
    @SerializedName("verified_numbers")
    private String verifiedNumbers = null;

    @SerializedName("account_number")
    private String accountNumber = null;

    @SerializedName("account_name")
    private String accountName = null;

    @SerializedName("holder")
    private ProviderAccountVerificationDataHolder holder = null;

    @SerializedName("account_id")
    private Integer accountId = null;

    public ProviderAccountVerificationData() {
    }

    /**
     * Reads the six values back in write order; only the holder read needs a class loader, because
     * its Parcelable class must be resolved.
     */
    ProviderAccountVerificationData(Parcel in) {
        this.type = (String) in.readValue(null);
        this.verifiedNumbers = (String) in.readValue(null);
        this.accountNumber = (String) in.readValue(null);
        this.accountName = (String) in.readValue(null);
        // If the holder was null when written, this read gives null rather than an empty holder.
        this.holder = (ProviderAccountVerificationDataHolder) in.readValue(ProviderAccountVerificationDataHolder.class.getClassLoader());
        this.accountId = (Integer) in.readValue(null);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ProviderAccountVerificationData otherObject = (ProviderAccountVerificationData) o;
        // The holder is compared through ProviderAccountVerificationDataHolder.equals, so two
        // accounts with separate but equal holders are equal.
        return Objects.equals(this.type, otherObject.type) &&
            Objects.equals(this.verifiedNumbers, otherObject.verifiedNumbers) &&
            Objects.equals(this.accountNumber, otherObject.accountNumber) &&
            Objects.equals(this.accountName, otherObject.accountName) &&
            Objects.equals(this.holder, otherObject.holder) &&
            Objects.equals(this.accountId, otherObject.accountId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.type, this.verifiedNumbers, this.accountNumber, this.accountName, this.holder, this.accountId);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("class ProviderAccountVerificationData {\n");
        builder.append("    type: ").append(this.indentValue(this.type)).append("\n");
        builder.append("    verifiedNumbers: ").append(this.indentValue(this.verifiedNumbers)).append("\n");
        builder.append("    accountNumber: ").append(this.indentValue(this.accountNumber)).append("\n");
        builder.append("    accountName: ").append(this.indentValue(this.accountName)).append("\n");
        // The holder's toString spans several lines; indentValue shifts those lines four spaces so
        // the nested block sits under the holder label.
        builder.append("    holder: ").append(this.indentValue(this.holder)).append("\n");
        builder.append("    accountId: ").append(this.indentValue(this.accountId)).append("\n");
        builder.append("}");
        return builder.toString();
    }

    private String indentValue(Object value) {
        return value == null ? "null" : value.toString().replace("\n", "\n    ");
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeValue(this.type);
        out.writeValue(this.verifiedNumbers);
        out.writeValue(this.accountNumber);
        out.writeValue(this.accountName);
        out.writeValue(this.holder);
        // accountId is written as a boxed Integer, so a null id comes back as null after the round
        // trip.
        out.writeValue(this.accountId);
    }

    public int describeContents() {
        return 0;
    }

    public static final Creator<ProviderAccountVerificationData> CREATOR = new Creator<ProviderAccountVerificationData>() {
        public ProviderAccountVerificationData createFromParcel(Parcel in) {
            return new ProviderAccountVerificationData(in);
        }

        @Override
        public ProviderAccountVerificationData[] newArray(int size) {
            return new ProviderAccountVerificationData[size];
        }
    };
}
