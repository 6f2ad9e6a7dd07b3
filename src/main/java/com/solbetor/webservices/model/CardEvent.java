/*
 * Carries one string field, fake_field in JSON, with value equality, a debug string and Parcelable
 * support like the other model classes.
 */
package com.solbetor.webservices.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * Card event data
 */
public class CardEvent implements Parcelable {
  
  @SerializedName("fake_field")
  private String fakeField = null;

  public CardEvent () {  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    // An exact class match is required, so subclass instances never equal a CardEvent.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    CardEvent cardEvent = (CardEvent) o;
    return Objects.equals(this.fakeField, cardEvent.fakeField);
  }

  @Override
  public int hashCode() {
    return Objects.hash(fakeField);
  }


  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class CardEvent {\n");
    
    sb.append("    fakeField: ").append(indent(fakeField)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String indent(java.lang.Object o) {
    if (o == null) {
      // Returns the text null for a missing field so toString never throws.
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    // The single field is written with a type tag, so a null value is read back as null by the
    // Parcel constructor.
    out.writeValue(fakeField);
  }

  @Override
  public int describeContents() {
    return 0;
  }


  CardEvent(Parcel in) {
    fakeField = (String) in.readValue(null);
  }


  public static final Parcelable.Creator<CardEvent> CREATOR = new Parcelable.Creator() {
    @Override
    public CardEvent[] newArray(int size) {
      return new CardEvent[size];
    }

    
    @Override
    public CardEvent createFromParcel(Parcel in) {
      // Rebuilds the event through the package-private Parcel constructor.
      return new CardEvent(in);
    }
  };
}
