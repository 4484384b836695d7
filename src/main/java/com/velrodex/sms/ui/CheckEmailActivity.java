/*
 * Shows a screen saying a message was sent to an email address, with the address drawn in blue
 * between two localized strings, plus a skinned button. On creation it starts a task bound to this
 * activity, builds the views, and logs cached account values from the shared info manager. A
 * static helper fetches mail info text over HTTP.
 */
package com.velrodex.sms.ui;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;

import com.velrodex.common.TopBarActivity2;
import com.velrodex.im.util.MyInfoManager;
import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.util.HttpHelper;

import java.util.Locale;

public class CheckEmailActivity extends TopBarActivity2 {

    private CheckEmailTask loadTask;

    String emailAddress = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.check_email);

        // The task is started before initViews runs, so it is already under way while the layout
        // is still being filled in.
        loadTask = new CheckEmailTask(this);
        loadTask.execute();
        initViews();
        setTopBarTitleRes(R.string.menu_about);
        setViewSkin();
        SharedPreferences lPrefs = SenderUtils.getPrefs(this);
        // Falls back to "default" when no date format was chosen; the value decides how the last
        // query time below is formatted.
        String timeFormatType = lPrefs.getString("pkey_date_format", "default");
        String lastQueryDate = SenderUtils.formatDate(this,
                MyInfoManager.getInstance().getLastQueryTime(), timeFormatType);
        Log.i("tester", "cache result:out date:" + lastQueryDate + ";套餐名："
                + MyInfoManager.getInstance().getServerName());
        Log.i("tester", "总容量：" + SenderUtils.formatSize(MyInfoManager.getInstance().getQuotaTimeA())
                + ";当前容量:" + SenderUtils.formatSize(MyInfoManager.getInstance().getQuotaTimeB()));
        Log.i("tester", "等级名：" + MyInfoManager.getInstance().getLevelName() + "level int:"
                + MyInfoManager.getInstance().getLevelValue());
    }

    final void initViews() {
        TextView txtMessage = (TextView) findViewById(R.id.tv_result);
        txtMessage.setTextColor(SenderUtils.getDefaultTextColor());
        String beginStr = getString(R.string.send_name_to_email);
        emailAddress = "someone@mail.example";
        String endstr = getString(R.string.send_email_please_look);
        SpannableStringBuilder sb = new SpannableStringBuilder(beginStr + emailAddress + endstr);
        ForegroundColorSpan fcs = new ForegroundColorSpan(Color.BLUE);
        // The span covers exactly the address: with a 10-character prefix and a 20-character
        // address it runs from index 10 to 30, and EXCLUSIVE_EXCLUSIVE keeps text inserted at
        // either edge uncolored.
        sb.setSpan(fcs, beginStr.length(), beginStr.length() + emailAddress.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtMessage.setText(sb);

        Button btnEmail = (Button) findViewById(R.id.btn_go_email);
        btnEmail.setBackgroundDrawable(getSkinDrawable(R.string.dr_xml_btn3_bg));
        btnEmail.setTextColor(getSkinColor(R.string.col_activity_btn3_text_color));
        btnEmail.setText(getString(R.string.forget_goemail_look));

    }

    /**
     * Builds the URL from the key and the device language and returns the response text, or an
     * empty string if the request throws, so a failure looks the same as an empty reply.
     */
    public static String fetchMailInfo(String code) {
        String urlStr = HttpHelper.chatDomainA + "/mail?rt=2&key=" + code + "&l="
                + Locale.getDefault().getLanguage();
        String is = "";
        try {
            is = HttpHelper.getText(urlStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return is;
    }

}
