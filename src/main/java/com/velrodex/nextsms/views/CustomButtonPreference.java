/*
 * Preference row with a button in its widget area. The button's label and click listener are kept
 * by setters and applied to the button each time the row's view is bound.
 */
package com.velrodex.nextsms.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.velrodex.nextsms.R;
import com.velrodex.nextsms.preference.Preference;
import com.velrodex.sender.SenderUtils;

public class CustomButtonPreference extends Preference {

    private Button button;
    private String buttonText;
    private View.OnClickListener buttonClickListener;

    public CustomButtonPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWidgetLayoutResource(R.layout.preference_custom_button);
    }

    public CustomButtonPreference(Context context) {
        super(context);
        setWidgetLayoutResource(R.layout.preference_custom_button);
    }

    public CustomButtonPreference(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        setWidgetLayoutResource(R.layout.preference_custom_button);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        // Text and listener are read at bind time, so setter calls made after a bind take effect
        // only at the next bind.
        button = (Button) view.findViewById(R.id.button);
        
        if (button != null) {
            // Background and text colour are looked up by name from the current theme.
            button.setBackgroundDrawable(SenderUtils.getThemeDrawable("btn3_bg"));
            button.setTextColor(SenderUtils.getThemeColor("activity_btn3_text_color"));
            button.setText(buttonText);
            button.setClickable(true);
            button.setOnClickListener(buttonClickListener);
        }
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public void setButtonClickListener(View.OnClickListener buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
    }
}
