package com.solbetor.finder.utils;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;

import java.util.LinkedHashMap;
import java.util.Map;

/** A request as the parameters of a query string. */
public final class DictionaryUtils {

    /**
     * The fields of an object under the names they have in the JSON requests; a list's items are joined with the
     * separator, an object stays as its JSON.
     */
    public static Map<String, String> toDictionary(Object object, String separator) {
        Map<String, String> result = new LinkedHashMap<>();
        JsonElement tree = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).create().toJsonTree(object);
        for (Map.Entry<String, JsonElement> field : tree.getAsJsonObject().entrySet()) {
            JsonElement value = field.getValue();
            if (value.isJsonArray()) {
                StringBuilder items = new StringBuilder();
                for (JsonElement item : value.getAsJsonArray()) {
                    items.append(items.length() > 0 ? separator : "").append(item.isJsonPrimitive() ? item.getAsString() : item.toString());
                }
                result.put(field.getKey(), items.toString());
            } else {
                result.put(field.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
            }
        }
        return result;
    }
}
