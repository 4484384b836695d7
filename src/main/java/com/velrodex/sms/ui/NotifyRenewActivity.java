/*
 * Shows a renewal notice screen: onCreate inflates the notify_renew layout, then initViews copies
 * the date, title and content extras of the launching intent into fields, puts them on the top bar
 * and text views, styles those views with skin colours and drawables, and wires a single button
 * that opens ServiceActivity on tab 1. setViewSkin is called only after initViews has found and
 * set up every view.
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
import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderUtils;

public class NotifyRenewActivity extends TopBarActivity2 {

    /**
     * Keeps its empty default only when the intent carries no extras bundle at all.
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
        setContentView(R.layout.notify_renew);
        initViews();
        setViewSkin();
    }

    private void initViews() {
        // Bundle.getString returns null for an absent key, so a bundle lacking, say, "content"
        // sets that field to null instead of leaving it empty.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            date = bundle.getString("date");
            title = bundle.getString("title");
            type = bundle.getString("type");
            content = bundle.getString("content");
        }

        // Comes after the bundle read so the top bar shows the passed title rather than the empty
        // default.
        setTopBarTitle(title);

        dateText = (TextView) findViewById(R.id.data_tv);
        dateText.setTextColor(SenderUtils.getSkinColor("conversation_list_contact_text_color"));
        // Uses pixel units because getDimension already returns the dimension converted to pixels
        // for the current screen density.
        dateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.order_title));
        dateText.setText(date);

        contentView = findViewById(R.id.content_view);
        SenderUtils.setSkinBackground(contentView, R.string.dr_ic_notice_introduce_bg);

        contentText = (TextView) findViewById(R.id.content_tv);
        contentText.setTextColor(SenderUtils.getSkinColor("conversation_list_contact_text_color"));
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.order_title));
        contentText.setText(content);

        guideImage = (ImageView) findViewById(R.id.guide_img);
        guideImage.setBackgroundDrawable(SenderUtils.getSkinDrawable(R.string.dr_ic_renew));

        actionButton = (Button) findViewById(R.id.go_my_service);
        actionButton.setText(getString(R.string.btn_renew));
        actionButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.more_padding));
        actionButton.setTextColor(SenderUtils.getSkinColor(R.string.col_commit_text_color));
        actionButton.setBackgroundDrawable(getDrawable("btn3_bg"));
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(NotifyRenewActivity.this, ServiceActivity.class);
                // Tab index 1 selects the tab that the renewal flow needs; the space-clear notice
                // opens the same activity with 0.
                intent.putExtra("tab_key", 1);
                startActivity(intent);
            }
        });


    }


}
