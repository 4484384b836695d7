/*
 * Contract through which table items report whether they respond to clicks.
 */
package com.velrodex.uitable.item;

public interface Clickable {
    public boolean isClickable();
}
