/*
 * Lets the user preview and edit how the incoming-message popup looks: a sample popup shows fonts,
 * colours and a background, with a sliding settings tray over it. onCreate builds the views, loads
 * a PopupSettings snapshot, applies the stored styles and opens the tray. Images picked for the
 * background come back through onActivityResult. They are either cropped through CropImage or
 * written straight to private storage, then loadBackground redraws the preview. On leaving,
 * unsaved changes trigger a confirmation dialog. The previewBitmap field is shared by
 * loadBackground and onDestroy, which each recycle the previous bitmap before dropping it.
 */
package com.velrodex.sender;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.velrodex.common.Linkifier;
import com.velrodex.common.TopBarActivity2;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.AlertDialogBuilder;
import com.velrodex.nextsms.views.HcViewAnimator;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.ui.CropImage;
import com.velrodex.sms.util.ThumbnailHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class CustomPopup extends TopBarActivity2 {
	/**
	 * Gets a fixed hint and is made non-clickable in initViews, so it only previews reply styling
	 * and never takes input.
	 */
	private TextView replyEditor;

	/**
	 * Removes each popup font, colour, background and link-colour key in one commit, so later
	 * SenderConfig reads return their defaults; the preview itself is not restyled here, that
	 * happens only when applyStyles runs again.
	 */
	public void clearPreferences() {
		SharedPreferences.Editor editor = SenderUtils.getDefaultPrefs(this)
				.edit();
		editor.remove("pref_popup_contact_font");
		editor.remove("pref_popup_indicator_font");
		editor.remove("pref_popup_datetime_font");
		editor.remove("pref_popup_content_font");
		editor.remove("pref_popup_reply_font");
		editor.remove("pref_popup_contact_color");
		editor.remove("pref_popup_indicator_color");
		editor.remove("pref_popup_datetime_color");
		editor.remove("pref_popup_content_color");
		editor.remove("pref_popup_reply_color");
		editor.remove("pref_key_popup_usepic");
		editor.remove("pref_key_popup_use_skin_bg");
		editor.remove("pref_key_popup_background_color");
		editor.remove("pref_popup_textlink_color");
		editor.commit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean retval = true;

		// Back while the tray is open is consumed: it first hides the option editor, and only a
		// second Back closes the drawer.
		if (keyCode == KeyEvent.KEYCODE_BACK && drawer.isOpened()) {
			if (contentAnimator.editorShown)
				contentAnimator.setEditorVisible(0, false);
			else
				drawer.close();
		} else {

			// Any other key, or Back with the tray closed, opens the confirmation dialog when
			// popupHelper reports changes; the key is then consumed, so the activity stays until a
			// dialog button finishes it.
			if (popupHelper.isModified(getApplicationContext()))
				showConfirmDialog();
			else
				retval = super.onKeyDown(keyCode, event);
		}
		return retval;
	}

	/**
	 * The positive button only finishes; the negative button saves through popupHelper and then
	 * finishes. Cancelling the dialog leaves the activity open.
	 */
	public void showConfirmDialog() {
		AlertDialogBuilder builder = new AlertDialogBuilder(this);
		builder.setTitle(R.string.confirm);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setCancelable(true);
		builder.setPositiveButton(R.string.confirm_save_button_title,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
		builder.setNegativeButton(R.string.confirm_discard_button_title,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						popupHelper.save(getApplicationContext());
						finish();
					}
				});

		builder.setMessage(R.string.confirm_settings_changed_desc);
		builder.show();
	}

	private SlidingDrawer drawer;
	/**
	 * Package-visible handle icon, set in onCreate with cross-fade enabled.
	 */
	TransitionDrawable handleTransition;
	private HcViewAnimator contentAnimator;
	private TextView fromText;
	private TextView msgCountText;
	private TextView timestampText;
	private TextView messageText;
	private View previewView;
	/**
	 * Owned by this activity: loadBackground and onDestroy recycle it, so it must not be handed to
	 * anything that outlives the current background.
	 */
	private Bitmap previewBitmap;

	/**
	 * Rereads every value from SenderConfig, so it can run again after settings change; it needs
	 * initViews to have assigned the text views first. msgCountText gets a colour but no font.
	 */
	public void applyStyles() {

		loadBackground();
		SenderUtils.applyFontStyle(SenderConfig.getPopupContactFont(getApplicationContext()),
				fromText, getApplicationContext());
		SenderUtils.applyFontStyle(SenderConfig.getPopupDatetimeFont(getApplicationContext()),
				timestampText, getApplicationContext());
		SenderUtils.applyFontStyle(SenderConfig.getPopupContentFont(getApplicationContext()),
				messageText, getApplicationContext());
		SenderUtils.applyFontStyle(SenderConfig.getPopupReplyFont(getApplicationContext()),
				replyEditor, getApplicationContext());
		fromText.setTextColor(SenderConfig.getPopupContactColor(getApplicationContext()));
		msgCountText.setTextColor(SenderConfig.getPopupIndicatorColor(getApplicationContext()));
		timestampText.setTextColor(SenderConfig.getPopupDatetimeColor(getApplicationContext()));
		messageText.setTextColor(SenderConfig.getPopupContentColor(getApplicationContext()));
		replyEditor.setTextColor(SenderConfig.getPopupReplyColor(getApplicationContext()));
		messageText.setLinkTextColor(SenderConfig
				.getPopupTextLinkColor(getApplicationContext()));

	}

	/**
	 * Loaded in onCreate; its isModified result decides whether leaving needs confirmation, and
	 * its save persists the edits.
	 */
	PopupSettings popupHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView adds content, or the call fails.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custom_popup);
		// initViews must come before applyStyles, which dereferences the views it assigns.
		initViews();
		popupHelper = new PopupSettings(this);
		popupHelper.load(getApplicationContext());
		applyStyles();

		drawer = (SlidingDrawer) findViewById(R.id.SlidingDrawer01);

		// The tray covers half the dialog height plus 40 dp, e.g. height 800 at density 1.5 gives
		// 400 + 60 = 460 pixels, anchored to the bottom.
		int settingsheight = SenderUtils.getDialogHeight(true) / 2
				+ (int) (40 * SenderUtils.getDensity());
		FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, settingsheight);
		param.gravity = Gravity.BOTTOM;

		drawer.setLayoutParams(param);
		contentAnimator = (HcViewAnimator) findViewById(R.id.config_content);
		contentAnimator.loadPopupOptions();

		ImageView handle = (ImageView) findViewById(R.id.config_handle);

		handle.setBackgroundDrawable(getSkinDrawable(R.string.dr_tray_handle));
		handle.setImageDrawable(getSkinDrawable(R.string.dr_tray_handle_icon));
		// The cast assumes the skin's handle icon is a TransitionDrawable; any other drawable type
		// throws ClassCastException here.
		handleTransition = (TransitionDrawable) handle.getDrawable();
		handleTransition.setCrossFadeEnabled(true);

		// One listener object receives open, close and scroll events.
		PopupDrawerListener drawlister = new PopupDrawerListener(this);
		drawer.setOnDrawerOpenListener(drawlister);
		drawer.setOnDrawerCloseListener(drawlister);
		drawer.setOnDrawerScrollListener(drawlister);
		// The tray starts open, so the settings are visible immediately.
		drawer.open();

	}

	private void initViews() {

		replyEditor = (TextView) findViewById(R.id.super_text_editor);
		replyEditor.setText(getString(R.string.custom_popup_reply_hint));
		replyEditor.setClickable(false);
		fromText = (TextView) findViewById(R.id.FromTextView);
		msgCountText = (TextView) findViewById(R.id.MsgCountTextView);
		timestampText = (TextView) findViewById(R.id.TimestampTextView);
		messageText = (TextView) findViewById(R.id.MessageTextView);
		messageText.setText(getString(R.string.custom_popup_content_hint));
		// Links are coloured later by applyStyles via setLinkTextColor.
		if (SenderConfig.isLinkifyEnabled(this))
			Linkifier.addLinks(messageText, 31);

		previewView = findViewById(R.id.preview);

		// The lighting filter multiplies each colour channel, dimming the wallpaper behind the
		// preview; with no wallpaper the layout's own background stays.
		Drawable wallPaper = getApplicationContext().getWallpaper();
		if (wallPaper != null) {
			wallPaper.setColorFilter(new LightingColorFilter(0xff707c87, 0x000000));
			previewView.setBackgroundDrawable(wallPaper);
		}

		// setupToolbarIcons styles replyEditor, so it must run after replyEditor is assigned
		// above.
		setupToolbarIcons();
		setupCloseButton();

	}

	/**
	 * Rebuilds the preview background from the settings: skin background, solid colour, or
	 * picture; any case that yields no bitmap falls back to the skin's popup drawable.
	 */
	public void loadBackground() {
		View previewMain = findViewById(R.id.previewMain);

		// Detaching the old background before recycling keeps the view from ever drawing a
		// recycled bitmap.
		previewMain.setBackgroundDrawable(null);

		if (previewBitmap != null && !previewBitmap.isRecycled()) {
			previewBitmap.recycle();
			previewBitmap = null;
		}

		// Choice order, e.g. skin off and picture off gives a 200×200 solid bitmap in the stored
		// colour; skin on skips straight to the final fallback.
		if (!SenderConfig.isPopupUseSkinBackground(getApplicationContext(), null)) {
			if (!SenderConfig.isPopupUsePicture(getApplicationContext(), null)) {
				previewBitmap = SenderUtils.createSolidBitmap(200, 200,
						SenderConfig.getPopupBackgroundColor(getApplicationContext(), null));
			} else {
				boolean isVertical = SenderUtils.getOrientation(this) == Configuration.ORIENTATION_PORTRAIT;

				if (isVertical) {
					previewBitmap = ThumbnailHelper.getThumbnail(this,
							Uri.fromFile((new File(SenderConfig.POPUP_IMAGE_PATH))), 300,
							250000);
				} else {

					// Landscape first tries the landscape image and falls back to the portrait one
					// when that yields no bitmap.
					previewBitmap = ThumbnailHelper
							.getThumbnail(this, Uri.fromFile((new File(
									SenderConfig.POPUP_LAND_IMAGE_PATH))), 300, 250000);

					if (previewBitmap == null) {
						previewBitmap = ThumbnailHelper.getThumbnail(this,
								Uri.fromFile((new File(SenderConfig.POPUP_IMAGE_PATH))),
								300, 250000);
					}

				}

			}

			if (previewBitmap != null) {
				previewMain.setBackgroundDrawable(new BitmapDrawable(
						SenderUtils.roundCornerBitmap(previewBitmap)));
				// Returning here skips the skin fallback below.
				return;
			}

		}

		previewMain.setBackgroundDrawable(getSkinDrawable(R.string.dr_pop_bg));
	}

	@Override
	protected void onDestroy() {

		// Releases the bitmap's pixel memory before the activity goes away.
		if (previewBitmap != null && !previewBitmap.isRecycled()) {
			previewBitmap.recycle();
			previewBitmap = null;
		}

		super.onDestroy();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private void setupToolbarIcons() {

		ImageView person = (ImageView) findViewById(R.id.personButton);
		ImageView speaker = (ImageView) findViewById(R.id.speakButton);
		ImageView microphone = (ImageView) findViewById(R.id.microPhoneButton);
		ImageView delete = (ImageView) findViewById(R.id.deleteButton);
		ImageView smile = (ImageView) findViewById(R.id.smileyButton);
		ImageView quicklist = (ImageView) findViewById(R.id.quicklistButton);
		ImageView line = (ImageView) findViewById(R.id.ToolsLine);

		quicklist.setImageDrawable(getSkinDrawable(R.string.dr_xml_ic_pop_quicklist_bg));
		microphone.setImageDrawable(getSkinDrawable(R.string.dr_xml_ic_pop_mic_bg));
		person.setImageDrawable(getSkinDrawable(R.string.dr_xml_ic_pop_man_bg));
		speaker.setImageDrawable(getSkinDrawable(R.string.dr_xml_ic_pop_sound_bg));
		delete.setImageDrawable(getSkinDrawable(R.string.dr_xml_ic_pop_delete_bg));
		smile.setImageDrawable(getSkinDrawable(R.string.dr_xml_ic_pop_smile_bg));
		// Loaded by resource name rather than through a skin string id.
		line.setImageDrawable(getDrawable("pop_line"));
		ImageButton imgBtn = (ImageButton) findViewById(R.id.reply_button);
		imgBtn.setImageDrawable(getSkinDrawable(R.string.dr_xml_ic_pop_send));
		imgBtn.setBackgroundDrawable(getSkinDrawable(R.string.dr_xml_pop_send_bg));
		if (replyEditor != null) {
			replyEditor.setBackgroundDrawable(getSkinDrawable(R.string.dr_stab_popup_edt));
			replyEditor.setTextColor(SenderConfig.getPopupReplyColor(getApplicationContext()));
		}

		ImageView fromImage = (ImageView) findViewById(R.id.FromImageView);
		fromImage.setImageDrawable(getSkinDrawable(R.string.dr_ic_head));
		// The header gets a skinned top background only when the skin background is in use and the
		// skin has a drawable named pop_top_bg.
		if (SenderConfig.isPopupUseSkinBackground(getApplicationContext(), null)
				&& SenderUtils.isDrawableNameExists("pop_top_bg")) {
			findViewById(R.id.FromLinearLayout).setBackgroundDrawable(
					getSkinDrawable(R.string.dr_pop_top_bg));
		}

	}

	/**
	 * Only styles the close button and divider; no click handling is attached here.
	 */
	private void setupCloseButton() {
		ImageButton closeButton = (ImageButton) findViewById(R.id.CloseImageButton);
		ImageView imageButton2 = (ImageView) findViewById(R.id.ImageView2);
		imageButton2.setImageDrawable(SenderUtils.loadDrawableByName("pop_line"));
		closeButton.setBackgroundDrawable(SenderUtils
				.loadDrawableByName("ic_pop_close_bg"));
	}

	/**
	 * 9308 and 9309 map to portrait, 93081 and 93091 to landscape, and any other code also counts
	 * as portrait.
	 */
	private boolean isPortraitRequest(int requestCode) {
		// manage landscape Preview separately from portrait preview
		if ((requestCode == 9308)
				|| (requestCode == 9309)) {
			return true;

		} else
			return (requestCode != 93081)
					&& (requestCode != 93091);

	}

	/**
	 * Handles two stages: a pick result (9308/93081) that either starts a crop or stores an inline
	 * bitmap, and a crop result (9309/93091) that reloads the preview.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// 9308 / 93081: image picked for portrait / landscape preview
		if ((requestCode == 9308)
				|| (requestCode == 93081)) {
			// A cancelled pick, or one that returns no intent, keeps the current background.
			if (resultCode == Activity.RESULT_CANCELED || data == null)
				return;
			boolean isUriBased = (data != null) && (data.getData() != null)
					&& (data.getData() instanceof Uri);
			Parcelable bmpData = data.getParcelableExtra("data");

			// The URI path is taken when the result has a URI, has no "data" extra, or the extra's
			// string form starts with "content:"; otherwise the extra is treated as an inline
			// Bitmap.
			if ((isUriBased)
					|| (bmpData == null)
					|| (bmpData.toString().startsWith("content:"))) {

				Uri imageUri = data.getData();
				// With neither a URI nor a bitmap there is nothing to crop; the background stays.
				if (imageUri == null)
					return;

				String path = imageUri.getPath();

				// Paths starting with either of two strings from hcautz skip the media scan and
				// the URI lookup and keep the returned URI.
				if ((path.startsWith(hcautz.getInstance().a1("3C2CC196C316544E4652CCD912F8EB586CC1A480116F017E")))
						|| (path.startsWith(hcautz.getInstance()
								.a1("3CBAA1D75532070860610FBD3823D3C76D07F3563E94172C"))))
					;
				else {
					// Froyo and later scan through SenderUtils' media scanner; older versions send
					// the scan-file broadcast.
					if (SenderUtils.isFroyoOrLater()) {
						SenderUtils.createMediaScanner(this).scanSingleFile(
								path.toString(),
								hcautz.getInstance().a1("1198A42DAFA64C56"), null);
					} else
						sendBroadcast(new Intent(
								Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
										.fromFile(new File(path))));

					// May return null, in which case the URI from the result is used again below.
					imageUri = SenderUtils.getImageUriByPath(
							getApplicationContext(), path);

				}

				if (imageUri == null) {
					imageUri = data.getData();
				}

				if (imageUri != null) {

					String tmpImgFile = null;
					String fileName = null;

					int width = 0;
					int height = 0;
					int requestCrop = 0;

					// Portrait crops a square, e.g. dialog width 480 gives 460×460; landscape uses
					// the landscape width and height each minus 20. requestCrop routes the crop
					// result back to the second branch.
					if (isPortraitRequest(requestCode)) {
						tmpImgFile = SenderConfig.POPUP_IMAGE_PATH;
						fileName = "hc_popup.png";
						width = height = SenderUtils.getDialogWidth(true) - 20;
						requestCrop = 9309;
					} else {
						tmpImgFile = SenderConfig.POPUP_LAND_IMAGE_PATH;
						fileName = "hc_popup_land.png";
						width = SenderUtils.getDialogWidth(false) - 20;
						height = SenderUtils.getDialogHeight(false) - 20;
						requestCrop = 93091;
					}

					// When the target path is missing, an empty file with the same base name is
					// created in private storage; failures are ignored and the crop starts anyway.
					if (!new File(tmpImgFile).exists())

						try {
							FileOutputStream outStream = getApplicationContext()
									.openFileOutput(fileName,
											Activity.MODE_PRIVATE);
							outStream.flush();
							outStream.close();
						} catch (FileNotFoundException e1) {
						} catch (IOException e) {
						}

					CropImage.startCrop(this, requestCrop, imageUri, width, height,
							2, tmpImgFile);
				}

			} else {
				// An inline bitmap is written at quality 100 into private storage and shown at
				// once, without a crop.
				FileOutputStream outStream = null;
				try {

					String fileName = isPortraitRequest(requestCode) ? "hc_popup.png"
							: "hc_popup_land.png";
					outStream = getApplicationContext().openFileOutput(
							fileName, Activity.MODE_PRIVATE);

					if (outStream != null)
						((Bitmap) bmpData).compress(Bitmap.CompressFormat.JPEG, 100,
								outStream);

				} catch (FileNotFoundException e) {

				} finally {

					try {
						if (outStream != null)
							outStream.close();
					} catch (IOException e1) {
					}
				}
				contentAnimator.refreshPopupBackground();
				loadBackground();
			}
		}

		// 9309 / 93091: crop finished for portrait / landscape preview
		if ((requestCode == 9309)
				|| (requestCode == 93091)) {
			// A cancelled or failed crop leaves the current preview unchanged.
			if (resultCode == Activity.RESULT_OK) {
				contentAnimator.refreshPopupBackground();
				loadBackground();
			}

		}

		// The superclass sees every result, including the ones handled above.
		super.onActivityResult(requestCode, resultCode, data);

	}

}
