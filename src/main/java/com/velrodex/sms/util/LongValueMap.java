package com.velrodex.sms.util;

import java.util.HashMap;

/**
 * Process-wide static map from any key to a long; entries stay until removed.
 */
public class LongValueMap {
    private static final HashMap<Object, Long> values = new HashMap();

    public static synchronized long get(Object key) {
        long longValue;
        synchronized (LongValueMap.class) {
            Long l = values.get(key);
            if (l != null) {
                longValue = l.longValue();
            } else {
                // -1 stands for absent, so a stored -1 cannot be told apart from a missing key.
                longValue = -1;
            }
        }
        return longValue;
    }

    public static synchronized void put(Object key, long value) {
        synchronized (LongValueMap.class) {
            values.put(key, Long.valueOf(value));
        }
    }

    public static synchronized void remove(Object key) {
        synchronized (LongValueMap.class) {
            values.remove(key);
        }
    }
}
