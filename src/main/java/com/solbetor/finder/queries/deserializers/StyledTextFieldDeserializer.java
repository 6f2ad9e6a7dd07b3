/*
 * Builds a StyledTextField from a JSON object. The nested "Label" object becomes a StyledLabel and
 * is passed to the field's constructor. The field then gets its input type from "InputType" and
 * its maximum length from "CharacterLimit".
 */
package com.solbetor.finder.queries.deserializers;

import com.solbetor.finder.entities.styledviewdata.SFEnum;
import com.solbetor.finder.entities.styledviewdata.StyledLabel;
import com.solbetor.finder.entities.styledviewdata.StyledTextField;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class StyledTextFieldDeserializer implements JsonDeserializer {

    @Override
    public Object deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) throws JsonParseException {
        return parseStyledTextField(json, typeOfT, context);
    }

    public StyledTextField parseStyledTextField(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) throws JsonParseException {
        JsonObject object = json.getAsJsonObject();
        // The label is parsed first because StyledTextField takes it at construction time. A
        // missing "Label" key gives null here.
        StyledLabel label = context.deserialize(object.getAsJsonObject("Label"), StyledLabel.class);
        StyledTextField field = new StyledTextField(label);
        field.setInputType(context.deserialize(object.get("InputType"), SFEnum.class));
        // "CharacterLimit" must be present and numeric; it becomes the field's maximum length with
        // no range check.
        field.setMaxLength(object.get("CharacterLimit").getAsInt());
        return field;
    }
}
