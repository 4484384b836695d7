/*
 * Lists countries for selection, with a search box that filters the list as the user types. The
 * full list is loaded once by CountryLoader and cached, filterCountries narrows it by prefix match
 * on iso code, name or dial code, and tapping an entry stores that CountryCode in MyInfoManager
 * and returns RESULT_OK to the caller.
 */
package com.velrodex.sms.ui.im;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.velrodex.common.ListBaseActivity;
import com.velrodex.common.RequestTaskManager;
import com.velrodex.im.util.CountryCode;
import com.velrodex.im.util.CountryLoader;
import com.velrodex.im.util.MyInfoManager;
import com.velrodex.nextsms.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class LocalChoose extends ListBaseActivity {
  String chosenLocal;
  Context mContext;
  EditText searchEdit;
  private ImageView searchImage;

  private List<CountryCode> countryList;

  /** Called when the activity is first created. */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.country_select);
    mContext = this;
    // The caller passes the current country's name here, or null when none was chosen.
    chosenLocal = getIntent().getStringExtra("chooselocal");
    setTopBarTitleRes(R.string.key_chooselocal);
    searchEdit = (EditText) findViewById(R.id.country_edit);

    searchImage = (ImageView) findViewById(R.id.country_search);
    searchImage.setOnClickListener(new SearchClearListener(this));
    searchEdit.addTextChangedListener(new TextWatcher() {

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {

        // Each edit starts a new CountryLoadTask with the whole search text, so filtering is
        // redone from scratch on every keystroke.
        String key = searchEdit.getText().toString();
        new CountryLoadTask(LocalChoose.this).execute("1",
            key);
      }
    });

    setViewSkin();

    RequestTaskManager.getInstance().executeTaskWithDialog(mContext, false,
        new CountryListTask(LocalChoose.this), 0);
  }

  @Override
  protected void onListItemClick(ListView l, View v, int position, long id) {
    super.onListItemClick(l, v, position, id);

    CountryCode contact = (CountryCode) l.getItemAtPosition(position);

    Intent result = new Intent(mContext, BindTelNumber.class);
    // The choice travels through MyInfoManager; the result intent carries no extras.
    MyInfoManager.getInstance().setStatusListener(contact);
    setResult(RESULT_OK, result);
    finish();
  }

  @Override
  protected void setViewSkin() {
    super.setViewSkin();
    applyWindowSkin();
    searchEdit.setBackgroundDrawable(getDrawable("stab_edt"));
    searchImage.setImageDrawable(getDrawable("ic_search"));
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

  }

  /**
   * Loads the countries on the first call and returns the same cached list afterwards.
   */
  public List<CountryCode> getCountryList() {
    if (countryList == null) {
      countryList = new CountryLoader(mContext).loadCountries();
    }
    return countryList;
  }

  /**
   * Returns null until getCountryList has loaded the list; otherwise a new list of matches in
   * their original order, and a null filter keeps every country.
   */
  public List<CountryCode> filterCountries(String likeString) {
    List<CountryCode> countrys = null;

    if (countryList != null) {
      countrys = new ArrayList<CountryCode>();
      for (CountryCode country : countryList)
        if (matchesFilter(country, likeString))
          countrys.add(country);
    }
    return countrys;
  }

  private boolean matchesFilter(CountryCode country, String filter) {
    if (filter == null)
      return true;
    // The quoted filter must match at the start, and the rest of the field may only hold letters,
    // digits, spaces, underscores, parentheses, apostrophes and the few accented letters listed;
    // case is ignored, so "ch" matches the name "China" and "8" matches dial code "86".
    Pattern pattern = Pattern.compile(("^" + Pattern.quote(filter)) + "[a-zA-Z0-9 _()Åô'é]*$",
        Pattern.CASE_INSENSITIVE);
    return pattern.matcher(country.getIsoCode()).find()
        || pattern.matcher(country.getCountryName()).find()
        || pattern.matcher(country.getDialCode()).find();
  }

}
