/*
 * Declares a callback that receives a result as a map of string keys to values.
 */
package com.velrodex.common;

import java.util.HashMap;

public interface ResultCallback {
    public void onResult(HashMap<String, String> result);
}
