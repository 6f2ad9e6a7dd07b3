/*
 * A verification request made of a type, a timeout and a list of label, field id and value
 * entries, bound to JSON by Gson and carried in a Parcel. The type is a nested enum whose Gson
 * adapter reads and writes its wire string instead of the constant name. writeToParcel and the
 * Parcel constructor must list the three fields in the same order. equals, hashCode and toString
 * cover all three.
 */
package com.solbetor.webservices.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.List;
import java.util.Objects;

public class ProviderVerificationRequest implements Parcelable {
  @SerializedName(value = "type")
  private TypeEnum type = null;

  @SerializedName(value = "timeout")
  private Integer timeout = null;

  @SerializedName(value = "fields")
  private List<ProviderVerificationRequestFields> fields = null;

  public ProviderVerificationRequest() {
  }
  
  ProviderVerificationRequest(Parcel in) {
    // An enum is not one of Parcel's dedicated types, so writeValue stores it as a Serializable.
    // readValue with no class loader then restores the same constant.
    type = (TypeEnum) in.readValue(null);
    timeout = (Integer) in.readValue(null);
    fields = (List<ProviderVerificationRequestFields>) in.readValue(ProviderVerificationRequestFields.class.getClassLoader());
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ProviderVerificationRequest providerVerificationRequest = (ProviderVerificationRequest) o;
    return Objects.equals(this.type, providerVerificationRequest.type) &&
           Objects.equals(this.timeout, providerVerificationRequest.timeout) &&
           Objects.equals(this.fields, providerVerificationRequest.fields);
  }

  @Override
  public int hashCode() {
    return Objects.hash(type, timeout, fields);
  }

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class ProviderVerificationRequest {\n");
    sb.append("    type: ").append(formatField(type)).append("\n");
    sb.append("    timeout: ").append(formatField(timeout)).append("\n");
    sb.append("    fields: ").append(formatField(fields)).append("\n");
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
    out.writeValue(type);
    out.writeValue(timeout);
    out.writeValue(fields);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * The annotation makes Gson use Adapter for this enum wherever it appears, so the JSON carries
   * "token" rather than "TOKEN".
   */
  @JsonAdapter(TypeEnum.Adapter.class)
  public enum TypeEnum {
    QUESTIONANDANSWER("questionAndAnswer"),
    TOKEN("token");

    private String value;

    TypeEnum(String value) {
      this.value = value;
    }

    public String getValue() {
      return value;
    }

    @Override
    public String toString() {
      return String.valueOf(value);
    }

    /**
     * Finds the constant by a case-sensitive linear scan over the constants. "token" gives TOKEN,
     * while "Token", null or any unknown string gives null instead of throwing.
     */
    public static TypeEnum fromValue(String text) {
      for (TypeEnum b : TypeEnum.values()) {
        if (String.valueOf(b.value).equals(text)) {
          return b;
        }
      }
      return null;
    }

    public static class Adapter extends TypeAdapter<TypeEnum> {
      @Override
      public void write(final JsonWriter jsonWriter, final TypeEnum enumeration) throws IOException {
        // Writes the constant's wire string, so write and read are inverses for every constant.
        jsonWriter.value(enumeration.getValue());
      }

      @Override
      public TypeEnum read(final JsonReader jsonReader) throws IOException {
        // nextString also accepts a JSON number and returns its text, which then matches no
        // constant and reads as null. A JSON null token makes nextString throw
        // IllegalStateException.
        String value = String.valueOf(jsonReader.nextString());
        return TypeEnum.fromValue(value);
      }
    }
  }

  public static final Parcelable.Creator<ProviderVerificationRequest> CREATOR = new Parcelable.Creator<ProviderVerificationRequest>() {      
    @Override
    public ProviderVerificationRequest createFromParcel(Parcel in) {
      return parseParcel(in);
    }

    @Override
    public ProviderVerificationRequest[] newArray(int size) {
      return newArrayOf(size);
    }

    public ProviderVerificationRequest parseParcel(Parcel in) {
      return new ProviderVerificationRequest(in);
    }

    public ProviderVerificationRequest[] newArrayOf(int size) {
      return new ProviderVerificationRequest[size];
    }
  };
}
