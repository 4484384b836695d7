/*
 * Callback with one method that takes any number of untyped arguments.
 */
package com.velrodex.sms.ui.im;

public interface VarargsAction {
    void execute(Object... args);
}
