/*
 * Holds two strings, first and second, set only by the constructor and then read through getters.
 */
package com.velrodex.widget;

public class StringPair {
    private String first;
    private String second;

    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }

    public String getSecond() {
        return second;
    }

    public String getFirst() {
        return first;
    }
}
