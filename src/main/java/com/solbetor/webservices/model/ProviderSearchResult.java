/*
 * One entry of the sites list that ProviderSearchResults holds: a name, a site id and a flag
 * mapped from the JSON key iav_enabled. Gson binds it from JSON, and it passes between Android
 * components as a Parcelable. Serialization, equality, hashing and the text form all cover the
 * same three fields. writeToParcel and the Parcel constructor must keep those fields in one order.
 */
package com.solbetor.webservices.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class ProviderSearchResult implements Parcelable {
  @SerializedName(value = "name")
  private String name = null;

  /**
   * The JSON key is in snake case and the field is in camel case; the annotation is what makes
   * Gson link them.
   */
  @SerializedName(value = "site_id")
  private Integer siteId = null;

  @SerializedName(value = "iav_enabled")
  private Boolean iavEnabled = null;

  public ProviderSearchResult() {
  }
  
  /**
   * Boxed types let null survive the round trip. readValue(null) returns null for a value written
   * as null, so a missing flag stays missing rather than turning into false.
   */
  ProviderSearchResult(Parcel in) {
    name = (String) in.readValue(null);
    siteId = (Integer) in.readValue(null);
    iavEnabled = (Boolean) in.readValue(null);
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ProviderSearchResult providerSearchResult = (ProviderSearchResult) o;
    return Objects.equals(this.name, providerSearchResult.name) &&
           Objects.equals(this.siteId, providerSearchResult.siteId) &&
           Objects.equals(this.iavEnabled, providerSearchResult.iavEnabled);
  }

  @Override
  public int hashCode() {
    return Objects.hash(name, siteId, iavEnabled);
  }

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class ProviderSearchResult {\n");
    sb.append("    name: ").append(formatField(name)).append("\n");
    sb.append("    siteId: ").append(formatField(siteId)).append("\n");
    sb.append("    iavEnabled: ").append(formatField(iavEnabled)).append("\n");
    sb.append("}");
    return sb.toString();
  } 

  private String formatField(Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    out.writeValue(name);
    out.writeValue(siteId);
    out.writeValue(iavEnabled);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Parcelable.Creator<ProviderSearchResult> CREATOR = new Parcelable.Creator<ProviderSearchResult>() {      
    @Override
    public ProviderSearchResult createFromParcel(Parcel in) {
      return parseParcel(in);
    }

    @Override
    public ProviderSearchResult[] newArray(int size) {
      return newArrayOf(size);
    }

    public ProviderSearchResult parseParcel(Parcel in) {
      return new ProviderSearchResult(in);
    }

    public ProviderSearchResult[] newArrayOf(int size) {
      return new ProviderSearchResult[size];
    }
  };
}
