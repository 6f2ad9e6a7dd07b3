/*
 * A form description with an id, a type string, a timeout and a list of field components, filled
 * from JSON by Gson and passed between Android components as a Parcelable. The Parcel constructor
 * reads the four values back in the order writeToParcel writes them. ProviderItemStatus and
 * ProviderVerificationResponse each embed one of these. They write it into their own Parcel
 * through writeValue, which calls back into writeToParcel here.
 */
package com.solbetor.webservices.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

public class ProviderLoginForm implements Parcelable {
  /**
   * Bound to the JSON key "id" but held as formId; toString labels it id again.
   */
  @SerializedName(value = "id")
  private Integer formId = null;

  @SerializedName(value = "type")
  private String type = null;

  @SerializedName(value = "timeout")
  private Integer timeout = null;

  @SerializedName(value = "fields")
  private List<ProviderFormComponent> fields = null;

  public ProviderLoginForm() {
  }
  
  ProviderLoginForm(Parcel in) {
    formId = (Integer) in.readValue(null);
    type = (String) in.readValue(null);
    timeout = (Integer) in.readValue(null);
    // The list is read with ProviderFormComponent's class loader so readValue can resolve the
    // classes of its elements. The cast is unchecked, so the element type depends on what
    // writeToParcel stored.
    fields = (List<ProviderFormComponent>) in.readValue(ProviderFormComponent.class.getClassLoader());
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ProviderLoginForm providerLoginForm = (ProviderLoginForm) o;
    // Lists compare element by element in order, so two forms with the same components in a
    // different order are not equal.
    return Objects.equals(this.formId, providerLoginForm.formId) &&
           Objects.equals(this.type, providerLoginForm.type) &&
           Objects.equals(this.timeout, providerLoginForm.timeout) &&
           Objects.equals(this.fields, providerLoginForm.fields);
  }

  @Override
  public int hashCode() {
    return Objects.hash(formId, type, timeout, fields);
  }

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class ProviderLoginForm {\n");
    sb.append("    id: ").append(formatField(formId)).append("\n");
    sb.append("    type: ").append(formatField(type)).append("\n");
    sb.append("    timeout: ").append(formatField(timeout)).append("\n");
    sb.append("    fields: ").append(formatField(fields)).append("\n");
    sb.append("}");
    return sb.toString();
  } 

  private String formatField(Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    out.writeValue(formId);
    out.writeValue(type);
    out.writeValue(timeout);
    out.writeValue(fields);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Parcelable.Creator<ProviderLoginForm> CREATOR = new Parcelable.Creator<ProviderLoginForm>() {      
    @Override
    public ProviderLoginForm createFromParcel(Parcel in) {
      return parseParcel(in);
    }

    @Override
    public ProviderLoginForm[] newArray(int size) {
      return newArrayOf(size);
    }

    public ProviderLoginForm parseParcel(Parcel in) {
      return new ProviderLoginForm(in);
    }

    public ProviderLoginForm[] newArrayOf(int size) {
      return new ProviderLoginForm[size];
    }
  };
}
