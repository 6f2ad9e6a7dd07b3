/*
 * Holds a dealer's name and identifier as strings mapped from JSON by Gson, compares and hashes by
 * both, prints them for debugging and round-trips them through a Parcel.
 */
package com.solbetor.webservices.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * Dealer data
 */
public class Dealer implements Parcelable {
  
  @SerializedName("name")
  private String name = null;

  @SerializedName("dealer_id")
  private String dealerId = null;

  public Dealer () {  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    Dealer dealer = (Dealer) o;
    // Both name and dealer identifier must match, with null matching null through Objects.equals.
    return Objects.equals(this.name, dealer.name) &&
        Objects.equals(this.dealerId, dealer.dealerId);
  }

  @Override
  public int hashCode() {
    return Objects.hash(name, dealerId);
  }


  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class Dealer {\n");
    
    sb.append("    name: ").append(indent(name)).append("\n");
    sb.append("    dealerId: ").append(indent(dealerId)).append("\n");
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
    // Indents continuation lines of multi-line values by four spaces so they sit under their
    // label.
    return o.toString().replace("\n", "\n    ");
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    // Name is written before the dealer identifier; the Parcel constructor reads them in this
    // order, and reordering one side alone would swap the two values.
    out.writeValue(name);
    out.writeValue(dealerId);
  }

  @Override
  public int describeContents() {
    return 0;
  }


  Dealer(Parcel in) {
    name = (String) in.readValue(null);
    dealerId = (String) in.readValue(null);
  }


  /**
   * Lets the platform recreate Dealer objects and typed arrays when unparcelling.
   */
  public static final Parcelable.Creator<Dealer> CREATOR = new Parcelable.Creator() {
    @Override
    public Dealer[] newArray(int size) {
      return new Dealer[size];
    }

    
    @Override
    public Dealer createFromParcel(Parcel in) {
      return new Dealer(in);
    }
  };
}
