/*
 * Lets the user preview and edit how conversations look (bubbles, fonts, top bar, compose
 * background), either globally or for the one address passed in the "suffix" extra. onCreate loads
 * the current theme settings into ConversationThemeSettings, builds a two-message preview list and
 * opens a bottom sliding drawer that holds the editing animator. onResume calls refreshPreview,
 * which re-applies theme, top bar and background from the stored preferences. Picked and cropped
 * background images come back through onActivityResult and are written to app-private files before
 * the preview is refreshed. Leaving via Back or the top bar offers to keep or discard changes, and
 * onStop prunes per-address preferences that merely repeat the global values.
 */
package com.velrodex.sender;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.velrodex.common.TopBarActivity2;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.AlertDialogBuilder;
import com.velrodex.nextsms.views.CheckableImageView;
import com.velrodex.nextsms.views.HcViewAnimator;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.SmsMmsHelper;
import com.velrodex.sms.ui.BubbleStyle;
import com.velrodex.sms.ui.BubbleStyles;
import com.velrodex.sms.ui.MessageItem;
import com.velrodex.sms.ui.ComposeLauncher;
import com.velrodex.sms.util.BackgroundManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CustomConversation extends TopBarActivity2 {
	/**
	 * Holds the settings loaded in onCreate; isChanged decides whether leaving needs the confirm
	 * dialog, and saveSettings writes the loaded set back when the user discards.
	 */
	ConversationThemeSettings bubbleHelper;
	ListView previewList;
	SlidingDrawer drawer;
	/**
	 * The handle's image cast to TransitionDrawable, so the skin drawable behind
	 * dr_tray_handle_icon must be a transition drawable, or the cast in onCreate throws
	 * ClassCastException.
	 */
	TransitionDrawable handleDrawable;
	private HcViewAnimator animator;
	private List<MessageItem> previewItems;
	private MessageListAdapter previewAdapter;
	LinearLayout previewLayout;

	/**
	 * Address the settings apply to; null or empty means the global settings. Non-empty values
	 * become a "_" + suffix tail on preference keys and, through getSafeSuffix, part of background
	 * file names.
	 */
	String suffix;

	/**
	 * Set only when suffix is non-null; otherwise it stays null and bindTopBar uses sample text
	 * instead.
	 */
	private String displayName;

	/**
	 * Assigned in bindTopBar, so refreshPreview must call bindTopBar before touching it.
	 */
	private EditText embeddedEditor;

	/**
	 * Window background currently applied. It may be one of BackgroundManager's shared drawables,
	 * so isDefaultBackground is checked before its bitmap is recycled.
	 */
	private Drawable backgroundDrawable;

	public String getSuffix() {
		return suffix;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView; Android rejects window feature requests once content has
		// been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custom_conversation);

		// getStringExtra returns null when the extra is absent, which selects the global settings.
		suffix = getIntent().getStringExtra("suffix");
		if (null != suffix) {
			// The badge id found for the address is passed to the name lookup so the displayed
			// name matches that contact.
			String photo_id = SmsMmsHelper.getContactBadge(this, suffix);
			displayName = SmsMmsHelper.getContactName(this, photo_id,
					suffix);
		}

		// Builds the window title: with display name "Home" and suffix "555" it becomes the base
		// title + "-Home(555)"; when the name equals the suffix ignoring case, only one copy is
		// appended.
		StringBuffer titleName = new StringBuffer();
		titleName.append(getString(R.string.bubble_setting_title));
		if (null != suffix && !"".equals(suffix)) {
			titleName.append("-");
			if (suffix.equalsIgnoreCase(displayName)) {
				titleName.append(displayName);
			} else {
				titleName.append(displayName + "(" + suffix + ")");
			}
		}

		setTitle(titleName.toString());

		// Make a copy of settings - if users discard their changes, the
		// unmodified set is restored later
		bubbleHelper = new ConversationThemeSettings(this);
		bubbleHelper.loadSettings(getApplicationContext());

		// Must run before the adapter is built, because the adapter is created from previewItems.
		initPreviewItems();
		// wire up the preview list
		previewList = (ListView) findViewById(R.id.preview);
		SenderUtils.setListDrawable(previewList, null);
		previewLayout = (LinearLayout) findViewById(R.id.previewMain);
		previewAdapter = new MessageListAdapter(this, previewItems);
		// Loads the bubble theme for this address (or the global one when suffix is null) into the
		// adapter.
		previewAdapter.initTheme(suffix);

		previewList.setAdapter(previewAdapter);

		if (SenderConfig.shouldHideDivider()) {
			previewList.setDivider(null);
		} else {
			previewList.setDivider(null);
			// hide the white one pixel horizontal line
			previewList.setDividerHeight(0);
		}

		drawer = (SlidingDrawer) findViewById(R.id.SlidingDrawer01);
		// Drawer height is half the screen plus 40dp; e.g. a 1920 px screen at density 3 gives 960
		// + 120 = 1080 px.
		int screenPixelHeight = SenderUtils.getScreenHeight(true);
		int drawerHeight = (screenPixelHeight) / 2
				+ (int) (40 * SenderUtils.getDensity());
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT, drawerHeight);
		// Anchors the drawer to the bottom of its FrameLayout parent so it slides up over the
		// preview.
		params.gravity = Gravity.BOTTOM;
		drawer.setLayoutParams(params);

		animator = (HcViewAnimator) findViewById(R.id.test_content);
		animator.init();

		ImageView handle = (ImageView) findViewById(R.id.test_handle);

		handle.setBackgroundDrawable(getSkinDrawable(R.string.dr_tray_handle));
		handle.setImageDrawable(getSkinDrawable(R.string.dr_tray_handle_icon));

		// cross-fade the handle icon while the drawer moves
		handleDrawable = (TransitionDrawable) handle.getDrawable();
		handleDrawable.setCrossFadeEnabled(true);

		// One listener object receives open, close and scroll events for the drawer.
		ConversationDrawerListener l = new ConversationDrawerListener(this);
		drawer.setOnDrawerOpenListener(l);
		drawer.setOnDrawerCloseListener(l);
		drawer.setOnDrawerScrollListener(l);

		// Starting opened means the first Back press closes the editor or drawer (see onKeyDown)
		// instead of leaving the screen.
		drawer.open();

		updateTopBarBackground(true);

		// Styles the mock compose panel with skin drawables so the preview matches the real
		// compose bar.
		findViewById(R.id.send_text_panel).setBackgroundDrawable(
				getSkinDrawable(R.string.dr_stab_send_smail_bg));
		// 6dp vertical padding; at density 2 this is 12 px top and bottom.
		int padding = (int) (6 * SenderUtils.getDensity());
		findViewById(R.id.send_text_panel).setPadding(0, padding, 0, padding);
		findViewById(R.id.compose_edit_panel).setBackgroundDrawable(
				getSkinDrawable(R.string.dr_xml_stab_edt));

		// Background cleared so only the send icon shows on the button.
		findViewById(R.id.compose_sender).setBackgroundDrawable(null);
		((ImageView) findViewById(R.id.compose_sender))
				.setImageDrawable(getDrawable("ic_stab_send_btn"));

		// The character counter is hidden; the preview shows only static sample text.
		findViewById(R.id.text_counter).setVisibility(View.GONE);

		CheckableImageView checkBox = (CheckableImageView) findViewById(R.id.ibtn_face);
		checkBox.setImageDrawable(getDrawable("btn_stab_left"));
		checkBox.setScaleType(ScaleType.CENTER);
		// 6dp padding on all sides, converted to pixels with the screen density.
		int p = (int) (6 * SenderUtils.getDensity());
		checkBox.setPadding(p, p, p, p);
	}

	/**
	 * Re-reads every displayed setting from preferences: bubble theme, top bar, window background,
	 * then redraws the list rows. Runs from onResume, so changes made in HcOtherBubblePreference
	 * appear when this screen returns to the front.
	 */
	public void refreshPreview() {
		previewAdapter.initTheme(suffix);
		bindTopBar();
		applyBackground();
		previewList.invalidateViews();

		// The mock editor shows two minimum lines when the full editor is enabled, one otherwise.
		if (SenderConfig.isFullEditorEnabled(getApplicationContext())) {
			embeddedEditor.setMinLines(2);
		} else {
			embeddedEditor.setMinLines(1);
		}

	}

	/**
	 * Builds the two sample messages for the preview list, both using the current address, or an
	 * empty address for global settings.
	 */
	private void initPreviewItems() {
		String addr = "";
		if (null != suffix) {
			addr = suffix;
		}
		previewItems = new ArrayList<MessageItem>(2);
		MessageItem checkInSms = new MessageItem(this, "sms", 4, addr);
		previewItems.add(checkInSms);
		MessageItem checkOutSms = new MessageItem(this, "sms", 1, addr);
		previewItems.add(checkOutSms);
	}

	/**
	 * Each bitmap is nulled after recycling, so repeated calls skip bitmaps already released.
	 */
	private void recycleBitmaps() {
		if (null != portraitBitmap && !portraitBitmap.isRecycled()) {
			portraitBitmap.recycle();
			portraitBitmap = null;
		}
		if (null != landscapeBitmap && !landscapeBitmap.isRecycled()) {
			landscapeBitmap.recycle();
			landscapeBitmap = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The background bitmap is released only when it is not one of BackgroundManager's shared
		// drawables; recycling a shared one would leave it unusable wherever else it is shown.
		recycleBitmaps();
		if (!isDefaultBackground()) {
			recycleBackground();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshPreview();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Only per-address sessions are pruned; global preferences are never touched here. This
		// runs on every stop, including when a sub-screen is opened.
		if (null != suffix && !"".equals(suffix)) {
			// drop the suffix's preferences that equal the default values
			clearDefaultPreferences();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back with the drawer open first hides the editor, then closes the drawer, and consumes
		// the event. Back with the drawer closed reaches the change check below; any other key
		// goes straight to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && drawer.isOpened()) {
			if (animator.editorShown) {
				animator.setEditorVisible(0, false);
			} else {
				drawer.close();
			}
			return true;
		} else if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		} else if (bubbleHelper.isChanged(this.getApplicationContext())) {
			showConfirmDialog();
			return true;
		} else {
			// No changes: the background is finalized and default handling then closes the
			// activity.
			hideAndSaveBackground();
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Hides the drawer and finalizes the background. For global settings the default background
	 * file is prepared and set on the decor view; for an address the per-address file name is
	 * built by inserting "_" + safe suffix before the last dot, e.g. "bg.png" with suffix "555"
	 * gives "bg_555.png".
	 */
	final void hideAndSaveBackground() {
		drawer.setVisibility(View.GONE);

		if (null == suffix) {
			String defaultFile = SenderConfig.BACKGROUND_FILE;
			SenderUtils.prepareFile(defaultFile);
			SenderUtils.setBackgroundFrom(getWindow().getDecorView(), defaultFile);
		} else {
			String safeSuffix = SenderUtils.getSafeSuffix(suffix);
			String extendUrl = SenderConfig.BACKGROUND_FILE.substring(0,
					SenderConfig.BACKGROUND_FILE.lastIndexOf("."))
					+ "_"
					+ safeSuffix
					+ SenderConfig.BACKGROUND_FILE.substring(SenderConfig.BACKGROUND_FILE
							.lastIndexOf("."));
		}

	}

	/**
	 * Opens the other bubble settings for the same address; its result falls through
	 * onActivityResult to super, and onResume refreshes the preview afterwards.
	 */
	public void openOtherBubbleSettings() {
		Intent intent = new Intent(this, HcOtherBubblePreference.class);
		intent.putExtra("suffix", suffix);
		startActivityIfNeeded(intent, 6001);
	}

	/**
	 * Whether the current background is one of the shared default drawables.
	 */
	private boolean isDefaultBackground() {
		// Loads the shared compose and conversation drawables for both orientation flags; the
		// comparison below is by identity, so only the very same instances count as default.
		Drawable cBack = BackgroundManager.getInstance()
				.loadComposeDrawable(this, true);
		Drawable cBackLand = BackgroundManager.getInstance()
				.loadComposeDrawable(this, false);
		Drawable convBack = BackgroundManager.getInstance()
				.loadConvDrawable(this, true);
		Drawable convBackLand = BackgroundManager.getInstance()
				.loadConvDrawable(this, false);
		if (backgroundDrawable == cBack || backgroundDrawable == cBackLand
				|| backgroundDrawable == convBack
				|| backgroundDrawable == convBackLand) {
			return true;
		}
		return false;
	}

	/**
	 * Only BitmapDrawable backgrounds are released, and the field is cleared only when a bitmap
	 * was actually recycled.
	 */
	private void recycleBackground() {
		if (backgroundDrawable != null
				&& backgroundDrawable instanceof BitmapDrawable) {
			Bitmap b = ((BitmapDrawable) backgroundDrawable).getBitmap();
			if (b != null && !b.isRecycled()) {
				b.recycle();
				backgroundDrawable = null;
			}
		}
	}

	/**
	 * Swaps in the background for the current address. Called from refreshPreview,
	 * onActivityResult and clearPreferences.
	 */
	final void applyBackground() {
		// Detach the old drawable first so the window never holds a bitmap that is about to be
		// recycled.
		getWindow().setBackgroundDrawable(null);
		if (TextUtils.isEmpty(suffix)) {
			// Global settings: BackgroundManager releases its own compose bitmaps; per-address:
			// this activity's own drawable is released unless it is shared.
			BackgroundManager.getInstance().recycleComposeBitmaps();
		} else {
			if (!isDefaultBackground()) {
				recycleBackground();
			}
		}
		// A null or empty suffix selects the global compose background.
		backgroundDrawable = BackgroundManager.getInstance()
				.getComposeDrawableFor(this, suffix);

		getWindow().setBackgroundDrawable(backgroundDrawable);
	}

	// ////Edditor the Background of the Bobble///////////////////////////////////
	private int portraitRequestCode = 8315;
	private int landscapeRequestCode = 83151;
	private Bitmap portraitBitmap = null;
	private Bitmap landscapeBitmap = null;

	// only the landscape request codes count as non-portrait
	private boolean isPortraitRequest(int requestCode) {
		// Returns false only for 83081, 83091 and landscapeRequestCode (83151); every other code,
		// including 8308, 8309, 8315 and unrelated ones such as 6001, counts as portrait.
		return (requestCode == 8308
				|| requestCode == 8309
				|| requestCode == portraitRequestCode
				|| (requestCode != 83081
				&& requestCode != 83091 && requestCode != landscapeRequestCode));
	}

	/**
	 * Three independent checks route results: image picks (8308/83081) start a crop, small-screen
	 * crops (8309/83091) only update a flag, and bitmap crops (8315/83151) are written to a file.
	 * Each path that saves ends with animator.refreshBackground and applyBackground.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (requestCode == 8308 || requestCode == 83081) {
			if (resultCode == RESULT_CANCELED) {
				return;
			}

			// A pick can return a Uri, an inline bitmap under the "data" extra, or both.
			boolean hasUri = data != null && data.getData() != null
					&& data.getData() instanceof Uri;
			Parcelable bProcess = data != null ? data.getParcelableExtra("data") : null;
			// Inline bitmap without a Uri: written straight to the background file, skipping the
			// crop step.
			if (!hasUri && bProcess != null
					&& !bProcess.toString().startsWith("content:")) {

				FileOutputStream out = null;
				String fName = "";

				try {
					// Names follow orientation and address: global portrait is
					// "hc_background.png", global landscape "hc_background_land.png", and with
					// safe suffix "555" landscape becomes "hc_background_land_555.png".
					if (null == suffix) {
						fName = isPortraitRequest(requestCode) ? "hc_background.png"
								: "hc_background_land.png";
					} else {
						String safeSuffix = SenderUtils.getSafeSuffix(suffix);
						fName = isPortraitRequest(requestCode) ? "hc_background_"
								+ safeSuffix + ".png"
								: "hc_background_land_" + safeSuffix + ".png";
					}
					// MODE_PRIVATE keeps the file in app storage and replaces any previous
					// background of the same name.
					out = getApplicationContext().openFileOutput(fName,
							Context.MODE_PRIVATE);

					if (null != out) {
						((Bitmap) bProcess).compress(
								Bitmap.CompressFormat.JPEG, 100, out);
					}

				} catch (FileNotFoundException e) {
				} finally {
					try {
						if (null != out) {
							out.close();
						}

					} catch (IOException e) {
					}
				}
				animator.refreshBackground();
				applyBackground();
			} else if (hasUri) {
				Uri imageUri = data.getData();
				// Paths outside the two prefixes below are scanned first (media scanner helper or
				// broadcast) and then resolved to a media-store Uri; matching paths keep the
				// returned Uri.
				String imagePath = imageUri.getPath();
				Uri mediaUri;
				if (!imagePath.startsWith(hcautz.getInstance().transformText(
						"3C2CC196C316544E4652CCD912F8EB586CC1A480116F017E"))
						&& !imagePath
								.startsWith(hcautz
										.getInstance()
										.transformText(
												"3CBAA1D75532070860610FBD3823D3C76D07F3563E94172C"))) {
					if (SenderUtils.isMediaScannerAvailable()) {
						SenderUtils.getMediaScanner(this)
								.scanSingleFile(imagePath
										.toString(),
										hcautz
												.getInstance()
												.transformText(
														"1198A42DAFA64C56"),
										null);
					} else {
						Intent intent = new Intent(
								Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
								Uri.fromFile(new File(imagePath)));
						sendBroadcast(intent);
					}
					mediaUri = SenderUtils.getMediaUri(
							this.getApplicationContext(), imagePath);
				} else {
					mediaUri = imageUri;
				}
				// If no media Uri was resolved, the Uri from the picker is used unchanged.
				if (mediaUri != null) {
					imageUri = mediaUri;
				}
				if (imageUri != null) {
					// Per-address picks go to cropThemeBackground with the suffix, global picks to
					// cropBackground. Large screens, or picks that also carried a bitmap, use
					// 8315/83151 and get a bitmap back; small screens without one use 8309/83091.
					// E.g. 83081 on a small screen without a bitmap is landscape, so 83091 is
					// used.
					if (null != suffix && !"".equals(suffix)) {
						if (bProcess == null) {
							if (SenderUtils.hasLargeScreen(this.getApplicationContext())) {
								if (isPortraitRequest(requestCode)) {
									// portrait
									ComposeLauncher.cropThemeBackground(this,
											imageUri, portraitRequestCode, suffix,
											true, isPortraitRequest(requestCode));
								} else {
									// landscape
									ComposeLauncher.cropThemeBackground(this,
											imageUri, landscapeRequestCode, suffix,
											true, isPortraitRequest(requestCode));
								}
							} else {
								if (isPortraitRequest(requestCode)) {
									// portrait
									ComposeLauncher.cropThemeBackground(this,
											imageUri,
											8309,
											suffix, false,
											isPortraitRequest(requestCode));
								} else {
									// landscape
									ComposeLauncher.cropThemeBackground(this,
											imageUri,
											83091,
											suffix, false,
											isPortraitRequest(requestCode));
								}
							}
						} else {
							if (isPortraitRequest(requestCode)) {
								// portrait
								ComposeLauncher.cropThemeBackground(this, imageUri,
										portraitRequestCode, suffix, true,
										isPortraitRequest(requestCode));
							} else {
								// landscape
								ComposeLauncher.cropThemeBackground(this, imageUri,
										landscapeRequestCode, suffix, true,
										isPortraitRequest(requestCode));
							}
						}
					} else {
						if (bProcess == null) {
							if (SenderUtils.hasLargeScreen(this.getApplicationContext())) {
								if (isPortraitRequest(requestCode)) {
									// portrait
									ComposeLauncher.cropBackground(this, imageUri,
											portraitRequestCode, true,
											isPortraitRequest(requestCode));
								} else {
									// landscape
									ComposeLauncher.cropBackground(this, imageUri,
											landscapeRequestCode, true,
											isPortraitRequest(requestCode));
								}
							} else {
								if (isPortraitRequest(requestCode)) {
									// portrait
									ComposeLauncher.cropBackground(this, imageUri,
											8309,
											false, isPortraitRequest(requestCode));

								} else {
									// landscape
									ComposeLauncher.cropBackground(this, imageUri,
											83091,
											false, isPortraitRequest(requestCode));

								}
							}
						} else {
							if (isPortraitRequest(requestCode)) {
								// portrait
								ComposeLauncher.cropBackground(this, imageUri,
										portraitRequestCode, true,
										isPortraitRequest(requestCode));

							} else {
								// landscape
								ComposeLauncher.cropBackground(this, imageUri,
										landscapeRequestCode, true,
										isPortraitRequest(requestCode));

							}
						}
					}
				}
			}
		}

		// Small-screen crops return no bitmap here; only the per-orientation background flag is
		// updated before the preview is refreshed.
		if (requestCode == 8309 || requestCode == 83091) {
			if (resultCode == RESULT_OK) {
				SenderUtils.updateBackgroundFlag(this, suffix,
						isPortraitRequest(requestCode));
				animator.refreshBackground();
				applyBackground();
			}
		}

		// Bitmap crop results: the returned bitmap is saved under the same naming scheme as the
		// inline-bitmap path above.
		if (requestCode == portraitRequestCode
				|| requestCode == landscapeRequestCode) {
			// A cancelled crop leaves the existing background file and preview untouched.
			if (resultCode != RESULT_OK) {
				return;
			}
			FileOutputStream out = null;
			try {
				Parcelable bm = data
						.getParcelableExtra(hcautz.getInstance()
								.transformText("C2A8D86C4D864141"));
				if (bm != null) {
					String fName = "";
					if (null == suffix) {
						fName = isPortraitRequest(requestCode) ? "hc_background.png"
								: "hc_background_land.png";
					} else {
						String safeSuffix = SenderUtils.getSafeSuffix(suffix);
						fName = isPortraitRequest(requestCode) ? "hc_background_"
								+ safeSuffix + ".png"
								: "hc_background_land_" + safeSuffix + ".png";
					}
					out = getApplicationContext().openFileOutput(fName,
							Context.MODE_PRIVATE);

					if (null != out) {
						((Bitmap) bm).compress(Bitmap.CompressFormat.JPEG, 100, out);
					}
				}

			} catch (FileNotFoundException e) {
			} finally {
				try {
					if (null != out) {
						out.close();
					}

				} catch (IOException e) {
				}
			}
			// Runs even when no bitmap was found, so the preview reflects whatever file is
			// present.
			animator.refreshBackground();
			applyBackground();
		}
		// Reached for every code except the cancelled-pick and failed-crop early returns.
		super.onActivityResult(requestCode, resultCode, data);
	}

	// ///Edditor the Background of the Bobble END///////////////////////////////////

	/**
	 * Clears all the modifications and resumes the default settings
	 */
	public void clearPreferences() {
		// Per-address keys carry "_" + suffix, e.g. suffix "555" removes "pkey_theme_style_555";
		// with no suffix the tail is empty and the global keys are removed.
		String tail = "";
		if (null != suffix && !"".equals(suffix)) {
			tail = "_" + suffix;
		}
		// All removals are queued on one editor and written together by the commit at the end;
		// removing a key twice in the same editor has no extra effect.
		SharedPreferences.Editor set = SenderUtils.getPrefs(this).edit();

		set.remove("pkey_show_full_editor" + tail);

		set.remove("pkey_show_full_editor_method" + tail);

		set.remove("pkey_full_editor_font" + tail);

		set.remove("pkey_full_editor_font_color" + tail);

		set.remove("pkey_theme_style" + tail);

		set.remove("pkey_bubble_hyperlink" + tail);

		set.remove("pkey_bubble_showname" + tail);

		set.remove("pkey_bubble_showdate" + tail);

		set.remove("pkey_velrodex_rec_bubble_color" + tail);

		set.remove("pkey_velrodex_send_bubble_color" + tail);

		set.remove("pkey_rec_bubble_color" + tail);

		set.remove("pkey_send_bubble_color" + tail);

		set.remove("pkey_android_rec_background_color" + tail);

		set.remove("pkey_android_send_background_color" + tail);

		set.remove("pkey_android_rec_font_color" + tail);

		set.remove("pkey_full_editor_font_color" + tail);

		set.remove("pkey_android_send_font_color" + tail);

		set.remove("pkey_rec_font_color" + tail);

		set.remove("pkey_send_font_color" + tail);

		set.remove("pkey_datetime_font_color" + tail);

		set.remove("pref_key_usepic" + tail);

		set.remove("pref_key_use_contact_pic" + tail);

		set.remove("pref_key_use_themecolor" + tail);

		set.remove("pref_key_background_color" + tail);

		set.remove("bubble_transposition" + tail);

		set.remove("enable_show_earier" + tail);

		set.remove("pkey_android_datetime_font_color" + tail);

		set.remove("pref_incoming_font" + tail);
		
		set.remove("pref_conversation_date_font" + tail);

		set.remove("pref_outgoing_font" + tail);

		set.remove("pref_editbox_font" + tail);

		set.remove(SenderConfig.PREF_KEY_EXTRA_A + tail);

		set.remove("lite_space" + tail);

		set.remove("show_as_flatslideshow1" + tail);

		set.remove(SenderConfig.PREF_KEY_EXTRA_B + tail);

		set.remove(SenderConfig.PREF_KEY_EXTRA_C + tail);

		set.remove("pkey_incoming_textlink_color" + tail);

		set.remove("pkey_outgoing_textlink_color" + tail);

		set.remove("pref_editbox_font" + tail);

		set.remove("pkey_editbox_font_color" + tail);

		set.remove("pref_conversation_contactfont" + tail);

		set.remove("pref_conversation_contact_font_color" + tail);

		set.remove("pref_conversation_numbersfont" + tail);

		set.remove("pref_conversation_numbers_font_color" + tail);

		set.remove(SenderConfig.PREF_KEY_EXTRA_D + tail);

		set.remove("pkey_message_counter_mode" + tail);

		// For global settings these base keys are removed explicitly as well.
		if (TextUtils.isEmpty(suffix)) {
			set.remove("pkey_bubble_hyperlink");

			set.remove("pkey_bubble_showname");

			set.remove("enable_show_earier");

			set.remove("bubble_transposition");

			set.remove("lite_space");

			set.remove(SenderConfig.PREF_KEY_EXTRA_A);
		}

		set.remove("pref_composebkg_mode" + tail);

		set.remove("pref_contact_picture_in_title" + tail);

		set.remove("pref_colorful_bubble_type" + tail);

		set.remove("pkey_rec_start_color" + tail);

		set.remove("pkey_rec_end_color" + tail);

		set.remove("pkey_send_start_color" + tail);

		set.remove("pkey_send_end_color" + tail);

		// commit writes synchronously, so the following applyBackground and later reads see the
		// cleared values.
		set.commit();
		applyBackground();
	}

	/**
	 * For each setting, compares the value for this address with the global value (null suffix)
	 * and removes the per-address key when they match, so the address falls back to the global
	 * setting. Runs from onStop only for a non-empty suffix.
	 */
	private void clearDefaultPreferences() {
		SharedPreferences.Editor set = SenderUtils.getPrefs(this).edit();
		if (set != null) {
			String style = SenderConfig.getThemeStyle(this, suffix);
			// String settings compared here ignore case: a per-address style "Blue" against global
			// "blue" counts as equal, and its key is removed.
			if (style.equalsIgnoreCase(SenderConfig.getThemeStyle(this, null))) {
				set.remove("pkey_theme_style_" + suffix);
			}

			String show = SenderConfig.getShowFullEditor(this, suffix);
			if (show.equalsIgnoreCase(SenderConfig
					.getShowFullEditor(this, null))) {
				set.remove("pkey_show_full_editor_" + suffix);
			}

			String show_method = SenderConfig
					.getShowFullEditorMethod(this, suffix);
			if (show_method.equalsIgnoreCase(SenderConfig
					.getShowFullEditorMethod(this, null))) {
				set.remove("pkey_show_full_editor_method_" + suffix);
			}

			String font = SenderConfig.getFullEditorFont(this, suffix);
			if (font.equalsIgnoreCase(SenderConfig.getFullEditorFont(this, null))) {
				set.remove("pkey_full_editor_font_" + suffix);
			}

			int fontColor = SenderConfig.getFullEditorFontColor(this, suffix);
			if (fontColor == SenderConfig.getFullEditorFontColor(this, null)) {
				set.remove("pkey_full_editor_font_color_" + suffix);
			}

			int recBubbleColor = SenderConfig
					.getVelrodexRecBubbleColor(this, suffix);
			if (recBubbleColor == SenderConfig.getVelrodexRecBubbleColor(this,
					null)) {
				set.remove("pkey_velrodex_rec_bubble_color_" + suffix);
			}

			int sendBubbleColor = SenderConfig
					.getVelrodexSendBubbleColor(this, suffix);
			if (sendBubbleColor == SenderConfig.getVelrodexSendBubbleColor(
					this, null)) {
				set.remove("pkey_velrodex_send_bubble_color_" + suffix);
			}

			int recBubbleColor1 = SenderConfig.getRecBubbleColor(this, suffix);
			if (recBubbleColor1 == SenderConfig.getRecBubbleColor(this, null)) {
				set.remove("pkey_rec_bubble_color_" + suffix);
			}

			int sendBubbleColor1 = SenderConfig.getSendBubbleColor(this, suffix);
			if (sendBubbleColor1 == SenderConfig.getSendBubbleColor(this, null)) {
				set.remove("pkey_send_bubble_color_" + suffix);
			}

			int backgroundColor = SenderConfig.getAndroidRecBackgroundColor(
					this, suffix);
			if (backgroundColor == SenderConfig.getAndroidRecBackgroundColor(
					this, null)) {
				set.remove("pkey_android_rec_background_color_" + suffix);
			}

			int sendBgColor = SenderConfig.getAndroidSendBackgroundColor(this,
					suffix);
			if (sendBgColor == SenderConfig.getAndroidSendBackgroundColor(this,
					null)) {
				set.remove("pkey_android_send_background_color_" + suffix);
			}

			int fontColor1 = SenderConfig.getAndroidRecFontColor(this, suffix);
			if (fontColor1 == SenderConfig.getAndroidRecFontColor(this, null)) {
				set.remove("pkey_android_rec_font_color_" + suffix);
			}

			int fullEditorColor = SenderConfig.getFullEditorFontColor(this,
					suffix);
			if (fullEditorColor == SenderConfig.getFullEditorFontColor(this,
					null)) {
				set.remove("pkey_full_editor_font_color_" + suffix);
			}

			int sendFontColor = SenderConfig.getAndroidSendFontColor(this,
					suffix);
			if (sendFontColor == SenderConfig.getAndroidSendFontColor(this,
					null)) {
				set.remove("pkey_android_send_font_color_" + suffix);
			}

			int datetimeFontColor = SenderConfig.getDatetimeFontColor(this,
					suffix);
			if (datetimeFontColor == SenderConfig.getDatetimeFontColor(this,
					null)) {
				set.remove("pkey_datetime_font_color_" + suffix);
			}

			boolean usePic = SenderConfig.isUsePic(this, suffix);
			if (usePic == SenderConfig.isUsePic(this, null)) {
				set.remove("pref_key_usepic_" + suffix);
			}

			boolean useContactPic = SenderConfig.isUseContactPic(this, suffix);
			if (useContactPic == SenderConfig.isUseContactPic(this, null)) {
				set.remove("pref_key_use_contact_pic_" + suffix);
			}

			boolean useThemeColor = SenderConfig.isUseThemeColor(this, suffix);
			if (useThemeColor == SenderConfig.isUseThemeColor(this, null)) {
				set.remove("pref_key_use_themecolor_" + suffix);
			}

			int bgColor = SenderConfig.getBackgroundColor(this, suffix);
			if (bgColor == SenderConfig.getBackgroundColor(this, null)) {
				set.remove("pref_key_background_color_" + suffix);
			}

			boolean showDate = SenderConfig.isShowDate(this, suffix);
			if (showDate == SenderConfig.isShowDate(this, null)) {
				set.remove("pkey_bubble_showdate_" + suffix);
			}

			int androidFontColor = SenderConfig.getAndroidDatetimeFontColor(
					this, suffix);
			if (androidFontColor == SenderConfig.getAndroidDatetimeFontColor(
					this, null)) {
				set.remove("pkey_android_datetime_font_color_" + suffix);
			}

			boolean flatSlideShow = SenderConfig.isFlatSlideshow(this, suffix);
			if (flatSlideShow == SenderConfig.isFlatSlideshow(this, null)) {
				set.remove("show_as_flatslideshow1_" + suffix);
			}

			String incomingFont = SenderConfig.getIncomingFont(this, suffix);
			if (incomingFont == SenderConfig.getIncomingFont(
					this, null)) {
				set.remove("pref_incoming_font_" + suffix);
			}

			String editboxFont = SenderConfig.getEditboxFont(this, suffix);
			if (editboxFont == SenderConfig.getEditboxFont(this,
					null)) {
				set.remove("pref_editbox_font_" + suffix);
			}
			
			String conversationDateFont = SenderConfig.getConversationDateFont(this, suffix);
			if (conversationDateFont == SenderConfig.getConversationDateFont(
					this, null)) {
				set.remove("pref_conversation_date_font_" + suffix);
			}

			String outgoingFont = SenderConfig.getOutgoingFont(this, suffix);
			if (outgoingFont == SenderConfig.getOutgoingFont(
					this, null)) {
				set.remove("pref_outgoing_font_" + suffix);
			}

			int editboxFontColor = SenderConfig.getEditboxFontColor(
					getApplicationContext(), suffix);
			int oldEditboxFontColor = SenderConfig.getEditboxFontColor(
					getApplicationContext(), null);
			if (editboxFontColor == oldEditboxFontColor) {
				set.remove("pkey_editbox_font_color_" + suffix);
			}

			String contactFont = SenderConfig.getConversationContactFont(this,
					suffix);
			String oldContactFont = SenderConfig.getConversationContactFont(
					this, null);
			if (contactFont == oldContactFont) {
				set.remove("pref_conversation_contactfont_" + suffix);
			}

			int contactFontColor = SenderConfig.getConversationContactFontColor(
					this, suffix);
			int oldContactFontColor = SenderConfig
					.getConversationContactFontColor(this, null);
			if (contactFontColor == oldContactFontColor) {
				set.remove("pref_conversation_contact_font_color_" + suffix);
			}

			String numberFont = SenderConfig.getConversationNumbersFont(this,
					suffix);
			String oldNumberFont = SenderConfig.getConversationNumbersFont(this,
					null);
			if (numberFont == oldNumberFont) {
				set.remove("pref_conversation_numbersfont_" + suffix);
			}

			int numberFontColor = SenderConfig
					.getConversationNumbersFontColor(this, suffix);
			int oldNumberFontColor = SenderConfig
					.getConversationNumbersFontColor(this, null);
			if (numberFontColor == oldNumberFontColor) {
				set.remove("pref_conversation_numbers_font_color_" + suffix);
			}

			int shouldAppendTemplate = SenderConfig.getExtraSettingD(this,
					suffix);
			int oldShouldAppendTemplate = SenderConfig.getExtraSettingD(this,
					null);
			if (shouldAppendTemplate == oldShouldAppendTemplate) {
				set.remove(SenderConfig.PREF_KEY_EXTRA_D + "_" + suffix);
			}

			String messageCounterMode = SenderConfig.getMessageCounterMode(this,
					suffix);
			String oldMessageCounterMode = SenderConfig.getMessageCounterMode(
					this, null);
			if (messageCounterMode.equalsIgnoreCase(oldMessageCounterMode)) {
				set.remove("pkey_message_counter_mode_" + suffix);
			}
			
			boolean picture_in_title = SenderConfig.isContactPictureInTitle(
					this, suffix);
			boolean old_picture_in_title = SenderConfig
					.isContactPictureInTitle(this, null);
			if (picture_in_title == old_picture_in_title) {
				set.remove("pref_contact_picture_in_title_" + suffix);
			}

			String bubbleType = SenderConfig.getColorfulBubbleType(this, suffix);
			String oldBubbleType = SenderConfig.getColorfulBubbleType(this, null);
			if (bubbleType.equalsIgnoreCase(oldBubbleType)) {
				set.remove("pref_colorful_bubble_type_" + suffix);
			}

			// Style defaults for this address are passed to both lookups below so both sides fall
			// back to the same default.
			BubbleStyle style1 = BubbleStyles.getStyle(getApplicationContext(),
					suffix);

			int recfontcolor = SenderConfig.getRecFontColorFor(this,
					suffix, style1.recFontColor);
			int oldrecfontcolor = SenderConfig.getRecFontColorFor(this,
					null, style1.recFontColor);
			if (recfontcolor == oldrecfontcolor) {
				set.remove("pkey_rec_font_color_" + suffix);
			}

			int sendfontcolor = SenderConfig.getSendFontColorFor(this,
					suffix, style1.sendFontColor);
			int oldsendfontcolor = SenderConfig.getSendFontColorFor(this,
					null, style1.sendFontColor);
			if (sendfontcolor == oldsendfontcolor) {
				set.remove("pkey_send_font_color_" + suffix);
			}

			int recStartColor = SenderConfig.getRecStartColorFor(this,
					suffix, style1.recStartColor);
			int oldrecStartColor = SenderConfig.getRecStartColorFor(this,
					null, style1.recStartColor);
			if (recStartColor == oldrecStartColor) {
				set.remove("pkey_rec_start_color_" + suffix);
			}

			int recEndColor = SenderConfig.getRecEndColorFor(this,
					suffix, style1.recEndColor);
			int oldrecEndColor = SenderConfig.getRecEndColorFor(this,
					null, style1.recEndColor);
			if (recEndColor == oldrecEndColor) {
				set.remove("pkey_rec_end_color_" + suffix);
			}

			int sendStartColor = SenderConfig.getSendStartColorFor(this,
					suffix, style1.sendStartColor);
			int oldSendStartColor = SenderConfig.getSendStartColorFor(this,
					null, style1.sendStartColor);
			if (sendStartColor == oldSendStartColor) {
				set.remove("pkey_send_start_color_" + suffix);
			}

			int sendEndColor = SenderConfig.getSendEndColorFor(this,
					suffix, style1.sendEndColor);
			int oldSendEndColor = SenderConfig.getSendEndColorFor(this,
					null, style1.sendEndColor);
			if (sendEndColor == oldSendEndColor) {
				set.remove("pkey_send_end_color_" + suffix);
			}
			
			// One commit at the end writes every removal decided above.
			set.commit();
		}
	}

	/**
	 * Asks whether to keep or discard changes. Keep finalizes the background and finishes; discard
	 * writes the settings loaded in onCreate back through saveSettings and finishes. Cancelling
	 * leaves the activity open with edits still stored.
	 */
	public void showConfirmDialog() {
		AlertDialogBuilder dialog = new AlertDialogBuilder(this);
		dialog.setTitle(R.string.confirm);
		dialog.setIcon(android.R.drawable.ic_dialog_alert);
		dialog.setCancelable(true);
		dialog.setPositiveButton(R.string.confirm_save_button_title,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						hideAndSaveBackground();
						finish();
					}
				});
		dialog.setNegativeButton(R.string.confirm_discard_button_title,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						bubbleHelper
								.saveSettings(CustomConversation.this
										.getApplicationContext());
						finish();
					}
				});

		dialog.setMessage(R.string.confirm_settings_changed_desc);
		dialog.show();
	}

	/**
	 * Fills the mock top bar and compose editor from the current preferences. The call and more
	 * icons get no click handlers since they are preview only, and bindHeadIcon runs last.
	 */
	public void bindTopBar() {
		setTopBarImage1("ic_call", (View.OnClickListener) null);
		setTopBarImage2("ic_more", null);

		embeddedEditor = (EditText) findViewById(R.id.embedded_text_editor);
		// Sample text so font and color settings are visible; clicks are disabled because the
		// editor is for display only.
		embeddedEditor.setText(getString(R.string.custom_conversation_edittext_preview_text));
		embeddedEditor.setClickable(false);
		TextView topBarTitle = (TextView) findViewById(R.id.topbar_title);
		TextView topBarSummary = (TextView) findViewById(R.id.topbar_summary);

		if (null != suffix) {

			// Per-address sessions show the contact name; the number appears as the summary only
			// when the custom title option is on for that address.
			setTopBarTitle(displayName);
			if (SenderConfig.isCustomTitle(getApplicationContext(), suffix)) {
				setTopBarSummary(suffix);
			} else {
				setTopBarSummary("");
			}

		} else {
			setTopBarTitle("Mary");
			if (SenderConfig.isCustomTitle(getApplicationContext(), suffix)) {
				setTopBarSummary("+12345678900");
			} else {
				setTopBarSummary("");
			}
		}

		// Fonts and colors come from the settings for this address, so the preview matches what a
		// conversation with it would show.
		SenderUtils.applyFontStyle(
				SenderConfig.getConversationContactFont(
						getApplicationContext(), suffix), topBarTitle, this);
		topBarTitle.setTextColor(SenderConfig.getConversationContactFontColor(
				getApplicationContext(), suffix));
		SenderUtils.applyFontStyle(SenderConfig.getConversationNumbersFont(
				getApplicationContext(), suffix), topBarSummary, this);
		topBarSummary.setTextColor(SenderConfig
				.getConversationNumbersFontColor(getApplicationContext(),
						suffix));
		SenderUtils.applyFontStyle(
				SenderConfig.getEditboxFont(this, suffix), embeddedEditor, this);
		embeddedEditor.setTextColor(SenderConfig.getEditboxFontColor(
				getApplicationContext(), suffix));
		bindHeadIcon();
	}

	@Override
	protected void goBack() {
		if (bubbleHelper.isChanged(this.getApplicationContext())) {
			showConfirmDialog();
		} else {
			hideAndSaveBackground();
			this.finish();
		}
	}

	/**
	 * Shows a skin head drawable, not the actual contact photo, when the picture-in-title option
	 * is on for this address; otherwise the icon is removed from layout.
	 */
	private void bindHeadIcon() {
		ImageView head = (ImageView) findViewById(R.id.topbar_head_icon);
		boolean contactPicture = SenderConfig.isContactPictureInTitle(
				getApplicationContext(), suffix);
		if (contactPicture) {
			head.setImageDrawable(getSkinDrawable(R.string.dr_ic_head));
			head.setVisibility(View.VISIBLE);
		} else {
			head.setVisibility(View.GONE);
		}
	}

}
