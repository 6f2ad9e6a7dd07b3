/*
 * Wraps the list of balances that Gson fills from the balances JSON key, comparing by list
 * contents and passing through a Parcel as a single value.
 */
package com.solbetor.webservices.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

/**
 * This model object contains a list of balances
 */
public class BalanceList implements Parcelable {
  
  @SerializedName("balances")
  private List<Balance> balances = null;

  public BalanceList () {  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    BalanceList balanceList = (BalanceList) o;
    // Delegates to the list's own equals, so two wrappers match when their balances are equal
    // element by element in the same order.
    return Objects.equals(this.balances, balanceList.balances);
  }

  @Override
  public int hashCode() {
    return Objects.hash(balances);
  }


  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class BalanceList {\n");
    
    sb.append("    balances: ").append(indent(balances)).append("\n");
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
    // writeValue parcels the list as a whole, writing each Balance element with its class name; a
    // null list is written as null.
    out.writeValue(balances);
  }

  @Override
  public int describeContents() {
    return 0;
  }


  BalanceList(Parcel in) {
    // The Balance class loader is passed so the Balance elements can be found and rebuilt; the
    // cast to List<Balance> is unchecked.
    balances = (List<Balance>) in.readValue(Balance.class.getClassLoader());
  }


  public static final Parcelable.Creator<BalanceList> CREATOR = new Parcelable.Creator() {
    @Override
    public BalanceList[] newArray(int size) {
      return new BalanceList[size];
    }

    
    @Override
    public BalanceList createFromParcel(Parcel in) {
      return new BalanceList(in);
    }
  };
}
