package com.velrodex.nextsms.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;

/**
 * The app's alert dialog: a Dialog whose content is the themed alert layout that AlertController
 * installs, with a title, message, custom view, list and up to three buttons.
 */
public class AppDialog extends Dialog implements DialogInterface {
	final AlertController mAlert;

	public AppDialog(Context context) {
		this(context, 0);
	}

	public AppDialog(Context context, int theme) {
		super(context, theme);
		// The alert layout draws its own title bar.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mAlert = new AlertController(getContext(), this, getWindow());
	}

	public Button getButton(int whichButton) {
		return mAlert.getButton(whichButton);
	}

	public ListView getListView() {
		return mAlert.getListView();
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		mAlert.setTitle(title);
	}

	public void setCustomTitle(View customTitleView) {
		mAlert.setCustomTitle(customTitleView);
	}

	public void setMessage(CharSequence message) {
		mAlert.setMessage(message);
	}

	public void setView(View view) {
		mAlert.setView(view);
	}

	public void setView(View view, int left, int top, int right, int bottom) {
		mAlert.setView(view, left, top, right, bottom);
	}

	public void setButton(int whichButton, CharSequence text, Message msg) {
		mAlert.setButton(whichButton, text, null, msg);
	}

	public void setButton(int whichButton, CharSequence text, OnClickListener listener) {
		mAlert.setButton(whichButton, text, listener, null);
	}

	public void setButton(CharSequence text, OnClickListener listener) {
		setButton(BUTTON_POSITIVE, text, listener);
	}

	public void setButton2(CharSequence text, OnClickListener listener) {
		setButton(BUTTON_NEGATIVE, text, listener);
	}

	public void setIcon(int resId) {
		mAlert.setIcon(resId);
	}

	public void setIcon(Drawable icon) {
		mAlert.setIcon(icon);
	}

	public void setInverseBackgroundForced(boolean forceInverseBackground) {
		mAlert.setInverseBackgroundForced(forceInverseBackground);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAlert.installContent();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return mAlert.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return mAlert.onKeyUp(keyCode, event) || super.onKeyUp(keyCode, event);
	}
}
