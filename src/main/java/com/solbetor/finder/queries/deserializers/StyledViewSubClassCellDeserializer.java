/*
 * Builds a plain StyledView, not a subclass, from the "View" part of a JSON object. Padding,
 * background colour, state colour list, border, alignment and rounded corner are each read from
 * View through Gson's context. It is the only deserializer here that reads both alignment and
 * rounded corner.
 */
package com.solbetor.finder.queries.deserializers;

import com.solbetor.finder.entities.styledviewdata.Border;
import com.solbetor.finder.entities.styledviewdata.Padding;
import com.solbetor.finder.entities.styledviewdata.RoundedCorner;
import com.solbetor.finder.entities.styledviewdata.StateColor;
import com.solbetor.finder.entities.styledviewdata.StyleAlignment;
import com.solbetor.finder.entities.styledviewdata.StyledView;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class StyledViewSubClassCellDeserializer implements JsonDeserializer {

    @Override
    public Object deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) throws JsonParseException {
        return parseStyledView(json, typeOfT, context);
    }

    public StyledView parseStyledView(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) throws JsonParseException {
        JsonObject object = json.getAsJsonObject();
        StyledView view = new StyledView();
        // View is required: if the key is missing, viewObject is null and the first read below
        // throws a NullPointerException.
        JsonObject viewObject = object.getAsJsonObject("View");
        // TypeToken keeps the List<StateColor> element type, which erasure would otherwise drop,
        // so Gson builds real StateColor objects.
        Type listType = (new TypeToken<List<StateColor>>() {
        }).getType();
        List<StateColor> colours;
        // Missing keys inside View give null to context.deserialize, which returns null for that
        // property.
        view.setPadding(context.deserialize(viewObject.get("Padding"), Padding.class));
        view.setBackgroundColor(context.deserialize(viewObject.get("BackGroundColor"), StateColor.class));
        colours = context.deserialize(viewObject.get("ArrayOfColors"), listType);
        view.setColours(colours);
        view.setBorder(context.deserialize(viewObject.get("Border"), Border.class));
        view.setViewAlignment(context.deserialize(viewObject.get("ViewAlignment"), StyleAlignment.class));
        view.setRoundedCorner(context.deserialize(viewObject.get("RoundedCorner"), RoundedCorner.class));
        // Only View content is read; any other top-level keys in the object are ignored.
        return view;
    }
}
