/*
 * Models an address as twelve nullable fields that Gson fills from the snake_case JSON keys named
 * in each annotation, all starting as null. Instances compare and hash by every field, print as an
 * indented debug block, and travel between Android components as a Parcelable, where writeToParcel
 * and the Parcel constructor must list the fields in the same order.
 */
package com.solbetor.webservices.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * An address object
 */
public class Address implements Parcelable {
  
  @SerializedName("line_1")
  private String line1 = null;

  @SerializedName("line_2")
  private String line2 = null;

  @SerializedName("locality")
  private String locality = null;

  @SerializedName("region")
  private String region = null;

  @SerializedName("postal_code")
  private String postalCode = null;

  @SerializedName("country")
  private String country = null;

  @SerializedName("cross_street")
  private String crossStreet = null;

  @SerializedName("cross_street_alias")
  private String crossStreetAlias = null;

  @SerializedName("address_alias")
  private String addressAlias = null;

  /**
   * A Boolean object rather than a primitive, so an absent JSON value stays null and is distinct
   * from false.
   */
  @SerializedName("at_intersection")
  private Boolean atIntersection = null;

  @SerializedName("nearby_street")
  private String nearbyStreet = null;

  @SerializedName("description")
  private String description = null;

  public Address () {  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    // Compares exact runtime classes, so an instance of a subclass never equals a plain Address
    // even with identical fields.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    Address address = (Address) o;
    return Objects.equals(this.line1, address.line1) &&
        Objects.equals(this.line2, address.line2) &&
        Objects.equals(this.locality, address.locality) &&
        Objects.equals(this.region, address.region) &&
        Objects.equals(this.postalCode, address.postalCode) &&
        Objects.equals(this.country, address.country) &&
        Objects.equals(this.crossStreet, address.crossStreet) &&
        Objects.equals(this.crossStreetAlias, address.crossStreetAlias) &&
        Objects.equals(this.addressAlias, address.addressAlias) &&
        Objects.equals(this.atIntersection, address.atIntersection) &&
        Objects.equals(this.nearbyStreet, address.nearbyStreet) &&
        Objects.equals(this.description, address.description);
  }

  @Override
  public int hashCode() {
    // Hashes the same twelve fields that equals compares, so equal addresses always share a hash
    // code.
    return Objects.hash(line1, line2, locality, region, postalCode, country, crossStreet, crossStreetAlias, addressAlias, atIntersection, nearbyStreet, description);
  }


  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class Address {\n");
    
    sb.append("    line1: ").append(indent(line1)).append("\n");
    sb.append("    line2: ").append(indent(line2)).append("\n");
    sb.append("    locality: ").append(indent(locality)).append("\n");
    sb.append("    region: ").append(indent(region)).append("\n");
    sb.append("    postalCode: ").append(indent(postalCode)).append("\n");
    sb.append("    country: ").append(indent(country)).append("\n");
    sb.append("    crossStreet: ").append(indent(crossStreet)).append("\n");
    sb.append("    crossStreetAlias: ").append(indent(crossStreetAlias)).append("\n");
    sb.append("    addressAlias: ").append(indent(addressAlias)).append("\n");
    sb.append("    atIntersection: ").append(indent(atIntersection)).append("\n");
    sb.append("    nearbyStreet: ").append(indent(nearbyStreet)).append("\n");
    sb.append("    description: ").append(indent(description)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String indent(java.lang.Object o) {
    // A null field prints as the literal text null instead of throwing.
    if (o == null) {
      return "null";
    }
    // Shifts continuation lines of nested values right by four spaces; for example a two-line
    // value "a" then "b" prints "a" after its label and "b" on the next line indented four spaces
    // deeper.
    return o.toString().replace("\n", "\n    ");
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    // Each writeValue call records a type tag before the value, so null fields survive the round
    // trip; this order must match the reads in the Parcel constructor exactly.
    out.writeValue(line1);
    out.writeValue(line2);
    out.writeValue(locality);
    out.writeValue(region);
    out.writeValue(postalCode);
    out.writeValue(country);
    out.writeValue(crossStreet);
    out.writeValue(crossStreetAlias);
    out.writeValue(addressAlias);
    out.writeValue(atIntersection);
    out.writeValue(nearbyStreet);
    out.writeValue(description);
  }

  @Override
  public int describeContents() {
    // No file descriptors are written, so the content flags are zero.
    return 0;
  }


  /**
   * Reads the values back in write order; the null class loader is enough because only String and
   * Boolean values are read.
   */
  Address(Parcel in) {
    line1 = (String) in.readValue(null);
    line2 = (String) in.readValue(null);
    locality = (String) in.readValue(null);
    region = (String) in.readValue(null);
    postalCode = (String) in.readValue(null);
    country = (String) in.readValue(null);
    crossStreet = (String) in.readValue(null);
    crossStreetAlias = (String) in.readValue(null);
    addressAlias = (String) in.readValue(null);
    atIntersection = (Boolean) in.readValue(null);
    nearbyStreet = (String) in.readValue(null);
    description = (String) in.readValue(null);
  }


  /**
   * Lets the platform rebuild an Address from a Parcel and allocate typed arrays of it.
   */
  public static final Parcelable.Creator<Address> CREATOR = new Parcelable.Creator() {
    @Override
    public Address[] newArray(int size) {
      return new Address[size];
    }

    
    @Override
    public Address createFromParcel(Parcel in) {
      return new Address(in);
    }
  };
}
