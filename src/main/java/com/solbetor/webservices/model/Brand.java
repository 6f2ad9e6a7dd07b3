/*
 * Describes a brand with name, identifier, image link, description and logo version fields mapped
 * from JSON by Gson, and gives it value equality, a debug string and Parcelable support.
 */
package com.solbetor.webservices.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * Brand data
 */
public class Brand implements Parcelable {
  
  @SerializedName("name")
  private String name = null;

  @SerializedName("brand_id")
  private String brandId = null;

  @SerializedName("image_url")
  private String imageUrl = null;

  @SerializedName("description")
  private String description = null;

  /**
   * An Integer object, so a missing logo version stays null rather than defaulting to zero.
   */
  @SerializedName("logo_version")
  private Integer logoVersion = null;

  public Brand () {  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      // Requires the exact same runtime class, so a subclass instance never equals a Brand.
      return false;
    }
    Brand brand = (Brand) o;
    return Objects.equals(this.name, brand.name) &&
        Objects.equals(this.brandId, brand.brandId) &&
        Objects.equals(this.imageUrl, brand.imageUrl) &&
        Objects.equals(this.description, brand.description) &&
        Objects.equals(this.logoVersion, brand.logoVersion);
  }

  @Override
  public int hashCode() {
    // Covers the same five fields as equals, keeping hash codes consistent for equal brands.
    return Objects.hash(name, brandId, imageUrl, description, logoVersion);
  }


  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class Brand {\n");
    
    sb.append("    name: ").append(indent(name)).append("\n");
    sb.append("    brandId: ").append(indent(brandId)).append("\n");
    sb.append("    imageUrl: ").append(indent(imageUrl)).append("\n");
    sb.append("    description: ").append(indent(description)).append("\n");
    sb.append("    logoVersion: ").append(indent(logoVersion)).append("\n");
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
    // Indents later lines of a multi-line value by four spaces so it lines up under its label in
    // toString.
    return o.toString().replace("\n", "\n    ");
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    // The five fields are written in declaration order; the Parcel constructor must read them back
    // in the same order.
    out.writeValue(name);
    out.writeValue(brandId);
    out.writeValue(imageUrl);
    out.writeValue(description);
    out.writeValue(logoVersion);
  }

  @Override
  public int describeContents() {
    return 0;
  }


  Brand(Parcel in) {
    name = (String) in.readValue(null);
    brandId = (String) in.readValue(null);
    imageUrl = (String) in.readValue(null);
    description = (String) in.readValue(null);
    // readValue returns the Integer boxed as it was written, including null, so the cast holds.
    logoVersion = (Integer) in.readValue(null);
  }


  public static final Parcelable.Creator<Brand> CREATOR = new Parcelable.Creator() {
    @Override
    public Brand[] newArray(int size) {
      return new Brand[size];
    }

    
    @Override
    public Brand createFromParcel(Parcel in) {
      return new Brand(in);
    }
  };
}
