/*
 * A guide panel whose onStart, onStop and onDestory calls run or cancel an auto-switching task on
 * a view flow, and whose setViewSkin colours its bar, login button, divider, images and text from
 * the current skin. onStart always cancels any pending switch before posting again, so repeated
 * starts never queue the task twice; onDestory stops it, detaches the flow listener and drops the
 * handler, so no other lifecycle call should follow it.
 */
package com.velrodex.sms.ui.im;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrodex.common.AppLogger;
import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.util.BackgroundManager;
import com.velrodex.widget.ViewFlow;

public class LoginGuide extends LinearLayout {
	private LinearLayout topBarLayout;
	private Button loginButton;
	private LinearLayout lineLayout;
	private ViewFlow viewFlow;
	private TextView picFootView;
	private TextView guideTextView;
	private ImageView settingsIcon;
	private Handler mHandler;
	private Bitmap guideBitmap;
	private Runnable autoSwitchTask;

	protected LoginGuide() {
		super(null);
	}

	public void onStop() {
		mHandler.removeCallbacks(autoSwitchTask);
	}

	public void onStart() {
		onStop();
		if (null != viewFlow) {
			AppLogger.logMessage("test",
					"guide onstart,flow position:"
							+ viewFlow.getSelectedItemPosition());
		}
		// Auto-switching starts only while the flow shows its first item, so a guide the user has
		// already moved through is not restarted.
		if (null != viewFlow && viewFlow.getSelectedItemPosition() == 0)
			mHandler.post(autoSwitchTask);
	}

	public void onDestory() {
		onStop();
		viewFlow.setOnViewSwitchListener(null);
		mHandler = null;
		autoSwitchTask = null;
		// Recycles the bitmap only if it is still alive, then clears the field.
		if (guideBitmap != null && !guideBitmap.isRecycled()) {
			guideBitmap.recycle();
			guideBitmap = null;
		}
	}

	public void setViewSkin() {

		topBarLayout.setBackgroundDrawable(this
				.getDrawable(R.string.dr_top_bar_bg));

		loginButton.setBackgroundDrawable(this
				.getDrawable(R.string.dr_xml_talk_login_bg));
		loginButton
				.setTextColor(getColor(R.string.col_talk_login_btn_text_color));

		lineLayout.setBackgroundDrawable(this
				.getDrawable(R.string.dr_talk_line));
		settingsIcon.setImageDrawable(getDrawable(R.string.dr_ic_top_settings));
		findViewById(R.id.loginguide_rel_guide)
				.setBackgroundDrawable(getDrawable(R.string.dr_talk_pic_bg));
		picFootView.setBackgroundDrawable(getDrawable(R.string.dr_talk_pic_foot_bg));
		guideTextView
				.setTextColor(getColor(R.string.col_activity_textview_text_color));
		setBackgroundDrawable(BackgroundManager.getInstance().getConvListBkg(
				getContext()));

	}

	/**
	 * The id names a string resource holding a skin key; that string, not the id, is what the skin
	 * lookup receives, and getColor below works the same way.
	 */
	public Drawable getDrawable(int drid) {
		return SenderUtils.getSkinDrawable(getContext().getString(drid));
	}

	public int getColor(int colid) {
		return SenderUtils.getSkinColor(getContext().getString(colid));
	}

}
