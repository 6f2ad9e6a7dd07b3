/*
 * Describes one form component as decoded by Gson: identifying strings, a type and label, and an
 * optional list of ProviderFormComponentOptions. equals, hashCode, toString and the Parcel round
 * trip all cover the same six fields, and the options list is handled element by element through
 * ProviderFormComponentOptions' own methods. Write and read order must stay aligned because the
 * parcel stores values by position.
 */
package com.solbetor.webservices.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

public class ProviderFormComponent implements Parcelable {
    /**
     * id and field_id come from separate JSON keys and are kept in separate fields; nothing here
     * ties one to the other.
     */
    @SerializedName("id")
    private String id = null;

    @SerializedName("field_id")
    private String fieldId = null;

    @SerializedName("name")
    private String name = null;

    @SerializedName("type")
    private String type = null;

    @SerializedName("label")
    private String label = null;

    /**
     * Stays null when the payload has no options key, while an empty JSON array gives an empty
     * list instead.
     */
    @SerializedName("options")
    private List<ProviderFormComponentOptions> options = null;

    public ProviderFormComponent() {
    }

    ProviderFormComponent(Parcel in) {
        this.id = (String) in.readValue(null);
        this.fieldId = (String) in.readValue(null);
        this.name = (String) in.readValue(null);
        this.type = (String) in.readValue(null);
        this.label = (String) in.readValue(null);
        // The options class loader lets readValue resolve each Parcelable option inside the list.
        this.options = (List<ProviderFormComponentOptions>) in.readValue(ProviderFormComponentOptions.class.getClassLoader());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ProviderFormComponent otherObject = (ProviderFormComponent) o;
        // Options are compared as an ordered list, so the same options in another order make two
        // components unequal.
        return Objects.equals(this.id, otherObject.id) &&
            Objects.equals(this.fieldId, otherObject.fieldId) &&
            Objects.equals(this.name, otherObject.name) &&
            Objects.equals(this.type, otherObject.type) &&
            Objects.equals(this.label, otherObject.label) &&
            Objects.equals(this.options, otherObject.options);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.id, this.fieldId, this.name, this.type, this.label, this.options);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("class ProviderFormComponent {\n");
        builder.append("    id: ").append(this.indentValue(this.id)).append("\n");
        builder.append("    fieldId: ").append(this.indentValue(this.fieldId)).append("\n");
        builder.append("    name: ").append(this.indentValue(this.name)).append("\n");
        builder.append("    type: ").append(this.indentValue(this.type)).append("\n");
        builder.append("    label: ").append(this.indentValue(this.label)).append("\n");
        // Each option's multi-line text is indented one more level so it nests under the options
        // label.
        builder.append("    options: ").append(this.indentValue(this.options)).append("\n");
        builder.append("}");
        return builder.toString();
    }

    private String indentValue(Object value) {
        return value == null ? "null" : value.toString().replace("\n", "\n    ");
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeValue(this.id);
        out.writeValue(this.fieldId);
        out.writeValue(this.name);
        out.writeValue(this.type);
        out.writeValue(this.label);
        // The list is written last, matching the constructor's final read.
        out.writeValue(this.options);
    }

    public int describeContents() {
        return 0;
    }

    public static final Creator<ProviderFormComponent> CREATOR = new Creator<ProviderFormComponent>() {
        public ProviderFormComponent createFromParcel(Parcel in) {
            return new ProviderFormComponent(in);
        }

        @Override
        public ProviderFormComponent[] newArray(int size) {
            return new ProviderFormComponent[size];
        }
    };
}
