/*
 * Hands out one shared policy, creating a MediaLimits instance on first request.
 */
package com.velrodex.sms.model;

public class MediaLimitProvider {
    private static MediaLimitPolicy policy = null;

    public static MediaLimitPolicy getPolicy() {
        if (policy == null) {
            policy = new MediaLimits();
        }
        return policy;
    }
}
