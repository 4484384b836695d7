/*
 * Lets the user search for a friend and then opens the purchase screen for that friend. A watcher
 * on the search box enables the search button only while the box has text. The search button hides
 * the keyboard and runs a LoadFriendTask, cancelling one that is still running. The give button
 * returns RESULT_OK to the caller, closes this screen and opens BuyHcServiceActivity with the
 * current friend as an extra.
 */
package com.velrodex.member.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrodex.common.TopBarActivity2;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.LoadingDialog;

public class GiveFriendActivity
    extends TopBarActivity2
    implements View.OnClickListener
{
  Context context;
  /**
   * Read when the give button is tapped; this class itself never assigns it.
   */
  Friend friend;
  ImageView friendImage;
  TextView friendName;
  private Button giveButton;
  /**
   * Holds the latest search so a new tap can cancel it.
   */
  private LoadFriendTask searchTask;
  TextView searchButton;
  TextView searchEdit;
  View searchLayout;
  View searchResultLayout;
  public LoadingDialog progressDialog;


  public void onClick(View view)
  {
    // Taps on the search box itself are ignored; no listener is set on it here anyway.
    if (view != this.searchEdit)
    {
      if (view == this.searchButton)
      {
        hideKeyboard(this.searchEdit);
        // Restart the search, dropping any one still running
        if (this.searchTask == null)
        {
          this.searchTask = new LoadFriendTask(this);
          this.searchTask.execute(new String[0]);
        }
        else
        {
          // cancel(true) may interrupt the running search, and a cancelled AsyncTask skips
          // onPostExecute, so its result cannot overwrite the new search's.
          this.searchTask.cancel(true);
          this.searchTask = new LoadFriendTask(this);
          this.searchTask.execute(new String[0]);
        }
      }
      else if (this.giveButton == view)
      {
        // finish() only schedules closing, so the purchase screen below still starts with the
        // friend attached.
        setResult(RESULT_OK);
        finish();
        Intent intent = new Intent(this, BuyHcServiceActivity.class);
        // Passing Friend through putExtra needs it to be Serializable or Parcelable; if no friend
        // was set, the extra is null.
        intent.putExtra("INTENT_KEY_FRIEND", this.friend);
        startActivity(intent);
      }
    }
  }

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.give_friend);
    this.context = this;
    this.searchEdit = ((EditText)findViewById(R.id.edt_search));
    this.searchButton = ((TextView)findViewById(R.id.tv_search));
    this.searchResultLayout = findViewById(R.id.ll_search_result);
    this.friendImage = ((ImageView)findViewById(R.id.iv_friend));
    this.searchLayout = findViewById(R.id.ll_search);
    this.friendName = ((TextView)findViewById(R.id.tv_name));
    // The result area stays hidden until a search shows it.
    this.searchResultLayout.setVisibility(View.GONE);
    this.giveButton = ((Button)findViewById(R.id.go_give_friend));
    this.giveButton.setOnClickListener(this);
    this.searchButton.setOnClickListener(this);
    // Sets the button's starting state before the watcher is attached; from then on the watcher
    // keeps it in step with the text.
    if (TextUtils.isEmpty(this.searchEdit.getText().toString())) {
      this.searchButton.setEnabled(false);
    } else {
      this.searchButton.setEnabled(true);
    }
    this.searchEdit.addTextChangedListener(new SearchEditWatcher(this));
    setViewSkin();
    setTopBarTitleRes(R.string.key_select_give_friend);
  }

  protected void onStop()
  {
    super.onStop();
  }

  /**
   * Needs the views found in onCreate, so onCreate calls it only after every findViewById.
   */
  protected void setViewSkin()
  {
    super.setViewSkin();
    this.searchEdit.setBackgroundDrawable(getSkinDrawable(R.string.dr_edt_give));
    this.searchEdit.setCompoundDrawablesWithIntrinsicBounds(getSkinDrawable(R.string.dr_ic_contact_search), null, null, null);
    this.searchButton.setBackgroundDrawable(getSkinDrawable(R.string.dr_xml_btn5_bg));
    this.searchButton.setTextColor(getSkinColor(R.string.col_search_txt_color));
    this.giveButton.setBackgroundDrawable(getSkinDrawable(R.string.dr_xml_btn3_bg));
    this.giveButton.setTextColor(getSkinColor(R.string.col_activity_btn3_text_color));
    this.friendName.setTextColor(getSkinColor(R.string.col_activity_textview_text_color));
  }

  /**
   * Flag 0 hides the keyboard unconditionally.
   */
  private void hideKeyboard(View view)
  {
    ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
  }

  /**
   * Static, with an explicit reference to the activity, and reads searchEdit through that
   * reference rather than through the Editable argument.
   */
  static class SearchEditWatcher implements TextWatcher {
    final GiveFriendActivity activity;

    SearchEditWatcher(GiveFriendActivity activity) {
      this.activity = activity;
    }

    // The search button is only enabled while there is text to search for
    public void afterTextChanged(Editable s) {
      if (TextUtils.isEmpty(this.activity.searchEdit.getText().toString())) {
        this.activity.searchButton.setEnabled(false);
        return;
      }
      this.activity.searchButton.setEnabled(true);
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
  }
}
