/*
 * Builds the body for adding an instrument, holding only what the client supplies: type, nickname
 * and account number. Gson writes these under type, nickname and account_number. Each setter
 * returns the same object, so a request is built in one chain, such as new
 * NewInstrument().type(t).nickname(n).accountNumber(a). Equality, hashing and the parcel form all
 * cover the same three fields.
 */
package com.solbetor.webservices.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * New Instrument data
 */
public class NewInstrument implements Parcelable {
  
  @SerializedName("type")
  private String type = null;

  @SerializedName("nickname")
  private String nickname = null;

  @SerializedName("account_number")
  private String accountNumber = null;

  public NewInstrument () {  }

  public NewInstrument type(String type) {
    this.type = type;
    // Returning this lets the setters be called in any order within one chain; a field whose
    // setter is never called stays null.
    return this;
  }

  public NewInstrument nickname(String nickname) {
    this.nickname = nickname;
    return this;
  }

  public NewInstrument accountNumber(String accountNumber) {
    this.accountNumber = accountNumber;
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
    NewInstrument newInstrument = (NewInstrument) o;
    // Compares all three fields, so two requests that differ only in account number are unequal.
    return Objects.equals(this.type, newInstrument.type) &&
        Objects.equals(this.nickname, newInstrument.nickname) &&
        Objects.equals(this.accountNumber, newInstrument.accountNumber);
  }

  @Override
  public int hashCode() {
    return Objects.hash(type, nickname, accountNumber);
  }


  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class NewInstrument {\n");
    
    sb.append("    type: ").append(indent(type)).append("\n");
    sb.append("    nickname: ").append(indent(nickname)).append("\n");
    sb.append("    accountNumber: ").append(indent(accountNumber)).append("\n");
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
    // The write order of type, nickname and then account number must match the reads in the parcel
    // constructor.
    out.writeValue(type);
    out.writeValue(nickname);
    out.writeValue(accountNumber);
  }

  @Override
  public int describeContents() {
    return 0;
  }


  NewInstrument(Parcel in) {
    // Reads with no class loader, since each value is a string or null.
    type = (String) in.readValue(null);
    nickname = (String) in.readValue(null);
    accountNumber = (String) in.readValue(null);
  }


  public static final Parcelable.Creator<NewInstrument> CREATOR = new Parcelable.Creator() {
    @Override
    public NewInstrument[] newArray(int size) {
      return new NewInstrument[size];
    }

    
    @Override
    public NewInstrument createFromParcel(Parcel in) {
      return new NewInstrument(in);
    }
  };
}
