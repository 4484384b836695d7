package com.velrodex.sms.util;

/**
 * Mutable value with an int position; callers set fields directly.
 */
class ValueHolder<V> {
    V value;
    int position;

    ValueHolder() {
    }
}
