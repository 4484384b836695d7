/*
 * Builds and drives the content of a themed alert dialog inside a supplied Window. Callers first
 * store the title, message, icon, buttons and an optional custom view through the setters, then
 * call installContent once; it sets the layout and runs setupView, which lays out the content,
 * custom panel, buttons and title and applies theme drawables, colours and text sizes from
 * SenderUtils. Every button press goes through one shared click listener that sends the Message
 * stored for that button and then a message of what 1 to the DialogHandler. The title, message and
 * icon setters also update their views directly when those views already exist.
 */
package com.velrodex.nextsms.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;

public class AlertController {
	private final Context mContext;
	final DialogInterface dialogInterface;
	private final Window window;
	private CharSequence title;
	private CharSequence message;
	/**
	 * Optional list shown in place of the message; setupView attaches listAdapter only when both
	 * are set.
	 */
	ListView listView;
	private CharSequence positiveButtonText;
	private CharSequence negativeButtonText;
	private CharSequence neutralButtonText;
	ImageView closeView;
	private View customTitleView;
	private View customView;
	private boolean forceInverseBackground;
	ListAdapter listAdapter;
	/**
	 * -1 means no checked row; any larger value is checked and scrolled to in setupView.
	 */
	int checkedItem;
	/**
	 * -1 means no resource icon was set; setIcon treats 0 as hide and positive values as
	 * resources.
	 */
	private int iconId;
	private Drawable iconDrawable;
	private ImageView iconView;
	private TextView titleView;
	private TextView messageView;
	Button positiveButton;
	Button negativeButton;
	Button neutralButton;
	private ScrollView scrollView;
	private int viewPaddingTop;
	private int viewPaddingBottom;
	private int viewPaddingLeft;
	private int viewPaddingRight;
	/**
	 * True only after the five-argument setView, and only then are the padding fields applied to
	 * the custom frame.
	 */
	private boolean viewSpacingSpecified;
	/**
	 * Sent on a click of its button; null means the button has no action, and getButton then
	 * returns null for it.
	 */
	Message positiveMessage;
	Message negativeMessage;
	Message neutralMessage;
	/**
	 * Created once per controller around the dialog interface; setButton builds listener messages
	 * from it and the click listener posts to it.
	 */
	Handler mHandler;
	private View buttonPanelDivider;
	private View titleDivider;
	View.OnClickListener buttonHandler;

	public AlertController(Context context,
			DialogInterface dialogInterface, Window window) {
		this.checkedItem = -1;
		this.iconId = -1;
		this.viewSpacingSpecified = false;
		this.buttonHandler = new View.OnClickListener() {
			public void onClick(View view) {
				Message msg = null;
				// Each click copies the stored message with Message.obtain, so the stored one
				// stays reusable for later clicks; the close icon reuses the negative button's
				// message.
				if ((view == AlertController.this.positiveButton)
						&& (AlertController.this.positiveMessage != null)) {
					msg = Message.obtain(AlertController.this.positiveMessage);
				} else if ((view == AlertController.this.negativeButton)
						&& (AlertController.this.negativeMessage != null)) {
					msg = Message.obtain(AlertController.this.negativeMessage);
				} else if ((view == AlertController.this.neutralButton)
						&& (AlertController.this.neutralMessage != null)) {
					msg = Message.obtain(AlertController.this.neutralMessage);
				} else if ((view == AlertController.this.closeView)
						&& (AlertController.this.negativeMessage != null)) {
					msg = Message.obtain(AlertController.this.negativeMessage);
				}
				if (msg != null) {
					msg.sendToTarget();
				}
				// Sent on every click, even when the clicked view has no message of its own.
				AlertController.this.mHandler.obtainMessage(
						1,
						AlertController.this.dialogInterface).sendToTarget();
			}
		};
		this.mContext = context;
		this.dialogInterface = dialogInterface;
		this.window = window;
		this.mHandler = new DialogHandler(dialogInterface);
	}

	/**
	 * Depth-first search that is true if the view accepts text input or any descendant does;
	 * children are scanned from last to first and the scan stops at the first hit, and a plain
	 * view that is no editor gives false.
	 */
	static boolean containsTextEditor(View view) {
		boolean hasEditor;
		if (view.onCheckIsTextEditor()) {
			hasEditor = true;
		} else {
			hasEditor = false;
			if ((view instanceof ViewGroup)) {
				ViewGroup group = (ViewGroup) view;
				for (int i = -1 + group.getChildCount(); i >= 0; i--) {
					if (containsTextEditor(group.getChildAt(i))) {
						hasEditor = true;
						break;
					}
				}
			}
		}
		return hasEditor;
	}

