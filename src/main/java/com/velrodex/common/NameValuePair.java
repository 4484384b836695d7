/*
 * Mutable key/value holder whose toString shows "key  --->  value" in display mode 0, the default,
 * and only the value in any other mode.
 */
package com.velrodex.common;

/**
 * holds a single name / value pair
 */
public class NameValuePair {

    private String key;
    private String value;
    private int displayMode = 0;

    public NameValuePair(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * NameValueList sets this on each pair it parses, from its constructor's displayMode argument.
     */
    public void setDisplayMode(int mode) {
        this.displayMode = mode;
    }

    @Override
    public String toString() {
        String text;
        if (this.displayMode == 0) {
            text = key + "  --->  " + value;
        } else {
            text = value;
        }
        return text;
    }

}
