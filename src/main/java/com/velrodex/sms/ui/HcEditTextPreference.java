/*
 * Edit-text preference that converts its text in both directions. setText passes the value through
 * AppUtils.toStoredText before the superclass stores it, and getText returns
 * AppUtils.toDisplayText of the stored value.
 */
package com.velrodex.sms.ui;

import android.content.Context;
import android.preference.EditTextPreference;
import android.util.AttributeSet;

import com.velrodex.sender.AppUtils;

public class HcEditTextPreference extends EditTextPreference {
  public HcEditTextPreference(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public HcEditTextPreference(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public HcEditTextPreference(Context context) {
    super(context);
  }

  @Override
  public String getText() {
    return AppUtils.toDisplayText(super.getText());
  }

  @Override
  public void setText(String text) {
    super.setText(AppUtils.toStoredText(text));
  }

}
