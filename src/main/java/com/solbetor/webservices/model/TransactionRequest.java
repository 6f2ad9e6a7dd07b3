/*
 * Carries an instrument id, an amount and a dealer id for a transaction request, set through
 * chaining setters such as new TransactionRequest().instrumentId(i).amount(a).dealerId(d). Gson
 * writes the fields under their snake_case keys. The object also passes through an Android Parcel,
 * where writeToParcel and the Parcel constructor keep the same field order.
 */
package com.solbetor.webservices.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * Transaction request
 */
public class TransactionRequest implements Parcelable {
  
  /**
   * Under Gson's default settings, which skip nulls, a field that is still null is left out of the
   * JSON.
   */
  @SerializedName("instrument_id")
  private String instrumentId = null;

  @SerializedName("amount")
  private String amount = null;

  @SerializedName("dealer_id")
  private String dealerId = null;

  public TransactionRequest () {  }

  /**
   * Sets the field on this same instance and returns it, so a shared request is changed in place
   * rather than copied.
   */
  public TransactionRequest instrumentId(String instrumentId) {
    this.instrumentId = instrumentId;
    return this;
  }

  public TransactionRequest amount(String amount) {
    this.amount = amount;
    return this;
  }

  public TransactionRequest dealerId(String dealerId) {
    this.dealerId = dealerId;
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
    TransactionRequest transactionRequest = (TransactionRequest) o;
    // Two requests are equal when all three fields match, with null matching null; the getClass
    // check rules out subclasses.
    return Objects.equals(this.instrumentId, transactionRequest.instrumentId) &&
        Objects.equals(this.amount, transactionRequest.amount) &&
        Objects.equals(this.dealerId, transactionRequest.dealerId);
  }

  @Override
  public int hashCode() {
    return Objects.hash(instrumentId, amount, dealerId);
  }


  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class TransactionRequest {\n");
    
    sb.append("    instrumentId: ").append(indent(instrumentId)).append("\n");
    sb.append("    amount: ").append(indent(amount)).append("\n");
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
    // For a value "a\nb" the result is "a\n    b"; a null gives the text null.
    return o.toString().replace("\n", "\n    ");
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    out.writeValue(instrumentId);
    out.writeValue(amount);
    out.writeValue(dealerId);
  }

  @Override
  public int describeContents() {
    return 0;
  }


  /**
   * Reads instrumentId, amount and dealerId, the order writeToParcel used.
   */
  TransactionRequest(Parcel in) {
    instrumentId = (String) in.readValue(null);
    amount = (String) in.readValue(null);
    dealerId = (String) in.readValue(null);
  }


  public static final Parcelable.Creator<TransactionRequest> CREATOR = new Parcelable.Creator() {
    @Override
    public TransactionRequest[] newArray(int size) {
      return new TransactionRequest[size];
    }

    
    @Override
    public TransactionRequest createFromParcel(Parcel in) {
      return new TransactionRequest(in);
    }
  };
}
