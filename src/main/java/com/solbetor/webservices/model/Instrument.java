/*
 * Holds one wallet instrument as read from JSON, with Gson mapping the snake_case keys onto the
 * fields. Equality and hashing compare all five fields. The parcel form writes them in a fixed
 * order, and the parcel constructor reads them back in that same order.
 */
package com.solbetor.webservices.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * A payment instrument in the wallet
 */
public class Instrument implements Parcelable {
  
  @SerializedName("id")
  private String id = null;

  @SerializedName("type")
  private String type = null;

  @SerializedName("nickname")
  private String nickname = null;

  @SerializedName("last_four")
  private String lastFour = null;

  @SerializedName("status")
  private String status = null;

  public Instrument () {  }

  public String getId() {
    return id;
  }

  public String getLastFour() {
    return lastFour;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    Instrument instrument = (Instrument) o;
    // Objects.equals treats two nulls as equal, so two instruments with the same unset fields
    // compare equal.
    return Objects.equals(this.id, instrument.id) &&
        Objects.equals(this.type, instrument.type) &&
        Objects.equals(this.nickname, instrument.nickname) &&
        Objects.equals(this.lastFour, instrument.lastFour) &&
        Objects.equals(this.status, instrument.status);
  }

  @Override
  public int hashCode() {
    // Hashes the same five fields that equals compares, so equal instruments hash alike.
    return Objects.hash(id, type, nickname, lastFour, status);
  }


  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class Instrument {\n");
    
    sb.append("    id: ").append(indent(id)).append("\n");
    sb.append("    type: ").append(indent(type)).append("\n");
    sb.append("    nickname: ").append(indent(nickname)).append("\n");
    sb.append("    lastFour: ").append(indent(lastFour)).append("\n");
    sb.append("    status: ").append(indent(status)).append("\n");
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
    // Indents each line after the first, so the text a, newline, b becomes a, newline, four
    // spaces, b.
    return o.toString().replace("\n", "\n    ");
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    // writeValue tags each value with its type, which lets a null field survive the round trip.
    // The order here must match the reads in the parcel constructor.
    out.writeValue(id);
    out.writeValue(type);
    out.writeValue(nickname);
    out.writeValue(lastFour);
    out.writeValue(status);
  }

  @Override
  public int describeContents() {
    return 0;
  }


  Instrument(Parcel in) {
    // Strings need no class loader to be read back.
    id = (String) in.readValue(null);
    type = (String) in.readValue(null);
    nickname = (String) in.readValue(null);
    lastFour = (String) in.readValue(null);
    status = (String) in.readValue(null);
  }


  public static final Parcelable.Creator<Instrument> CREATOR = new Parcelable.Creator() {
    @Override
    public Instrument[] newArray(int size) {
      return new Instrument[size];
    }

    
    @Override
    public Instrument createFromParcel(Parcel in) {
      return new Instrument(in);
    }
  };
}
