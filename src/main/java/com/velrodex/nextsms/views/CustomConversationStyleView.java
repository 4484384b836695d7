/*
 * Shows a radio group of conversation styles, checks the one currently configured, and writes the
 * chosen style name to the default preferences when the user picks another. onFinishInflate finds
 * the group and calls selectCurrentStyle, which attaches the change listener before checking a
 * button. That first check therefore also saves a style and calls onValueChange if a listener is
 * already set. setKey changes the preference the choice is saved under.
 */
package com.velrodex.nextsms.views;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;

public class CustomConversationStyleView extends LinearLayout {

	private String preferenceKey = "pkey_theme_style";
	private String defaultValue = "bubble";
	private String suffix;
	private RadioGroup styleGroup;
	ValueChangeListener valueListener;

	public CustomConversationStyleView(Context context, AttributeSet attrs) {

		super(context, attrs);
		inflate(context, R.layout.custom_conv_style, this);

	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	public void setOnValueChangeListener(ValueChangeListener valueListener) {

		this.valueListener = valueListener;

	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		styleGroup = (RadioGroup) this.findViewById(R.id.CustomConvStyleRG);
		selectCurrentStyle();

	}

	/**
	 * Reads the style with whatever suffix is set at this moment. Names are matched
	 * case-insensitively, and any unrecognised or missing style checks the classic button.
	 */
	private void selectCurrentStyle() {
		styleGroup.setOnCheckedChangeListener(checkListener);
		String style = SenderConfig.getConversationStyle(this.getContext(), suffix);
		if ("velrodex".equalsIgnoreCase(style))
			styleGroup.check(R.id.HcRB);
		else if ("iphone".equalsIgnoreCase(style))
			styleGroup.check(R.id.IphoneRB);
		else if ("android".equalsIgnoreCase(style))
			styleGroup.check(R.id.AndroidRB);
		else
			styleGroup.check(R.id.HcClassicRB);
	}

	public void setKey(String preferenceKey) {
		this.preferenceKey = preferenceKey;
	}

	/**
	 * Maps each button to its style name and saves it. An id outside the four leaves styleName
	 * null and saves nothing, but the listener is still notified.
	 */
	private RadioGroup.OnCheckedChangeListener checkListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			String styleName = null;
			switch (checkedId) {

			case R.id.HcClassicRB:
				styleName = "handcentclass";
				saveStyle(styleName);
				break;
			case R.id.HcRB:
				styleName = "velrodex";
				saveStyle(styleName);
				break;
			case R.id.IphoneRB:
				styleName = "iphone";
				saveStyle(styleName);
				break;
			case R.id.AndroidRB:
				styleName = "android";
				saveStyle(styleName);
				break;

			}

			if (valueListener != null)
				valueListener.onValueChange();

		}
	};

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	/**
	 * commit writes synchronously, so the new value is stored before onValueChange runs.
	 */
	public void saveStyle(String newStyle) {
		SharedPreferences.Editor prefedit = SenderUtils.getDefaultPreferences(getContext()).edit();
		prefedit.putString(preferenceKey, newStyle);
		prefedit.commit();
	}
}
