package com.velrodex.common;

/**
 * Held by the my-themes screen; it has no state and nothing calls on it.
 */
public class ThemeHelper {
}
