/*
 * First step of binding a phone number: the user picks a country, enters a number and chooses a
 * binding mode, and the next button hands the country's iso code, dial code, number and name to a
 * BindTask. If MyInfoManager already holds an auth code, the screen forwards to BindTelAuth and
 * finishes. The chosen country comes back from LocalChoose through MyInfoManager rather than
 * through the result intent, and when the SIM reports a country iso code a CountryCodeTask
 * resolves it. sendAuthCode builds the verification code and texts it to the entered number.
 */
package com.velrodex.sms.ui.im;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrodex.common.RequestTaskManager;
import com.velrodex.common.TopBarActivity2;
import com.velrodex.im.util.CountryCode;
import com.velrodex.im.util.ImDataHelper;
import com.velrodex.im.util.MyInfoManager;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.R;
import com.velrodex.sms.rcsp.SmsSendTask;
import com.velrodex.widget.ToastHelper;

public class BindTelNumber extends TopBarActivity2 {
  TextView typeText;
  TextView tipsText;
  TextView countryText;
  private View countryLayout;
  CountryCode choosedCountry;
  ImageView webImage;
  ImageView smsImage;
  EditText telEdit;
  private Button nextButton;
  /**
   * 1 selects the SMS option and 0 the web option; both image click handlers and setViewSkin read
   * it to pick the texts and the highlighted background.
   */
  int mode = 1;

