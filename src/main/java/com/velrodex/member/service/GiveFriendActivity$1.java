package com.velrodex.member.service;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

/**
 * Re-checks the field after every edit. It matches the initial check made in onCreate.
 */
class GiveFriendActivity$1 implements TextWatcher {
  final GiveFriendActivity activity;

  GiveFriendActivity$1(GiveFriendActivity paramGiveFriendActivity) {
    this.activity = paramGiveFriendActivity;
  }

  // The search button is only enabled while there is text to search for
  public void afterTextChanged(Editable paramEditable) {
    // Reads the field itself. For this EditText, that holds the same text as the Editable passed
    // in.
    if (TextUtils.isEmpty(this.activity.searchEdit.getText().toString())) {
      this.activity.searchButton.setEnabled(false);
      return;
    }
    this.activity.searchButton.setEnabled(true);
  }

  public void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {
  }

  public void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {
  }
}