	/**
	 * Must run after every setter that shapes the layout, because setupView reads the stored
	 * fields only once, straight after the alert_dialog layout is set.
	 */
	public void installContent() {
		if ((this.customView == null)
				|| (!containsTextEditor(this.customView))) {
			// The flag is set only when no custom view holds a text field, so the soft keyboard is
			// not tied to a dialog with nothing to type into. It must be set before the content is
			// installed.
			this.window.setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
					WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		}
		this.window.setContentView(R.layout.alert_dialog);
		setupView();
	}

	/**
	 * Before installation only the field is stored, and setupTitle applies it later.
	 */
	public void setTitle(CharSequence title) {
		this.title = title;
		if (this.titleView != null) {
			this.titleView.setText(title);
		}
	}

	/**
	 * Takes precedence over the title and icon: setupTitle adds this view to the top panel and
	 * hides the standard title template.
	 */
	public void setCustomTitle(View view) {
		this.customTitleView = view;
	}

	public void setMessage(CharSequence message) {
		this.message = message;
		if (this.messageView != null) {
			this.messageView.setText(message);
		}
	}

	/**
	 * Clears the spacing flag so padding stored by an earlier five-argument call is not applied.
	 */
	public void setView(View view) {
		this.customView = view;
		this.viewSpacingSpecified = false;
	}

	public void setView(View view, int left, int top,
			int right, int bottom) {
		this.customView = view;
		this.viewSpacingSpecified = true;
		this.viewPaddingLeft = left;
		this.viewPaddingTop = top;
		this.viewPaddingRight = right;
		this.viewPaddingBottom = bottom;
	}

	/**
	 * A listener without an explicit Message is wrapped in a handler message whose what is the
	 * button constant and whose obj is the listener, and an explicit msg wins over the listener.
	 * Passing null for both leaves the button with no message. Any constant other than the three
	 * DialogInterface buttons throws IllegalArgumentException.
	 */
	public void setButton(int whichButton,
			CharSequence text,
			DialogInterface.OnClickListener listener,
			Message msg) {
		if ((msg == null) && (listener != null)) {
			msg = this.mHandler.obtainMessage(whichButton,
					listener);
		}
		switch (whichButton) {
		default:
			throw new IllegalArgumentException("Button does not exist");
		case DialogInterface.BUTTON_POSITIVE:
			this.positiveButtonText = text;
			this.positiveMessage = msg;
			break;
		case DialogInterface.BUTTON_NEGATIVE:
			this.negativeButtonText = text;
			this.negativeMessage = msg;
			break;
		case DialogInterface.BUTTON_NEUTRAL:
			this.neutralButtonText = text;
			this.neutralMessage = msg;
			break;
		}
	}

