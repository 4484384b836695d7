package com.velrodex.sms.ui.privacy;

/**
 * One row of the privacy-box restore list: a header (a backup folder, shown with a card or a phone
 * icon) or a child (one backup in it, restored by its name).
 */
public class PrivacyItem2 {
    private final String name;
    private final boolean child;
    private final boolean card;

    public PrivacyItem2(String name, boolean child, boolean card) {
        this.name = name;
        this.child = child;
        this.card = card;
    }

    public String getName() {
        return name;
    }

    public boolean isChild() {
        return child;
    }

    public boolean isCard() {
        return card;
    }
}
