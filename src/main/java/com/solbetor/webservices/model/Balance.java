/*
 * Holds an amount and a currency, both kept as strings exactly as Gson reads them from JSON, with
 * value equality over both fields and Parcelable support.
 */
package com.solbetor.webservices.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * This model object contains balance information
 */
public class Balance implements Parcelable {
  
  @SerializedName("amount")
  private String amount = null;

  @SerializedName("currency")
  private String currency = null;

  public Balance () {  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    // An exact class match is required, so subclasses never compare equal.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    Balance balance = (Balance) o;
    return Objects.equals(this.amount, balance.amount) &&
        Objects.equals(this.currency, balance.currency);
  }

  @Override
  public int hashCode() {
    return Objects.hash(amount, currency);
  }


  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class Balance {\n");
    
    sb.append("    amount: ").append(indent(amount)).append("\n");
    sb.append("    currency: ").append(indent(currency)).append("\n");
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
    // Amount is written first and currency second; the Parcel constructor reads them in the same
    // order, so swapping either side would put one value in the other field.
    out.writeValue(amount);
    out.writeValue(currency);
  }

  @Override
  public int describeContents() {
    return 0;
  }


  /**
   * Both values are platform strings, so no class loader is needed to read them.
   */
  Balance(Parcel in) {
    amount = (String) in.readValue(null);
    currency = (String) in.readValue(null);
  }


  /**
   * Used by the platform to unparcel Balance instances, including the elements of a parcelled
   * BalanceList.
   */
  public static final Parcelable.Creator<Balance> CREATOR = new Parcelable.Creator() {
    @Override
    public Balance[] newArray(int size) {
      return new Balance[size];
    }

    
    @Override
    public Balance createFromParcel(Parcel in) {
      return new Balance(in);
    }
  };
}
