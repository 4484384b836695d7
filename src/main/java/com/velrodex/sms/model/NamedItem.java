/*
 * Wraps one name field, which toString returns as is.
 */
package com.velrodex.sms.model;

public class NamedItem {
    private String name;

    @Override
    public String toString() {
        return name;
    }
}
