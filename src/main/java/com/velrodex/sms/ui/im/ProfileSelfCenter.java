/*
 * Shows the signed-in user's profile screen: nickname, avatar, signature row, service and member
 * rows, and a storage quota bar. Tapping the avatar opens a picker dialog whose item index
 * (onClick of DialogInterface) starts a gallery, camera or crop activity; each result comes back
 * through onActivityResult, is written to a private PNG and then handled by saveAvatarAndRefresh.
 * Signature and find-setting edits, the menu refresh and logout run as background tasks through
 * RequestTaskManager. Most actions first check isAuthorized. The row views are created once and
 * updated in place, so onCreate, onStart and the refresh methods can all be called repeatedly.
 */
package com.velrodex.sms.ui.im;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrodex.common.AppLogger;
import com.velrodex.common.ArrayListAdapter;
import com.velrodex.common.PlainText;
import com.velrodex.common.RequestTaskManager;
import com.velrodex.common.TaskCallback;
import com.velrodex.common.TopBarActivity2;
import com.velrodex.im.VelroDexImService;
import com.velrodex.im.event.SpeedXMPPConMsgArgs;
import com.velrodex.im.event.XmppConnectStatus;
import com.velrodex.im.providers.DatabaseHelper;
import com.velrodex.im.util.MyInfoManager;
import com.velrodex.member.service.Commodity;
import com.velrodex.member.service.MemberGuideActivity;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.AlertDialogBuilder;
import com.velrodex.nextsms.dialog.AppDialog;
import com.velrodex.nextsms.menu.ExpandableMenuItem;
import com.velrodex.nextsms.menu.ExpandableMenuListener;
import com.velrodex.nextsms.menu.ExpandableMenuWindow;
import com.velrodex.nextsms.views.HcMyInfoView;
import com.velrodex.nextsms.views.HcSexImage;
import com.velrodex.nextsms.views.MultiColorBar;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.providers.PrivacyDatabase;
import com.velrodex.sender.MyServeSync;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.transaction.SmsCodeSync;
import com.velrodex.sms.util.ContactCache;
import com.velrodex.sms.util.ThumbnailHelper;
import com.velrodex.sms.ui.ComposeMessageActivity;
import com.velrodex.sms.ui.ComposeLauncher;
import com.velrodex.sms.ui.ServiceActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements DialogInterface.OnClickListener so that item taps in the avatar picker dialog arrive
 * in onClick(DialogInterface, int) below.
 */
