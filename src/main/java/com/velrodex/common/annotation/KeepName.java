/*
 * Marker annotation with no members. Without a @Retention it keeps the default class retention, so
 * it cannot be read by reflection.
 */
package com.velrodex.common.annotation;

public @interface KeepName {

}
