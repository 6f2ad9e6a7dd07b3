/*
 * Builds the body of a license validation request from a license number and a state. Both setters
 * return the same object so they can be chained, for example new
 * License().licenseNumber(number).state(code). Gson writes the fields under license_number and
 * state, equality covers both fields, and the parcel form keeps them in one fixed order.
 */
package com.solbetor.webservices.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * License Validation Request
 */
public class License implements Parcelable {
  
  @SerializedName("license_number")
  private String licenseNumber = null;

  @SerializedName("state")
  private String state = null;

  public License () {  }

  public License licenseNumber(String licenseNumber) {
    this.licenseNumber = licenseNumber;
    // Returning this is what lets the calls be chained.
    return this;
  }

  public License state(String state) {
    this.state = state;
    return this;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    License license = (License) o;
    // Two requests are equal only when both number and state match, with nulls matching nulls.
    return Objects.equals(this.licenseNumber, license.licenseNumber) &&
        Objects.equals(this.state, license.state);
  }

  @Override
  public int hashCode() {
    return Objects.hash(licenseNumber, state);
  }


  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class License {\n");
    
    sb.append("    licenseNumber: ").append(indent(licenseNumber)).append("\n");
    sb.append("    state: ").append(indent(state)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String indent(java.lang.Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    // The number goes first and the state second, and the parcel constructor reads them in that
    // same order. Swapping the order on one side only would swap the two values.
    out.writeValue(licenseNumber);
    out.writeValue(state);
  }

  @Override
  public int describeContents() {
    return 0;
  }


  License(Parcel in) {
    licenseNumber = (String) in.readValue(null);
    state = (String) in.readValue(null);
  }


  public static final Parcelable.Creator<License> CREATOR = new Parcelable.Creator() {
    @Override
    public License[] newArray(int size) {
      return new License[size];
    }

    
    @Override
    public License createFromParcel(Parcel in) {
      return new License(in);
    }
  };
}
