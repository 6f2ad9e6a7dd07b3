/*
 * Wraps the list of wallet instruments that Gson reads from the instruments key. Equality and
 * hashing follow the list. The parcel form writes the list, with each Instrument flattened through
 * its own writeToParcel.
 */
package com.solbetor.webservices.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

/**
 * This model object contains a list of instruments
 */
public class Instruments implements Parcelable {
  
  @SerializedName("instruments")
  private List<Instrument> instruments = null;

  public Instruments () {  }

  public List<Instrument> getInstruments() {
    // Returns the held list itself, so changes a caller makes to it change this object.
    return instruments;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    Instruments instruments = (Instruments) o;
    // The local variable shares the field's name; instruments.instruments is the other object's
    // list.
    return Objects.equals(this.instruments, instruments.instruments);
  }

  @Override
  public int hashCode() {
    return Objects.hash(instruments);
  }


  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class Instruments {\n");
    
    sb.append("    instruments: ").append(indent(instruments)).append("\n");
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
    out.writeValue(instruments);
  }

  @Override
  public int describeContents() {
    return 0;
  }


  Instruments(Parcel in) {
    // The class loader must be able to load Instrument, because each item was written with its
    // class name and is rebuilt through that class's CREATOR.
    instruments = (List<Instrument>) in.readValue(Instrument.class.getClassLoader());
  }


  public static final Parcelable.Creator<Instruments> CREATOR = new Parcelable.Creator() {
    @Override
    public Instruments[] newArray(int size) {
      return new Instruments[size];
    }

    
    @Override
    public Instruments createFromParcel(Parcel in) {
      return new Instruments(in);
    }
  };
}