	/**
	 * Positive ids set the image, 0 hides the view and negative ids only update the field; before
	 * installation the view is null and setupTitle applies the id later.
	 */
	public void setIcon(int resId) {
		this.iconId = resId;
		if (this.iconView != null) {
			if (resId > 0) {
				this.iconView.setImageResource(this.iconId);
			} else {
				if (resId == 0) {
					this.iconView.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * A null drawable is stored but not pushed to the view.
	 */
	public void setIcon(Drawable icon) {
		this.iconDrawable = icon;
		if ((this.iconView != null) && (this.iconDrawable != null)) {
			this.iconView.setImageDrawable(icon);
		}
	}

	public void setInverseBackgroundForced(boolean forceInverseBackground) {
		this.forceInverseBackground = forceInverseBackground;
	}

	public ListView getListView() {
		return this.listView;
	}

	/**
	 * Returns null for unknown constants and for any button without a message, even when that
	 * button shows text.
	 */
	public Button getButton(int whichButton) {
		Button button = null;
		switch (whichButton) {
		case DialogInterface.BUTTON_NEGATIVE:
			if (this.negativeMessage != null) {
				button = this.negativeButton;
			}
			break;
		case DialogInterface.BUTTON_NEUTRAL:
			if (this.neutralMessage != null) {
				button = this.neutralButton;
			}
			break;
		case DialogInterface.BUTTON_POSITIVE:
			if (this.positiveMessage != null) {
				button = this.positiveButton;
			}
			break;
		}
		return button;
	}

	/**
	 * Forwards the key event to the message scroll view so it can scroll long text; returns false
	 * while the scroll view is null, that is before installation.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return (this.scrollView != null)
				&& (this.scrollView.executeKeyEvent(event));
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return (this.scrollView != null)
				&& (this.scrollView.executeKeyEvent(event));
	}

	/**
	 * Content is set up first because setupContent may swap the scroll view for the list; the
	 * custom-view branch then overwrites the content panel's layout params, and the setupButtons
	 * result decides below whether the button panel is hidden.
	 */
	private void setupView() {
		this.window.findViewById(R.id.dialog_frame).setBackgroundDrawable(
				SenderUtils.getThemeDrawable(R.string.dr_dialog_bg));
		LinearLayout layout = (LinearLayout) window.findViewById(R.id.contentPanel);
		this.setupContent(layout);
		if (this.customView != null) {
			FrameLayout customPanel = (FrameLayout) this.window
					.findViewById(R.id.customPanel);
			FrameLayout custom = (FrameLayout) this.window
					.findViewById(R.id.custom);
			custom.addView(this.customView, new  ViewGroup.LayoutParams(  ViewGroup.LayoutParams.FILL_PARENT,
					 ViewGroup.LayoutParams.FILL_PARENT));
			// The custom panel and the content panel both get height 0 and weight 1, so they split
			// the leftover height equally.
			customPanel.setLayoutParams(new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, 0, 1.0f));
			layout.setLayoutParams(new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, 0, 1.0f));
			if (this.viewSpacingSpecified) {
				custom.setPadding(this.viewPaddingLeft, this.viewPaddingTop,
						this.viewPaddingRight, this.viewPaddingBottom);
			}
			// With a list present, the custom panel's weight drops to 0 so the list's content
			// panel takes the remaining height.
			if (this.listView != null) {
				((LinearLayout.LayoutParams) customPanel.getLayoutParams()).weight = 0.0f;
			}
		} else {
			this.window.findViewById(R.id.customPanel).setVisibility(View.GONE);
		}
		boolean hasButtons = setupButtons();

		LinearLayout topPanel = (LinearLayout) this.window
				.findViewById(R.id.topPanel);
		topPanel.setBackgroundDrawable(SenderUtils.getThemeDrawable(
				R.string.dr_top_dialog_bg));
		boolean hasTitle = setupTitle(topPanel);
		if (!hasTitle) {
			topPanel.setVisibility(View.GONE);
		} else {
			this.titleDivider = this.window.findViewById(R.id.titleDivider);
			this.titleDivider.setBackgroundDrawable(SenderUtils.getThemeDrawable(
					R.string.dr_dialog_top_line));
			this.titleDivider.setVisibility(View.VISIBLE);
			topPanel.setVisibility(View.VISIBLE);
		}
		View button = this.window.findViewById(R.id.buttonPanel);
		this.buttonPanelDivider = this.window
				.findViewById(R.id.buttonPanelTopDivider);
		button.setBackgroundDrawable(SenderUtils.getThemeDrawable(
				R.string.dr_dialog_bottom_bg));	
		buttonPanelDivider.setBackgroundDrawable(SenderUtils.getThemeDrawable(
				R.string.dr_dialog_btn_line_cross));
		this.buttonPanelDivider.setVisibility(View.VISIBLE);
		if (!hasButtons) {
			button.setVisibility(View.GONE);
		}
		// The adapter is attached last; a checkedItem of 2, for example, checks and scrolls to the
		// third row, while -1 leaves every row unchecked.
		if ((this.listView != null) && (this.listAdapter != null)) {
			this.listView.setAdapter(this.listAdapter);
			if (this.checkedItem > -1) {
				this.listView.setItemChecked(this.checkedItem, true);
				this.listView.setSelection(this.checkedItem);
			}
		}
	}

	/**
	 * Returns whether the top panel should be shown: true for a custom title or for non-empty
	 * title text, false otherwise.
	 */
	private boolean setupTitle(LinearLayout topPanel) {
		boolean showTopPanel;
		if (this.customTitleView != null) {
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			topPanel.addView(this.customTitleView, layoutParams);
			this.window.findViewById(R.id.title_template).setVisibility(View.GONE);
			showTopPanel = true;
		} else {
			// 1 for non-empty title text; an empty or null title hides the template and the icon.
			int hasTitle = !TextUtils.isEmpty(this.title) ? 1 : 0;
			this.iconView = ((ImageView) this.window.findViewById(R.id.icon));
			if (hasTitle != 0) {
				this.titleView = ((TextView) this.window
						.findViewById(R.id.alertTitle));
				if (this.titleView != null) {
					int titleColor = SenderUtils.getThemeColor(
							R.string.col_dialog_color_title);
					Float textSize = SenderUtils.getThemeTextSize("dialog_size_title");
					this.titleView.setTextColor(titleColor);		
					this.titleView.setTextSize(textSize);
				}
				this.titleView.setText(this.title);
				// An icon shows if either source was set, and a positive resource id wins over the
				// drawable; with iconId 0 and a drawable set, the drawable branch is taken.
				if ((this.iconDrawable != null) || (this.iconId != -1)) {
					if (this.iconId > 0) {
						this.iconView.setImageResource(this.iconId);
					} else {
						if (this.iconDrawable != null) {
							this.iconView.setImageDrawable(this.iconDrawable);
						}
					}
					this.iconView.setVisibility(View.VISIBLE);
					this.titleView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
				} else {
					this.iconView.setVisibility(View.GONE);
					this.titleView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
				}
				showTopPanel = true;
			} else {
				this.window.findViewById(R.id.title_template)
						.setVisibility(View.GONE);
				this.iconView.setVisibility(View.GONE);
				showTopPanel = false;
			}
		}
		return showTopPanel;
	}

	/**
	 * With a message, it is shown inside the scroll view. Without one, the message view is removed
	 * and, if a list exists, the list replaces the scroll view in the content panel at full size
	 * with weight 1; with neither, the whole content panel is hidden.
	 */
	private void setupContent(LinearLayout mLayout) {
		this.scrollView = ((ScrollView) this.window
				.findViewById(R.id.scrollView));
		this.scrollView.setFocusable(false);
		this.messageView = ((TextView) this.window.findViewById(R.id.message));
		if (this.messageView != null) {
			int color = SenderUtils.getThemeColor(
					R.string.col_dialog_color_text);
			float size = SenderUtils.getThemeTextSize("dialog_size_text");
			messageView.setTextSize(size);
			this.messageView.setTextColor(color);
			if (this.message != null) {
				this.messageView.setText(this.message);
			} else {
				this.messageView.setVisibility(View.GONE);
				this.scrollView.removeView(this.messageView);
				if (this.listView != null) {
					mLayout.removeView(this.window
							.findViewById(R.id.scrollView));
					mLayout.addView(this.listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
					mLayout.setLayoutParams(new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT, 0, 1.0f));
				} else {
					mLayout.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Each visible button sets a bit in buttons (1 positive, 2 negative, 4 neutral). The method
	 * returns false only when that mask stays 0, which makes setupView hide the button panel; the
	 * close icon never counts as a button.
	 */
	private boolean setupButtons() {
		int hasButtons = -1;
		int textColor = SenderUtils.getThemeColor(
				R.string.col_dialog_color_btn_text);
		int pressedColor = SenderUtils.getThemeColor(
				R.string.col_dialog_color_btn_click_text);
		int disabledColor = SenderUtils.getThemeColor(
				R.string.col_dialog_color_btn_disabled_text);
		// States are matched in order: pressed first, then disabled through the negated enabled
		// attribute, and the empty set supplies the default text colour.
		ColorStateList csl = new ColorStateList(new int[][] {
				new int[] { android.R.attr.state_pressed },
				new int[] { -android.R.attr.state_enabled }, new int[] {} },
				new int[] { pressedColor, disabledColor, textColor });

		float size = SenderUtils.getThemeTextSize("dialog_size_btn");

		this.positiveButton = (Button) this.window.findViewById(R.id.button1);

		this.positiveButton.setBackgroundDrawable(SenderUtils.getThemeDrawable(
				R.string.dr_xml_btn_bg));
		this.positiveButton.setTextSize(size);
		this.positiveButton.setTextColor(csl);
		this.positiveButton.setOnClickListener(this.buttonHandler);
		View v = null;
		int buttons = 0;
		if (TextUtils.isEmpty(this.positiveButtonText)) {
			this.positiveButton.setVisibility(View.GONE);
		} else {
			buttons |= 1;
			this.positiveButton.setText(this.positiveButtonText);
			this.positiveButton.setVisibility(View.VISIBLE);
			v = this.positiveButton;
		}
		this.negativeButton = (Button) this.window.findViewById(R.id.button2);
		this.negativeButton.setBackgroundDrawable(SenderUtils.getThemeDrawable(
				R.string.dr_xml_btn_bg));
		this.negativeButton.setTextSize(size);
		this.negativeButton.setTextColor(csl);
		this.negativeButton.setOnClickListener(this.buttonHandler);

		closeView = (ImageView) this.window.findViewById(R.id.close);
		closeView.setOnClickListener(this.buttonHandler);

		// Modes 0 and 2 show the close icon; modes below 2 also allow the negative button.
		int spe_btn_show_num = SenderConfig.getDialogButtonMode(
				mContext);
		if (spe_btn_show_num == 0 || spe_btn_show_num == 2) {
			closeView.setVisibility(View.VISIBLE);
			closeView.setImageDrawable(SenderUtils.getThemeDrawable(
					R.string.dr_xml_ic_dialog_close));
		} else {
			closeView.setVisibility(View.GONE);
		}

		// In modes 2 and above this block is skipped, so the negative text is never set and bit 2
		// is never added; in mode 2 the negative action stays reachable only through the close
		// icon, which sends negativeMessage.
		if (spe_btn_show_num < 2) {  
			View divider2 = window.findViewById(R.id.dialog_btn_spe_2);
			divider2.setBackgroundDrawable(SenderUtils.getThemeDrawable(
					R.string.dr_dialog_btn_line));
			if (TextUtils.isEmpty(this.negativeButtonText)) {
				this.negativeButton.setVisibility(View.GONE);
				divider2.setVisibility(View.GONE);
			} else {
				buttons |= 2;
				this.negativeButton.setText(this.negativeButtonText);
				this.negativeButton.setVisibility(View.VISIBLE);
				divider2.setVisibility(View.VISIBLE);
				if (v == null) {
					v = this.negativeButton;
				}
			}
		}


		this.neutralButton = ((Button) this.window.findViewById(R.id.button3));

		this.neutralButton.setBackgroundDrawable(SenderUtils.getThemeDrawable(
				R.string.dr_xml_btn_bg));
		this.neutralButton.setTextSize(size);
		this.neutralButton.setTextColor(csl);
		this.neutralButton.setOnClickListener(this.buttonHandler);

		View divider3 = window.findViewById(R.id.dialog_btn_spe_3);
		divider3.setBackgroundDrawable(SenderUtils.getThemeDrawable(
				R.string.dr_dialog_btn_line));
		if (TextUtils.isEmpty(this.neutralButtonText)) {
			this.neutralButton.setVisibility(View.GONE);
			divider3.setVisibility(View.GONE);
		} else {
			buttons |= 4;
			this.neutralButton.setText(this.neutralButtonText);
			this.neutralButton.setVisibility(View.VISIBLE);
			divider3.setVisibility(View.VISIBLE);
			if (v == null) {
				v = this.neutralButton;
			}
		}

		// With exactly one visible button both separators are hidden; in the mask 2, for example,
		// only the negative button is shown, while a mask such as 3 (positive and negative) keeps
		// the separator visibility set above.
		if (buttons == 1) {
			hideSpacers(this.positiveButton);
		} else if (buttons == 2) {
			hideSpacers(this.negativeButton);
		} else if (buttons == 4) {
			hideSpacers(this.neutralButton);
		}

		if (buttons == 0)
			hasButtons = 0;

		return hasButtons == 0 ? false : true;
	}

	/**
	 * Hides both button separators; it is called only when a single button remains.
	 */
	private void hideSpacers(Button button) {
		window.findViewById(R.id.dialog_btn_spe_2)
				.setVisibility(View.GONE);
		window.findViewById(R.id.dialog_btn_spe_3)
				.setVisibility(View.GONE);
	}

	/**
	 * ListView subclass carrying a recycleOnMeasure flag that starts as true; its constructors
	 * only pass their arguments through to ListView.
	 */
	public static class RecycleListView extends ListView {
		boolean recycleOnMeasure = true;

		public RecycleListView(Context context) {
			super(context);
		}

		public RecycleListView(Context context,
				AttributeSet attrs) {
			super(context, attrs);
		}

		public RecycleListView(Context context,
				AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
		}
	}
}
