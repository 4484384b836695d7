/*
 * Lazily creates a CarrierContentRestriction on the first getInstance call and returns that same
 * object on later calls.
 */
package com.velrodex.sms.model;

public class ContentRestrictionFactory {
    private static ContentRestriction instance;

    private ContentRestrictionFactory() {
    }

    public static ContentRestriction getInstance() {
        if (instance == null) {
            instance = new CarrierContentRestriction();
        }
        return instance;
    }

}
