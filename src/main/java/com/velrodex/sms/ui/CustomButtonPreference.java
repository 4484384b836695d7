/*
 * A preference that appends a plain Button to its bound row. The button's text and click handler
 * come from the setters and must be set before the row is bound, and getButton returns null until
 * the first bind.
 */
package com.velrodex.sms.ui;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public class CustomButtonPreference extends Preference {
    /**
     * Fixed view id used to find the button again when the same row is bound a second time.
     */
    public static final int BUTTON_ID=10111;
    private String mButtonText;
    private Button mButton;
    private View.OnClickListener mButtonClickListener;

    public CustomButtonPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomButtonPreference(Context context) {
        super(context);
    }

    public CustomButtonPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        View specialView = view
                .findViewById(BUTTON_ID);
        // The button is added only once to the bound row
        if (specialView == null) {

            mButton = new Button(getContext());
            mButton.setId(BUTTON_ID);
            mButton.setText(mButtonText);
            mButton.setClickable(true);
            ((LinearLayout)view).addView(mButton);
            mButton.setOnClickListener(mButtonClickListener);

        }else {
            mButton = (Button) specialView;
        }
    }

    public Button getButton() {
        return mButton;
    }

    public void setButtonText(String text) {
        mButtonText = text;
        }

    public void setOnButtonClickListener( View.OnClickListener listener) {
        mButtonClickListener = listener;
    }
}
