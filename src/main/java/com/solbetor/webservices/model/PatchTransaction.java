/*
 * Holds a status and an amount. Gson maps them to and from the JSON keys in the annotations, and
 * the object can also pass between Android components as a Parcel. There are no setters or
 * getters, so only Gson's reflection or the Parcel constructor fills the fields. equals, hashCode
 * and toString all cover both fields.
 */
package com.solbetor.webservices.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * The transaction fields to update
 */
public class PatchTransaction implements Parcelable {
  
  @SerializedName("status")
  private String status = null;

  /**
   * This is a String, so Gson keeps the JSON value's text as given, whether it is quoted or a bare
   * number. It stays null when the key is absent.
   */
  @SerializedName("amount")
  private String amount = null;

  public PatchTransaction () {  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    PatchTransaction patchTransaction = (PatchTransaction) o;
    return Objects.equals(this.status, patchTransaction.status) &&
        Objects.equals(this.amount, patchTransaction.amount);
  }

  @Override
  public int hashCode() {
    return Objects.hash(status, amount);
  }


  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class PatchTransaction {\n");
    
    sb.append("    status: ").append(indent(status)).append("\n");
    sb.append("    amount: ").append(indent(amount)).append("\n");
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

  /**
   * Order matters: the Parcel constructor reads status first, then amount.
   */
  @Override
  public void writeToParcel(Parcel out, int flags) {
    out.writeValue(status);
    out.writeValue(amount);
  }

  @Override
  public int describeContents() {
    return 0;
  }


  /**
   * readValue(null) is enough here because a String needs no class loader.
   */
  PatchTransaction(Parcel in) {
    status = (String) in.readValue(null);
    amount = (String) in.readValue(null);
  }


  public static final Parcelable.Creator<PatchTransaction> CREATOR = new Parcelable.Creator() {
    @Override
    public PatchTransaction[] newArray(int size) {
      return new PatchTransaction[size];
    }

    
    @Override
    public PatchTransaction createFromParcel(Parcel in) {
      return new PatchTransaction(in);
    }
  };
}
