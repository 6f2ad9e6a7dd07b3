/*
 * One split, typed as purchase, payment or discount, with a counterparty, an amount, a per_gallon
 * value, a gallon count and free-form extra data. Gson binds it from JSON, and it is carried in a
 * Parcel. The amount and gallon values are held as strings, so this class does no arithmetic or
 * rounding on them. The type is a nested enum with its own Gson adapter. writeToParcel and the
 * Parcel constructor must treat the six fields in the same order.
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
import java.util.Objects;

public class Split implements Parcelable {
  @SerializedName(value = "split_type")
  private SplitTypeEnum splitType = null;

  @SerializedName(value = "counterparty")
  private String counterparty = null;

  @SerializedName(value = "amount")
  private String amount = null;

  @SerializedName(value = "per_gallon")
  private String perGallon = null;

  @SerializedName(value = "gallons")
  private String gallons = null;

  /**
   * Declared as Object, so Gson fills it with whatever JSON shape arrives, such as a map, list,
   * string, number or boolean. For writeToParcel to succeed, the value must be a type that
   * Parcel.writeValue accepts.
   */
  @SerializedName(value = "extra_data")
  private Object extraData = null;

  public Split() {
  }
  
  Split(Parcel in) {
    splitType = (SplitTypeEnum) in.readValue(null);
    counterparty = (String) in.readValue(null);
    amount = (String) in.readValue(null);
    perGallon = (String) in.readValue(null);
    gallons = (String) in.readValue(null);
    // No cast is needed because the field is Object; readValue(null) returns a value of whatever
    // type writeValue tagged, or null.
    extraData = in.readValue(null);
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    Split split = (Split) o;
    return Objects.equals(this.splitType, split.splitType) &&
           Objects.equals(this.counterparty, split.counterparty) &&
           Objects.equals(this.amount, split.amount) &&
           Objects.equals(this.perGallon, split.perGallon) &&
           Objects.equals(this.gallons, split.gallons) &&
           Objects.equals(this.extraData, split.extraData);
  }

  @Override
  public int hashCode() {
    return Objects.hash(splitType, counterparty, amount, perGallon, gallons, extraData);
  }

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class Split {\n");
    sb.append("    splitType: ").append(formatField(splitType)).append("\n");
    sb.append("    counterparty: ").append(formatField(counterparty)).append("\n");
    sb.append("    amount: ").append(formatField(amount)).append("\n");
    sb.append("    perGallon: ").append(formatField(perGallon)).append("\n");
    sb.append("    gallons: ").append(formatField(gallons)).append("\n");
    sb.append("    extraData: ").append(formatField(extraData)).append("\n");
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
    out.writeValue(splitType);
    out.writeValue(counterparty);
    out.writeValue(amount);
    out.writeValue(perGallon);
    out.writeValue(gallons);
    out.writeValue(extraData);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * The adapter gives Gson the strings purchase, payment and discount instead of the constant
   * names, in both directions.
   */
  @JsonAdapter(SplitTypeEnum.Adapter.class)
  public enum SplitTypeEnum {
    PURCHASE("purchase"),
    PAYMENT("payment"),
    DISCOUNT("discount");

    private String value;

    SplitTypeEnum(String value) {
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
     * Case-sensitive linear search: "payment" gives PAYMENT and "PAYMENT" gives null. A null
     * argument also gives null, since String.equals(null) is false.
     */
    public static SplitTypeEnum fromValue(String text) {
      for (SplitTypeEnum b : SplitTypeEnum.values()) {
        if (String.valueOf(b.value).equals(text)) {
          return b;
        }
      }
      return null;
    }

    public static class Adapter extends TypeAdapter<SplitTypeEnum> {
      @Override
      public void write(final JsonWriter jsonWriter, final SplitTypeEnum enumeration) throws IOException {
        // Emits the wire string, so a value that read returns and write writes back produces the
        // same JSON text.
        jsonWriter.value(enumeration.getValue());
      }

      @Override
      public SplitTypeEnum read(final JsonReader jsonReader) throws IOException {
        // An unrecognised split type in the JSON does not stop parsing. It leaves splitType null,
        // and the Split still compares, hashes and prints with null in that field.
        String value = String.valueOf(jsonReader.nextString());
        return SplitTypeEnum.fromValue(value);
      }
    }
  }

  public static final Parcelable.Creator<Split> CREATOR = new Parcelable.Creator<Split>() {      
    @Override
    public Split createFromParcel(Parcel in) {
      return parseParcel(in);
    }

    @Override
    public Split[] newArray(int size) {
      return newArrayOf(size);
    }

    public Split parseParcel(Parcel in) {
      return new Split(in);
    }

    public Split[] newArrayOf(int size) {
      return new Split[size];
    }
  };
}
