/*
 * Carries a transaction count, a total amount and a total discount as read from JSON by Gson, and
 * copies them through an Android Parcel. There are no accessors, so only Gson's reflection or the
 * Parcel constructor sets the fields.
 */
package com.solbetor.webservices.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * Transaction summary and meta data for a user
 */
public class TransactionSummary implements Parcelable {
  
  /**
   * A boxed Integer, so a missing key stays null instead of becoming 0; toString then prints null.
   */
  @SerializedName("transaction_count")
  private Integer transactionCount = null;

  @SerializedName("total_amount")
  private String totalAmount = null;

  /**
   * Kept as text, like the total amount; no arithmetic is done on either here.
   */
  @SerializedName("total_discount")
  private String totalDiscount = null;

  public TransactionSummary () {  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    TransactionSummary transactionSummary = (TransactionSummary) o;
    return Objects.equals(this.transactionCount, transactionSummary.transactionCount) &&
        Objects.equals(this.totalAmount, transactionSummary.totalAmount) &&
        Objects.equals(this.totalDiscount, transactionSummary.totalDiscount);
  }

  @Override
  public int hashCode() {
    // Built from the same three fields as equals, so equal summaries hash alike.
    return Objects.hash(transactionCount, totalAmount, totalDiscount);
  }


  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class TransactionSummary {\n");
    
    sb.append("    transactionCount: ").append(indent(transactionCount)).append("\n");
    sb.append("    totalAmount: ").append(indent(totalAmount)).append("\n");
    sb.append("    totalDiscount: ").append(indent(totalDiscount)).append("\n");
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
    // An Integer is written with an int tag and read back as an Integer. A null count is written
    // as a null tag, which the constructor's cast passes through.
    out.writeValue(transactionCount);
    out.writeValue(totalAmount);
    out.writeValue(totalDiscount);
  }

  @Override
  public int describeContents() {
    return 0;
  }


  TransactionSummary(Parcel in) {
    transactionCount = (Integer) in.readValue(null);
    totalAmount = (String) in.readValue(null);
    totalDiscount = (String) in.readValue(null);
  }


  public static final Parcelable.Creator<TransactionSummary> CREATOR = new Parcelable.Creator() {
    @Override
    public TransactionSummary[] newArray(int size) {
      return new TransactionSummary[size];
    }

    
    @Override
    public TransactionSummary createFromParcel(Parcel in) {
      return new TransactionSummary(in);
    }
  };
}
