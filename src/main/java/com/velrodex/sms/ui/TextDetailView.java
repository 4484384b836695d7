/*
 * Custom LinearLayout that shows a message body with its SMS part count and up to four buttons,
 * switching between two child groups according to a mode. Child views are looked up in
 * onFinishInflate, so the setters only act after inflation. The button and group setters quietly
 * do nothing while those views are missing, but setData needs bodyText and countText to be
 * present. A position value is stored for callers.
 */
package com.velrodex.sms.ui;

import com.velrodex.nextsms.R;
import android.content.Context;
import android.telephony.gsm.SmsMessage;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrodex.sms.ui.myhc.MyTextActivity;

public class TextDetailView extends LinearLayout {


    private TextView bodyText;
    private Button firstButton;
    private Button secondButton;
    private TextView countText;
    private Button thirdButton;
    private Button optionButton;


    private String text;


    private int mode;
    private View normalView;
    private View editView;
    /**
     * Holds -1 until setPosition is called.
     */
    private int position = -1;

    public TextDetailView(Context context) {
        super(context);
    }

    public TextDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Hiding uses GONE, so the button also gives up its layout space.
     */
    public void setOptionVisible(boolean visible) {
        if (this.optionButton != null)
            if (visible)
                this.optionButton.setVisibility(View.VISIBLE);
            else
                this.optionButton.setVisibility(View.GONE);

    }

    public void setMode(int newMode) {
        this.mode = newMode;
        // Both groups must be inflated, otherwise only the mode is stored. MODE_DETAIL shows
        // normalView and hides editView, MODE_NORMAL does the reverse, and any other value leaves
        // visibility untouched.
        if (this.normalView != null && this.editView != null) {
            if (this.mode == MyTextActivity.MODE_DETAIL) {
                this.normalView.setVisibility(View.VISIBLE);
                this.editView.setVisibility(View.GONE);
            } else if (this.mode == MyTextActivity.MODE_NORMAL) {
                this.normalView.setVisibility(View.GONE);
                this.editView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setPosition(int newPosition) {
        this.position = newPosition;
    }

    public int getPosition() {
        return this.position;
    }

    public String getText() {
        return this.text;
    }

    /**
     * The same listener goes to all four buttons, so it must tell them apart by the clicked view;
     * buttons absent from the layout are skipped.
     */
    public void setButtonListener(OnClickListener listener) {
        if (this.firstButton != null)
            this.firstButton.setOnClickListener(listener);
        if (this.secondButton != null)
            this.secondButton.setOnClickListener(listener);
        if (this.thirdButton != null)
            this.thirdButton.setOnClickListener(listener);
        if (this.optionButton != null)
            this.optionButton.setOnClickListener(listener);
    }

    @Override
    protected void onFinishInflate() {
        this.bodyText = ((TextView) findViewById(R.id.body_text));
        this.firstButton = ((Button) findViewById(R.id.first_btn));
        this.secondButton = ((Button) findViewById(R.id.second_btn));
        this.countText = ((TextView) findViewById(R.id.count_text));
        this.thirdButton = ((Button) findViewById(R.id.third_btn));
        this.optionButton = ((Button) findViewById(R.id.option_btn));
        this.normalView = findViewById(R.id.normal_view_group);
        this.editView = findViewById(R.id.edit_view_group);
    }

    public void setData(String body) {
        this.text = body;
        this.bodyText.setText(body);
        // Passing false lets the count use 16-bit encoding when the text needs it. Only the first
        // entry, the number of SMS parts, is shown, so a body spanning two parts reads "2 sms".
        int[] lengths = SmsMessage.calculateLength(this.text, false);
        int messageCount = lengths[0];
        int codeUnitsUsed = lengths[1];
        int codeUnitsRemaining = lengths[2];
        this.countText.setText(messageCount + " sms");
    }
}
