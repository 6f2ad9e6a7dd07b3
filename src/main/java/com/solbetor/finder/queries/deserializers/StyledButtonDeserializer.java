/*
 * Builds a StyledButton from a JSON object with an optional "View" part for styling and a "Label"
 * part for the text. The View supplies padding, background colour, a list of state colours, border
 * and rounded corner. The label sits at the top level, so it is read whether or not View is
 * present. Nested parts are parsed through Gson's context.
 */
package com.solbetor.finder.queries.deserializers;

import com.solbetor.finder.entities.styledviewdata.Border;
import com.solbetor.finder.entities.styledviewdata.Padding;
import com.solbetor.finder.entities.styledviewdata.RoundedCorner;
import com.solbetor.finder.entities.styledviewdata.StateColor;
import com.solbetor.finder.entities.styledviewdata.StyledButton;
import com.solbetor.finder.entities.styledviewdata.StyledLabel;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class StyledButtonDeserializer implements JsonDeserializer {

    @Override
    public Object deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) throws JsonParseException {
        return parseStyledButton(json, typeOfT, context);
    }

    public StyledButton parseStyledButton(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) throws JsonParseException {
        JsonObject object = json.getAsJsonObject();
        StyledButton button = new StyledButton();
        JsonObject view = object.getAsJsonObject("View");
        // The anonymous TypeToken subclass keeps the full List<StateColor> type, so Gson knows to
        // build StateColor elements instead of generic maps.
        Type listType = (new TypeToken<List<StateColor>>() {
        }).getType();
        List<StateColor> colours;
        // When "View" is absent or not an object, getAsJsonObject returns null or throws. In the
        // null case all styling is skipped and the button keeps its defaults.
        if (view != null) {
            // A key missing inside View gives null to context.deserialize, which returns null and
            // clears that property.
            button.setPadding(context.deserialize(view.get("Padding"), Padding.class));
            button.setBackgroundColor(context.deserialize(view.get("BackGroundColor"), StateColor.class));
            colours = context.deserialize(view.get("ArrayOfColors"), listType);
            button.setColours(colours);
            button.setBorder(context.deserialize(view.get("Border"), Border.class));
            button.setRoundedCorner(context.deserialize(view.get("RoundedCorner"), RoundedCorner.class));
        }
        // "Label" is read from the outer object, not from View.
        button.setLabel(context.deserialize(object.get("Label"), StyledLabel.class));
        return button;
    }
}
