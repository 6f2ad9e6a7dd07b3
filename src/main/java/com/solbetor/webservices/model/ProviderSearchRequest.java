/*
 * Wraps a single name search string that Gson writes to and reads from the JSON key
 * nameSearchString, and that can travel in a Parcel. Every member works on that one field. A null
 * string still round-trips, because writeValue records null and readValue gives null back.
 */
package com.solbetor.webservices.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class ProviderSearchRequest implements Parcelable {
  @SerializedName(value = "nameSearchString")
  private String nameSearchString = null;

  public ProviderSearchRequest() {
  }
  
  ProviderSearchRequest(Parcel in) {
    nameSearchString = (String) in.readValue(null);
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ProviderSearchRequest providerSearchRequest = (ProviderSearchRequest) o;
    // Two requests are equal when their strings are equal or both null, since Objects.equals
    // treats two nulls as equal.
    return Objects.equals(this.nameSearchString, providerSearchRequest.nameSearchString);
  }

  @Override
  public int hashCode() {
    return Objects.hash(nameSearchString);
  }

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class ProviderSearchRequest {\n");
    sb.append("    nameSearchString: ").append(formatField(nameSearchString)).append("\n");
    sb.append("}");
    return sb.toString();
  } 

  private String formatField(Object o) {
    if (o == null) {
      return "null";
    }
    // A search string with line breaks is indented after each break so toString keeps its block
    // layout; for example "a\nb" prints as "a" and then "    b".
    return o.toString().replace("\n", "\n    ");
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    out.writeValue(nameSearchString);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Parcelable.Creator<ProviderSearchRequest> CREATOR = new Parcelable.Creator<ProviderSearchRequest>() {      
    @Override
    public ProviderSearchRequest createFromParcel(Parcel in) {
      return parseParcel(in);
    }

    @Override
    public ProviderSearchRequest[] newArray(int size) {
      return newArrayOf(size);
    }

    public ProviderSearchRequest parseParcel(Parcel in) {
      return new ProviderSearchRequest(in);
    }

    public ProviderSearchRequest[] newArrayOf(int size) {
      return new ProviderSearchRequest[size];
    }
  };
}
