/*
 * Holds the avatar edge length in pixels, computed once as 60 times SenderUtils.getDensity().
 */
package com.velrodex.contacts.social.sync;

import com.velrodex.sender.SenderUtils;

public final class SyncDimens {
    public static int avatarSizePx = (int) (SenderUtils.getDensity() * 60f);
}
