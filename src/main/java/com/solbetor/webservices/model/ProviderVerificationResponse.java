/*
 * The answer to a verification request: item and site ids, a manual flag, a numeric and a textual
 * status, an additional status and an optional login form. Gson binds it from JSON, and it is
 * carried between Android components as a Parcelable. The status, additional status, manual flag
 * and form use the same JSON keys as ProviderItemStatus, so one payload shape maps onto both. The
 * seven values go into and out of a Parcel in one fixed order, with the form nested as its own
 * Parcelable.
 */
package com.solbetor.webservices.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class ProviderVerificationResponse implements Parcelable {
  @SerializedName(value = "item_id")
  private Integer itemId = null;

  @SerializedName(value = "site_id")
  private Integer siteId = null;

  @SerializedName(value = "isManual")
  private Boolean isManual = null;

  @SerializedName(value = "statusCode")
  private Integer statusCode = null;

  @SerializedName(value = "status")
  private String status = null;

  @SerializedName(value = "additionalStatus")
  private String additionalStatus = null;

  @SerializedName(value = "login_form")
  private ProviderLoginForm loginForm = null;

  public ProviderVerificationResponse() {
  }
  
  /**
   * Must mirror the order in writeToParcel exactly. The two Integer ids at the top would accept
   * each other's values without error if swapped, and so would the two Strings after statusCode,
   * silently mixing ids or statuses.
   */
  ProviderVerificationResponse(Parcel in) {
    itemId = (Integer) in.readValue(null);
    siteId = (Integer) in.readValue(null);
    isManual = (Boolean) in.readValue(null);
    statusCode = (Integer) in.readValue(null);
    status = (String) in.readValue(null);
    additionalStatus = (String) in.readValue(null);
    // Only the form needs a class loader, since it is the one custom Parcelable here. A null form
    // is written as null and read back as null.
    loginForm = (ProviderLoginForm) in.readValue(ProviderLoginForm.class.getClassLoader());
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ProviderVerificationResponse providerVerificationResponse = (ProviderVerificationResponse) o;
    // All seven fields must match, so responses that differ only in statusCode, or only in a field
    // of the nested form, are unequal. hashCode stays consistent by hashing the same seven fields.
    return Objects.equals(this.itemId, providerVerificationResponse.itemId) &&
           Objects.equals(this.siteId, providerVerificationResponse.siteId) &&
           Objects.equals(this.isManual, providerVerificationResponse.isManual) &&
           Objects.equals(this.statusCode, providerVerificationResponse.statusCode) &&
           Objects.equals(this.status, providerVerificationResponse.status) &&
           Objects.equals(this.additionalStatus, providerVerificationResponse.additionalStatus) &&
           Objects.equals(this.loginForm, providerVerificationResponse.loginForm);
  }

  @Override
  public int hashCode() {
    return Objects.hash(itemId, siteId, isManual, statusCode, status, additionalStatus, loginForm);
  }

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class ProviderVerificationResponse {\n");
    sb.append("    itemId: ").append(formatField(itemId)).append("\n");
    sb.append("    siteId: ").append(formatField(siteId)).append("\n");
    sb.append("    isManual: ").append(formatField(isManual)).append("\n");
    sb.append("    statusCode: ").append(formatField(statusCode)).append("\n");
    sb.append("    status: ").append(formatField(status)).append("\n");
    sb.append("    additionalStatus: ").append(formatField(additionalStatus)).append("\n");
    sb.append("    loginForm: ").append(formatField(loginForm)).append("\n");
    sb.append("}");
    return sb.toString();
  } 

  private String formatField(Object o) {
    if (o == null) {
      return "null";
    }
    // The nested form's multi-line text is indented four more spaces on each line, so its own
    // fields appear one level deeper than this object's.
    return o.toString().replace("\n", "\n    ");
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    out.writeValue(itemId);
    out.writeValue(siteId);
    out.writeValue(isManual);
    out.writeValue(statusCode);
    out.writeValue(status);
    out.writeValue(additionalStatus);
    out.writeValue(loginForm);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Parcelable.Creator<ProviderVerificationResponse> CREATOR = new Parcelable.Creator<ProviderVerificationResponse>() {      
    @Override
    public ProviderVerificationResponse createFromParcel(Parcel in) {
      return parseParcel(in);
    }

    @Override
    public ProviderVerificationResponse[] newArray(int size) {
      return newArrayOf(size);
    }

    public ProviderVerificationResponse parseParcel(Parcel in) {
      return new ProviderVerificationResponse(in);
    }

    public ProviderVerificationResponse[] newArrayOf(int size) {
      return new ProviderVerificationResponse[size];
    }
  };
}
