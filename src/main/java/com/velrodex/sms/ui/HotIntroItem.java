package com.velrodex.sms.ui;

/**
 * One row of the hot introduction list. All three resource ids are string ids, and iconRes is used
 * as a skin drawable key.
 */
public class HotIntroItem {
    /**
     * The resource ID of title text
     */
    public int titleRes;
    /**
     * The resource ID of description text
     */
    public int descriptionRes;
    /**
     * The resource ID of icon image
     */
    public int iconRes;

    /**
     * Set on the row's button and matched in onClick: 0 ecard, 1 language package.
     */
    public int tag;

    public HotIntroItem(hot_introduction_activity owner, int titleRes, int descriptionRes, int iconRes,int tag) {
        this.owner = owner;
        this.titleRes = titleRes;
        this.descriptionRes = descriptionRes;
        this.iconRes = iconRes;
        this.tag = tag;
    }

    final hot_introduction_activity owner;
}
