/*
 * Carries the list of sites, mapped from the JSON key "sites" by Gson and passed through a Parcel
 * as one value. writeValue writes the list with each ProviderSearchResult nested as a Parcelable.
 * The Parcel constructor reads the list back with that class's loader.
 */
package com.solbetor.webservices.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

public class ProviderSearchResults implements Parcelable {
  @SerializedName(value = "sites")
  private List<ProviderSearchResult> sites = null;

  public ProviderSearchResults() {
  }
  
  ProviderSearchResults(Parcel in) {
    // Passing ProviderSearchResult's class loader lets readValue resolve the class of each
    // element. A list written as null comes back as null, and an empty list comes back empty.
    sites = (List<ProviderSearchResult>) in.readValue(ProviderSearchResult.class.getClassLoader());
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ProviderSearchResults providerSearchResults = (ProviderSearchResults) o;
    return Objects.equals(this.sites, providerSearchResults.sites);
  }

  @Override
  public int hashCode() {
    // The hash follows the list's own hashCode, so it changes whenever an element changes. With a
    // null list the result is 31, since Objects.hash of one null element is 31 * 1 + 0.
    return Objects.hash(sites);
  }

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class ProviderSearchResults {\n");
    sb.append("    sites: ").append(formatField(sites)).append("\n");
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
    out.writeValue(sites);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Parcelable.Creator<ProviderSearchResults> CREATOR = new Parcelable.Creator<ProviderSearchResults>() {      
    @Override
    public ProviderSearchResults createFromParcel(Parcel in) {
      return parseParcel(in);
    }

    @Override
    public ProviderSearchResults[] newArray(int size) {
      return newArrayOf(size);
    }

    public ProviderSearchResults parseParcel(Parcel in) {
      return new ProviderSearchResults(in);
    }

    public ProviderSearchResults[] newArrayOf(int size) {
      return new ProviderSearchResults[size];
    }
  };
}
