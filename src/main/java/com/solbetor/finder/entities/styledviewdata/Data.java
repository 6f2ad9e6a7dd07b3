package com.solbetor.finder.entities.styledviewdata;

import java.util.List;

/** One entry of a configuration: the keys it is stored under, its data type and its value. */
public class Data {
    private String masterKey;
    private int dataType;
    private List<String> keys;
    private Object value;

    public String getMasterKey() {
        return masterKey;
    }

    public void setMasterKey(String masterKey) {
        this.masterKey = masterKey;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public List<String> getKeys() {
        return keys;
    }

    public void setKeys(List<String> keys) {
        this.keys = keys;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
