/*
 * Carries a single program name, mapped by Gson from the program_name JSON key, and passes it
 * between Android components as a Parcelable. Equality, hashing, the text form and the Parcel
 * round trip all use that one field.
 */
package com.solbetor.webservices.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class ProgramEnrollment implements Parcelable {
    @SerializedName("program_name")
    private String programName = null;

    public ProgramEnrollment() {
    }

    /**
     * Reads back the single value that writeToParcel wrote; a null written there comes back as
     * null.
     */
    ProgramEnrollment(Parcel in) {
        this.programName = (String) in.readValue(null);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The getClass comparison keeps subclass instances from ever comparing equal.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ProgramEnrollment otherObject = (ProgramEnrollment) o;
        return Objects.equals(this.programName, otherObject.programName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.programName);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("class ProgramEnrollment {\n");
        builder.append("    programName: ").append(this.indentValue(this.programName)).append("\n");
        builder.append("}");
        return builder.toString();
    }

    /**
     * Indents continuation lines by four spaces so a multi-line value nests under its label; null
     * prints as "null".
     */
    private String indentValue(Object value) {
        return value == null ? "null" : value.toString().replace("\n", "\n    ");
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeValue(this.programName);
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Parcel restores instances through this public static field, which must keep the name
     * CREATOR.
     */
    public static final Creator<ProgramEnrollment> CREATOR = new Creator<ProgramEnrollment>() {
        public ProgramEnrollment createFromParcel(Parcel in) {
            return new ProgramEnrollment(in);
        }

        @Override
        public ProgramEnrollment[] newArray(int size) {
            return new ProgramEnrollment[size];
        }
    };
}
