/*
 * Holds a transaction as received as JSON: id, status, amount, currency, instrument id, creation
 * time, a dealer, a brand, an address and a list of splits. Gson fills the fields by reflection
 * through the annotated keys, and the object also travels between Android components as a Parcel.
 * Only id, status and amount have getters, and there are no setters. writeToParcel and the Parcel
 * constructor must list the ten fields in the same order, and equals, hashCode and toString each
 * cover all ten.
 */
package com.solbetor.webservices.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

/**
 * A proxy transaction
 */
public class Transaction implements Parcelable {
  
  @SerializedName("id")
  private String id = null;

  @SerializedName("status")
  private String status = null;

  @SerializedName("amount")
  private String amount = null;

  @SerializedName("currency")
  private String currency = null;

  @SerializedName("instrument_id")
  private String instrumentId = null;

  /**
   * Kept as the raw JSON text; nothing in this class parses it as a date.
   */
  @SerializedName("created_at")
  private String createdAt = null;

  @SerializedName("dealer")
  private Dealer dealer = null;

  @SerializedName("brand")
  private Brand brand = null;

  @SerializedName("address")
  private Address address = null;

  /**
   * Null when the key is absent, and equals treats that as different from an empty list.
   */
  @SerializedName("splits")
  private List<Split> splits = null;

  public Transaction () {  }

  public String getId() {
    return id;
  }

  public String getStatus() {
    return status;
  }

  public String getAmount() {
    return amount;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    Transaction transaction = (Transaction) o;
    // Objects.equals makes two nulls equal, and the nested objects and the split list are compared
    // with their own equals.
    return Objects.equals(this.id, transaction.id) &&
        Objects.equals(this.status, transaction.status) &&
        Objects.equals(this.amount, transaction.amount) &&
        Objects.equals(this.currency, transaction.currency) &&
        Objects.equals(this.instrumentId, transaction.instrumentId) &&
        Objects.equals(this.createdAt, transaction.createdAt) &&
        Objects.equals(this.dealer, transaction.dealer) &&
        Objects.equals(this.brand, transaction.brand) &&
        Objects.equals(this.address, transaction.address) &&
        Objects.equals(this.splits, transaction.splits);
  }

  @Override
  public int hashCode() {
    return Objects.hash(id, status, amount, currency, instrumentId, createdAt, dealer, brand, address, splits);
  }


  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class Transaction {\n");
    
    sb.append("    id: ").append(indent(id)).append("\n");
    sb.append("    status: ").append(indent(status)).append("\n");
    sb.append("    amount: ").append(indent(amount)).append("\n");
    sb.append("    currency: ").append(indent(currency)).append("\n");
    sb.append("    instrumentId: ").append(indent(instrumentId)).append("\n");
    sb.append("    createdAt: ").append(indent(createdAt)).append("\n");
    sb.append("    dealer: ").append(indent(dealer)).append("\n");
    sb.append("    brand: ").append(indent(brand)).append("\n");
    sb.append("    address: ").append(indent(address)).append("\n");
    // A list prints through its own toString, as in [a, b]. indent then pushes any line breaks
    // inside the elements four spaces right, so a nested element's body sits under the splits
    // label.
    sb.append("    splits: ").append(indent(splits)).append("\n");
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
    out.writeValue(id);
    out.writeValue(status);
    out.writeValue(amount);
    out.writeValue(currency);
    out.writeValue(instrumentId);
    out.writeValue(createdAt);
    // Parcel.writeValue writes a type tag first. It throws a RuntimeException for a non-null value
    // whose type it cannot marshal, such as one that is neither Parcelable nor Serializable.
    out.writeValue(dealer);
    out.writeValue(brand);
    out.writeValue(address);
    out.writeValue(splits);
  }

  @Override
  public int describeContents() {
    return 0;
  }


  Transaction(Parcel in) {
    id = (String) in.readValue(null);
    status = (String) in.readValue(null);
    amount = (String) in.readValue(null);
    currency = (String) in.readValue(null);
    instrumentId = (String) in.readValue(null);
    createdAt = (String) in.readValue(null);
    // Dealer's class loader lets Parcel load the class named in the stream. A null that was
    // written reads back as null.
    dealer = (Dealer) in.readValue(Dealer.class.getClassLoader());
    brand = (Brand) in.readValue(Brand.class.getClassLoader());
    address = (Address) in.readValue(Address.class.getClassLoader());
    // Parcel rebuilds the list as an ArrayList, loading its elements with Split's loader; the
    // generic cast is unchecked.
    splits = (List<Split>) in.readValue(Split.class.getClassLoader());
  }


  public static final Parcelable.Creator<Transaction> CREATOR = new Parcelable.Creator() {
    @Override
    public Transaction[] newArray(int size) {
      return new Transaction[size];
    }

    
    @Override
    public Transaction createFromParcel(Parcel in) {
      return new Transaction(in);
    }
  };
}
