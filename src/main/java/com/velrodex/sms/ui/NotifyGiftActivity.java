/*
 * Shows a notice page whose title, date and text come from the launching intent, with a thanks
 * button that opens ComposeMessageActivity. Its views are built the same way as in
 * NotifyExpiredActivity but with a gift image and a different button; initViews runs before
 * setViewSkin, so the skin is applied to views that are already filled.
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

public class NotifyGiftActivity extends TopBarActivity2 {
    private TextView dateView;
    private TextView contentTextView;
    private Button thanksButton;
    private ImageView guideImage;
    private View contentContainer;

    /**
     * These stay "" only when the intent has no extras bundle; a bundle without one of the keys
     * puts null here.
     */
    private String date = "";
    private String title = "";
    private String content = "";
    private String type = "";

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.notify_gift);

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
        // Date and content share one color name and the order_title size, so both lines read
        // alike.
        dateView.setTextColor(SenderUtils.getColorByName("conversation_list_contact_text_color"));
        dateView.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.order_title));
        dateView.setText(date);

        contentContainer = findViewById(R.id.content_view);
        // The panel background and the gift image come from skin lookups keyed by string resource
        // ids.
        SenderUtils.setBackgroundById(contentContainer, R.string.dr_ic_notice_introduce_bg);

        contentTextView = (TextView)findViewById(R.id.content_tv);
        contentTextView.setTextColor(SenderUtils.getColorByName("conversation_list_contact_text_color"));
        contentTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.order_title));
        contentTextView.setText(content);

        guideImage = (ImageView)findViewById(R.id.guide_img);
        guideImage.setBackgroundDrawable(SenderUtils.getDrawableById(R.string.dr_ic_gift));

        thanksButton = (Button)findViewById(R.id.thanks_btn);
        thanksButton.setText(getString(R.string.btn_thanks));
        thanksButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.more_padding));
        thanksButton.setTextColor(SenderUtils.getColorById(R.string.col_commit_text_color));
        thanksButton.setBackgroundDrawable(getDrawable("btn3_bg"));
        // Starts ComposeMessageActivity with no extras; this page stays on the back stack.
        thanksButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(NotifyGiftActivity.this, ComposeMessageActivity.class);
                NotifyGiftActivity.this.startActivity(intent);
            }
        });

    }


}
