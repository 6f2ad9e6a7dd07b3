/*
 * Wraps the programs array from a JSON payload as a list of ProgramDetails and makes it
 * Parcelable. The whole list is written and read as one Parcel value, and each element goes
 * through ProgramDetails' own parceling.
 */
package com.solbetor.webservices.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

public class Programs implements Parcelable {
    @SerializedName("programs")
    private List<ProgramDetails> programs = null;

    public Programs() {
    }

    Programs(Parcel in) {
        // The ProgramDetails class loader lets readValue resolve the Parcelable elements inside
        // the list.
        this.programs = (List<ProgramDetails>) in.readValue(ProgramDetails.class.getClassLoader());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Programs otherObject = (Programs) o;
        // List equality is ordered and element by element, so the same programs in a different
        // order compare unequal; a null list equals only another null list.
        return Objects.equals(this.programs, otherObject.programs);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.programs);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("class Programs {\n");
        // indentValue indents the list's whole string, so each nested ProgramDetails block shifts
        // four spaces to the right.
        builder.append("    programs: ").append(this.indentValue(this.programs)).append("\n");
        builder.append("}");
        return builder.toString();
    }

    private String indentValue(Object value) {
        return value == null ? "null" : value.toString().replace("\n", "\n    ");
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeValue(this.programs);
    }

    public int describeContents() {
        return 0;
    }

    public static final Creator<Programs> CREATOR = new Creator<Programs>() {
        public Programs createFromParcel(Parcel in) {
            return new Programs(in);
        }

        @Override
        public Programs[] newArray(int size) {
            return new Programs[size];
        }
    };
}
