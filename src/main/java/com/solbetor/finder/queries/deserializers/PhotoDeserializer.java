/*
 * Builds a Photo from JSON by reading only "FileName" and prefixing it with the base URL from
 * BaseQuery.getConfiguredBaseUrl(). This turns a relative name into a full address.
 */
package com.solbetor.finder.queries.deserializers;

import com.solbetor.finder.entities.stations.Photo;
import com.solbetor.finder.queries.BaseQuery;
import com.solbetor.finder.utils.ValidationUtils;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class PhotoDeserializer implements JsonDeserializer {

    @Override
    public Object deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) throws JsonParseException {
        return parsePhoto(json, typeOfT, context);
    }

    public Photo parsePhoto(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) throws JsonParseException {
        JsonObject object = json.getAsJsonObject();
        Photo photo = new Photo();

        // "FileName" must be present and a string, or getAsString throws.
        String fileName = object.get("FileName").getAsString();
        // An empty name leaves the Photo's file name unset instead of storing just the base URL.
        if (!ValidationUtils.isEmpty(fileName)) {
            fileName = BaseQuery.getConfiguredBaseUrl() + fileName;
            photo.setFileName(fileName);
        }

        return photo;
    }
}
