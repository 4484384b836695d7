package com.velrodex.preference;

import android.graphics.Color;
import android.preference.PreferenceActivity;
import android.widget.ListView;

/**
 * Base of the bubble and font settings screens, which build their screens from the platform's
 * preference classes.
 */
public class BasePreferenceActivity extends PreferenceActivity {

    /**
     * The list follows the app's light or dark theme; the skin does not change the settings
     * lists.
     */
    protected void applyStyle(String themeType, String skinType) {
        applyListTheme(themeType, "dark".equalsIgnoreCase(themeType) ? Color.BLACK : Color.WHITE);
    }

    protected void applyListTheme(String themeType, int color) {
        ListView list = getListView();
        list.setBackgroundColor(color);
        list.setCacheColorHint(color);
    }
}
