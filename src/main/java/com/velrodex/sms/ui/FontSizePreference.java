/*
 * An edit-text preference whose dialog replaces typing with a seek bar from 0 to 50 and a preview
 * line. The stored text is the size as a decimal string. Building the dialog reads that size into
 * the seek bar, and each seek bar move updates the number label and the preview's text size.
 * setFont must be called before the dialog opens so the preview uses the chosen font.
 */
package com.velrodex.sms.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.preference.EditTextPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velrodex.common.AppLog;
import com.velrodex.sender.AppUtils;

public class FontSizePreference extends EditTextPreference {

  public FontSizePreference(Context context) {
    super(context);
  }

  public FontSizePreference(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public FontSizePreference(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  TextView previewText = null;
  TextView valueText = null;

  @Override
  protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
    builder.setInverseBackgroundForced(true);

    LayoutInflater inflater =
        (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View seekView = inflater.inflate(2130903086, null);
    seekView.setMinimumWidth(300);
    builder.setView(seekView);
    previewText = (TextView)seekView.findViewById(2131427509);
    try {
      // If the typeface fails to load, the error is logged and the preview keeps its default font.
      previewText.setTypeface(AppUtils.loadTypeface(getContext(), fontDir, fontName));
    } catch (Exception e) {
      AppLog.d("", e.toString());
    }
    valueText = (TextView)seekView.findViewById(2131427510);
    seekBar = (SeekBar)seekView.findViewById(2131427512);
    seekBar.setMax(50);
    seekBar.setOnSeekBarChangeListener(seekListener);
    // The stored text must parse as an integer. The listener is attached first, so this call
    // already fills the label and preview. Example: "18" shows 18 and an 18sp preview. Values
    // above 50 land on the seek bar's maximum.
    seekBar.setProgress(Integer.valueOf(getText()));

    super.onPrepareDialogBuilder(builder);
  }

  private SeekBar.OnSeekBarChangeListener seekListener =
      new SeekBar.OnSeekBarChangeListener() {
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {
          valueText.setText(String.valueOf(progress));
          // The preview size is set in scaled pixels, one sp per step.
          previewText.setTextSize(progress);
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
        }
      };

  private int currentSize = -1;
  private String fontDir = null;
  private String fontName = null;
  private Typeface typeface;

  public void setFont(String dir, String name) {
    fontName = name;
    fontDir = dir;
  }

  SeekBar seekBar = null;

  @Override
  protected void onDialogClosed(boolean positiveResult) {
    if (positiveResult) {
      // The seek bar's position becomes the value. Nothing typed into an edit field is read.
      String value = String.valueOf(seekBar.getProgress());
      if (callChangeListener(value)) {
        setText(value);
      }
    }
  }

}
