/*
 * Turns one configuration record into a Data object: its "MasterKey", numeric "DataType",
 * "KeyList" strings and a "Value". The DataType code picks both the list created for an array
 * value (createList) and how each element is parsed (readValue). Because of this, deserialize
 * stores the type on Data before any value is read. Plain strings become StyledLabel objects. Most
 * styled view types go through Gson's context and then get the record's MasterKey stamped on them.
 * External objects and primitive types are parsed through the context with no further change.
 */
package com.solbetor.finder.queries.deserializers;

import com.solbetor.finder.entities.styledviewdata.Data;
import com.solbetor.finder.entities.styledviewdata.ExternalCheckinObject;
import com.solbetor.finder.entities.styledviewdata.ExternalGamesObject;
import com.solbetor.finder.entities.styledviewdata.ExternalGoogleAnalyticsObject;
import com.solbetor.finder.entities.styledviewdata.ExternalLanguagesObject;
import com.solbetor.finder.entities.styledviewdata.ExternalRewardsObject;
import com.solbetor.finder.entities.styledviewdata.ExternalShareObject;
import com.solbetor.finder.entities.styledviewdata.Inset;
import com.solbetor.finder.entities.styledviewdata.Point;
import com.solbetor.finder.entities.styledviewdata.SFEnum;
import com.solbetor.finder.entities.styledviewdata.StyledButton;
import com.solbetor.finder.entities.styledviewdata.StyledDivider;
import com.solbetor.finder.entities.styledviewdata.StyledLabel;
import com.solbetor.finder.entities.styledviewdata.StyledSlideScreen;
import com.solbetor.finder.entities.styledviewdata.StyledSwitchView;
import com.solbetor.finder.entities.styledviewdata.StyledTableCell;
import com.solbetor.finder.entities.styledviewdata.StyledTextField;
import com.solbetor.finder.entities.styledviewdata.StyledView;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ConfigurationsDataValueDeserializer implements JsonDeserializer<Object> {

    @Override
    public Object deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) throws JsonParseException {
        JsonObject object = json.getAsJsonObject();

        Data data = new Data();
        // MasterKey and DataType are stored first because readValue reads both back from data
        // rather than taking them as parameters.
        data.setMasterKey(object.get("MasterKey").getAsString());
        data.setDataType(object.get("DataType").getAsInt());

        // "KeyList" must be present as a JSON array; any other element type fails on this cast.
        readKeys(data, (JsonArray) object.get("KeyList"));
        int dataType = data.getDataType();
        JsonElement value = object.get("Value");
        // An array "Value" becomes a List with one element per array entry. Any other element,
        // including JsonNull, is parsed as a single object.
        if (value instanceof JsonArray) {
            readValueArray(dataType, value, data, context);
        } else {
            data.setValue(readValue(value, context, data));
        }
        return data;
    }

    private void readKeys(Data data, JsonArray keyArray) {
        // Type code 1 is passed only to get a fresh ArrayList. Generic types are erased at run
        // time, so the StyledLabel element type does not stop Strings being added.
        List<String> keyList = (List<String>) createList(keyArray, 1);
        for (int i = 0; i < keyArray.size(); i++) {
            keyList.add(keyArray.get(i).getAsString());
        }
        data.setKeys(keyList);
    }

    /**
     * Every element is parsed with the same record-level DataType. Example: DataType 15 with
     * ["<b>A</b>", "B"] gives a list of two StyledLabels, both marked as HTML.
     */
    private void readValueArray(int dataType, JsonElement value, Data data, JsonDeserializationContext context) {
        JsonArray array = (JsonArray) value;
        int length = array.size();
        List<? extends Object> list = createList(value, dataType);
        for (int i = 0; i < length; i++) {
            ((List<Object>) list).add(readValue(array.get(i), context, data));
        }
        data.setValue(list);
    }

    /**
     * The element types only document intent; at run time every branch returns a plain ArrayList.
     * An unlisted code falls back to ArrayList<Object>, so an unknown type still yields a list.
     */
    private List<? extends Object> createList(final JsonElement json, int dataType) {
        switch (dataType) {
            case 1:
            case 15:
            case 203: {
                return new ArrayList<StyledLabel>();
            }
            case 2:
                return new ArrayList<Boolean>();
            case 3:
                return new ArrayList<Integer>();
            case 4:
                return new ArrayList<Float>();
            case 5:
                return new ArrayList<Double>();
            case 8:
                return new ArrayList<Inset>();
            case 9:
                return new ArrayList<Point>();
            case 11:
                return new ArrayList<SFEnum>();
            case 100:
                return new ArrayList<StyledLabel>();
            case 151:
            case 105:
                return new ArrayList<StyledTextField>();
            case 101:
            case 121:
            case 120:
            case 122:
                return new ArrayList<StyledView>();
            case 111:
                return new ArrayList<StyledSwitchView>();
            case 102:
                return new ArrayList<StyledButton>();
            case 103:
                return new ArrayList<StyledTableCell>();
            case 216:
                return new ArrayList<ExternalCheckinObject>();
            case 211:
                return new ArrayList<ExternalGamesObject>();
            case 214:
                return new ArrayList<ExternalGoogleAnalyticsObject>();
        case 217:
                return new ArrayList<ExternalLanguagesObject>();
            case 212:
                return new ArrayList<ExternalShareObject>();
            case 210:
                return new ArrayList<ExternalRewardsObject>();
            case 118:
                return new ArrayList<StyledSlideScreen>();
            case 117:
                return new ArrayList<StyledDivider>();
        }
        return new ArrayList<Object>();
    }


    /**
     * The switch reads the DataType from data, not from the element, so all elements of an array
     * share one parsing rule. An unlisted code returns null, which readValueArray adds to the list
     * as a null element.
     */
    private Object readValue(JsonElement json, JsonDeserializationContext context, Data data) {
        int dataType = data.getDataType();
        String masterKey = data.getMasterKey();
        switch (data.getDataType()) {
            case 1:
            case 15:
            // Codes 1, 15 and 203 expect a bare JSON string rather than an object. The text
            // becomes the label's text, and only code 15 sets the HTML flag.
            case 203: {
                StyledLabel label = new StyledLabel();
                label.setText(json.getAsString());
                if (dataType == 15) {
                    label.setHtml(true);
                }
                return label;
            }
            case 100:
                // Code 100 differs from 1/15/203: here the label arrives as a full JSON object and
                // gets the MasterKey attached.
                return applyMasterKey(context.deserialize(json, StyledLabel.class), masterKey);
            case 2:
                return context.deserialize(json, Boolean.class);
            case 3:
                return context.deserialize(json, Integer.class);
            case 4:
                return context.deserialize(json, Float.class);
            case 5:
                return context.deserialize(json, Double.class);
            case 8:
                return context.deserialize(json, Inset.class);
            case 9:
                return context.deserialize(json, Point.class);
            case 11:
                return context.deserialize(json, SFEnum.class);
            case 151:
            case 105:
                return applyMasterKey(context.deserialize(json, StyledTextField.class), masterKey);
            case 101:
            case 121:
            case 120:
            case 122:
                return applyMasterKey(context.deserialize(json, StyledView.class), masterKey);
            case 102:
                return applyMasterKey(context.deserialize(json, StyledButton.class), masterKey);
            case 103:
                return applyMasterKey(context.deserialize(json, StyledTableCell.class), masterKey);
            case 111:
                return applyMasterKey(context.deserialize(json, StyledSwitchView.class), masterKey);
            case 117:
                return applyMasterKey(context.deserialize(json, StyledDivider.class), masterKey);
            case 118:
                return applyMasterKey(context.deserialize(json, StyledSlideScreen.class), masterKey);
            // External objects and the primitive codes above get no MasterKey, since
            // applyMasterKey takes a StyledView.
            case 216:
                return context.deserialize(json, ExternalCheckinObject.class);
            case 211:
                return context.deserialize(json, ExternalGamesObject.class);
            case 214:
                return context.deserialize(json, ExternalGoogleAnalyticsObject.class);
            case 217:
                return context.deserialize(json, ExternalLanguagesObject.class);
            case 212:
                return context.deserialize(json, ExternalShareObject.class);
            case 210:
                return context.deserialize(json, ExternalRewardsObject.class);
            default:
                return null;
        }
    }

    /**
     * Stamps the owning record's MasterKey onto a parsed view. A null result from the context is
     * passed through untouched.
     */
    private StyledView applyMasterKey(StyledView sv, String masterKey) {
        if (null != sv) {
            sv.setMasterKey(masterKey);
        }
        return sv;
    }

}
