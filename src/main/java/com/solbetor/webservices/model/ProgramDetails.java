/*
 * Holds one program's details as decoded by Gson, where each @SerializedName key fills the field
 * below it and a key missing from the JSON leaves that field null. The same seven fields drive
 * equals, hashCode, toString and the Parcel round trip, so a field added to one of them belongs in
 * all four. writeToParcel and the Parcel constructor must handle the fields in the same order,
 * because Parcel values carry no names and are read back purely by position.
 */
package com.solbetor.webservices.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

import org.threeten.bp.OffsetDateTime;

public class ProgramDetails implements Parcelable {
    /**
     * Every field is a reference or boxed type, so null stands for both an absent key and an
     * explicit JSON null, not for zero or false.
     */
    @SerializedName("name")
    private String name = null;

    @SerializedName("activated_at")
    private OffsetDateTime activatedAt = null;

    /**
     * Discounts are kept as the raw strings from the payload; nothing in this class parses them as
     * numbers.
     */
    @SerializedName("per_gallon_discount")
    private String perGallonDiscount = null;

    @SerializedName("initial_per_gallon_discount")
    private String initialPerGallonDiscount = null;

    @SerializedName("is_eligible_for_initial_discount")
    private Boolean isEligibleForInitialDiscount = null;

    @SerializedName("transactions_required_for_initial_discount")
    private Integer transactionsRequiredForInitialDiscount = null;

    @SerializedName("initial_discount_expiration")
    private OffsetDateTime initialDiscountExpiration = null;

    public ProgramDetails() {
    }

    /**
     * Rebuilds an instance from a Parcel written by writeToParcel, reading the seven values in
     * exactly the order they were written. The String, Boolean and Integer reads pass a null class
     * loader because Parcel restores those types without a class lookup, while the date reads pass
     * OffsetDateTime's loader so that class can be resolved.
     */
    ProgramDetails(Parcel in) {
        this.name = (String) in.readValue(null);
        this.activatedAt = (OffsetDateTime) in.readValue(OffsetDateTime.class.getClassLoader());
        this.perGallonDiscount = (String) in.readValue(null);
        this.initialPerGallonDiscount = (String) in.readValue(null);
        this.isEligibleForInitialDiscount = (Boolean) in.readValue(null);
        this.transactionsRequiredForInitialDiscount = (Integer) in.readValue(null);
        this.initialDiscountExpiration = (OffsetDateTime) in.readValue(OffsetDateTime.class.getClassLoader());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing getClass rather than using instanceof means a subclass instance never equals a
        // ProgramDetails, which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ProgramDetails otherObject = (ProgramDetails) o;
        // Objects.equals treats two null fields as equal, so two freshly constructed instances
        // compare equal.
        return Objects.equals(this.name, otherObject.name) &&
            Objects.equals(this.activatedAt, otherObject.activatedAt) &&
            Objects.equals(this.perGallonDiscount, otherObject.perGallonDiscount) &&
            Objects.equals(this.initialPerGallonDiscount, otherObject.initialPerGallonDiscount) &&
            Objects.equals(this.isEligibleForInitialDiscount, otherObject.isEligibleForInitialDiscount) &&
            Objects.equals(this.transactionsRequiredForInitialDiscount, otherObject.transactionsRequiredForInitialDiscount) &&
            Objects.equals(this.initialDiscountExpiration, otherObject.initialDiscountExpiration);
    }

    @Override
    public int hashCode() {
        // Hashes the same seven fields that equals compares, so equal objects always get equal
        // hash codes.
        return Objects.hash(this.name, this.activatedAt, this.perGallonDiscount, this.initialPerGallonDiscount, this.isEligibleForInitialDiscount, this.transactionsRequiredForInitialDiscount, this.initialDiscountExpiration);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("class ProgramDetails {\n");
        builder.append("    name: ").append(this.indentValue(this.name)).append("\n");
        builder.append("    activatedAt: ").append(this.indentValue(this.activatedAt)).append("\n");
        builder.append("    perGallonDiscount: ").append(this.indentValue(this.perGallonDiscount)).append("\n");
        builder.append("    initialPerGallonDiscount: ").append(this.indentValue(this.initialPerGallonDiscount)).append("\n");
        builder.append("    isEligibleForInitialDiscount: ").append(this.indentValue(this.isEligibleForInitialDiscount)).append("\n");
        builder.append("    transactionsRequiredForInitialDiscount: ").append(this.indentValue(this.transactionsRequiredForInitialDiscount)).append("\n");
        builder.append("    initialDiscountExpiration: ").append(this.indentValue(this.initialDiscountExpiration)).append("\n");
        builder.append("}");
        return builder.toString();
    }

    /**
     * Returns "null" for a missing value and otherwise shifts every line after the first four
     * spaces right, so a multi-line nested value lines up under its field label.
     */
    private String indentValue(Object value) {
        return value == null ? "null" : value.toString().replace("\n", "\n    ");
    }

    /**
     * The flags argument is not used. Each writeValue call stores a type tag before the value,
     * which lets readValue restore nulls and the right type.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeValue(this.name);
        out.writeValue(this.activatedAt);
        out.writeValue(this.perGallonDiscount);
        out.writeValue(this.initialPerGallonDiscount);
        out.writeValue(this.isEligibleForInitialDiscount);
        out.writeValue(this.transactionsRequiredForInitialDiscount);
        out.writeValue(this.initialDiscountExpiration);
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this public static field by the name CREATOR when unparceling, so its name and
     * signature must stay as they are.
     */
    public static final Creator<ProgramDetails> CREATOR = new Creator<ProgramDetails>() {
        public ProgramDetails createFromParcel(Parcel in) {
            return new ProgramDetails(in);
        }

        @Override
        public ProgramDetails[] newArray(int size) {
            return new ProgramDetails[size];
        }
    };
}
