/*
 * Builds a StateColor from a JSON object holding "Normal" and "Pressed" colour strings.
 * deserialize hands off to parseStateColor, which sends each string through the static parseColor.
 * parseColor decodes the string to a number and calls convertRgbaToArgb, which moves the alpha
 * byte from last to first so the colour ends up as an ARGB int.
 */
package com.solbetor.finder.queries.deserializers;

import com.solbetor.finder.entities.styledviewdata.StateColor;
import com.solbetor.finder.utils.ValidationUtils;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class ColorDeserializer implements JsonDeserializer {

    @Override
    public Object deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) throws JsonParseException {
        return parseStateColor(json, typeOfT, context);
    }

    public StateColor parseStateColor(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) throws JsonParseException {
        JsonObject object = json.getAsJsonObject();
        StateColor result = new StateColor();
        // Both keys must be present as strings. Each one is converted on its own, so the two
        // states never share a value.
        result.setNormal(parseColor(object.get("Normal").getAsString()));
        result.setPressed(parseColor(object.get("Pressed").getAsString()));
        return result;
    }

    /**
     * Returns 0 when ValidationUtils reports the string empty. Otherwise Long.decode accepts "0x",
     * "#" or plain decimal forms, and a malformed string throws NumberFormatException.
     */
    public static int parseColor(String colorHex) {
        int retval = 0;
        if (!ValidationUtils.isEmpty(colorHex)) {
            Long color = Long.decode(colorHex);
            retval = convertRgbaToArgb(color);
        }
        return retval;
    }

    public static int convertRgbaToArgb(long rgba) {
        //shift the alpha value to the most significant byte
        Long argb = (rgba & 0xFF) << 24;
        //keep the red, green and blue bytes
        Long rgb = rgba & 0xFFFFFF00;
        // Example: 0x11223344 gives alpha 0x44000000 and rgb 0x11223300, which shifted right by 8
        // is 0x112233, so the result is 0x44112233.
        return (int) ((rgb >> 8) | argb);
    }
}
