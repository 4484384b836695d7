/*
 * Shows a radio group of conversation styles and stores the chosen one as a string in shared
 * preferences. On setup, the style returned by AccountInfo.getThemeStyle for the current style is
 * checked, and any unrecognized value falls back to the handcentclass button. Each check change
 * writes the matching style name under the preference key and then notifies the optional listener.
 */
package com.velrodex.sms.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.velrodex.nextsms.R;
import com.velrodex.sender.AccountInfo;
import com.velrodex.sender.AppUtils;

public class CustomConversationStyleView extends LinearLayout {
	private String key = "pkey_theme_style";
	private String style = "iphone";
	private RadioGroup radioGroup;
	OnValueChangeListener valueChangeListener;

	private RadioGroup.OnCheckedChangeListener checkedListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {

			// Ids outside the four cases save nothing, but the listener below is still notified.
			switch (checkedId) {
			case R.id.rb_velrodex:
				save("velrodex");
				break;
			case R.id.rb_iphone:
				save("iphone");
				break;
			case R.id.rb_android:
				save("android");
				break;
			case R.id.rb_handcentclass:
				save("handcentclass");
				break;
			}
			if (valueChangeListener != null) {
				valueChangeListener.onValueChanged();
			}

		}
	};
	private String currentStyle;

	public CustomConversationStyleView(Context context, AttributeSet attrs) {
		super(context, attrs);

		inflate(context, R.layout.hc_custom_style_view_layout, this);

	}

	public CustomConversationStyleView(Context context,
			OnValueChangeListener listener, String style) {
		super(context);
		inflate(context, R.layout.hc_custom_style_view_layout, this);
		this.valueChangeListener = listener;
		this.currentStyle = style;
		// A view constructed in code does not get onFinishInflate from an inflater, so it is
		// called here; the listener and current style are assigned first so setup can use them.
		onFinishInflate();

	}

	public String getCurrentStyle() {
		return currentStyle;
	}

	public void setCurrentStyle(String currentStyle) {
		this.currentStyle = currentStyle;
	}

	public void setValueChangeListener(OnValueChangeListener valueChangeListener) {
		this.valueChangeListener = valueChangeListener;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		radioGroup = (RadioGroup) findViewById(R.id.hc_style);

		setupControls();
	}

	private void setupControls() {

		// The listener is attached before the initial check, so checking the stored style also
		// writes it back and notifies the listener.
		radioGroup.setOnCheckedChangeListener(checkedListener);

		String selectedStyle = AccountInfo.getThemeStyle(getContext(), currentStyle);

		if ("velrodex".equalsIgnoreCase(selectedStyle)) {
			radioGroup.check(R.id.rb_velrodex);
		} else if ("iphone".equalsIgnoreCase(selectedStyle)) {
			radioGroup.check(R.id.rb_iphone);
		} else if ("android".equalsIgnoreCase(selectedStyle)) {
			radioGroup.check(R.id.rb_android);
		} else {
			radioGroup.check(R.id.rb_handcentclass);
		}

	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	/**
	 * Writes under the key field, which is "pkey_theme_style" unless setKey changed it; commit
	 * stores the value synchronously.
	 */
	public void save(String style) {
		SharedPreferences.Editor editor = AppUtils.getPreferences(getContext()).edit();
		editor.putString(key, style);

		editor.commit();
	}

	public interface OnValueChangeListener {
		public void onValueChanged();
	}
}
