/*
 * Shows the signed-in user's own profile, filling its rows from the MyInfoManager singleton and
 * letting the user change the avatar, nickname, signature and bound phone number. An avatar change
 * starts in the selection dialog and passes through a gallery, camera or crop activity. It ends in
 * onActivityResult, which writes the bitmap to a private file and calls uploadHeaderImage to
 * refresh the view and then either queue a ProfileUpdateTask2 or reload the avatar. Nickname and
 * signature edits go through createInputDialog and also run ProfileUpdateTask2 with a numeric
 * operation code. A receiver registered in onCreate and unregistered in onDestroy updates the
 * phone row when the bound number changes.
 */
package com.velrodex.sms.ui.im;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrodex.common.AppLogger;
import com.velrodex.common.ArrayListAdapter;
import com.velrodex.common.PlainText;
import com.velrodex.common.RequestTaskManager;
import com.velrodex.common.TopBarActivity2;
import com.velrodex.im.event.SpeedXMPPConMsgArgs;
import com.velrodex.im.event.XmppConnectStatus;
import com.velrodex.im.util.MyInfoManager;
import com.velrodex.member.service.MemberGuideActivity;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.AlertDialogBuilder;
import com.velrodex.nextsms.dialog.AppDialog;
import com.velrodex.nextsms.views.HcMyInfoView;
import com.velrodex.nextsms.views.HcSexImage;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sender.PasswordVerifyDialog;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sender.UnlinkListener;
import com.velrodex.sms.ui.ComposeMessageActivity;
import com.velrodex.sms.ui.ComposeLauncher;
import com.velrodex.sms.util.ContactCache;
import com.velrodex.sms.util.ThumbnailHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

/**
 * Acts as its own listener for the avatar-source dialog. The info rows are built in code and
 * created only once, so refreshProfile can run again without adding duplicate views.
 */
