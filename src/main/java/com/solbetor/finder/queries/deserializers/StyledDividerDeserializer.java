/*
 * Builds a StyledDivider from a JSON object whose "View" part holds the styling: padding,
 * background colour, state colour list, border and alignment. The line style and thickness are
 * read from the top level. Unlike the button deserializer, this one requires View to exist, and it
 * reads no rounded corner.
 */
package com.solbetor.finder.queries.deserializers;

import com.solbetor.finder.entities.styledviewdata.Border;
import com.solbetor.finder.entities.styledviewdata.LineStyle;
import com.solbetor.finder.entities.styledviewdata.Padding;
import com.solbetor.finder.entities.styledviewdata.StateColor;
import com.solbetor.finder.entities.styledviewdata.StyleAlignment;
import com.solbetor.finder.entities.styledviewdata.StyledDivider;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class StyledDividerDeserializer implements JsonDeserializer {
    @Override
    public Object deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) throws JsonParseException {
        return parseStyledDivider(json, typeOfT, context);
    }

    public StyledDivider parseStyledDivider(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) throws JsonParseException {
        JsonObject object = json.getAsJsonObject();
        StyledDivider divider = new StyledDivider();
        JsonObject view = object.getAsJsonObject("View");
        // The TypeToken subclass keeps the element type, so ArrayOfColors is parsed as StateColor
        // objects and not as generic maps.
        Type listType = (new TypeToken<List<StateColor>>() {
        }).getType();
        List<StateColor> colours;
        // View is used without a null check, so a divider JSON without a "View" object fails here
        // with a NullPointerException.
        divider.setPadding(context.deserialize(view.get("Padding"), Padding.class));
        divider.setBackgroundColor(context.deserialize(view.get("BackGroundColor"), StateColor.class));
        colours = context.deserialize(view.get("ArrayOfColors"), listType);
        divider.setColours(colours);
        divider.setBorder(context.deserialize(view.get("Border"), Border.class));
        // The divider reads "ViewAlignment", which the button deserializer does not.
        divider.setViewAlignment(context.deserialize(view.get("ViewAlignment"), StyleAlignment.class));
        // LineStyle and Thickness live outside View on the divider object itself.
        divider.setLineStyle(context.deserialize(object.get("LineStyle"), LineStyle.class));
        // "Thickness" must be present and numeric, since getAsInt is called directly with no
        // default.
        divider.setThickness(object.get("Thickness").getAsInt());
        return divider;
    }
}
