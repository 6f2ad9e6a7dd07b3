/*
 * Wraps the list found under the JSON key transactions, giving it value equality, an indented text
 * form and Android Parcel support. The list has no accessor here, so Gson or the Parcel
 * constructor fills it.
 */
package com.solbetor.webservices.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

/**
 * This model object contains a list of transactions
 */
public class Transactions implements Parcelable {
  
  /**
   * Null when the key is absent or holds JSON null; an empty array gives an empty list instead.
   */
  @SerializedName("transactions")
  private List<Transaction> transactions = null;

  public Transactions () {  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    Transactions transactions = (Transactions) o;
    return Objects.equals(this.transactions, transactions.transactions);
  }

  @Override
  public int hashCode() {
    return Objects.hash(transactions);
  }


  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class Transactions {\n");
    
    sb.append("    transactions: ").append(indent(transactions)).append("\n");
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
    // Written as a list tag, then its size, then each Transaction as a Parcelable with its class
    // name included.
    out.writeValue(transactions);
  }

  @Override
  public int describeContents() {
    return 0;
  }


  Transactions(Parcel in) {
    // Transaction's class loader lets Parcel find each element's class and its CREATOR.
    transactions = (List<Transaction>) in.readValue(Transaction.class.getClassLoader());
  }


  public static final Parcelable.Creator<Transactions> CREATOR = new Parcelable.Creator() {
    @Override
    public Transactions[] newArray(int size) {
      return new Transactions[size];
    }

    
    @Override
    public Transactions createFromParcel(Parcel in) {
      return new Transactions(in);
    }
  };
}
