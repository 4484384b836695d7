package com.velrodex.preference;

import android.preference.PreferenceActivity;

/**
 * Base of the bubble and font settings screens, which build their screens from the platform's
 * preference classes.
 */
public class BasePreferenceActivity extends PreferenceActivity {
}
