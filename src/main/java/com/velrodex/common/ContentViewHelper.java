package com.velrodex.common;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velrodex.sender.SenderUtils;

/**
 * Puts a layout on screen in the current skin: the labels of a screen get the skin's text colour
 * and those of a dialog or pane the theme's dialog text colour. Edit fields and buttons keep
 * their own colours.
 */
public class ContentViewHelper {

	/** Sets the layout as the activity's content and skins it. */
	public static void setContentView(int layoutId, Activity activity) {
		activity.setContentView(layoutId);
		skinTexts(activity.getWindow().getDecorView(),
				SenderUtils.getSkinColor("activity_textview_text_color"));
	}

	public static void setContentLayout(int layoutId, Activity activity) {
		setContentView(layoutId, activity);
	}

	public static void setLayout(int layoutId, Activity activity) {
		setContentView(layoutId, activity);
	}

	public static void applyContentView(int layoutId, Activity activity) {
		setContentView(layoutId, activity);
	}

	/** Skins a screen part inflated from the layout, such as a fragment's root. */
	public static void bindLayout(int layoutId, View root) {
		skinTexts(root, SenderUtils.getSkinColor("activity_textview_text_color"));
	}

	/** Skins a dialog or pane view inflated from the layout. */
	public static void applySkin(int layoutId, View root) {
		skinTexts(root, SenderUtils.getThemeColor("dialog_color_text"));
	}

	public static void applyLayout(int layoutId, View root) {
		applySkin(layoutId, root);
	}

	public static void prepareView(int layoutId, View root) {
		applySkin(layoutId, root);
	}

	public static void attach(int layoutId, View root) {
		applySkin(layoutId, root);
	}

	public static void applyTheme(int layoutId, View root) {
		applySkin(layoutId, root);
	}

	/** Inflates the layout for a dialog and skins it. */
	public static View inflate(Context context, int layoutId, ViewGroup root) {
		View view = LayoutInflater.from(context).inflate(layoutId, root);
		applySkin(layoutId, view);
		return view;
	}

	public static View inflate(Context context, int layoutId) {
		return inflate(context, layoutId, null);
	}

	public static View inflateView(Context context, int layoutId) {
		return inflate(context, layoutId, null);
	}

	private static void skinTexts(View view, int color) {
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				skinTexts(group.getChildAt(i), color);
			}
		} else if (view instanceof TextView && !(view instanceof EditText)
				&& !(view instanceof Button)) {
			((TextView) view).setTextColor(color);
		}
	}
}
