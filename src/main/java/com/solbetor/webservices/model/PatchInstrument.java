/*
 * Carries the one instrument field that can be updated, the nickname, under the JSON key nickname.
 * Equality, hashing, the text form and the parcel form each cover only that field.
 */
package com.solbetor.webservices.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * The instrument fields to update
 */
public class PatchInstrument implements Parcelable {
  
  @SerializedName("nickname")
  private String nickname = null;

  public PatchInstrument () {  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    PatchInstrument patchInstrument = (PatchInstrument) o;
    // Two patches are equal when their nicknames match, including when both are null.
    return Objects.equals(this.nickname, patchInstrument.nickname);
  }

  @Override
  public int hashCode() {
    // Objects.hash over the single value gives a result that agrees with equals, so equal patches
    // hash alike.
    return Objects.hash(nickname);
  }


  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class PatchInstrument {\n");
    
    sb.append("    nickname: ").append(indent(nickname)).append("\n");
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
    // Indents every line after the first, so a nickname holding a line break prints its second
    // line four spaces in.
    return o.toString().replace("\n", "\n    ");
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    // Only the nickname goes into the parcel, and the parcel constructor reads back exactly that
    // one value.
    out.writeValue(nickname);
  }

  @Override
  public int describeContents() {
    return 0;
  }


  PatchInstrument(Parcel in) {
    nickname = (String) in.readValue(null);
  }


  public static final Parcelable.Creator<PatchInstrument> CREATOR = new Parcelable.Creator() {
    @Override
    public PatchInstrument[] newArray(int size) {
      return new PatchInstrument[size];
    }

    
    @Override
    public PatchInstrument createFromParcel(Parcel in) {
      return new PatchInstrument(in);
    }
  };
}
