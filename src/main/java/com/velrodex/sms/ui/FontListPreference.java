/*
 * A list preference whose dialog shows each choice drawn in its own font and commits a choice as
 * soon as it is tapped. The dialog builder gets an adapter that loads a typeface for each row. A
 * tap records the row in selectedIndex, simulates the positive button and dismisses the dialog, so
 * onDialogClosed then stores that row's entry value.
 */
package com.velrodex.sms.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.velrodex.sender.AppUtils;

public class FontListPreference extends ListPreference {

  public FontListPreference(Context context) {
    super(context);
  }

  public FontListPreference(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
    CharSequence[] entryValues = getEntryValues();
    CharSequence[] orEntrys = getEntries();
    if (entryValues != null && orEntrys != null) {

      // The entries are copied as plain strings for the adapter. Their order must match the entry
      // values, since each row's font file is built from the value at the same position.
      String[] aEntrys = new String[orEntrys.length];

      for (int mex = 0; mex < orEntrys.length; mex++) {
        aEntrys[mex] = orEntrys[mex].toString();
      }

      FontListAdapter fAdapter =
          new FontListAdapter(this, getContext(), android.R.layout.simple_list_item_1, aEntrys);

      builder.setAdapter(fAdapter, new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
          selectedIndex = which;
          // -1 is DialogInterface.BUTTON_POSITIVE. Recording it means the dismiss that follows
          // closes the dialog as a positive result.
          FontListPreference.this.onClick(dialog, -1);
          dialog.dismiss();
        }
      });

    }
    // The OK button is removed, so a tap on a row is the only way to commit a choice.
    builder.setPositiveButton(null, null);

  }

  /**
   * -1 means no row has been tapped, and onDialogClosed then stores nothing.
   */
  int selectedIndex = -1;
  String fontPath = null;
  private AssetManager assetManager;

  public void setAssetManager(AssetManager manager) {
    assetManager = manager;
  }

  public void setFontPath(String path) {
    fontPath = path;
  }

  static class FontListAdapter extends ArrayAdapter {
    final FontListPreference preference;

    public FontListAdapter(FontListPreference p, Context context, int textViewResourceId,
        String[] objects) {
      super(context, textViewResourceId, objects);
      preference = p;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      View v = super.getView(position, convertView, parent);
      if (v instanceof TextView) {
        // Example: entry value "Serif" asks for the prefix for fontPath followed by "Serif.ttf".
        Typeface tf =
            AppUtils.loadTypeface(getContext(), preference.fontPath,
                AppUtils.getFontPathPrefix(preference.fontPath)
                + preference.getEntryValues()[position] + ".ttf");
        // Text is only turned black when the typeface loads. Otherwise the row keeps its default
        // look.
        if (tf != null) {
          ((TextView)v).setTypeface(tf);
          ((TextView)v).setTextColor(Color.BLACK);
        }
      }
      return v;
    }
  }

  @Override
  protected void onDialogClosed(boolean positiveResult) {
    if (positiveResult && selectedIndex >= 0) {
      String value = getEntryValues()[selectedIndex].toString();
      // The change listener can veto the value before setValue stores it.
      if (callChangeListener(value)) {
        setValue(value);
      }
    }
  }

}
