/*
 * Offers a list preference whose dialog draws each entry in its own font and commits on a single
 * tap, with no OK button. onPrepareDialogBuilder installs FontNameAdapter for the rows and
 * FontSelectListener for taps. A tap records the row in selectedIndex, marks the dialog as
 * accepted and dismisses it, which leads to onDialogClosed writing the matching entry value.
 * fontName should be set before the dialog opens, since each row loads its typeface with it.
 */
package com.velrodex.nextsms.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.velrodex.sender.AppUtils;

public class FontListPreference extends ListPreference {
    private AssetManager assetManager;
    int selectedIndex = -1;
    String fontName = null;

    public FontListPreference(Context context) {
        super(context);
    }

    public FontListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAssetManager(AssetManager asm) {
        this.assetManager = asm;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    protected void onDialogClosed(boolean positiveResult) {
        // Replaces ListPreference's own handling: the value comes only from the tapped row's entry
        // value, and a change listener can veto it.
        if ((positiveResult) && (this.selectedIndex >= 0)) {
            String value = getEntryValues()[this.selectedIndex].toString();
            if (callChangeListener(value)) {
                setValue(value);
            }
        }
    }

    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        CharSequence[] entryValues = getEntryValues();
        CharSequence[] entries = getEntries();
        // Without both arrays no adapter is set and the dialog lists nothing; entries and entry
        // values are matched by position.
        if ((entryValues != null) && (entries != null)) {
            String[] items = new String[entries.length];
            for (int i = 0; i < entries.length; i++) {
                items[i] = entries[i].toString();
            }
            builder.setAdapter(new FontNameAdapter(this, getContext(), 17367043,
                    items), new FontSelectListener(this));
        }
        // With the positive button removed, a tap on a row is the only way to accept.
        builder.setPositiveButton(null, null);
    }

    /** Shows each entry in the font named by its entry value, from the fontName pack. */
    static class FontNameAdapter extends ArrayAdapter<String> {
        final FontListPreference pref;

        FontNameAdapter(FontListPreference pref, Context context, int resource, String[] items) {
            super(context, resource, items);
            this.pref = pref;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = super.getView(position, convertView, parent);
            // The file is the path prefix plus the entry value plus ".ttf", so value "Serif" gives
            // prefix + "Serif.ttf"; a null typeface leaves the row in the default font.
            Typeface tf = AppUtils.loadTypeface(getContext(), pref.fontName,
                    AppUtils.getFontPathPrefix(pref.fontName) + pref.getEntryValues()[position] + ".ttf");
            if (tf != null && v instanceof TextView) {
                ((TextView) v).setTypeface(tf);
            }
            return v;
        }
    }

    /** A tap picks the row and closes the dialog as a positive answer. */
    static class FontSelectListener implements DialogInterface.OnClickListener {
        final FontListPreference pref;

        FontSelectListener(FontListPreference pref) {
            this.pref = pref;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // selectedIndex is set first so onDialogClosed can read it; passing BUTTON_POSITIVE
            // records the dialog as accepted, so the dismiss that follows closes it as a positive
            // result.
            pref.selectedIndex = which;
            pref.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
            dialog.dismiss();
        }
    }
}
