package com.velrodex.common;

import java.util.ArrayList;

/** The values one field of a repeat rule allows. */
class BaseDateRule {
    final ArrayList values;

    BaseDateRule(ArrayList values) {
        this.values = values;
    }

    public boolean containsValue(int value) {
        return values.contains(Integer.valueOf(value));
    }
}
