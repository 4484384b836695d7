/*
 * Shows a notice page whose title, date and text come from the launching intent's extras, with a
 * renew button that opens BuyHcServiceActivity. onCreate runs initViews before setViewSkin, so the
 * views already have their text, colors and sizes when the skin is applied.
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

public class NotifyExpiredActivity extends TopBarActivity2 {
    private TextView dateView;
    private TextView contentTextView;
    private Button actionButton;
    private ImageView guideImage;
    private View contentContainer;

    /**
     * The empty defaults remain only when the intent carries no extras bundle; a bundle missing
     * one of the keys yields null from getString instead.
     */
    private String date = "";
    private String title = "";
    private String content = "";
    private String type = "";


    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.notify_expired);

        initViews();

        setViewSkin();
    }


    private void initViews(){
        Bundle bundle = this.getIntent().getExtras();
        if(bundle != null) {
            date = bundle.getString("date");
            title = bundle.getString("title");
            type = bundle.getString("type");
            content = bundle.getString("content");
        }

        // Receives "" or null when the title extra is absent.
        setTopBarTitle(title);

        dateView = (TextView)findViewById(R.id.data_tv);
        dateView.setTextColor(SenderUtils.getColorByName("conversation_list_contact_text_color"));
        dateView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.order_title));
        dateView.setText(date);

        contentContainer = findViewById(R.id.content_view);
        // The panel background and the image further down come from skin lookups keyed by string
        // resource ids rather than drawable ids.
        SenderUtils.setBackgroundById(contentContainer, R.string.dr_ic_notice_introduce_bg);

        contentTextView = (TextView)findViewById(R.id.content_tv);
        contentTextView.setTextColor(SenderUtils.getColorByName("conversation_list_contact_text_color"));
        contentTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.order_title));
        contentTextView.setText(content);

        guideImage = (ImageView)findViewById(R.id.guide_img);
        guideImage.setBackgroundDrawable(SenderUtils.getDrawableById(R.string.dr_ic_expire));

        actionButton = (Button)findViewById(R.id.buy_service);
        actionButton.setText(getString(R.string.btn_renew));
        // The button text size reuses the more_padding dimension, read in pixels.
        actionButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.more_padding));
        actionButton.setTextColor(SenderUtils.getColorById(R.string.col_commit_text_color));
        actionButton.setBackgroundDrawable(getDrawable("btn3_bg"));
        // Opens BuyHcServiceActivity with no extras and leaves this page on the back stack.
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(NotifyExpiredActivity.this, BuyHcServiceActivity.class);
                NotifyExpiredActivity.this.startActivity(intent);
            }
        });

    }


}