public class ProfileSelf extends TopBarActivity2 implements
		DialogInterface.OnClickListener {
	HcSexImage headImageView;
	TextView nicknameView;
	/**
	 * These rows are not inflated from the layout; they stay null until fillBasicInfo or
	 * fillVipAndSign first runs.
	 */
	HcMyInfoView nameInfoView;
	private HcMyInfoView idInfoView;
	HcMyInfoView phoneInfoView;
	HcMyInfoView emailInfoView;
	HcMyInfoView signInfoView;
	HcMyInfoView vipInfoView;
	private LinearLayout topFrame;
	private LinearLayout basicInfoFrame;
	private LinearLayout vipFrame;
	private LinearLayout bottomFrame2;
	private TextView serverDateView;
	private View serverDateFrame;
	private TextView accountIdView;
	private View backgroundView;
	/**
	 * Holds this activity; it is set in onCreate and used by the listeners, dialogs and receiver
	 * registration.
	 */
	Context mContext;

	/**
	 * The codes only need to differ from one another so onActivityResult can tell the flows apart.
	 * requestCroppedResult marks results that carry the bitmap in the "data" extra, while
	 * requestCropImage results are read back from the account picture file.
	 */
	private int requestPickImage = 8310,
			requestCropImage = 8311,
			requestCamera = 8312,
			requestCroppedResult = 8313;
	/**
	 * Used as the camera output file only when SenderUtils.useCameraOutputFile() is true. The
	 * camera writes here, and onActivityResult then crops from this path.
	 */
	private String cacheImagePath = SenderUtils.getStorageRoot()
			+ PlainText.asIs("/velrodex/cache/hc_account_cache.png");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_my_info);
		mContext = this;
		topFrame = (LinearLayout) findViewById(R.id.profile_info_top_frame);
		basicInfoFrame = (LinearLayout) findViewById(R.id.profile_info_frame);
		vipFrame = (LinearLayout) findViewById(R.id.profile_info_bottom_frame);
		bottomFrame2 = (LinearLayout) findViewById(R.id.profile_info_bottom2_frame);
		backgroundView = findViewById(R.id.profile_bkg);
		headImageView = (HcSexImage) findViewById(R.id.profile_head);
		nicknameView = (TextView) findViewById(R.id.profile_txt_name);
		accountIdView = (TextView) findViewById(R.id.tv_account_id);
		serverDateFrame = findViewById(R.id.rl_server_date);
		serverDateView = (TextView) findViewById(R.id.tv_server_date);
		// The head image's edit action opens the source chooser only when checkAuthorized passes;
		// otherwise the click does nothing.
		headImageView.setEditHeaderListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!checkAuthorized()) {
					return;
				}
				final AppDialog  dialog=buildSelectImageDialog();
				dialog.show();

			}
		});
		// refreshProfile must run before the visibility check below, because it creates
		// nameInfoView and signInfoView; the rows would still be null before it.
		refreshProfile();
		setViewSkin();
		setTopBarTitleRes(R.string.key_my_info);
		// Paired with unregisterReceiver in onDestroy.
		registerNumberChangeReceiver();
		if (!checkAuthorized()) {
			nameInfoView.setVisibility(View.GONE);
			signInfoView.setVisibility(View.GONE);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads the bound number on every resume, so returning from BindTelNumber shows the
		// current value.
		phoneInfoView.setPhoneType(MyInfoManager.getInstance().getBindPhoneNumber(), null);
	}

	/**
	 * Reads every displayed value from the singleton. Passing true to refreshMemberInfo starts
	 * ProfileClearCacheTask and hides the server date row until an end time is known.
	 */
	final void refreshProfile() {
		MyInfoManager myInfoManager = MyInfoManager.getInstance();
		nicknameView.setText(myInfoManager.getNickname());
		accountIdView.setText(getString(R.string.account_s,
				myInfoManager.getUserName()));
		headImageView.setHeaderImage(myInfoManager.getLargeAvatar());
		fillBasicInfo();
		fillVipAndSign();
		refreshMemberInfo(true);
	}

	/**
	 * Each row is created and added only when its field is null; later calls just rewrite its
	 * content and skin. The addView order sets the on-screen order: ID, name, phone, email.
	 */
	private void fillBasicInfo() {
		MyInfoManager myInfoManager = MyInfoManager.getInstance();
		if (idInfoView == null) {
			idInfoView = new HcMyInfoView(this);
			basicInfoFrame.addView(idInfoView);
		}
		idInfoView.setIdType(myInfoManager.getUserName());
		idInfoView.setDividerVisible(true);
		if (nameInfoView == null) {
			nameInfoView = new HcMyInfoView(this);
			basicInfoFrame.addView(nameInfoView);
			// Of the four rows here, only the name and phone rows get itemClickListener.
			nameInfoView.setOnClickListener(itemClickListener);
		}
		nameInfoView.setNameType(myInfoManager.getNickname(), null);
		nameInfoView.setDividerVisible(true);
		nameInfoView.setBackgroundDrawable(getSkinDrawable(R.string.dr_tab_bg));
		if (phoneInfoView == null) {
			phoneInfoView = new HcMyInfoView(this);
			basicInfoFrame.addView(phoneInfoView);
			phoneInfoView.setOnClickListener(itemClickListener);
		}
		phoneInfoView.setPhoneType(myInfoManager.getBindPhoneNumber(), null);
		phoneInfoView.setDividerVisible(true);
		phoneInfoView.setBackgroundDrawable(getSkinDrawable(R.string.dr_tab_bg));
		if (emailInfoView == null) {
			emailInfoView = new HcMyInfoView(this);
			basicInfoFrame.addView(emailInfoView);
		}
		emailInfoView.setEmailType(myInfoManager.getEmail(), null);
		emailInfoView.setBackgroundDrawable(getSkinDrawable(R.string.dr_tab_bg));
		basicInfoFrame
				.setBackgroundDrawable(getSkinDrawable(R.string.dr_personal_bg2));

	}

	/**
	 * Uses the same create-once pattern for the VIP row in vipFrame and the signature row in
	 * bottomFrame2; both rows get itemClickListener.
	 */
	private void fillVipAndSign() {
		MyInfoManager myInfoManager = MyInfoManager.getInstance();
		if (vipInfoView == null) {
			vipInfoView = new HcMyInfoView(this);
			vipInfoView.setOnClickListener(itemClickListener);
			vipFrame.addView(vipInfoView);
		}
		vipInfoView.setVipLevel();
		vipInfoView.setBackgroundDrawable(getSkinDrawable(R.string.dr_tab_bg));
		vipFrame.setBackgroundDrawable(getSkinDrawable(R.string.dr_personal_bg2));
		if (signInfoView == null) {
			signInfoView = new HcMyInfoView(this);
			signInfoView.setOnClickListener(itemClickListener);
			bottomFrame2.addView(signInfoView);
		}
		signInfoView.setSignView();
		signInfoView.setDetail(myInfoManager.getSignature());
		signInfoView.setBackgroundDrawable(getSkinDrawable(R.string.dr_tab_bg));
		bottomFrame2.setBackgroundDrawable(getSkinDrawable(R.string.dr_personal_bg2));
	}

	/**
	 * Skins the page background and nickname colour after the base class has done its own
	 * skinning.
	 */
	@Override
	protected void setViewSkin() {
		super.setViewSkin();
		backgroundView.setBackgroundDrawable(getSkinDrawable(R.string.dr_personal_bg));
		nicknameView
				.setTextColor(getSkinColor(R.string.col_personal_information_name_text_color));
	}

	/**
	 * Routes results by request code, and the branch order matters. With useCameraOutputFile true,
	 * a camera result is consumed by the first branch and sent to crop. Otherwise it falls through
	 * to the last branch, which reads a bitmap from the "data" extra.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		FileOutputStream fileoutputstream = null;
		// Example: the camera returns RESULT_OK with code 8312, cropping starts from
		// cacheImagePath with code 8311, and that next result lands in the requestCropImage
		// branch, which uploads.
		if (SenderUtils.useCameraOutputFile()) {
			if (requestCode == requestCamera) {
				if (resultCode == RESULT_OK) {
					Uri outUri = Uri.fromFile(new File(cacheImagePath));
					ComposeLauncher.cropAccountPicture(this, outUri, requestCropImage, false);
				}
				return;
			}

		}

		// This branch writes nothing itself; uploadHeaderImage reads the picture from
		// SenderConfig.accountPicturePath.
		if (requestCode == requestCropImage) {
			if (resultCode == RESULT_OK) {
				uploadHeaderImage();
				super.onActivityResult(requestCode, resultCode, data);
			}
			return;
		}

		if (requestCode == requestPickImage) {
			if (resultCode == RESULT_OK) {
				// With no "data" parcelable, or one whose string form starts with "content:", the
				// result is treated as a URI and sent to crop. Any other extra is cast to Bitmap
				// and saved below.
				Parcelable o = data.getParcelableExtra("data");
				if (null == o
						|| o.toString().startsWith("content:")) {
					Uri uri = data.getData();
					String url = uri.getPath();
					Uri myUri = null;

					// Paths outside these two media prefixes are first scanned into the media
					// store and then looked up as a content URI. If the lookup gives null, myUri
					// falls back to the URI the picker returned.
					if (!url
							.startsWith(PlainText.asIs("/external/images/"))
							&& !url.startsWith(PlainText.asIs("/phoneStorage/images")))// 如果不是从手机默认的内存卡去拿图片
					{
						// Uses the helper's own scanner when one exists, otherwise the standard
						// scan-file broadcast.
						if (SenderUtils.hasMediaScanner()) {
							SenderUtils.getMediaScanner(this).scanSingleFile(
									url.toString(),
									hcautz.getInstance().transformText(
											"1198A42DAFA64C56"),
									null);
						} else
							sendBroadcast(new Intent(
									"android.intent.action.MEDIA_SCANNER_SCAN_FILE",
									Uri.fromFile(new File(url))));
						myUri = SenderUtils.getImageContentUri(getApplicationContext() ,
								url);
					}

					if (myUri == null) {
						myUri = uri;
					}

					if (null != myUri) {
						// With no bitmap extra, the inline-crop setting picks the next step:
						// inline crop returns to requestCroppedResult with the bitmap in "data",
						// otherwise to requestCropImage. A content-string extra always goes to
						// requestCroppedResult.
						if (o == null) {
							if (SenderUtils.isInlineCropEnabled(getApplicationContext())) {
								ComposeLauncher.cropAccountPicture(this, myUri,
										requestCroppedResult, true);
							} else {
								ComposeLauncher.cropAccountPicture(this, myUri,
										requestCropImage, false);
							}
						} else {
							ComposeLauncher.cropAccountPicture(this, myUri,
									requestCroppedResult, true);
						}
					}
					return;
				}

				// Writes the bitmap as PNG to the app-private "hc_account_picture.png"; the
				// quality value 75 has no effect for lossless PNG. A FileNotFoundException is
				// swallowed.
				try {

					Bitmap bt = (Bitmap) o;
					fileoutputstream = this.getApplicationContext()
							.openFileOutput("hc_account_picture.png",
									MODE_PRIVATE);
					if (null != fileoutputstream) {
						bt.compress(Bitmap.CompressFormat.PNG, 75,
								fileoutputstream);
					}
				} catch (FileNotFoundException e) {

				} finally {
					if (null != fileoutputstream) {
						try {
							fileoutputstream.close();
						} catch (IOException e) {

						}
					}
				}

				// Runs even if the write failed; uploadHeaderImage changes the avatar only when it
				// can read a thumbnail.
				uploadHeaderImage();
				return;
			} else
				return;

		}

		// Reached for requestCroppedResult, and for requestCamera only when useCameraOutputFile is
		// false.
		if (requestCode == requestCamera
				|| requestCode == requestCroppedResult) {
			if (resultCode == RESULT_OK) {
				try {
					Parcelable extra = data
							.getParcelableExtra(PlainText.asIs("data"));
					// A missing extra skips the write, but uploadHeaderImage still runs and
					// refreshes from whatever file is already there.
					if (null != extra) {
						Bitmap bt = (Bitmap) extra;
						fileoutputstream = this.getApplicationContext()
								.openFileOutput("hc_account_picture.png",
										MODE_PRIVATE);
						if (null != fileoutputstream) {
							bt.compress(Bitmap.CompressFormat.PNG, 75,
									fileoutputstream);
						}
					}
				} catch (FileNotFoundException e) {

				} finally {
					if (null != fileoutputstream) {
						try {
							fileoutputstream.close();
						} catch (IOException e) {

						}
					}
				}

				uploadHeaderImage();
			}
		}
	}

	/**
	 * Clears the cached avatar first, so getLargeAvatar reads the new file. The thumbnail comes
	 * from SenderConfig.accountPicturePath with argument 3, and a null thumbnail leaves the view
	 * unchanged. The compose screen is then flagged. When authorized, ProfileUpdateTask2 with code
	 * 0 is queued; otherwise the avatar is only reloaded.
	 */
	private void uploadHeaderImage() {
		MyInfoManager.getInstance().clearAvatarCache();
		Bitmap largeImage = ThumbnailHelper.getFileThumbnail(SenderConfig.accountPicturePath,
				3);
		if (largeImage != null) {
			SenderUtils.setAccountAvatar(largeImage);
			headImageView.setHeaderImage(MyInfoManager.getInstance().getLargeAvatar());
		}

		markHeaderChanged();

		if (hcautz.getInstance().checkAppAUTZ(MmsApp.getContext(),
				"5")) {
			RequestTaskManager.getInstance().executeTaskNoCancel(
					ProfileSelf.this, new ProfileUpdateTask2(ProfileSelf.this,

					0));
		} else {
			MyInfoManager.getInstance().reloadAvatar();
		}
	}

	/**
	 * Item positions map to onClick's which: 0 resets, 1 opens the gallery, 2 the camera and 3 the
	 * owner photo. The fourth item exists only when the owner photo is enabled and supported or
	 * camera output is used. Passing -1 leaves no item preselected.
	 */
	final AppDialog buildSelectImageDialog() {
		String[] items;
		if (SenderUtils.isOwnerPhotoEnabled(getApplicationContext())
				&& (SenderUtils.isOwnerPhotoSupported() || SenderUtils.useCameraOutputFile())) {
			items = new String[] {
					getString(R.string.account_select_image_none),
					getString(R.string.account_select_image_choice_pictures),
					getString(R.string.account_select_image_choice_camera),
					getString(R.string.account_select_image_choice_owner) };
		} else {
			items = new String[] {
					getString(R.string.account_select_image_none),
					getString(R.string.account_select_image_choice_pictures),
					getString(R.string.account_select_image_choice_camera) };
		}

		ArrayListAdapter<String> adapters = new ArrayListAdapter<String>(this,
				android.R.layout.simple_list_item_1, items);
		AlertDialogBuilder builder = new AlertDialogBuilder(this);
		builder.setTitle(R.string.account_select_image_dialog_title);

		builder.setSingleChoiceItems(adapters, -1, this);
		return builder.create();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The dialog is dismissed before dispatch; case 3 can only arrive when the four-item list
		// was built.
		dialog.dismiss();
		switch (which) {

		case 0:
			resetHeaderImage();
			break;
		case 1:
			pickImageFromGallery();
			break;
		case 2:
			startCameraCapture();
			break;
		case 3:
			saveComposedHeader();
			break;
		}
	}

	/**
	 * In file mode, makes sure the cache directory exists and points the camera at cacheImagePath.
	 * Otherwise it adds extras whose keys and values come from hcautz.transformText, and the
	 * result is read from "data" in onActivityResult.
	 */
	private void startCameraCapture() {
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		if (SenderUtils.useCameraOutputFile()) {
			File file = new File(cacheImagePath);
			// Only the parent directory is created; the camera writes the file. If mkdirs fails,
			// the method logs and returns without starting the camera.
			if (!file.exists()) {
				File dir = file.getParentFile();
				if (!dir.exists()) {
					if (!dir.mkdirs()) {
						AppLogger.logError(
								"",
								"select images mkdirs for " + dir.getPath()
										+ " failed!");
						return;
					}
				}

			}

			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.parse("file://" + cacheImagePath));
		} else {
			cameraIntent.putExtra(
					hcautz.getInstance().transformText("50F60A3133F5AC2C"),
					hcautz.getInstance().transformText("D091DAEB70CEAD7F"));
			cameraIntent.putExtra(
					hcautz.getInstance().transformText("E6DF8D980DC75185"), 1);
			cameraIntent.putExtra(
					hcautz.getInstance().transformText("523D3DB6C966678C"), 1);
			cameraIntent
					.putExtra(
							hcautz.getInstance()
									.transformText("DC6C6C125C2E5DE2"), 96);
			cameraIntent
					.putExtra(
							hcautz.getInstance()
									.transformText("A8C1829089425EC1"), 96);
			cameraIntent
					.putExtra(
							hcautz
									.getInstance()
									.transformText(
											"8001E7A657341E5C510D6AA84BBFB7F7"),
							true);
		}
		startActivityForResult(cameraIntent, requestCamera);
	}

	/**
	 * Takes the owner photo from ContactCache and does nothing if it is null. It writes the photo
	 * as PNG, then rebuilds the avatar from a thumbnail of SenderConfig.accountPicturePath. Unlike
	 * uploadHeaderImage, it neither clears the avatar cache, calls markHeaderChanged nor queues a
	 * ProfileUpdateTask2. Any exception is swallowed.
	 */
	private void saveComposedHeader() {
		Bitmap bt = null;
		bt = ContactCache.getInstance().getOwnerPhoto(
				this.getApplicationContext());
		if (null != bt) {
			FileOutputStream fileoutputstream = null;
			try {

				fileoutputstream = this.getApplicationContext()
						.openFileOutput("hc_account_picture.png",
								MODE_PRIVATE);
				if (null != fileoutputstream) {
					bt.compress(Bitmap.CompressFormat.PNG, 75,
							fileoutputstream);
					SenderUtils.setAccountAvatar(ThumbnailHelper
							.getFileThumbnail(SenderConfig.accountPicturePath,
									3));
					headImageView.setHeaderImage(SenderUtils
							.getAccountAvatar());
				}
			} catch (Exception e) {

			} finally {
				if (null != fileoutputstream) {
					try {
						fileoutputstream.close();
					} catch (IOException e) {

					}
				}
			}
		}

	}

	/**
	 * Clears the cache and deletes the avatar file before calling getLargeAvatar, so the view
	 * shows what the manager returns once no file exists.
	 */
	private void resetHeaderImage() {
		MyInfoManager.getInstance().clearAvatarCache();
		MyInfoManager.getInstance().deleteAvatarFile();
		SenderUtils.setAccountAvatar(null);
		headImageView.setHeaderImage(MyInfoManager.getInstance().getLargeAvatar());
		markHeaderChanged();
	}

	private void pickImageFromGallery() {
		// Inline crop asks the picker itself to crop and return the result; otherwise
		// ComposeLauncher.pickImage is used and cropping happens afterwards in onActivityResult.
		if (SenderUtils.isInlineCropEnabled(getApplicationContext())) {
			// This request also uses requestPickImage, so its result reaches that branch, where a
			// bitmap "data" extra is saved directly.
			Intent photoIntent = new Intent(Intent.ACTION_GET_CONTENT, null);
			photoIntent.setType(hcautz.getInstance()
					.transformText("99F93016EA4FE6E2"));
			photoIntent
					.putExtra(
							hcautz.getInstance()
									.transformText("50F60A3133F5AC2C"),
							hcautz.getInstance()
									.transformText("D091DAEB70CEAD7F"));
			photoIntent
					.putExtra(
							hcautz.getInstance()
									.transformText("E6DF8D980DC75185"), 1);
			photoIntent
					.putExtra(
							hcautz.getInstance()
									.transformText("523D3DB6C966678C"), 1);
			photoIntent
					.putExtra(
							hcautz.getInstance()
									.transformText("DC6C6C125C2E5DE2"), 96);
			photoIntent
					.putExtra(
							hcautz.getInstance()
									.transformText("A8C1829089425EC1"), 96);
			photoIntent
					.putExtra(
							hcautz
									.getInstance()
									.transformText(
											"8001E7A657341E5C510D6AA84BBFB7F7"),
							true);
			startActivityForResult(photoIntent, requestPickImage);
		} else {
			ComposeLauncher.pickImage(this, requestPickImage);
		}
	}

	/**
	 * Sets needsRefresh on the active compose screen, if there is one; it does nothing when none
	 * is active.
	 */
	private void markHeaderChanged() {
		if (ComposeMessageActivity.getActiveInstance() != null) {
			ComposeMessageActivity.getActiveInstance().needsRefresh = true;
		}
	}

	/**
	 * Broadcasts the XMPP connect action with a GETMYINFO status through the application context.
	 */
	public void requestMyInfo() {
		Intent intent = new Intent(SpeedXMPPConMsgArgs.ACTION_XMPP_CONNECT);
		intent.putExtra(SpeedXMPPConMsgArgs.EXTRA_ARGS_KEY,
				new SpeedXMPPConMsgArgs(XmppConnectStatus.GETMYINFO));
		MmsApp.getContext().sendBroadcast(intent);
	}

	/**
	 * Shared by all clickable rows, which are told apart by reference. Unauthorized clicks are
	 * ignored.
	 */
	private View.OnClickListener itemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (!checkAuthorized()) {
				return;
			}
			if (v == phoneInfoView) {
				// An empty bound number opens BindTelNumber. Otherwise a password check in mode 6
				// runs first, and confirming it queues ProfileUpdateTask2 with code 4.
				if (TextUtils.isEmpty(MyInfoManager.getInstance()
						.getBindPhoneNumber())) {
					Intent bindIntent = new Intent(mContext,
							BindTelNumber.class);
					startActivity(bindIntent);

				} else {
					PasswordVerifyDialog passDialog = new PasswordVerifyDialog(
							mContext, new UnlinkListener() {
								@Override
								public void onUnlinkConfirmed() {
									RequestTaskManager
											.getInstance()
											.executeTaskNoCancel(
													mContext,
													new ProfileUpdateTask2(
															ProfileSelf.this,
															4));
								}
							});
					passDialog.setMode(6);
					passDialog.show();
				}
			} else if (v == emailInfoView) {
				// the email entry is not editable
			} else if (v == nameInfoView) {
				String title = MyInfoManager.getInstance().getNickname();
				// Nickname edit: one line, at most 60 characters, prefilled with the current
				// nickname. Confirm queues code 1 with the entered text, and cancel does nothing.
				createInputDialog(mContext, 1, 60, title,
						R.string.key_changenickname, -1, R.string.key_comfirm,
						R.string.key_cancel, new SearchInputCallback() {

							@Override
							public void onTextFocus(EditText edittext) {
								final String nickName = edittext.getText()
										.toString();
								RequestTaskManager.getInstance()
										.executeTaskNoCancel(mContext,
												new ProfileUpdateTask2(
														ProfileSelf.this,
														1),

												nickName);
							}

							@Override
							public void onTextBlur(EditText editText) {

							}
						});
			} else if (v == signInfoView) {
				// Signature edit works the same but starts from the raw signature, allows 200
				// characters over two lines, and uses code 2.
				String title = MyInfoManager.getInstance().getSignatureRaw();
				createInputDialog(mContext, 2, 200, title,
						R.string.key_changesign, -1, R.string.key_comfirm,
						R.string.key_cancel, new SearchInputCallback() {

							@Override
							public void onTextFocus(EditText editText) {
								final String sign = editText.getText()
										.toString();
								RequestTaskManager.getInstance()
										.executeTaskNoCancel(mContext,
												new ProfileUpdateTask2(
														ProfileSelf.this,
														2),
												sign);
							}

							@Override
							public void onTextBlur(EditText editText) {

							}
						});
			} else if (v == vipInfoView) {
				// The VIP row opens MemberGuideActivity with no checks beyond authorization.
				Intent memIntent = new Intent(mContext, MemberGuideActivity.class);
				startActivity(memIntent);
			}

		}
	};

	/**
	 * lines sets the starting height and maxLines is fixed at 3. The LengthFilter is set after
	 * setText, so it caps later edits but not the prefilled text. The positive button calls
	 * onTextFocus and the negative calls onTextBlur; the dialog is shown before it is returned.
	 */
	private AppDialog createInputDialog(Context context, int lines,
			int maxLength, String text, int titelId, int msgId,
			int positiveButtonId, int negativeButtonId,
			final SearchInputCallback callback) {
		AlertDialogBuilder builder = new AlertDialogBuilder(context);
		builder.setTitle(titelId);
		final EditText editText = new EditText(context);
		editText.setLines(lines);
		editText.setMaxLines(3);
		editText.setText(text);
		InputFilter[] filters = { new InputFilter.LengthFilter(maxLength) };
		editText.setFilters(filters);
		builder.setView(editText);
		builder.setPositiveButton(positiveButtonId, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				callback.onTextFocus(editText);
			}
		});
		builder.setNegativeButton(negativeButtonId, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				callback.onTextBlur(editText);

			}
		});

		builder.create();
		return builder.show();
	}

	/**
	 * Registers on this activity for a plain action string; it must stay paired with onDestroy's
	 * unregisterReceiver.
	 */
	public void registerNumberChangeReceiver() {
		IntentFilter iFilter = new IntentFilter(
				"action_broadcast_changenumber");
		mContext.registerReceiver(numberChangeReceiver, iFilter);
	}

	private BroadcastReceiver numberChangeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Rewrites only the phone row's summary. An empty number shows the key_nobindtel text;
			// otherwise the number gets a "+" prefix, e.g. "123" shows "+123".
			if ("action_broadcast_changenumber".equals(intent
					.getAction())) {
				String bindNumber = MyInfoManager.getInstance().getBindPhoneNumber();
				if (TextUtils.isEmpty(bindNumber) || "null".endsWith(bindNumber))
					phoneInfoView.setSummary(getString("key_nobindtel"));
				else
					phoneInfoView.setSummary("+" + bindNumber);
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver registered in onCreate.
		unregisterReceiver(numberChangeReceiver);
	}

	/**
	 * Delegates to hcautz.checkAppAUTZ with code "5". uploadHeaderImage uses the same check to
	 * decide between queuing an update and a local reload.
	 */
	public boolean checkAuthorized() {
		return hcautz.getInstance().checkAppAUTZ(this,
				"5");
	}

	/**
	 * isNew starts ProfileClearCacheTask and hides the date row. An end time of 0 then keeps the
	 * row hidden; any other value shows the expiry text. The VIP icon follows level value 1, 2 or
	 * 3, and other values keep the current icon but still set the name. An empty level name leaves
	 * the VIP row untouched.
	 */
	final void refreshMemberInfo(boolean isNew) {
		if (isNew) {
			new ProfileClearCacheTask(this).execute();
			serverDateFrame.setVisibility(View.GONE);
		}

		serverDateFrame.setBackgroundDrawable(getSkinDrawable(R.string.dr_personal_bg2));
		long endTime = MyInfoManager.getInstance().getLastQueryTime();
		String levelName = MyInfoManager.getInstance().getLevelName();
		if (endTime == 0l) {
			serverDateView.setText(null);
			serverDateFrame.setVisibility(View.GONE);
		} else {
			serverDateFrame.setVisibility(View.VISIBLE);
			serverDateView.setText(getServiceExpireText());
		}

		if (!TextUtils.isEmpty(levelName)) {
			switch (MyInfoManager.getInstance().getLevelValue()) {
			case 1:
				vipInfoView
						.setTitleDrawable(getSkinDrawable(R.string.dr_ic_common_vip));
				break;
			case 2:
				vipInfoView
						.setTitleDrawable(getSkinDrawable(R.string.dr_ic_silver_vip));
				break;
			case 3:
				vipInfoView
						.setTitleDrawable(getSkinDrawable(R.string.dr_ic_gold_vip));
				break;
			default:
				break;
			}
			vipInfoView.setDetail(levelName);
		}
	}

	/**
	 * End times at or above the threshold use the date_forever text; lower values are formatted
	 * with SenderUtils.getDateFormat, and both go into service_out_date.
	 */
	private String getServiceExpireText() {
		long date = MyInfoManager.getInstance().getLastQueryTime();
		if (date >= 2145945600000L) {// far-future end dates mean the service never expires
			return mContext.getString(R.string.service_out_date,
					getString(R.string.date_forever));
		} else {
			return mContext.getString(R.string.service_out_date, (SenderUtils.getDateFormat(
					mContext).format(new Date(date))));
		}
	}

}
