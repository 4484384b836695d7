package com.velrodex.nextsms.preference;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrodex.common.SkinPreferenceActivity;
import com.velrodex.sender.SenderUtils;

import java.io.File;

/**
 * The settings screens' base: a skinned preference screen with a title bar above its list.
 */
public class AdPreferenceActivity extends SkinPreferenceActivity implements PreferenceHost {
	private TextView headerView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		float density = getResources().getDisplayMetrics().density;
		headerView = new TextView(this);
		headerView.setTextSize(20);
		headerView.setGravity(Gravity.CENTER_VERTICAL);
		headerView.setMinHeight((int) (48 * density));
		headerView.setPadding((int) (16 * density), 0, (int) (16 * density), 0);
		((ViewGroup) getListView().getParent()).addView(headerView, 0);
		setViewSkin();
	}

	public void setHeaderTitle(int titleResId) {
		setHeaderTitle(getString(titleResId));
	}

	public void setHeaderTitle(CharSequence title) {
		setTitle(title);
	}

	/**
	 * The title bar shows the activity's title, however it was set.
	 */
	@Override
	protected void onTitleChanged(CharSequence title, int color) {
		super.onTitleChanged(title, color);
		if (headerView != null) {
			headerView.setText(title);
		}
	}

	public void setTopBarTitleRes(int titleResId) {
		setHeaderTitle(titleResId);
	}

	public void setPreferenceTitle(int titleResId) {
		setHeaderTitle(titleResId);
	}

	public void setScreenTitle(int titleResId) {
		setHeaderTitle(titleResId);
	}

	public void setTitleRes(int titleResId) {
		setHeaderTitle(titleResId);
	}

	protected void setViewSkin() {
		headerView.setBackgroundDrawable(getDrawable("top_bar_bg"));
		headerView.setTextColor(SenderUtils.getSkinColor("activity_title_text_color"));
	}

	public Drawable getDrawable(String drawableName) {
		return SenderUtils.getSkinDrawable(drawableName);
	}

	public int getThemeColor(String colorName) {
		return SenderUtils.getThemeColor(colorName);
	}

	/**
	 * The list's background: the picture at the background path when there is one, otherwise
	 * the colour; with neither, the theme's background stays.
	 */
	public void applyBackground(String background, int color) {
		Drawable drawable = null;
		if (!TextUtils.isEmpty(background) && new File(background).isFile()) {
			drawable = Drawable.createFromPath(background);
		}
		if (drawable == null && color != 0) {
			drawable = new ColorDrawable(color);
		}
		if (drawable != null) {
			getListView().setBackgroundDrawable(drawable);
			getListView().setCacheColorHint(0);
		}
	}

	public void updateBackground(String background, int color) {
		applyBackground(background, color);
	}

	/**
	 * Where the ad banner would be shown; ad services are not part of this build, so this is a
	 * stand-in that shows none.
	 */
	protected void onAdEvent(Object adSetting, Object adValue) {
	}
}
