package com.velrodex.nextsms.preference;

/**
 * An activity that hosts a preference screen, handed to dialogs as the target they report back
 * to.
 */
public interface PreferenceHost {
}
