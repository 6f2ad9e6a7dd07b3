/*
 * Gson deserializer that picks the slide class from each JSON object's integer EnumType and lets
 * the context parse the object as that class. Values 1 and 2 both give SlideLayout, 3 gives
 * SlideImage, 4 SlideLabel and 5 SlideDivider; any other value gives an empty layout instead of an
 * error.
 */
package com.solbetor.finder.queries.slides;

import com.solbetor.finder.entities.slides.SlideDivider;
import com.solbetor.finder.entities.slides.SlideImage;
import com.solbetor.finder.entities.slides.SlideLabel;
import com.solbetor.finder.entities.slides.SlideLayout;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class SlidesHomeDeserializer implements JsonDeserializer<Object> {
    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject jsonObject = json.getAsJsonObject();

        // A missing EnumType makes get return null, so getAsInt throws a NullPointerException;
        // input that is not a JSON object already throws IllegalStateException at getAsJsonObject.
        int enumType = jsonObject.get("EnumType").getAsInt();
        switch (enumType){
            case 1:
                return context.deserialize(jsonObject, SlideLayout.class);
            case 2:
                return context.deserialize(jsonObject, SlideLayout.class);
            case 3:
                return context.deserialize(jsonObject, SlideImage.class);
            case 4:
                return context.deserialize(jsonObject, SlideLabel.class);
            case 5:
                return context.deserialize(jsonObject, SlideDivider.class);
            default:
                return createEmptyLayout();
        }
    }

    /**
     * For example, EnumType 9 yields a layout with an empty cell list, direction 1, enum type 1
     * and style key "Empty".
     */
    private SlideLayout createEmptyLayout() {
        SlideLayout layout = new SlideLayout();
        layout.setCells(new ArrayList<>());
        layout.setDirection(1);
        layout.setEnumType(1);
        layout.setStyleKey("Empty");
        return layout;
    }
}
