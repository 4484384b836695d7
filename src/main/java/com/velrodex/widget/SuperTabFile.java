/*
 * Hosts a two-screen tab strip inflated from a layout resource, plus a content area below it. The
 * first screen is a SuperTabOne whose checked item asks a ViewProvider for content. The other
 * screen has camera, record and video buttons. All user actions reach the provider through
 * obtainView as type codes: 0 for tab items, 2 for camera, 3 for record, and 4 for video. Record
 * events add a sub-code that depends on timing and on whether the finger is inside a fixed square
 * in the middle of the screen. Switching screens refreshes the active item on screen 0 and clears
 * the content area on the other screen.
 */
package com.velrodex.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velrodex.nextsms.R;
import com.velrodex.nextsms.views.CheckableImageView;
import com.velrodex.sender.SenderUtils;

public class SuperTabFile extends FrameLayout {

	SuperTabScrollView tabScroll;
	SuperTabOne tabOne;

	private LinearLayout contentLayout;
	private ImageView cameraButton;
	ImageView recordButton;
	private ImageView videoButton;

	ViewProvider childClickListener;

	/**
	 * This changes only on ACTION_MOVE and is never reset in this class. Because of that, each
	 * crossing of the square's border is reported once, not on every move.
	 */
	int touchZone = -1;// 0 out范围；1在范围。-1没有点击状态
	boolean recordCancelled = false;
	Rect recordArea;

	long lastRecordTime;

	public SuperTabFile(Context context) {

		this(context, null);
	}

	public SuperTabFile(Context context, AttributeSet attrs) {

		super(context, attrs);
		initViews();
	}

	public void setOnChildClickListener(ViewProvider childClickListener) {
		this.childClickListener = childClickListener;
	}

	/**
	 * Indexes below -10 are treated as screen-1 states. They are shifted back by 100, so -97
	 * selects screen 1 and calls setActiveViewState(3). getMode produces the matching negative
	 * value, so the two round-trip.
	 */
	public void setActiveTab(int index) {
		if (index < -10) {
			tabScroll.setStaticScreen(1);
			tabOne.setActiveViewState(index + 100);
		} else
			tabOne.setActiveView(index);

	}

	/**
	 * This is true only for a non-negative mode, which in practice means screen 0 with an active
	 * item.
	 */
	public boolean isValidMode() {
		int mode = getMode();
		return mode > -1;
	}

	public void onBack() {
		tabOne.onBack();
	}

	/**
	 * On screen 1 the active index is shifted down by 100. For example, an active index of 3 gives
	 * a mode of -97.
	 */
	public int getMode() {
		if (tabScroll.getCurrentScreen() == 0)
			return tabOne.getActiveIndex();
		else
			return tabOne.getActiveIndex() - 100;
	}

	/**
	 * This behaves the same as setActiveTab. The configuration argument is not read.
	 */
	public void applyConfiguration(int index, Configuration configuration) {
		if (index < -10) {
			tabScroll.setStaticScreen(1);
			tabOne.setActiveViewState(index + 100);
		} else
			tabOne.setActiveView(index);
	}

	private void initViews() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		inflater.inflate(R.layout.superview, this, true);
		tabOne = (SuperTabOne) findViewById(R.id.stab_one);
		tabOne.setOnItemClickListener(new OnImageCheckedListener() {

			@Override
			public void onImageChecked(int index, CheckableImageView v) {
				if (v == null || childClickListener == null) {
					return;
				}
				// The keyboard is hidden before the content is shown. Unchecking an item clears
				// the content area.
				if (v.isChecked()) {
					hideKeyboard(v);
					View contentView = childClickListener.obtainView(null, 0, v, index);
					setContentView(contentView);

				} else {
					setContentView(null);
				}
			}
		});
		contentLayout = (LinearLayout) findViewById(R.id.tab_content);
		tabScroll = (SuperTabScrollView) findViewById(R.id.stab_widget);
		cameraButton = (ImageView) findViewById(R.id.tab_camera);
		recordButton = (ImageView) findViewById(R.id.tab_record);
		videoButton = (ImageView) findViewById(R.id.tab_video);

		cameraButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (childClickListener != null)
					childClickListener.obtainView(SuperTabFile.this, 2, v, 0);
			}
		});
		// Starting the clock at construction time means that presses within 500 ms of creation do
		// not start a recording.
		lastRecordTime = System.currentTimeMillis();
		recordArea = computeRecordArea();
		recordButton.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(final View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					recordCancelled = false;
					// The start is delayed by 100 ms. In that time, a scroll drag, a release or
					// cancel that sets recordCancelled, or a start less than 500 ms after the
					// previous one all suppress it. When it does start, the strip is locked
					// against scrolling, the button shows its pressed skin, and sub-code 0 is
					// sent.
					postDelayed(new Runnable() {

						@Override
						public void run() {
							if (tabScroll.isDragging() || recordCancelled || (lastRecordTime >= 0 && System.currentTimeMillis() - lastRecordTime < 500))
								return;
							tabScroll.setTabNotScroll(true);
							recordButton.setBackgroundDrawable(SenderUtils.getSkinDrawable("stab_mic_pressed"));
							if (childClickListener != null)
								childClickListener.obtainView(SuperTabFile.this, 3, v, 0);
							// 记录录音时间
							lastRecordTime = System.currentTimeMillis();
						}
					}, 100);
					break;
				case MotionEvent.ACTION_UP:
					// Setting this flag stops a start that is still pending. Sub-code 1 or 2 is
					// sent on release even if the delayed start never ran.
					recordCancelled = true;
					recordButton.setBackgroundDrawable(SenderUtils.getSkinDrawable("stab_mic_normal"));
					int x = (int) event.getRawX();
					int y = (int) event.getRawY();
					// Raw screen coordinates are compared with recordArea, which is also in screen
					// coordinates. Release inside the square sends sub-code 2 with a null parent
					// view, and release outside sends sub-code 1.
					if (isInsideRect(recordArea, x, y))// 在取消的区域
					{
						if (childClickListener != null)
							childClickListener.obtainView(null, 3, v, 2);
					} else {
						if (childClickListener != null)
							childClickListener.obtainView(SuperTabFile.this, 3, v, 1);
					}
					tabScroll.setTabNotScroll(false);
					break;
				case MotionEvent.ACTION_MOVE:
					x = (int) event.getRawX();
					y = (int) event.getRawY();

					if (isInsideRect(recordArea, x, y)) {
						// Entering the square (sub-code 3) is reported only from the unset state
						// or after the finger was outside. Leaving it (sub-code 4) is reported
						// only from the unset state or after it was inside.
						if ((touchZone != -1 && touchZone != 0))
							break;
						touchZone = 1;
						// 在范围内，则认为是再滑入
						if (childClickListener != null)
							childClickListener.obtainView(SuperTabFile.this, 3, v, 3);
					}
					else {
						if ((touchZone != -1 && touchZone != 1))
							break;

						touchZone = 0;
						if (childClickListener != null)
							childClickListener.obtainView(SuperTabFile.this, 3, v, 4);
					}
					break;

				// A cancel is handled like a release inside the square: sub-code 2 is sent and
				// strip scrolling is unlocked again.
				case MotionEvent.ACTION_CANCEL:
					recordCancelled = true;
					recordButton.setBackgroundDrawable(SenderUtils.getSkinDrawable("stab_mic_normal"));
					if (childClickListener != null)
						childClickListener.obtainView(null, 3, v, 2);
					tabScroll.setTabNotScroll(false);
					break;
				}
				return true;
			}
		});
		videoButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (childClickListener != null)
					childClickListener.obtainView(SuperTabFile.this, 4, v, 0);
			}
		});

		tabScroll.setOnViewSwitchListener(new OnViewSwitchListener() {

			@Override
			public void onSwitched(View view, int whichScreen) {
				if (whichScreen == 0) {
					tabOne.refreshActiveView();
				} else {
					setContentView(null);
				}
			}
		});
		setViewSkin();
	}

	/**
	 * This computes a 160 dp square centred on the screen, once at initialisation. For example, at
	 * density 2 on a 720 × 1280 screen, the side is 320, so the square runs from (200, 480) to
	 * (520, 800).
	 */
	private Rect computeRecordArea() {
		int sw = SenderUtils.getScreenWidth(getContext());
		int sh = SenderUtils.getScreenHeight(getContext());
		int diameter = (int) (SenderUtils.getDensity() * 160);
		int left = (sw - diameter) / 2;
		int top = (sh - diameter) / 2;
		return new Rect(left, top, left + diameter, top + diameter);
	}

	/**
	 * The edges count as inside, and a null rectangle never matches.
	 */
	final boolean isInsideRect(Rect r, int x, int y) {
		return r != null && x >= r.left && x <= r.right && y >= r.top && y <= r.bottom;
	}

	public void hideKeyboard(View v) {
		( (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	/**
	 * Any non-null view makes the area visible. Null hides it with GONE.
	 */
	public void setContentView(View v) {
		contentLayout.removeAllViews();

		if (v != null) {
			contentLayout.setVisibility(View.VISIBLE);
			// A SuperTabContent gets a fresh indicator in a frame placed above it. Its pages are
			// built inside setCircleFlowIndicator at that point, so its icon list must already be
			// set.
			if (v instanceof SuperTabContent) {
				FrameLayout layout = new FrameLayout(this.getContext());
				layout.setLayoutParams(new FrameLayout.LayoutParams((ViewGroup.MarginLayoutParams) new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)));

				StabCircleFlowIndicator indicator = new StabCircleFlowIndicator(this.getContext());
				((SuperTabContent) v).setCircleFlowIndicator(indicator);
				FrameLayout.LayoutParams llp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				llp.gravity = Gravity.CENTER_HORIZONTAL;
				// This is a top margin of 2 dp, scaled by density, for the centred indicator.
				llp.topMargin = (int) (2 * SenderUtils.getDensity());
				layout.addView(indicator, llp);
				contentLayout.addView(layout);
			}
			contentLayout.addView(v);
		} else {
			contentLayout.setVisibility(View.GONE);
		}
	}

	public void setOnItemClickListener(OnImageCheckedListener l) {
		tabOne.setOnItemClickListener(l);
	}

	protected void setViewSkin() {
		tabScroll.setBackgroundDrawable(SenderUtils.getSkinDrawable("stab_bg"));
		contentLayout.setBackgroundDrawable(SenderUtils.getSkinDrawable("stab_content_bg"));
		cameraButton.setImageDrawable(SenderUtils.getSkinDrawable("ic_stab_camera"));
		findViewById(R.id.tab_spe_1).setBackgroundDrawable(SenderUtils.getSkinDrawable("stab_spe"));
		recordButton.setBackgroundDrawable(SenderUtils.getSkinDrawable("stab_mic_bg"));
		recordButton.setImageDrawable(SenderUtils.getSkinDrawable("ic_stab_mic"));
		videoButton.setImageDrawable(SenderUtils.getSkinDrawable("ic_stab_video"));
		ImageView indicator = (ImageView) findViewById(R.id.tab_indicator_right);
		indicator.setImageDrawable(SenderUtils.getSkinDrawable("ic_stab_right"));

	}
}