  private ImageView indicatorImage;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.bindtel_number);
    if (!TextUtils.isEmpty(MyInfoManager.getInstance().getAuthCode())) {
      startActivity(new Intent(this, BindTelAuth.class));
      finish();
    }
    webImage = (ImageView) findViewById(R.id.bind_web);
    smsImage = (ImageView) findViewById(R.id.bind_sms);
    countryText = (TextView) findViewById(R.id.bind_txt_country);
    countryText.setTextColor(getColorResource("activity_edittext_text_color"));
    countryLayout = (LinearLayout) findViewById(R.id.bind_lin_country);
    telEdit = (EditText) findViewById(R.id.bind_edt_tel);

    telEdit.setTextColor(getColorResource("activity_edittext_text_color"));
    ((TextView) findViewById(R.id.bind_txt_tel)).setTextColor(getColorResource("activity_textview_text_color"));
    ((TextView) findViewById(R.id.bind_txt_tel)).setText(R.string.key_bindtel);
    nextButton = (Button) findViewById(R.id.bind_btn_next);

    nextButton.setTextColor(getColorResource("activity_btn_text_color"));
    nextButton.setText(R.string.next_step);
    typeText = (TextView) findViewById(R.id.bind_txt_type);
    tipsText = (TextView) findViewById(R.id.bind_txt_tips);
    typeText.setTextColor(getColorResource("activity_textview_text_color"));
    tipsText.setTextColor(getColorResource("activity_textview_text_color"));
    indicatorImage = (ImageView) findViewById(R.id.bind_img_indicator);

    countryLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(BindTelNumber.this, LocalChoose.class);

        // Passes the current country's name, or null when none is chosen yet; request code 1234 is
        // matched in onActivityResult.
        intent.putExtra("chooselocal", choosedCountry != null ? choosedCountry
            .getCountryName() : null);
        startActivityForResult(intent, 1234);

      }
    });
    nextButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Binding requires a chosen country; the number itself is passed on as typed, with no
        // checks here.
        if (null == choosedCountry) {
          ToastHelper.showFail(BindTelNumber.this, getString(R.string.key_chooselocal));

        } else {

          RequestTaskManager.getInstance().executeTaskNoCancel(BindTelNumber.this,
                new BindTask(BindTelNumber.this), choosedCountry.getIsoCode(),
              choosedCountry.getDialCode(), telEdit.getText().toString(),
              choosedCountry.getCountryName());

        }
      }
    });
    smsImage.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Acts only when switching from the other mode, so repeated taps on the selected image
        // change nothing; swapping the two backgrounds moves the highlight.
        if (mode == 0) {
          Drawable old = webImage.getBackground();
          webImage.setBackgroundDrawable(smsImage.getBackground());
          smsImage.setBackgroundDrawable(old);

          mode = 1;
          typeText.setText(R.string.bind_from_sms);
          tipsText.setText(R.string.key_bind_fromtel);
        }
      }
    });
    webImage.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        if (mode == 1) {

          Drawable old = webImage.getBackground();
          webImage.setBackgroundDrawable(smsImage.getBackground());
          smsImage.setBackgroundDrawable(old);
          mode = 0;
          typeText.setText(R.string.bind_from_web);
          tipsText.setText(R.string.key_bind_fromweb);
        }

      }
    });
    // mode starts at 1, so the SMS texts are shown first.
    if (mode == 1) {
      typeText.setText(R.string.bind_from_sms);
      tipsText.setText(R.string.key_bind_fromtel);
    } else {
      typeText.setText(R.string.bind_from_web);
      tipsText.setText(R.string.key_bind_fromweb);
    }

    setViewSkin();
    setTopBarTitleRes(R.string.link_tel_title);

    TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

    String countryCode = telephonyManager.getSimCountryIso();

    // With a SIM country iso, the CountryCodeTask resolves it in a task with a dialog and also
    // receives the line number; without one, the user is prompted to pick a country.
    if (!TextUtils.isEmpty(countryCode)) {
      RequestTaskManager.getInstance().executeTaskWithDialog(BindTelNumber.this, false,
          countryCallback, countryCode, false, telephonyManager.getLine1Number());
    } else {
      countryText.setText(R.string.key_choosecountry);
    }

  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

  }

  @Override
  protected void setViewSkin() {
    super.setViewSkin();

    indicatorImage.setImageDrawable(getDrawable("ic_dayu"));
    webImage.setImageDrawable(getDrawable("ic_register_e"));
    smsImage.setImageDrawable(getDrawable("ic_register_sms"));
    Drawable edt = getDrawable("stab_edt");
    countryLayout.setBackgroundDrawable(edt);
    telEdit.setBackgroundDrawable(edt);
    nextButton.setBackgroundDrawable(getDrawable("btn3_bg"));
    nextButton.setTextColor(getColorResource("activity_btn3_text_color"));
    // Sets both backgrounds from the skin so the highlight matches mode after a skin change,
    // independent of the swaps made by the click handlers.
    if (mode == 1) {
      webImage.setBackgroundDrawable(getDrawable("activity_bg_normal"));
      smsImage.setBackgroundDrawable(getDrawable("activity_bg_selected"));
    } else {
      smsImage.setBackgroundDrawable(getDrawable("activity_bg_normal"));
      webImage.setBackgroundDrawable(getDrawable("activity_bg_selected"));
    }

  }

  /**
   * Created as a field initializer with this activity, before onCreate runs.
   */
  private CountryCodeTask countryCallback = new CountryCodeTask(this);

  /**
   * The number is built as "+" plus dial code plus number, so "44" and "20123" give "+4420123";
   * the auth code from ImDataHelper is sent by SMS followed by a comma and a localized suffix, and
   * a failed send throws, so no code is returned unless it was sent.
   */
  final String sendAuthCode(Context context, String isoCode, String international,
      String telNumber) throws Exception {

    String phoneNumber = ("+" + international + telNumber);

    String authCode = ImDataHelper.checkVersionV2(MmsApp.getContext(),
        isoCode, international, telNumber);

    if (!SmsSendTask.trySend(context, phoneNumber,
        authCode + "," + context.getString(R.string.auth_code_suffix)))
      throw new Exception("send text failure!");

    return authCode;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    switch (requestCode) {
    case (1234): {
      if (resultCode == RESULT_OK) {
        // LocalChoose stores the chosen CountryCode in MyInfoManager and its result intent carries
        // nothing, so the choice is read back from there; the label shows "+", the dial code, a
        // space and the name.
        choosedCountry = MyInfoManager.getInstance().getStatusListener();
        if (choosedCountry != null) {
          countryText.setText("+" + choosedCountry.getDialCode() + " "
              + choosedCountry.getCountryName());
        }

      }
      break;
    }
    default:
      break;
    }
  }

}
