/*
 * Decides from the "IsCoupon" flag whether a promotion becomes a Coupon or a plain Deal. Coupons
 * are handed back to Gson's context for whatever mapping it has for Coupon. Deals are filled in
 * field by field from fixed JSON keys.
 */
package com.solbetor.finder.queries.deserializers;

import com.solbetor.finder.entities.promotions.Coupon;
import com.solbetor.finder.entities.promotions.Deal;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class PromotionDeserializer implements JsonDeserializer {

    @Override
    public Object deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) throws JsonParseException {
        return parseDeal(json, typeOfT, context);
    }

    public Deal parseDeal(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject object = json.getAsJsonObject();
        // "IsCoupon" must be present and boolean. A missing key makes get return null, and the
        // call then throws a NullPointerException.
        if (object.get("IsCoupon").getAsBoolean()) {
            return context.deserialize(object, Coupon.class);
        } else {
            // Every key read below must exist with a non-null value of the matching type. A
            // missing or JSON-null field makes the whole promotion fail to parse.
            Deal deal = new Deal();
            deal.setId(object.get("ID").getAsInt());
            deal.setTitle(object.get("Title").getAsString());
            deal.setSubtitle(object.get("Subtitle").getAsString());
            deal.setImageUrl(object.get("ImageURL").getAsString());
            // The end date is kept as the raw "EndDateStr" string; no date parsing happens here.
            deal.setEndDate(object.get("EndDateStr").getAsString());
            deal.setExpiresIn(object.get("ExpiresIn").getAsString());
            deal.setTermsAndConditions(object.get("TermsAndConditions").getAsString());
            deal.setDescription(object.get("ProductDetailDescription").getAsString());
            deal.setStoreCount(object.get("StoreCount").getAsInt());
            deal.setCampaignGuid(object.get("CampaignGUID").getAsString());
            deal.setAllStores(object.get("IsAllStoresInNetwork").getAsBoolean());
            return deal;
        }
    }
}
