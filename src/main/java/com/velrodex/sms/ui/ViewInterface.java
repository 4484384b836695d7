/*
 * Contract for a resettable view with a loading state and size.
 */
package com.velrodex.sms.ui;

public interface ViewInterface {
    void reset();

    void setLoading(boolean loading);

    int getHeight();

    int getWidth();
}
