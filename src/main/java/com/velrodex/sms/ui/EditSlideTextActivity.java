/*
 * Lets the user edit one slide's text and hands the confirmed text back to the calling activity.
 * Slide index, total and text come from the intent extras on first launch. After recreation they
 * come from a nested bundle saved under STATE, which holds the text typed so far. Tapping the
 * button, or a matching key event on the field, sets the result and finishes.
 */
package com.velrodex.sms.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class EditSlideTextActivity extends Activity {
  /**
   * This key holds the nested bundle inside the instance state.
   */
  private static final String STATE = "state";
  public static final String EXTRA_SLIDE_INDEX = "slide_index";
  public static final String EXTRA_SLIDE_TOTAL = "slide_total";
  public static final String EXTRA_TEXT = "text";
  private TextView titleView;
  private EditText textEdit;
  private Button confirmButton;
  private int slideIndex;
  private int slideTotal;
  private Bundle savedState;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(2130903066);

    String slideText;
    // After recreation the saved bundle is used instead of the intent, so edits that were never
    // confirmed survive.
    if (savedInstanceState == null) {
      Intent intent = getIntent();
      slideIndex = intent.getIntExtra(EXTRA_SLIDE_INDEX, 1);
      slideTotal = intent.getIntExtra(EXTRA_SLIDE_TOTAL, 1);
      slideText = intent.getStringExtra(EXTRA_TEXT);
    } else {
      savedState = savedInstanceState.getBundle(STATE);
      slideIndex = savedState.getInt(EXTRA_SLIDE_INDEX, 1);
      slideTotal = savedState.getInt(EXTRA_SLIDE_TOTAL, 1);
      slideText = savedState.getString(EXTRA_TEXT);
    }

    titleView = (TextView)findViewById(2131427383);
    // The index is zero-based. Index 0 of 3 shows "Edit text for slide 1/3".
    titleView.setText("Edit text for slide " + (slideIndex + 1) + "/" + slideTotal);

    textEdit = (EditText)findViewById(2131427423);
    textEdit.setText(slideText);
    textEdit.setOnKeyListener(keyListener);

    confirmButton = (Button)findViewById(2131427424);
    confirmButton.setOnClickListener(clickListener);
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);

    savedState = new Bundle();
    savedState.putInt(EXTRA_SLIDE_INDEX, slideIndex);
    savedState.putInt(EXTRA_SLIDE_TOTAL, slideTotal);
    // The current field contents are saved, not the text the activity was launched with.
    savedState.putString(EXTRA_TEXT, textEdit.getText().toString());

    outState.putBundle(STATE, savedState);
  }

  /**
   * The result is set before finish so that it reaches the calling activity.
   */
  protected void saveAndFinish() {
    // the edited text is returned as the result intent's action
    setResult(RESULT_OK, new Intent(textEdit.getText().toString()));
    finish();
  }

  private final View.OnKeyListener keyListener = new View.OnKeyListener() {
    public boolean onKey(View v, int keyCode, KeyEvent event) {
      // Acts only when the event's own key code is KEYCODE_UNKNOWN and the reported keyCode is the
      // D-pad center.
      if (event.getKeyCode() == KeyEvent.KEYCODE_UNKNOWN) {
        switch (keyCode) {
          case KeyEvent.KEYCODE_DPAD_CENTER:
            saveAndFinish();
            break;
        }
      }
      // Returning false leaves the event for the EditText's normal handling.
      return false;
    }
  };

  private final View.OnClickListener clickListener = new View.OnClickListener() {
    public void onClick(View v) {
      saveAndFinish();
    }
  };
}
