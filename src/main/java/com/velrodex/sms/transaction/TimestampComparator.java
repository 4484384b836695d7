package com.velrodex.sms.transaction;

import java.util.Comparator;

/**
 * Orders NotificationItems newest first.
 */
final class TimestampComparator implements Comparator {
    TimestampComparator() {
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareByTime((NotificationItem) o1,
                (NotificationItem) o2);
    }

    public int compareByTime(NotificationItem o1,
                             NotificationItem o2) {
        // signum keeps the long difference in int range; a plain cast could flip its sign.
        long res = o2.getTime() - o1.getTime();
        return Long.signum(res);
    }

}
