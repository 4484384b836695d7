/*
 * A notification card that shows one NotifyItem at a time for an HcNotifyActivity. onFinishInflate
 * binds and skins the child views, and the close button finishes the activity. setParentActivity
 * must therefore be called before setUpView, a close or a swipe. setUpView fills the title and
 * body, asks the activity whether previous and next items exist, and shows its position text;
 * missing arrows stay invisible but keep their space. A GestureDetector handed to the message
 * GestureScrollView detects gestures, and handleSwipe turns a horizontal swipe into a switchNotice
 * call with a direction flag.
 */
package com.velrodex.nextsms.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velrodex.common.HcNotifyActivity;
import com.velrodex.common.NotifyItem;
import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;

public class HcNotificationView extends LinearLayout {
	TextView fromView = null;
	TextView messageView = null;
	ImageView indicatorView = null;
	private ImageView lastView;
	private ImageView nextView;
	private TextView msgCountView;
	HcNotifyActivity activity;
	private ScrollView messageScrollView;

	public HcNotificationView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HcNotificationView(Context context) {
		super(context);
	}

	public void setParentActivity(HcNotifyActivity act) {
		activity = act;
	}

	@Override
	protected void onFinishInflate() {
		// Children exist only once inflation finishes, so the lookups happen here rather than in
		// the constructors.
		initViews();
	}

	private void initViews() {
		fromView = (TextView) findViewById(R.id.FromTextView);
		messageView = (TextView) findViewById(R.id.MessageTextView);
		msgCountView = (TextView) findViewById(R.id.MsgCountTextView);
		indicatorView = (ImageView) findViewById(R.id.notification_indicator_iv);
		fromView.setTextColor(SenderUtils.getSkinColor(R.string.col_dialog_color_title));
		msgCountView.setTextColor(SenderConfig.getCountTextColor(getContext()));
		messageView.setTextColor(SenderUtils.getSkinColor(R.string.col_dialog_color_text));
		messageScrollView = (ScrollView) findViewById(R.id.MessageScrollView);
		// A fading edge length of 0 removes the fade at the scroll edges.
		messageScrollView.setFadingEdgeLength(0);
		lastView = (ImageView) findViewById(R.id.lastIV);
		nextView = (ImageView) findViewById(R.id.nextIV);

		ImageView line = (ImageView) findViewById(R.id.split_line);
		line.setImageDrawable(SenderUtils.getSkinDrawable(R.string.dr_dialog_top_line));

		ImageView closeButton = (ImageView) findViewById(R.id.CloseImageButton);
		closeButton.setImageDrawable(SenderUtils.getSkinDrawable(R.string.dr_xml_ic_dialog_close));
		closeButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				activity.finish();
			}
		});

	}

	public void setUpView(NotifyItem noticeItem) {
		fromView.setText(noticeItem.getTitle());
		messageView.setText(noticeItem.getContent());
		// The indicator is hidden for every item, whatever its type.
		indicatorView.setVisibility(View.GONE);
		if (activity.hasPrevious()) {
			lastView.setVisibility(View.VISIBLE);
		} else {
			lastView.setVisibility(View.INVISIBLE);
		}
		if (activity.hasNext()) {
			nextView.setVisibility(View.VISIBLE);
		} else {
			nextView.setVisibility(View.INVISIBLE);
		}
		msgCountView.setText(activity.getPositionText());

		if (noticeItem.getType() == NotifyItem.TYPE_MESSAGE) {

		}

	}

	public void setMessageIndex(String sindex) {
		msgCountView.setText(sindex);
	}

	public void setGesture(GestureDetector gestureDetector) {
		// The cast assumes the layout declares MessageScrollView as a GestureScrollView; the null
		// check covers calls made before inflation finished.
		if (messageScrollView != null)
			((GestureScrollView) messageScrollView).setGesture(gestureDetector);
	}

	/**
	 * Minimum horizontal travel, in pixels, for handleSwipe to count a gesture as a swipe.
	 */
	private static final int SWIPE_MIN_DISTANCE = 50;

	public void handleSwipe(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (e2 == null || e1 == null)
			return;
		// Example: e1 at (300, 100) and e2 at (200, 120) give leftToRight -100, abs 100 and hori
		// 20, so switchNotice gets true. A travel of 40, or a drag that is mostly vertical, does
		// nothing.
		int leftToRight = ((int) e2.getX() - (int) e1.getX());
		int abs = Math.abs(leftToRight);
		int hori = Math.abs((int) e2.getY() - (int) e1.getY());
		if (abs >= SWIPE_MIN_DISTANCE && abs > hori) {
			if (leftToRight < 0) {
				activity.switchNotice(true, 10.0f, 320.0f);
			} else {
				activity.switchNotice(false, 10.0f, 320.0f);

			}
		}
	}
}
