/*
 * Shows an upgrade notice: onCreate inflates the notify_upgrade layout, then initViews reads the
 * date, title and content extras of the launching intent, shows them on the top bar and text views
 * with skin colours, sets the upgrade guide image, and wires one button that opens
 * BuyHcServiceActivity. setViewSkin is called only after initViews has found and set up the views.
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

public class NotifyUpgradeActivity extends TopBarActivity2 {

    /**
     * Fields stay empty only when the intent has no extras bundle; otherwise each takes whatever
     * getString returns.
     */
    private String date = "";
    private String title = "";
    private String content = "";
    private String type = "";

    private TextView dateText;
    private TextView contentText;
    private Button actionButton;
    private ImageView guideImage;
    private View contentView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notify_upgrade);
        initViews();
        setViewSkin();
    }

    private void initViews() {

        // With a bundle present but a key missing, getString yields null and that text view ends
        // up showing nothing.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            date = bundle.getString("date");
            title = bundle.getString("title");
            type = bundle.getString("type");
            content = bundle.getString("content");
        }
        // Placed after the bundle read so the passed title, not the empty default, reaches the top
        // bar.
        setTopBarTitle(title);

        dateText = (TextView) findViewById(R.id.data_tv);
        dateText.setTextColor(SenderUtils.getSkinColor("conversation_list_contact_text_color"));
        // Pixel units because getDimension has already converted the resource to pixels.
        dateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.order_title));
        dateText.setText(date);

        contentView = findViewById(R.id.content_view);
        SenderUtils.setSkinBackground(contentView, R.string.dr_ic_notice_introduce_bg);

        contentText = (TextView) findViewById(R.id.content_tv);
        contentText.setTextColor(SenderUtils.getSkinColor("conversation_list_contact_text_color"));
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.order_title));
        contentText.setText(content);

        guideImage = (ImageView) findViewById(R.id.guide_img);
        guideImage.setBackgroundDrawable(SenderUtils.getSkinDrawable(R.string.dr_ic_update));

        // Reuses the buy_service button id, also used by the space-clear layout, but labels it
        // with the upgrade text.
        actionButton = (Button) findViewById(R.id.buy_service);
        actionButton.setText(getString(R.string.btn_upgrade));
        actionButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.more_padding));
        actionButton.setTextColor(SenderUtils.getSkinColor(R.string.col_commit_text_color));
        actionButton.setBackgroundDrawable(getDrawable("btn3_bg"));
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the purchase screen with no extras, the same target the space-clear
                // notice uses for its buy button.
                Intent intent = new Intent(NotifyUpgradeActivity.this, BuyHcServiceActivity.class);
                startActivity(intent);
            }
        });

    }

}
