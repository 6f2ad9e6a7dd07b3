/*
 * Carries an ordered list of instrument ids, highest priority first, which Gson maps from the
 * instruments key. It compares by value and travels in a parcel as that one list.
 */
package com.solbetor.webservices.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

/**
 * The instrument ids of a context, highest priority first
 */
public class InstrumentPriorities implements Parcelable {
  
  @SerializedName("instruments")
  private List<String> instruments = null;

  public InstrumentPriorities () {  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    InstrumentPriorities instrumentPriorities = (InstrumentPriorities) o;
    // List equality depends on order, so the same ids in a different order make the objects
    // unequal, which keeps the priority order meaningful.
    return Objects.equals(this.instruments, instrumentPriorities.instruments);
  }

  @Override
  public int hashCode() {
    return Objects.hash(instruments);
  }


  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class InstrumentPriorities {\n");
    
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
    // The whole list is written as one value holding its size and then each id.
    out.writeValue(instruments);
  }

  @Override
  public int describeContents() {
    return 0;
  }


  InstrumentPriorities(Parcel in) {
    // Reads back a new list of the ids in the order they were written; a null list comes back as
    // null.
    instruments = (List<String>) in.readValue(String.class.getClassLoader());
  }


  public static final Parcelable.Creator<InstrumentPriorities> CREATOR = new Parcelable.Creator() {
    @Override
    public InstrumentPriorities[] newArray(int size) {
      return new InstrumentPriorities[size];
    }

    
    @Override
    public InstrumentPriorities createFromParcel(Parcel in) {
      return new InstrumentPriorities(in);
    }
  };
}
