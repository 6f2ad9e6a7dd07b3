/*
 * One entry of a verification request: a label, a field id mapped from the JSON key field_id, and
 * a value, all held as strings. Gson binds it from JSON, and it is carried in a Parcel.
 * ProviderVerificationRequest keeps a list of these and writes them with its own writeValue call,
 * which reaches writeToParcel here. The Parcel constructor must read the three strings back in the
 * same order.
 */
package com.solbetor.webservices.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class ProviderVerificationRequestFields implements Parcelable {
  @SerializedName(value = "label")
  private String label = null;

  @SerializedName(value = "field_id")
  private String fieldId = null;

  @SerializedName(value = "value")
  private String value = null;

  public ProviderVerificationRequestFields() {
  }
  
  /**
   * Reading in a different order from writeToParcel would not fail, because all three values are
   * strings. The fields would silently swap, so the two methods must change together.
   */
  ProviderVerificationRequestFields(Parcel in) {
    label = (String) in.readValue(null);
    fieldId = (String) in.readValue(null);
    value = (String) in.readValue(null);
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ProviderVerificationRequestFields providerVerificationRequestFields = (ProviderVerificationRequestFields) o;
    return Objects.equals(this.label, providerVerificationRequestFields.label) &&
           Objects.equals(this.fieldId, providerVerificationRequestFields.fieldId) &&
           Objects.equals(this.value, providerVerificationRequestFields.value);
  }

  @Override
  public int hashCode() {
    return Objects.hash(label, fieldId, value);
  }

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class ProviderVerificationRequestFields {\n");
    sb.append("    label: ").append(formatField(label)).append("\n");
    sb.append("    fieldId: ").append(formatField(fieldId)).append("\n");
    sb.append("    value: ").append(formatField(value)).append("\n");
    sb.append("}");
    return sb.toString();
  } 

  private String formatField(Object o) {
    if (o == null) {
      return "null";
    }
    // A value spanning lines, such as "x\ny", prints as "x" and then "    y", keeping it inside
    // the block. A null field prints as the word null, the same text as the string "null".
    return o.toString().replace("\n", "\n    ");
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    out.writeValue(label);
    out.writeValue(fieldId);
    out.writeValue(value);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Parcelable.Creator<ProviderVerificationRequestFields> CREATOR = new Parcelable.Creator<ProviderVerificationRequestFields>() {      
    @Override
    public ProviderVerificationRequestFields createFromParcel(Parcel in) {
      return parseParcel(in);
    }

    @Override
    public ProviderVerificationRequestFields[] newArray(int size) {
      return newArrayOf(size);
    }

    public ProviderVerificationRequestFields parseParcel(Parcel in) {
      return new ProviderVerificationRequestFields(in);
    }

    public ProviderVerificationRequestFields[] newArrayOf(int size) {
      return new ProviderVerificationRequestFields[size];
    }
  };
}
