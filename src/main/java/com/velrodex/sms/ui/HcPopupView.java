/*
 * Custom popup layout that shows one incoming message at a time and forwards its buttons, taps,
 * touches and context menu to the owning HcPopupActivity. onFinishInflate looks up the header and
 * body views and wires their click handlers. attachActivity must then supply the activity before
 * any touch or click arrives, since the handlers and onTouchEvent all call into it. bindMessage
 * fills the views from a SmsPopupItem, choosing between the text body, the multimedia preview and
 * the locked-screen placeholder, and reads paging state from the activity for the arrows and
 * footer. onFling turns horizontal swipes into message switches.
 */
package com.velrodex.sms.ui;

import com.velrodex.nextsms.R;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velrodex.sender.AccountInfo;
import com.velrodex.sender.AppUtils;
import com.velrodex.sender.KeyguardUtil;
import com.velrodex.sms.SmsPopupItem;
import com.velrodex.common.Linkifier;
import com.velrodex.sms.util.BraceUrlTransformer;
import com.velrodex.sms.util.PhoneMatchFilter;
import com.velrodex.sms.util.PhoneUrlTransformer;

import java.lang.reflect.Method;
import java.util.regex.Pattern;

public class HcPopupView extends LinearLayout implements
		View.OnCreateContextMenuListener {

	private TextView footerText;
	private TextView nameText;
	private TextView bodyText;
	private TextView timeText;
	private TextView previewText;
	private ImageView avatarImage;
	private ImageView leftArrow;
	private ImageView rightArrow;
	private LinearLayout keyguardLayout;
	private RelativeLayout headerLayout;
	private LinearLayout mmsLayout;
	private ScrollView scrollView;
	/**
	 * Set by attachActivity and null until then.
	 */
	HcPopupActivity popupActivity;

	public HcPopupView(Context context) {
		super(context);
	}

	public HcPopupView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void attachActivity(HcPopupActivity activity) {
		this.popupActivity = activity;
		// The context menu is registered unless the setting is "0" and markAsRead is also
		// true.
		if (!"0".equalsIgnoreCase(AccountInfo.getPopupMenuSetting(popupActivity)) || !popupActivity.markAsRead) {
			setFocusableInTouchMode(true);
			setOnCreateContextMenuListener(this);
		}

	}

	@Override
	protected void onDraw(Canvas canvas) {
		Log.d("", "on draw");

		super.onDraw(canvas);

	}

	@Override
	protected void onFinishInflate() {
		Log.d("", "on finish inflate popup view");
		bindHeaderViews();
		bindBodyViews();

	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Forwards every touch to the activity first; the return value comes only from the
		// LinearLayout's own handling.
		popupActivity.onTouchEvent(ev);
		return super.onTouchEvent(ev);
	}

	private void bindBodyViews() {
		bodyText = (TextView) findViewById(R.id.body_text);
		keyguardLayout = (LinearLayout) findViewById(R.id.keyguard_layout);
		scrollView = (ScrollView) findViewById(R.id.scroll_view);
		// A fading edge length of 0 removes the scroll shadow at the edges of the body.
		scrollView.setFadingEdgeLength(0);
		mmsLayout = (LinearLayout) findViewById(R.id.mms_layout);
		previewText = (TextView) findViewById(R.id.my_preview_body);
		Button viewButon = (Button) findViewById(R.id.my_button001);
		viewButon.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				popupActivity.openMessageIntent();
			}
		});
		Button veriyButton = (Button) findViewById(R.id.my_button002);
		veriyButton.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				popupActivity.dismissAsync();
			}
		});
		leftArrow = (ImageView) findViewById(R.id.left_arrow);
		rightArrow = (ImageView) findViewById(R.id.right_arrow);

	}

	private void bindHeaderViews() {

		nameText = (TextView) findViewById(R.id.name_text);
		headerLayout = (RelativeLayout) findViewById(R.id.popup_header);

		nameText.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				popupActivity.openMessageIntent();
			}
		});
		avatarImage = (ImageView) findViewById(R.id.avatar_image);
		avatarImage.setOnTouchListener(highLightListener);
		// Without quick-contact support, a tap on the avatar asks the activity to confirm a call.
		// With support, bindMessage links the avatar through reflection instead.
		if (!AppUtils.isQuickContactSupported()) {
			avatarImage.setOnClickListener(new OnClickListener() {
				public void onClick(View view) {
					popupActivity.confirmCall();
				}
			});
		}
		ImageButton closeButton = (ImageButton) findViewById(R.id.close_button);
		closeButton.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				popupActivity.finishWithSave();
			}
		});

		timeText = (TextView) findViewById(R.id.time_text);
		footerText = (TextView) findViewById(R.id.footer_text);

	}

	public void bindMessage(SmsPopupItem message) {
		// Type 1 uses the multimedia layout and hides the body scroll and keyguard area; its
		// preview line appears only when the body is non-empty. Any other type hides the
		// multimedia layout.
		if (message.getMessageType() == 1) {
			keyguardLayout.setVisibility(View.GONE);
			scrollView.setVisibility(View.GONE);

			mmsLayout.setVisibility(View.VISIBLE);
			if (TextUtils.isEmpty(message.getMessageBody())) {
				previewText.setVisibility(View.GONE);

			} else
				previewText.setVisibility(View.VISIBLE);

		} else {
			mmsLayout.setVisibility(View.GONE);

		}
		Bitmap avatar = message.getPhoto();
		if (avatar != null) {

			avatarImage.setImageBitmap(avatar);


		} else {
			avatarImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_launcher_contact_picture));

		}
		if (AppUtils.isQuickContactSupported()) {
			// The method from AppUtils is invoked on the avatar view with the sender address and
			// true. If the method is null, the NullPointerException also lands in the catch.
			Method mcallerInfoQuery = AppUtils.getAssignContactMethod();

			try {
				mcallerInfoQuery.invoke(avatarImage, message.getAddress(),
						true);
			} catch (Exception e) {
				// the avatar keeps working without the contact link
			}
		}

		timeText.setText(message.getFormattedTime());
		String fromAddress = message.getDisplayName();
		SpannableStringBuilder buf = new SpannableStringBuilder(fromAddress);

		// The underline covers the whole display name. SPAN_EXCLUSIVE_EXCLUSIVE keeps it from
		// spreading to text inserted at either end.
		buf.setSpan(new UnderlineSpan(), 0, fromAddress.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		nameText.setText(buf);
		if (message.getMessageType() == 0) {

			bodyText.setText(message.getMessageBody());
			
			if (AccountInfo.isLinkifyEnabled(popupActivity)) {
				Linkify.addLinks(bodyText, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);
				Linkifier.addPatternLinksToView(bodyText, Pattern.compile("\\{[0-9\\.\\-]{1,}\\,[0-9\\.\\-]{1,}\\}"), "http://", null, BraceUrlTransformer.getInstance());
				Linkifier.addPatternLinksToView(bodyText, Pattern.compile("(\\*[0-9\\- \\.\\\\*]+[0-9])?(\\+[0-9]+[\\- \\.]*)?(\\([0-9]+\\)[\\- \\.]*)?([0-9][0-9\\- \\.][0-9\\- \\.]+[0-9])"), "tel:", PhoneMatchFilter.getInstance(), PhoneUrlTransformer.getInstance());
			}
		} else {
			// Types other than 0 show the body after the long-preview label in the preview line.
			previewText.setText(popupActivity
					.getString(R.string.long_preview_text)
					+ " "
					+ message.getMessageBody());

		}
		// INVISIBLE rather than GONE keeps the arrows' space, so the header does not shift between
		// the first, middle and last messages.
		if (popupActivity.hasPrevious()) {
			leftArrow.setVisibility(View.VISIBLE);

		} else
			leftArrow.setVisibility(View.INVISIBLE);

		if (popupActivity.hasNext())
			rightArrow.setVisibility(View.VISIBLE);
		else
			rightArrow.setVisibility(View.INVISIBLE);
		// Privacy mode only affects type 0, whose body is hidden while the keyguard restricts
		// input. Otherwise the body scroll is shown for text and hidden for type 1, and the
		// keyguard placeholder is hidden.
		if (popupActivity.isPrivacyMode() && (message.getMessageType() == 0)) {
			updateKeyguardVisibility();

		} else {
			if (message.getMessageType() == 1) {
				scrollView.setVisibility(View.GONE);

			} else {
				scrollView.setVisibility(View.VISIBLE);
			}

			keyguardLayout.setVisibility(View.GONE);

		}

		footerText.setText(popupActivity.getPageIndicator());

	}

	private void updateKeyguardVisibility() {
		// initialize must run before the query that checks whether the lock screen is restricting
		// input.
		KeyguardUtil.initialize(popupActivity);
		if (KeyguardUtil.inKeyguardRestrictedInputMode()) {

			Log.d("", "in keyguard");
			scrollView.setVisibility(View.GONE);
			keyguardLayout.setVisibility(View.VISIBLE);

		} else {
			Log.d("", "not in keyguard");
			scrollView.setVisibility(View.VISIBLE);
			keyguardLayout.setVisibility(View.GONE);
		}

	}

	/**
	 * Returns false so the touch is not consumed and the avatar's own click handling still
	 * receives it.
	 */
	private OnTouchListener highLightListener = new OnTouchListener() {

		public boolean onTouch(final View v, MotionEvent event) {

			AppUtils.highlightOnTouch(v, event);
			return false;
		}
	};

	void onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {

	}

	void onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Example: a fling from x 200, y 100 to x 120, y 130 gives distanceX 80 and distanceY 30.
		// Since 80 is at least 50 and larger than 30, and the raw difference is negative, this
		// leftward swipe passes true to switchMessage. Rightward swipes pass false. Shorter
		// swipes, mostly vertical ones and ties between the two distances do nothing. Coordinates
		// are truncated to int before subtracting.
		if (e2 == null || e1 == null)
			return;
		final int FLING_MIN_DISTANCE = 50;
		int distanceX = (int) e2.getX() - (int) e1.getX();
		distanceX = Math.abs(distanceX);
		int distanceY = (int) e2.getY() - (int) e1.getY();
		distanceY = Math.abs(distanceY);
		if (distanceX >= FLING_MIN_DISTANCE && distanceX > distanceY) {

			if (((int) e2.getX() - (int) e1.getX()) < 0) {
				popupActivity.switchMessage(true, 10, 320, true);

			} else
				popupActivity.switchMessage(false, 10, 320, true);
		} else
			return;

	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {

		Log.d("", "message long menu");

		// The header repeats the underlined sender name.
		menu.setHeaderTitle(nameText.getText());

		// Item ids 0 and 1 identify the actions. Id 1 is added only while markAsRead is off.
		menu.add(0, 0, 0, R.string.menu_clip_phone);

		if (!popupActivity.markAsRead) {
			menu.add(0, 1, 1, R.string.menu_create_note);
		}

	}

	public void setCompactMode(boolean bCompact) {
		// Compact mode shrinks the text, hides the time and sizes the avatar at 32 instead of 54
		// density units; at density 1.5 that is 48 instead of 81 pixels. The avatar's existing
		// layout params are changed in place.
		if (bCompact) {
			nameText.setTextSize(16);
			footerText.setTextSize(10);
			timeText.setVisibility(View.GONE);
			avatarImage.getLayoutParams().height = (int) (32 * AppUtils
					.getDensity());
			avatarImage.getLayoutParams().width = (int) (32 * AppUtils.getDensity());
			headerLayout.setPadding(5, 0, 5, 0);

		} else {
			nameText.setTextSize(18);
			footerText.setTextSize(12);
			timeText.setVisibility(View.VISIBLE);
			avatarImage.getLayoutParams().height = (int) (54 * AppUtils
					.getDensity());
			avatarImage.getLayoutParams().width = (int) (54 * AppUtils.getDensity());
			headerLayout.setPadding(5, 5, 5, 5);

		}
	}

	public void setGestureDetector(GestureDetector gestureDetector) {
		if (scrollView != null) {
			// The cast requires scroll_view to be a GestureScrollView. Before inflation scrollView
			// is null and the call does nothing.
			GestureScrollView scrollview = (GestureScrollView) scrollView;
			scrollview.setGestureDetector(gestureDetector);
		}
	}

}
