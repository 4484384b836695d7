/*
 * Hosts a settings editor inside a FrameLayout for a host Context that is either a
 * CustomConversation or a CustomConversationList. init or initDefaultOptions inflates an
 * HcCustomOptionsList as the only child, at index 0. The add methods stack one editor view on top
 * of it and track the most recently added one as currentView. Seek bar moves, option-list
 * callbacks and dialog confirmations all follow the same order: write or save the preference,
 * rebuild the options list if needed, then call refreshPreview or refreshContent on the host. One
 * of the init methods must run before animateCurrentView or the dialogs, because they read
 * optionsList or child 0.
 */
package com.velrodex.sms.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.velrodex.common.AppLog;
import com.velrodex.sender.AccountInfo;
import com.velrodex.sender.AppUtils;
import com.velrodex.sender.CustomConversation;
import com.velrodex.sender.CustomConversationList;
import com.velrodex.sms.ui.myhc.HcThemesActivity;
import com.velrodex.sms.ui.myhc.ThemesActivity;

/**
 * Receives value-change callbacks from both the style view and the options list, and routes each
 * one to the host refresh that matches the changed key.
 */
public class HcViewAnimator extends FrameLayout implements
		CustomConversationStyleView.OnValueChangeListener,
		HcCustomOptionsList.OnValueChangeListener {

	private final LayoutInflater mInflater;
	/**
	 * The host that gets refreshed. Most paths check its type with instanceof before casting, but
	 * the toggle and choice dialogs cast it directly, so they may only be shown for the matching
	 * host type.
	 */
	Context mContext;
	/**
	 * All four are reloaded from AccountInfo each time init or initDefaultOptions runs.
	 */
	protected Animation slideInLeftAnimation;
	protected Animation slideInRightAnimation;
	protected Animation slideOutRightAnimation;
	protected Animation slideOutLeftAnimation;
	/**
	 * Anonymous dialog listeners pass this to the options list, because inside those listeners the
	 * keyword this refers to the listener and not to the animator.
	 */
	HcViewAnimator self;
	/**
	 * Always cast to HcCustomOptionsList. Both init methods run removeAllViews just before
	 * addView, so this view is child 0, and getChildAt(0) in the dialogs refers to it.
	 */
	View optionsList;
	/**
	 * The editor added last. The seek bar listener, the refresh methods and animateCurrentView act
	 * only on this view.
	 */
	View currentView;

	/**
	 * One listener is shared by every editor. Each progress change saves the editor's value right
	 * away and then refreshes the host, so the preview follows the drag live instead of waiting
	 * for the touch to end.
	 */
	private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Before any editor has been added, progress changes are ignored.
			if (currentView != null) {
				// Dispatch is by runtime type. Any other editor type skips the save step but still
				// triggers the host refresh below.
				if (currentView instanceof ColorPickerView) {
					AppLog.d("", "color change");
					ColorPickerView cv = (ColorPickerView) currentView;
					cv.save();
				} else if (currentView instanceof CustomBackgroundView) {
					AppLog.d("", "background color change");
					CustomBackgroundView cv = (CustomBackgroundView) currentView;
					cv.save();
				} else if (currentView instanceof CustomConvListBackgroundView) {
					AppLog.d("", "conv list background color change");
					CustomConvListBackgroundView cv = (CustomConvListBackgroundView) currentView;
					cv.save();
				}
				// The refresh runs after save(), so the host reads the value that was just stored.
				if (mContext instanceof CustomConversation) {
					((CustomConversation) mContext).refreshPreview();
				}

				if (mContext instanceof CustomConversationList) {
					((CustomConversationList) mContext).refreshContent();
				}

			}

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}
	};

	public HcViewAnimator(Context context) {
		super(context);
		mInflater = LayoutInflater.from(context);
		mContext = context;
		self = this;
	}

	public HcViewAnimator(Context context, AttributeSet attrs) {
		super(context, attrs);
		mInflater = LayoutInflater.from(context);
		mContext = context;
		self = this;
	}

	/**
	 * Returns the host's suffix only for a CustomConversation. For a list host it returns null,
	 * and that null is passed on to AccountInfo calls and editor constructors.
	 */
	public String getConversationKey() {
		String result = null;
		if (mContext instanceof CustomConversation) {
			result = ((CustomConversation) mContext).getSuffix();
		}
		return result;
	}

	/**
	 * The same steps as init(), except that the list is filled by initWithDefaultOptions.
	 * removeAllViews discards any open editor along with the old list.
	 */
	public void initDefaultOptions() {
		slideInLeftAnimation = AccountInfo.getSlideInLeftAnimation();
		slideInRightAnimation = AccountInfo.getSlideInRightAnimation();
		slideOutLeftAnimation = AccountInfo.getSlideOutLeftAnimation();
		slideOutRightAnimation = AccountInfo.getSlideOutRightAnimation();
		removeAllViews();
		// The view is inflated without a parent and attached explicitly by addView below, which
		// keeps it at index 0.
		optionsList = mInflater.inflate(2130903111, null);

		((HcCustomOptionsList) optionsList).initWithDefaultOptions(this);
		addView(optionsList);

	}

	public void init() {
		slideInLeftAnimation = AccountInfo.getSlideInLeftAnimation();
		slideInRightAnimation = AccountInfo.getSlideInRightAnimation();
		slideOutLeftAnimation = AccountInfo.getSlideOutLeftAnimation();
		slideOutRightAnimation = AccountInfo.getSlideOutRightAnimation();
		removeAllViews();
		optionsList = mInflater.inflate(2130903111, null);

		((HcCustomOptionsList) optionsList).initWithThemeOptions(this);
		addView(optionsList);

	}

	/**
	 * Assumes the current editor is a CustomBackgroundView, because the cast is unchecked. A null
	 * currentView is skipped.
	 */
	public void refreshBackground() {
		if (currentView != null) {
			CustomBackgroundView cbv = (CustomBackgroundView) currentView;
			cbv.refreshBackgroundImages();
		}

	}

	/**
	 * Assumes the current editor is a CustomConvListBackgroundView, because the cast is unchecked.
	 */
	public void refreshConvListBackground() {
		if (currentView != null) {
			CustomConvListBackgroundView cbv = (CustomConvListBackgroundView) currentView;
			cbv.refreshBackgrounds();
		}

	}

	public void showFirstChoiceDialog() {
		buildFirstChoiceDialog();
	}

	/**
	 * The key and default are set before view.init(). The white background hides the options list
	 * underneath. Unlike the other editors, this one is visible as soon as it is added.
	 */
	public void addColorPicker(String key, int defaultValue) {

		ColorPickerView view = new ColorPickerView(mContext);
		view.setKey(key);
		view.setDefaultColor(defaultValue);
		view.init();
		view.setBackgroundColor(Color.WHITE);
		view.setOnSeekBarChangeListener(seekBarListener);
		addView(view);
		currentView = view;
	}

	/**
	 * Added INVISIBLE, so it only appears when animateCurrentView is called with forward set to
	 * true.
	 */
	public void addConvListBackgroundView() {
		CustomConvListBackgroundView view = new CustomConvListBackgroundView(
				mContext, this);
		view.setSeekBarListener(seekBarListener);
		view.setVisibility(View.INVISIBLE);
		addView(view);
		currentView = view;
	}

	/**
	 * Built with the host's conversation key, which is null for a list host, and hidden until the
	 * show animation runs.
	 */
	public void addBackgroundView(String key, int defaultValue) {

		CustomBackgroundView view = new CustomBackgroundView(mContext, this,
				getConversationKey());
		view.setOnSeekBarChangeListener(seekBarListener);
		view.setVisibility(View.INVISIBLE);
		addView(view);
		currentView = view;
	}

	/**
	 * The key is set before init(). The view starts hidden like the background editors.
	 */
	public void addFontView(String key) {

		CustomFontView view = new CustomFontView(mContext, this,
				getConversationKey());
		view.setKey(key);
		view.init();
		view.setVisibility(View.INVISIBLE);
		addView(view);
		currentView = view;
	}

	public void refreshConversation() {
		if (mContext instanceof CustomConversation) {
			((CustomConversation) mContext).refreshPreview();
		}
	}

	/**
	 * Flips PREF_CONV_LIST_USE_THEME. Only a positive button is set, so cancelling the dialog
	 * leaves the setting unchanged.
	 */
	public void showToggleDialog() {
		boolean usetheme = AccountInfo.isConvListThemeEnabled(getContext());
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle(2131230924);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setCancelable(true);
		builder.setPositiveButton(2131230834,
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The value is read again at click time, so the flip is based on the
						// current stored state.
						boolean usetheme = AccountInfo.isConvListThemeEnabled(getContext());
						SharedPreferences.Editor editor = AppUtils.getPreferences(getContext())
								.edit();
						editor.putBoolean(AccountInfo.PREF_CONV_LIST_USE_THEME, !usetheme);
						// commit() writes synchronously, so the list rebuild and refreshContent
						// below already see the new value.
						editor.commit();
						HcCustomOptionsList view = (HcCustomOptionsList) getChildAt(0);
						view.initWithDefaultOptions(self);

						((CustomConversationList) mContext).refreshContent();

					}
				});

		builder.show();
	}

	/**
	 * Clears the host's preferences and then rebuilds child 0 with the option set that matches the
	 * host: default options for a list, theme options for a conversation. Any host that is not a
	 * CustomConversationList is treated as a CustomConversation.
	 */
	public void showConfirmReset() {

		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle(2131230924);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setCancelable(true);
		builder.setPositiveButton(2131230834,
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (mContext instanceof CustomConversationList) {
							((CustomConversationList) mContext)
									.clearPreferences();
							HcCustomOptionsList view = (HcCustomOptionsList) getChildAt(0);
							view.initWithDefaultOptions(self);
							((CustomConversationList) mContext).refreshContent();
						} else {

							((CustomConversation) mContext).clearPreferences();
							HcCustomOptionsList view = (HcCustomOptionsList) getChildAt(0);
							view.initWithThemeOptions(self);
							((CustomConversation) mContext).refreshPreview();
						}
					}
				});
		builder.setNegativeButton(2131230835, null);
		builder.setMessage(2131231485);

		builder.show();

	}

	/**
	 * Toggles "pref_conv_list_selectable". The message is chosen from the state when the dialog is
	 * built. For example, if the list is selectable, that message is shown and confirming writes
	 * false.
	 */
	public void showConfirmByState() {

		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

		builder.setTitle(2131230924);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setCancelable(true);
		builder.setPositiveButton(2131230834,
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						AppUtils.getPreferences(getContext()).edit().putBoolean("pref_conv_list_selectable",
								!AccountInfo.isListSelectable(getContext())).commit();
						if (optionsList != null) {
							((HcCustomOptionsList) optionsList)
									.initWithDefaultOptions(self);
						}

						((CustomConversationList) mContext).refreshContent();

					}
				});

		builder.setNegativeButton(2131230835, null);
		if (AccountInfo.isListSelectable(getContext())) {

			builder.setMessage(2131231486);
		} else {
			builder.setMessage(2131231487);
		}

		builder.show();

	}

	/**
	 * True while an editor is shown by a forward animation, and false after it is hidden.
	 */
	public boolean viewShown = false;

	/**
	 * Forward: disables clicks on the options list so that no second editor opens, then plays the
	 * show animation and makes the editor visible. Backward: starts the hide animation, removes
	 * the editor from the layout and re-enables list clicks. currentView keeps pointing at the
	 * removed view.
	 */
	public void animateCurrentView(int which, boolean forward) {

		if (forward) {
			viewShown = true;
			((HcCustomOptionsList) optionsList).disableItemClick();
			currentView.startAnimation(AccountInfo.getShowAnimation());
			currentView.setVisibility(View.VISIBLE);
		} else {
			viewShown = false;
			currentView.startAnimation(AccountInfo.getHideAnimation());
			HcViewAnimator.this.removeView(currentView);
			((HcCustomOptionsList) optionsList).enableItemClick();
		}

	}

	/**
	 * Routes by key. Conversation keys refresh only a CustomConversation host, and list keys
	 * refresh only a CustomConversationList host. For example, "pref_subject_font" on a
	 * conversation host does nothing. Most keys are compared ignoring case, while the two
	 * appearance keys use exact equals.
	 */
	@Override
	public void onValueChanged(String key) {
		if (key.equalsIgnoreCase("pref_key_usepic")) {
			AppLog.d("", "use pic option changed");
			if (mContext instanceof CustomConversation) {
				((CustomConversation) mContext).refreshPreview();
			}
		} else if (key.equalsIgnoreCase("pref_key_use_themecolor")) {
			if (mContext instanceof CustomConversation) {

				((CustomConversation) mContext).refreshPreview();
			}
		} else if (key.equalsIgnoreCase(AccountInfo.PREF_CONV_LIST_STYLE)) {

			if (mContext instanceof CustomConversationList
					) {
				((CustomConversationList) mContext).refreshContent();
			}

		} else if ("pref_conversation_date_font".equalsIgnoreCase(key)
				|| "pref_incoming_font".equalsIgnoreCase(key)
				|| "pref_outgoing_font".equalsIgnoreCase(key)) {

			if (mContext instanceof CustomConversation) {
				((CustomConversation) mContext).refreshPreview();
			}
		} else if ("pref_subject_font".equalsIgnoreCase(key)
				|| "pref_contact_font".equalsIgnoreCase(key)
				|| "pref_date_font".equalsIgnoreCase(key)) {
			if (mContext instanceof CustomConversationList
					) {
				((CustomConversationList) mContext).refreshContent();
			}
		} else if (AccountInfo.PREF_CONV_LIST_APPEARANCE.equals(key)) {
			if (mContext instanceof CustomConversationList
					) {
				((CustomConversationList) mContext).refreshContent();
			}
		} else if (AccountInfo.PREF_CONVERSATION_APPEARANCE.equals(key)) {
			if (mContext instanceof CustomConversation) {

				((CustomConversation) mContext).refreshPreview();
			}
		}

	}

	/**
	 * Acts only for a conversation host. It rebuilds the theme options, invalidates the list so
	 * its rows redraw, and then refreshes the preview.
	 */
	@Override
	public void onValueChanged() {

		if (mContext instanceof CustomConversation) {
			HcCustomOptionsList view = (HcCustomOptionsList) getChildAt(0);
			view.initWithThemeOptions(this);
			view.invalidateViews();
			((CustomConversation) mContext).refreshPreview();
		}

	}

	/**
	 * Preselects the option stored for this conversation's key. A tap stores the new index,
	 * rebuilds the theme options and closes the dialog at once, so there is no confirm step. The
	 * negative button only closes the dialog.
	 */
	public void buildFirstChoiceDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle(2131230957);

		builder.setSingleChoiceItems(getContext().getResources()
				.getStringArray(2131099692),
				AccountInfo.getKeyOption(getContext(), getConversationKey()),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface di, int index) {
						AccountInfo.setKeyOption(getContext(), getConversationKey(),
								index);

						final HcCustomOptionsList view = (HcCustomOptionsList) optionsList;
						view.initWithThemeOptions(self);
						view.invalidateViews();
						((CustomConversation) mContext).refreshPreview();
						di.dismiss();
					}
				});
		builder.setCancelable(true);

		builder.setNegativeButton(2131231107, null);
		builder.show();

	}

	/**
	 * The list theme is stored and preselected as an index into the same string array that is
	 * displayed. The click handler casts the host to CustomConversationList.
	 */
	public void showThemeChoiceDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle(2131230967);

		builder.setSingleChoiceItems(getContext().getResources()
				.getStringArray(2131099701),
				AccountInfo.getListTheme(getContext()),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface di, int index) {
						AccountInfo.setListTheme(getContext(), index);

						((CustomConversationList) mContext).refreshContent();
						di.dismiss();
					}
				});
		builder.setCancelable(true);

		builder.setNegativeButton(2131231107, null);
		builder.show();
	}

	/**
	 * Toggles the theme flag with a null key, unlike the per-conversation calls that pass
	 * getConversationKey().
	 */
	public void showTogglePrompt() {

		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

		builder.setTitle(2131230924);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setCancelable(true);
		builder.setPositiveButton(2131230834,
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The flag is read again at click time. The message set below reflects the
						// state when the dialog was built.
						boolean usetheme = AccountInfo.isThemeEnabled(getContext(),
								null);
						AccountInfo.setThemeEnabled(getContext(), null, !usetheme);

						if (optionsList != null) {
							((HcCustomOptionsList) optionsList)
									.initWithThemeOptions(self);
						}
						((CustomConversation) mContext).refreshPreview();
					}
				});

		builder.setNegativeButton(2131230835, null);
		boolean usetheme = AccountInfo.isThemeEnabled(getContext(), null);
		if (usetheme) {

			builder.setMessage(2131231500);
		} else {
			builder.setMessage(2131231499);
		}

		builder.show();
	}

	/**
	 * The stored theme value is turned into a position with indexOf on CONVERSATION_THEMES. If the
	 * value is not in that array, indexOf gives -1 and no item is preselected. The setter stores
	 * the tapped index.
	 */
	public void showThemeChoiceDialogForKey() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle(2131230967);

		builder.setSingleChoiceItems(getContext().getResources()
				.getStringArray(2131099701),
				java.util.Arrays.asList(AccountInfo.CONVERSATION_THEMES).indexOf(AccountInfo.getConversationTheme(getContext(), getConversationKey())),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface di, int index) {
						AccountInfo.setConversationTheme(getContext(), getConversationKey(), index);
						((CustomConversation) mContext).refreshPreview();
						di.dismiss();

					}
				});
		builder.setCancelable(true);

		builder.setNegativeButton(2131231107, null);

		builder.show();
	}

	/**
	 * themeType 1 opens a theme screen with a null key, and themeType 2 passes the conversation
	 * key. Item 0 starts ThemesActivity and item 1 starts HcThemesActivity. Any other themeType
	 * only dismisses the dialog. A checked item of -1 means nothing is preselected.
	 */
	public void showThemeTypeDialog(final int themeType) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle(2131231726);

		String[] items = new String[] { mContext.getString(2131231712),
				mContext.getString(2131231713) };
		ArrayAdapter<String> beaf = new ArrayAdapter<String>(mContext,
				android.R.layout.simple_list_item_1, items);

		builder.setSingleChoiceItems(items, -1,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface di, int index) {
						AppLog.d("", "which:" + index);
						switch (index) {
						case 0:
							if (themeType == 1) {
								
										ThemesActivity.start(mContext,1,null); 
							} else if (themeType == 2) {
								ThemesActivity.start(mContext,2,
										getConversationKey()); 
							}
							break;
						case 1:
								if (themeType == 1) {
									HcThemesActivity.launch(mContext,1,

											null);
								} else if (themeType == 2) {
									HcThemesActivity.launch(mContext,2,

											getConversationKey());
								}
							break;
						}
						di.dismiss();
					}
				});

		builder.setCancelable(true);

		builder.setNegativeButton(2131231107, null);

		builder.show();
	}
}
