/*
 * Holds an item's status as Gson reads it from JSON: a nested login form, a status string, an
 * additional status string and a manual flag. It can also travel between Android components as a
 * Parcelable. Gson fills the private fields by the keys in the annotations, and the default
 * constructor leaves all four null until then. writeToParcel and the Parcel constructor must
 * handle the fields in the same order, because a Parcel is read back by position. equals, hashCode
 * and toString use the same four fields.
 */
package com.solbetor.webservices.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class ProviderItemStatus implements Parcelable {
  @SerializedName(value = "login_form")
  private ProviderLoginForm loginForm = null;

  @SerializedName(value = "status")
  private String status = null;

  @SerializedName(value = "additionalStatus")
  private String additionalStatus = null;

  @SerializedName(value = "isManual")
  private Boolean isManual = null;

  public ProviderItemStatus() {
  }
  
  /**
   * Reads the values in exactly the order writeToParcel wrote them. The form is read with
   * ProviderLoginForm's class loader so readValue can resolve that Parcelable class and its
   * CREATOR.
   */
  ProviderItemStatus(Parcel in) {
    loginForm = (ProviderLoginForm) in.readValue(ProviderLoginForm.class.getClassLoader());
    status = (String) in.readValue(null);
    additionalStatus = (String) in.readValue(null);
    isManual = (Boolean) in.readValue(null);
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    // Comparing getClass rather than using instanceof means an instance of a subclass never equals
    // a ProviderItemStatus, even when its fields match.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ProviderItemStatus providerItemStatus = (ProviderItemStatus) o;
    return Objects.equals(this.loginForm, providerItemStatus.loginForm) &&
           Objects.equals(this.status, providerItemStatus.status) &&
           Objects.equals(this.additionalStatus, providerItemStatus.additionalStatus) &&
           Objects.equals(this.isManual, providerItemStatus.isManual);
  }

  @Override
  public int hashCode() {
    return Objects.hash(loginForm, status, additionalStatus, isManual);
  }

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class ProviderItemStatus {\n");
    sb.append("    loginForm: ").append(formatField(loginForm)).append("\n");
    sb.append("    status: ").append(formatField(status)).append("\n");
    sb.append("    additionalStatus: ").append(formatField(additionalStatus)).append("\n");
    sb.append("    isManual: ").append(formatField(isManual)).append("\n");
    sb.append("}");
    return sb.toString();
  } 

  /**
   * Returns "null" for a missing field. Otherwise it indents every line after the first by four
   * spaces, so a nested object whose own toString spans several lines, such as the login form,
   * lines up under its label.
   */
  private String formatField(Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    out.writeValue(loginForm);
    out.writeValue(status);
    out.writeValue(additionalStatus);
    out.writeValue(isManual);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Parcelable.Creator<ProviderItemStatus> CREATOR = new Parcelable.Creator<ProviderItemStatus>() {      
    @Override
    public ProviderItemStatus createFromParcel(Parcel in) {
      return parseParcel(in);
    }

    @Override
    public ProviderItemStatus[] newArray(int size) {
      return newArrayOf(size);
    }

    public ProviderItemStatus parseParcel(Parcel in) {
      return new ProviderItemStatus(in);
    }

    public ProviderItemStatus[] newArrayOf(int size) {
      return new ProviderItemStatus[size];
    }
  };
}
