/*
 * Shows a storage-space notice: onCreate inflates the notify_space_clear layout, then initViews
 * reads the date, title and content extras of the launching intent, shows them on the top bar and
 * text views with skin colours, and sets up two buttons with identical styling but different
 * targets. One button opens ServiceActivity on tab 0 and the other opens BuyHcServiceActivity
 * without extras. setViewSkin runs only once initViews has found and set up all views.
 */
package com.velrodex.sms.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrodex.common.TopBarActivity2;
import com.velrodex.member.service.BuyHcServiceActivity;
import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderUtils;

public class NotifySpaceClearActivity extends TopBarActivity2 {

    /**
     * Each string field starts empty and is overwritten only when the intent carries an extras
     * bundle.
     */
    private String date = "";
    private String title = "";
    private String content = "";
    private String type = "";

    private Button clearButton;
    private Button buyServiceButton;
    private TextView dateText;
    private TextView contentText;
    private ImageView guideImage;
    private View contentView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notify_space_clear);
        initViews();
        setViewSkin();
    }

    private void initViews() {
        // A present bundle missing a key makes getString return null, so the matching field, and
        // the text set from it, becomes null rather than empty.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            date = bundle.getString("date");
            title = bundle.getString("title");
            type = bundle.getString("type");
            content = bundle.getString("content");
        }
        // Must follow the bundle read; called earlier it would show the empty default title.
        setTopBarTitle(title);

        dateText = (TextView) findViewById(R.id.data_tv);
        dateText.setTextColor(SenderUtils.getSkinColor("conversation_list_contact_text_color"));
        // Pixel units match getDimension, which returns the resource value already scaled to
        // pixels for this display.
        dateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.order_title));
        dateText.setText(date);

        contentView = findViewById(R.id.content_view);
        SenderUtils.setSkinBackground(contentView, R.string.dr_ic_notice_introduce_bg);

        contentText = (TextView) findViewById(R.id.content_tv);
        contentText.setTextColor(SenderUtils.getSkinColor("conversation_list_contact_text_color"));
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.order_title));
        contentText.setText(content);

        guideImage = (ImageView) findViewById(R.id.guide_img);
        guideImage.setBackgroundDrawable(SenderUtils.getSkinDrawable(R.string.dr_ic_clean));

        // Both buttons below share the same text size, colour and background; only their labels
        // and click targets differ.
        clearButton = (Button) findViewById(R.id.clear_btn);
        clearButton.setText(getString(R.string.btn_clear));
        clearButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.more_padding));
        clearButton.setTextColor(SenderUtils.getSkinColor(R.string.col_commit_text_color));
        clearButton.setBackgroundDrawable(getDrawable("btn3_bg"));

        buyServiceButton = (Button) findViewById(R.id.buy_service);
        buyServiceButton.setText(getString(R.string.speed_increate_space));
        buyServiceButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.more_padding));
        buyServiceButton.setTextColor(SenderUtils.getSkinColor(R.string.col_commit_text_color));
        buyServiceButton.setBackgroundDrawable(getDrawable("btn3_bg"));

        // Listeners are attached after both buttons are looked up and styled, so a tap always
        // finds a fully set-up screen.
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(NotifySpaceClearActivity.this, ServiceActivity.class);
                // Tab index 0 opens the first tab of ServiceActivity, unlike the renewal notice,
                // which passes 1.
                intent.putExtra("tab_key", 0);
                startActivity(intent);
            }
        });

        buyServiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends no extras, so BuyHcServiceActivity starts from its own defaults.
                Intent intent = new Intent(NotifySpaceClearActivity.this, BuyHcServiceActivity.class);
                startActivity(intent);
            }
        });

    }

}