public class ProfileSelfCenter extends TopBarActivity2 implements
		DialogInterface.OnClickListener {

	Context mContext;
	HcSexImage headImage;
	TextView nameText;
	Button logoutButton;

	HcMyInfoView signView;
	HcMyInfoView memberView;
	CheckBox checkBox;
	HcMyInfoView serviceView;
	View bkgView;
	private LinearLayout topFrame;
	private LinearLayout infoFrame;
	private View logoutLayout;
	public ArrayList<String> nameList = new ArrayList<String>();
	public ArrayList<Float> floatList = new ArrayList<Float>();
	ArrayList<HashMap<String, String>> firstInfoList = new ArrayList<HashMap<String, String>>();
	ArrayList<HashMap<String, String>> secondInfoList = new ArrayList<HashMap<String, String>>();
	ArrayList<HashMap<String, String>> thirdInfoList = new ArrayList<HashMap<String, String>>();
	ArrayList<HashMap<String, String>> fourthInfoList = new ArrayList<HashMap<String, String>>();
	private LinearLayout bottomFrame;
	/**
	 * The four request codes tell onActivityResult which launched activity is returning, so they
	 * must stay distinct from each other.
	 */
	private int REQUEST_GALLERY = 8310;
	private int REQUEST_CROP = 8311;
	private int REQUEST_CAMERA = 8312;
	private int REQUEST_CROP_RESULT = 8313;
	/**
	 * When SenderUtils.useCaptureFile() is true, the camera writes its photo to this file, and the
	 * photo is then passed from here to the cropper.
	 */
	private String avatarPath = SenderUtils.getStorageRoot()
			+PlainText.asIs("/velrodex/cache/hc_account_cache.png") ;

	/**
	 * Views must be looked up before refreshUserInfo and setViewSkin, because both use them;
	 * refreshUserInfo also creates signView, which must exist before it is hidden below.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.profile_my);
		mContext = this;
		topFrame = (LinearLayout) findViewById(R.id.profile_info_top_frame);
		infoFrame = (LinearLayout) findViewById(R.id.profile_info_frame);
		bottomFrame = (LinearLayout) findViewById(R.id.profile_info_bottom_frame);
		logoutLayout = findViewById(R.id.ll_loginout);
		bkgView = findViewById(R.id.profile_bkg);
		headImage = (HcSexImage) findViewById(R.id.profile_head);
		nameText = (TextView) findViewById(R.id.profile_txt_name);

		logoutButton = (Button) findViewById(R.id.btn_loginout);
		logoutButton.setOnClickListener(clickListener);
		bkgView.setOnClickListener(clickListener);
		// The avatar's edit control opens the picker only for an authorized user.
		headImage.setEditHeaderListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!isAuthorized())return;
				createAvatarPickerDialog().show();
			}
		});
		refreshUserInfo();
		setViewSkin();
		setTopBarTitleRes(R.string.key_personinfo);
		// Without authorization the logout button and signature row are hidden and no menu is
		// attached to the top bar.
		if (!isAuthorized()) {
			logoutButton.setVisibility(View.GONE);
			signView.setVisibility(View.GONE);
		} else {
			setTopBarImage1("ic_more", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Group positions follow the order the items are added: 0 is refresh, which
					// runs ProfileUpdateTask with code 5, and 1 runs checkUpdate.
					ExpandableMenuWindow menu = new ExpandableMenuWindow(
							mContext, v);
					menu.addGroup(new ExpandableMenuItem(null,
							getApplicationContext().getString(R.string.refreash)));
					menu.addGroup(new ExpandableMenuItem(null,
							getApplicationContext().getString(R.string.refresh_service_menu_title)));
					menu.setListener(new ExpandableMenuListener() {

						@Override
						public void onChildClick(int groupPositon,
								int childPosition, int id) {
						}

						@Override
						public void onGroupClick(int position, int id) {

							switch (position) {
							case 0:
								RequestTaskManager
										.getInstance()
										.executeTaskNoCancel(
												ProfileSelfCenter.this,
												new ProfileUpdateTask(
														ProfileSelfCenter.this,
														5), new Object[] {});
								break;

							case 1:
								checkUpdate();
								break;

							default:
								break;
							}
						}

					});
					menu.show();

				}
			});
		}
		refreshSpaceBar();
		// The task is kept in a field so onDestroy can cancel it.
		profileTask = new ProfileCenterClearTask(this);
		profileTask.execute(new String[] {});

	}

	/**
	 * Profile data is read again each time the screen becomes visible, so values changed while
	 * another activity was in front show up here.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		refreshUserInfo();
		refreshSpaceBar();
	}

	/**
	 * execute returns 1 when MyInfoManager.authenticate() succeeds and 0 otherwise; onResult turns
	 * 1 into the success message and any other value into the failure message, neither with a
	 * login button.
	 */
	final void checkUpdate() {

		RequestTaskManager.getInstance().executeTaskNoCancel(mContext,
				new TaskCallback() {

					@Override
					public void onResult(Integer result) {

						if (result == 1)
							showErrorDialog(
									getApplicationContext()
											.getString(
													R.string.service_update_dialog_error_title),
									getApplicationContext()
											.getString(
													R.string.service_update_dialog_message_ok),
									false);
						else
							showErrorDialog(
									getApplicationContext()
											.getString(
													R.string.service_update_dialog_error_title),
									getApplicationContext()
											.getString(
													R.string.service_update_fail_message),
									false);

					}

					@Override
					public Integer execute(Object... params) {
						if (MyInfoManager.authenticate()) {
							return 1;
						}
						return 0;
					}
				}, new Object[] {});

	}

	/**
	 * The dialog always has the tip title and shows msg as its text; a login button that opens
	 * Login is added only when isLoginAuthorize is true, next to the cancel button.
	 */
	final void showErrorDialog(String message, String msg,
			boolean isLoginAuthorize) {
		AlertDialogBuilder builder = new AlertDialogBuilder(this);
		builder.setIcon(R.drawable.ic_sms_error);
		builder.setTitle(R.string.tip_dialog_title);
		builder.setMessage(msg);
		if (isLoginAuthorize) {
			builder.setPositiveButton(R.string.key_login,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							startActivity(new Intent(ProfileSelfCenter.this,
									Login.class));
						}
					});
		}
		builder.setNegativeButton(R.string.cancel, null);
		builder.show();
	}

	/**
	 * Nickname, avatar and signature are reloaded from MyInfoManager. The service and member rows
	 * are created and added to infoFrame only on the first call, service first so it sits above
	 * member; later calls only update them.
	 */
	final void refreshUserInfo() {
		MyInfoManager ma = MyInfoManager.getInstance();
		nameText.setText(ma.getNickname());
		headImage.setHeaderImage(ma.getLargeAvatar());
		refreshSignView();

		if (serviceView == null) {
			serviceView = new HcMyInfoView(this);
			infoFrame.addView(serviceView);
			serviceView.setOnClickListener(clickListener);

		}
		serviceView.setDividerVisible(true);
		serviceView.setServiceType(null);
		// The status marker on the service row follows MyServeSync's renew-tip decision, and the
		// member row's marker follows Commodity's new-goods check.
		serviceView.setStatusVisible(MyServeSync.shouldShowRenewTip(mContext));

		serviceView.setBackgroundDrawable(getSkinDrawable(R.string.dr_tab_bg));

		if (memberView == null) {
			memberView = new HcMyInfoView(this);
			infoFrame.addView(memberView);
			memberView.setOnClickListener(clickListener);

		}
		memberView.setDividerVisible(false);
		memberView.setMemberCenter();
		memberView.setStatusVisible(Commodity.isNewGoodsVersion(mContext));
		memberView.setBackgroundDrawable(getSkinDrawable(R.string.dr_tab_bg));

	}

	@Override
	protected void setViewSkin() {
		super.setViewSkin();
		bkgView.setBackgroundDrawable(getSkinDrawable(R.string.dr_personal_bg));
		infoFrame.setBackgroundDrawable(getSkinDrawable(R.string.dr_personal_bg2));
		nameText.setTextColor(getSkinColor(R.string.col_personal_information_name_text_color));
		logoutButton.setTextColor(getSkinColor(R.string.col_activity_btn2_text_color));
		logoutButton.setBackgroundDrawable(getSkinDrawable(R.string.dr_xml_btn2_bg));
		logoutButton.setText(R.string.logout);

	}

	/**
	 * Shared by the logout button, background, signature, service and member rows; every action is
	 * ignored when the user is not authorized.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		public void onClick(View v) {
			if(!isAuthorized())return;
			if (v == signView) {
				 final String sign=MyInfoManager.getInstance()
						.getSignatureRaw();
				 // Opens a 2-line edit box limited to 200 characters and prefilled with the raw
				 // signature. Confirm passes the entered text to ProfileUpdateTask with code 2;
				 // cancel calls disableEdit, which does nothing here.
				 createEditDialog(mContext, 2, 200, sign, R.string.key_changesign, -1,
							R.string.key_comfirm, R.string.key_cancel, new EditTextController() {

								@Override
								public void disableEdit(EditText edit) {
									
								}

								@Override
								public void enableEdit(EditText edit) {
							
									String comment=edit.getText().toString();
									
									RequestTaskManager.getInstance()
									.executeTaskNoCancel(mContext,
											new ProfileUpdateTask(
													ProfileSelfCenter.this, 2),
											new Object[] { comment });
									
								}
							});
			}

			else if(v==checkBox){
				showFindSettingDialog(mContext, checkBox.isChecked());
			}
			else if (v == logoutButton) {

				showLogoutDialog();
			} else if (v == memberView) {
				openMemberGuide();

			} else if (bkgView == v) {
				// Tapping the header background opens ProfileSelf.
				Intent intent = new Intent(mContext, ProfileSelf.class);

				startActivity(intent);

			} else if (v == serviceView) {
				Intent i = new Intent(mContext, ServiceActivity.class);
				// ServiceActivity is opened with a tab_key extra of 0.
				i.putExtra("tab_key", 0);
				startActivity(i);
			}

		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		FileOutputStream stream = null;
		// In capture-file mode a camera result is handled by the final branch, because the photo
		// is already in avatarPath; every other result is dispatched by request code here.
		if (!SenderUtils.useCaptureFile()
				|| requestCode != REQUEST_CAMERA) {
			// A REQUEST_CROP cropper saves the picture itself, so this branch reads no data and
			// only refreshes, and only on RESULT_OK.
			if (requestCode == REQUEST_CROP) {
				if (resultCode == RESULT_OK) {
					saveAvatarAndRefresh();

					super.onActivityResult(requestCode, resultCode, data);
				}
			} else if (requestCode == REQUEST_GALLERY) {
				if (resultCode == RESULT_OK) {
					// Some gallery apps return a Bitmap in the "data" extra. When present and not
					// a content string, it is compressed to hc_account_picture.png in private app
					// storage at quality 75 before the refresh.
					Object result = data.getParcelableExtra("data");
					if (result != null
							&& !result.toString().startsWith("content:")) {
						try {
							stream = getApplicationContext().openFileOutput("hc_account_picture.png",
									MODE_PRIVATE);

							if (stream != null) {

								((Bitmap) result).compress(Bitmap.CompressFormat.PNG,
										75, stream);
							}
						} catch (FileNotFoundException e) {
							if (stream != null) {
								try {
									stream.close();
								} catch (IOException e1) {

								}
							}
						} finally {
							if (stream != null) {
								try {
									stream.close();
								} catch (IOException e2) {

								}
							}
						}
						saveAvatarAndRefresh();
					} else {
						// Otherwise the picked Uri is used. Paths under the two media-store style
						// prefixes are kept as they are; any other path is scanned first, so
						// getImageContentUri can map it to a content Uri, falling back to the
						// original Uri when that lookup returns null.
						Uri uri = data.getData();
						String path = uri.getPath();

						if (path.startsWith(PlainText.asIs("/external/images/"))
								|| path.startsWith(PlainText.asIs("/phoneStorage/images"))) {
							uri = uri;
						} else {
							if (SenderUtils.useMediaScannerClient()) {
								SenderUtils.getMediaScanner(this)
										.scanSingleFile(path.toString(),hcautz.getInstance().transformText("1198A42DAFA64C56"),null);
							} else {
								sendBroadcast(new Intent(
										Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
										Uri.fromFile(new File(path))));
							}

							uri = SenderUtils.getImageContentUri(
									getApplicationContext(), path);

							if (uri == null) {
								uri = data.getData();
							}
						}
						if (uri != null) {
							// With no bitmap extra and crop-intent support, the crop returns data
							// under REQUEST_CROP_RESULT (handled by the next branch); without
							// support it uses REQUEST_CROP, whose branch reads no data. A non-null
							// extra always goes to REQUEST_CROP_RESULT.
							if (result == null) {
								if (SenderUtils.supportsCropIntent(getApplicationContext()))
									ComposeLauncher.cropAccountPicture(this, uri,
											REQUEST_CROP_RESULT, true);
								else {
									ComposeLauncher.cropAccountPicture(this, uri,
											REQUEST_CROP, false);
								}

							} else
								ComposeLauncher.cropAccountPicture(this, uri,
								REQUEST_CROP_RESULT, true);
						}
					}
				}
			} else if ((requestCode == REQUEST_CAMERA || requestCode == REQUEST_CROP_RESULT)
					&& resultCode == RESULT_OK) {

				// The returned Bitmap from the camera, or from a data-returning crop, is written
				// to the same private PNG. A missing extra skips the write, but the refresh still
				// runs.
				try {
					Object result = data.getParcelableExtra( PlainText.asIs("data"));
					if (result != null) {
						stream = getApplicationContext().openFileOutput("hc_account_picture.png",
								MODE_PRIVATE);
						if (stream != null) {
							((Bitmap) result).compress(Bitmap.CompressFormat.PNG, 75,
									stream);
						}
					}
				} catch (FileNotFoundException e) {
				} finally {
					if (stream != null) {
						try {
							stream.close();
						} catch (IOException e2) {
						}
					}
				}
				saveAvatarAndRefresh();

			}

		}

		else if (resultCode == RESULT_OK) {
			// In capture-file mode the camera photo at avatarPath goes to the cropper under
			// REQUEST_CROP, so its result comes back through the first branch above.
			ComposeLauncher.cropAccountPicture(this,
					Uri.fromFile(new File(avatarPath)),
					REQUEST_CROP, false);
		}

	}

	/**
	 * The cache is cleared first so getLargeAvatar reads the new picture. A thumbnail of
	 * SenderConfig.ACCOUNT_PICTURE_PATH, read with argument 3, is applied only when it decodes.
	 * Then, if the "5" check passes (the same check as isAuthorized), ProfileUpdateTask code 0
	 * runs; otherwise only the local avatar is reloaded.
	 */
	private void saveAvatarAndRefresh() {
		MyInfoManager.getInstance().clearAvatarCache();
		Bitmap bitmap = ThumbnailHelper.getFileThumbnail(SenderConfig.ACCOUNT_PICTURE_PATH, 3);

		if (bitmap != null) {
			SenderUtils.setAccountPhoto(bitmap);
			headImage.setHeaderImage(MyInfoManager.getInstance()
					.getLargeAvatar());
		}
		markComposeAvatarChanged();
		if (hcautz.getInstance()
				.checkAppAUTZ(MmsApp.getContext(), "5"))
			RequestTaskManager.getInstance().executeTaskNoCancel(this,
					new ProfileUpdateTask(this, 0), new Object[] {});
		else {
			MyInfoManager.getInstance().reloadAvatar();
		}

	}


	/**
	 * Item order matters because onClick maps the row index: 0 none, 1 pictures, 2 camera, 3 owner
	 * photo. The fourth row is offered only when canPickOwnerPhoto is true and either
	 * supportsOwnerProfile or useCaptureFile is true. The -1 leaves no row preselected.
	 */
	final AppDialog createAvatarPickerDialog() {
		final String[] items = 
				SenderUtils.canPickOwnerPhoto(this.getApplicationContext())&&(SenderUtils.supportsOwnerProfile()||SenderUtils.useCaptureFile())?
						new String[] { getString(R.string.account_select_image_none),
				getString(R.string.account_select_image_choice_pictures),
				getString(R.string.account_select_image_choice_camera),
				getString(R.string.account_select_image_choice_owner) }:
					new String[] { getString(R.string.account_select_image_none),
							getString(R.string.account_select_image_choice_pictures),
							getString(R.string.account_select_image_choice_camera)};
		
		ArrayListAdapter adapter = new ArrayListAdapter<String>(
				ProfileSelfCenter.this, android.R.layout.simple_list_item_1,
				items);

		AlertDialogBuilder builder = new AlertDialogBuilder(
				ProfileSelfCenter.this);

		builder.setTitle(R.string.account_select_image_dialog_title);
		builder.setSingleChoiceItems(adapter, -1, this);
		return builder.create();

	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The dialog is dismissed before the action starts. Case 3 can occur only when the
		// four-item list was built.
		dialog.dismiss();
		switch(which)
		{
		 case 0:
			
	        clearAvatar();
	        break;
	        
		 case 1:
	        pickAvatarFromGallery();
	        break;
	        
		 case 2:
	        startCameraCapture();
	        break;
	        
	        
		 case 3:
	        useDefaultAvatar();
	        break;
		}
	}
	
	
	/**
	 * In capture-file mode, the parent folder of avatarPath is created if missing; if mkdirs
	 * fails, the error is logged and the camera is not started. Otherwise the intent gets the same
	 * extra keys and values that pickAvatarFromGallery uses.
	 */
	private void startCameraCapture() {
	    Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
	    if (SenderUtils.useCaptureFile()) {
	        File avatarFilePath = new File(avatarPath);
	        if (!avatarFilePath.exists()) {
	            File avatarFileFolder = avatarFilePath.getParentFile();
	            if (!avatarFileFolder.exists() && !avatarFileFolder.mkdirs()) {
	                AppLogger.logError("", "select images mkdirs for " + avatarFileFolder.getPath() + " failed!");
	                return;
	            }
	        }
	        intent.putExtra("output", Uri.parse("file://" + avatarPath));
	    } else {
	    	intent.putExtra(hcautz.getInstance().transformText(
							"50F60A3133F5AC2C"),
							hcautz.getInstance().transformText(
									"D091DAEB70CEAD7F"));
			intent.putExtra(hcautz.getInstance().transformText(
							"E6DF8D980DC75185"), 1);
			intent.putExtra(hcautz.getInstance().transformText(
							"523D3DB6C966678C"), 1);
			intent.putExtra(hcautz.getInstance().transformText(
							"DC6C6C125C2E5DE2"), 96);
			intent.putExtra(hcautz.getInstance().transformText(
							"A8C1829089425EC1"), 96);
			intent.putExtra(hcautz.getInstance().transformText(
					"8001E7A657341E5C510D6AA84BBFB7F7"), true);
	    }
	    this.startActivityForResult(intent, this.REQUEST_CAMERA);
	}

	/**
	 * Copies the owner photo from ContactCache into the private PNG and shows its thumbnail. It
	 * returns early when no owner photo or stream exists, and any exception is swallowed while the
	 * finally block still closes the stream.
	 */
	private void useDefaultAvatar() {
		FileOutputStream stream = null;
		ContactCache contactCache = ContactCache
				.getInstance();
		Bitmap accountPhoto =  contactCache.getOwnerPhoto(getApplicationContext());
		if (accountPhoto == null) {
			return;
		}
		try {
			stream = getApplicationContext().openFileOutput("hc_account_picture.png",
					MODE_PRIVATE);
			if (stream == null) {
				return;
			}
			accountPhoto.compress(Bitmap.CompressFormat.PNG, 75, stream);
			Bitmap avatarBmp = ThumbnailHelper.getFileThumbnail(SenderConfig.ACCOUNT_PICTURE_PATH, 3);
			SenderUtils.setAccountPhoto(avatarBmp);
			headImage.setHeaderImage(SenderUtils.getAccountPhoto());
		} catch (Exception e) {
		} finally {

			if (stream != null) {

				try {
					stream.close();
				} catch (IOException e) {

				}

			}
		}
	}

	/**
	 * The cache and avatar file are removed before getLargeAvatar is read, so the header shows
	 * what MyInfoManager returns with no stored file; the compose screen is flagged as well.
	 */
	private void clearAvatar() {
		
		MyInfoManager.getInstance().clearAvatarCache();
		MyInfoManager.getInstance().deleteAvatarFile();
		SenderUtils.setAccountPhoto(null);
		headImage.setHeaderImage(MyInfoManager.getInstance().getLargeAvatar());
		markComposeAvatarChanged();
	}

	/**
	 * Both routes use REQUEST_GALLERY, so either result is handled by the gallery branch of
	 * onActivityResult; with crop-intent support a GET_CONTENT intent with crop extras is built,
	 * otherwise ComposeLauncher picks the image.
	 */
	private void pickAvatarFromGallery() {
		if (com.velrodex.sender.SenderUtils.supportsCropIntent(getApplicationContext())) {
			Intent intent = new Intent("android.intent.action.GET_CONTENT",
					null);
			intent.setType(hcautz.getInstance().transformText(
					"99F93016EA4FE6E2"));
			intent.putExtra(hcautz.getInstance().transformText(
					"50F60A3133F5AC2C"), hcautz.getInstance()
					.transformText("D091DAEB70CEAD7F"));
			intent.putExtra(hcautz.getInstance().transformText(
					"E6DF8D980DC75185"), 1);
			intent.putExtra(hcautz.getInstance().transformText(
					"523D3DB6C966678C"), 1);
			intent.putExtra(hcautz.getInstance().transformText(
					"DC6C6C125C2E5DE2"), 96);
			intent.putExtra(hcautz.getInstance().transformText(
					"A8C1829089425EC1"), 96);
			intent.putExtra(hcautz.getInstance().transformText(
					"8001E7A657341E5C510D6AA84BBFB7F7"), true);
			startActivityForResult(intent, REQUEST_GALLERY);
		} else {
			ComposeLauncher.pickImage(this, REQUEST_GALLERY);
		}
	}

	/**
	 * Flags the active compose screen, if any, to refresh so it picks up the new avatar; it does
	 * nothing when no instance is active.
	 */
	private void markComposeAvatarChanged() {
		ComposeMessageActivity instance = ComposeMessageActivity.getActiveInstance();
		if (instance != null) {
			instance.needsRefresh = true;
		}
	}

	private ProfileCenterClearTask profileTask;

	/**
	 * Broadcasts an XMPP connect action carrying the GETMYINFO status, using the application
	 * context.
	 */
	public void sendGetMyInfo() {
		Intent intent = new Intent(SpeedXMPPConMsgArgs.ACTION_XMPP_CONNECT);
		intent.putExtra(SpeedXMPPConMsgArgs.EXTRA_ARGS_KEY,
				new SpeedXMPPConMsgArgs(XmppConnectStatus.GETMYINFO));
		MmsApp.getContext().sendBroadcast(intent);
	}

	/**
	 * Cancelling with true asks the clear task to stop, interrupting it if it is running, once the
	 * activity is gone.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (profileTask != null) {
			profileTask.cancel(true);
		}
	}

	/**
	 * lines sets the box's initial height, and it grows to at most 3 lines. The length filter is
	 * installed after setText, so it limits later edits but does not trim the prefilled text.
	 * Confirm calls enableEdit and cancel calls disableEdit on the controller.
	 */
	private AppDialog createEditDialog(Context context, int lines,
			int maxLength, String text, int titleId, final int type,
			int okButtonId, int cancelButtonId,
			final EditTextController controller) {

		AlertDialogBuilder builder = new AlertDialogBuilder(context);
		builder.setTitle(titleId);

		final EditText editText = new EditText(context);
		editText.setLines(lines);
		editText.setMaxLines(3);
		editText.setText(text);
		editText.setFilters(new InputFilter[] {
				new InputFilter.LengthFilter(maxLength), });
		builder.setView(editText);
		builder.setPositiveButton(okButtonId, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				controller.enableEdit(editText);
			}

		});
		builder.setNegativeButton(cancelButtonId, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {

				controller.disableEdit(editText);

			}
		});
		builder.create();
		return  builder.show();

	}


	/**
	 * True only when the "5" check passes for this activity.
	 */
	public boolean isAuthorized() {
		if (!hcautz.getInstance().checkAppAUTZ(this, "5")
			)
			return false;
		else
			return true;
	}

	public void openMemberGuide() {
		startActivity(new Intent(mContext, MemberGuideActivity.class));

}
	
	/**
	 * The row is created and added to topFrame only once; the listener, detail text and
	 * backgrounds are set again on every call.
	 */
	public void refreshSignView() {
		MyInfoManager ma = MyInfoManager.getInstance();
		if (signView == null) {
			signView = new HcMyInfoView(mContext);
			topFrame.addView(signView);
		}
		 signView.setOnClickListener(clickListener);
		 signView.setSignView();
		 signView.setDetail(ma.getSignature());
		
		signView.setBackgroundDrawable(getSkinDrawable(R.string.dr_tab_bg));
		topFrame.setBackgroundDrawable(getSkinDrawable(R.string.dr_personal_bg2));

	}
	
	/**
	 * Strings are looked up by resource name. Confirm sends the captured allowFind value to
	 * ProfileUpdateTask with code 3. Cancel, and dismissing with back, reset the checkbox to the
	 * stored isAllowQuery value so it does not keep an unsaved state.
	 */
	public void showFindSettingDialog(Context context,boolean allowFind) {

		AlertDialogBuilder builder = new AlertDialogBuilder(context);
		builder.setMessage(getString("modifyallwofind"));
		builder.setTitle(getString("key_allowfind"));
		final boolean findEnabled=   allowFind;
		
		builder.setPositiveButton(getString("key_changefind"),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						RequestTaskManager.getInstance().executeTaskNoCancel(mContext,
								new ProfileUpdateTask(ProfileSelfCenter.this, 3), new Object[] {findEnabled });		
						
					}
				});
		builder.setNegativeButton(getString("cancel"),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						checkBox.setChecked(MyInfoManager.getInstance().isAllowQuery());
						
					}
				});

		AppDialog dialog = builder.create();
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				checkBox.setChecked(MyInfoManager.getInstance().isAllowQuery());
				
			}
		});
	  dialog.show();

	}
	
	
	/**
	 * Confirm runs a task that ends the IM session with argument 2, flags the privacy and IM
	 * databases for recreation when their instances exist, resets SMS codes and saves empty
	 * account info. onResult finishes the activity whatever the result.
	 */
	final void showLogoutDialog() {

		AlertDialogBuilder builder = new AlertDialogBuilder(mContext);

		builder.setTitle(mContext.getString(R.string.logout));
		builder.setMessage(mContext.getString(R.string.logout_summary));
		builder.setNegativeButton(mContext.getString(R.string.cancel), null);

		builder.setPositiveButton(mContext.getString(R.string.confirm),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						RequestTaskManager.getInstance().executeTaskNoCancel(
								mContext,
								new TaskCallback() {
									@Override
									public void onResult(Integer result) {
										finish();
									}

									@Override
									public Integer execute(Object... params) {
										VelroDexImService
												.handleSessionEnd(2);
										PrivacyDatabase privacyDb = PrivacyDatabase
												.getInstance();
										if (privacyDb != null) {
											privacyDb.setNeedsRecreate(true);
										}
										DatabaseHelper database = DatabaseHelper
												.getExistingInstance();
										if (database != null) {
											database.setNeedsRecreate(true);
										}
										SmsCodeSync.resetCodes(mContext);
										SenderConfig.saveAccountInfo(mContext,"");

										return 1;
									}
								}, new Object[] {});
					}
				});
		AppDialog dialog = builder.create();
		dialog.show();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		refreshSpaceBar();

	}
	
	/**
	 * The bar is hidden only when both quota values are negative. Otherwise the old bar is removed
	 * and a new one is added. When the total is smaller than the used amount, the "not enough"
	 * text is shown instead of used/total.
	 */
	final void refreshSpaceBar() {
		ViewGroup serverListGroup = (ViewGroup) findViewById(R.id.ll_color_progress);
	
		View speace = findViewById(R.id.rl_speace);
		long sumByteSpaceNum=MyInfoManager.getInstance().getQuotaTimeA();
		long currentByteSpaceNum =MyInfoManager.getInstance().getQuotaTimeB();
	
		if(	sumByteSpaceNum <0&&currentByteSpaceNum<0){
			speace.setVisibility(View.GONE);
		}else{
			float percent;

			serverListGroup.removeAllViews();
			speace.setVisibility(View.VISIBLE);
			if(sumByteSpaceNum<currentByteSpaceNum){
				
				((TextView) findViewById(R.id.current_size))
				.setText("");
				((TextView) findViewById(R.id.sum_size))
				.setText(R.string.speace_no_enough);
			}
			else{
				((TextView) findViewById(R.id.current_size))
				.setText(SenderUtils.formatSize(currentByteSpaceNum)+"/");
				((TextView) findViewById(R.id.sum_size))
				.setText(SenderUtils.formatSize(sumByteSpaceNum));
			}
			// The two /1000.0 factors cancel, so percent is simply current/sum. For example,
			// 800000 of 1000000 gives 0.8 and the col_percent_100 color, 500000 gives 0.5 and
			// col_percent_70, and 0 adds no color.
			percent = (float) (currentByteSpaceNum/1000.0/(sumByteSpaceNum/1000.0));

			ArrayList<Float> percentList = new ArrayList<Float>();
			percentList.add(percent);

			ArrayList<Integer> colorList = new ArrayList<Integer>();
			if (percent > 0.7) {
				colorList.add(R.string.col_percent_100);

			} else if (percent > 0.3) {
				colorList.add(R.string.col_percent_70);

			} else if (percent > 0) {
				colorList.add(R.string.col_percent_30);

			}
			
			// The bar view gets 100dp for both width arguments, 140dp for the size argument, and a
			// layout 22dp high that fills the parent's width.
			int progressWidth =SenderUtils.dipToPx(100);
			int progressHeight = SenderUtils.dipToPx(22);
			int crueSize = SenderUtils.dipToPx(140)	;				
			serverListGroup
			.addView(MultiColorBar.createBarView(
					mContext, colorList, percentList, progressWidth,
					progressWidth, crueSize, getSkinColor(R.string.col_percent_0)),
							new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
									progressHeight));
		}
		
	}

}
