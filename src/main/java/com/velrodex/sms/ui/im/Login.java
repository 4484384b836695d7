package com.velrodex.sms.ui.im;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.velrodex.common.RequestTaskManager;
import com.velrodex.common.TaskCallback;
import com.velrodex.common.TopBarActivity2;
import com.velrodex.im.VelroDexImService;
import com.velrodex.im.event.XmppConnectStatus;
import com.velrodex.im.providers.DatabaseHelper;
import com.velrodex.im.util.ImDataHelper;
import com.velrodex.im.util.MyInfoManager;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.AlertDialogBuilder;
import com.velrodex.nextsms.dialog.HcDialog;
import com.velrodex.nextsms.views.ActionListener;
import com.velrodex.nextsms.views.ActionListener2;
import com.velrodex.nextsms.views.CleanableEditText;
import com.velrodex.nextsms.views.RightDrawableEditText;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.providers.PrivacyDatabase;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.transaction.SmsCodeSync;
import com.velrodex.sms.util.AccountNotActivatedException;
import com.velrodex.sms.util.BackgroundException;
import com.velrodex.sms.util.BackupException;
import com.velrodex.sms.util.HttpHelper;
import com.velrodex.sms.util.PaymentRequiredException;

import java.util.HashMap;

import org.apache.http.auth.AuthenticationException;

public class Login extends TopBarActivity2 {
	private TextView findPwdText;

	CleanableEditText accountEdit;
	RightDrawableEditText passwordEdit;
	Button loginButton;
	private Button registerButton;
	boolean needLoginResult = false;
	boolean loginSucceeded = false;

	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.login);

		findViewById(R.id.content).setOnTouchListener(
				new View.OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) {
						SenderUtils.hideKeyboard(Login.this);
						return false;
					}
				});

		if (icicle != null && icicle.containsKey("need_login_result")) {
			needLoginResult = icicle.getBoolean("need_login_result");

		} else {
			Intent intent = getIntent();
			if (intent != null) {
				try {
					needLoginResult = intent.getBooleanExtra(
							"need_login_result", false);
				} catch (Exception e) {
				}
			}

		}

		findPwdText = (TextView) findViewById(R.id.find_pwd);
		findPwdText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		findPwdText.setText(R.string.forget_pwd_username);
		findPwdText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				AlertDialogBuilder tb = new AlertDialogBuilder(Login.this);
				tb.setTitle(getString(R.string.forget_pwd_username));
				tb.setItems(new String[] { getString(R.string.forget_pwd),
						getString(R.string.forget_username) },
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = null;
								switch (which) {

								case 0:
									intent = new Intent(Login.this,
											Forget.class);
									intent.putExtra("key_mail", 1);
									break;

								case 1:
									intent = new Intent(Login.this,
											Forget.class);
									intent.putExtra("key_mail", 0);
									break;

								default:
									break;
								}

								startActivity(intent);
								dialog.dismiss();
							}

						});

				HcDialog dlg = tb.create();
				dlg.setCanceledOnTouchOutside(true);
				dlg.show();
			}

		});

		accountEdit = (CleanableEditText) findViewById(R.id.login_edt_name);
		accountEdit.setTextColor(SenderUtils
				.getSkinColor("activity_edittext_text_color"));
		accountEdit.setHint(R.string.account_name_title);
		accountEdit.setDoTextChange(new ActionListener2() {

			@Override
			public void onRefresh() {
				if (!TextUtils.isEmpty(accountEdit.getText().toString())
						&& !TextUtils.isEmpty(passwordEdit.getText().toString())) {
					loginButton.setEnabled(true);
				} else {
					loginButton.setEnabled(false);
				}
			}
		});

		passwordEdit = (RightDrawableEditText) findViewById(R.id.login_edt_pwd);

		passwordEdit.setTextColor(SenderUtils
				.getSkinColor("activity_edittext_text_color"));
		passwordEdit.setHint(R.string.account_password_title);
		passwordEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable edit) {
				if (!TextUtils.isEmpty(accountEdit.getText().toString())
						&& !TextUtils.isEmpty(passwordEdit.getText()
								.toString())) {
					loginButton.setEnabled(true);
				} else {
					loginButton.setEnabled(false);
				}
			}

		});
		// Toggles between the hidden (text | password = 129) and visible password input types
		passwordEdit.setRightClick(new ActionListener() {
			public void onAction() {
				if (passwordEdit.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
					setPasswordVisible(true);
					passwordEdit.setRightDrawable(getDrawable("btn_change_abc"));
				} else {
					setPasswordVisible(false);
					passwordEdit.setRightDrawable(getDrawable("btn_change_123"));

				}

			}
		});

		loginButton = (Button) findViewById(R.id.login_btn_login);
		loginButton.setText(R.string.key_login);

		registerButton = (Button) findViewById(R.id.login_btn_regis);
		registerButton.setTextColor(SenderUtils
				.getSkinColor("activity_btn3_text_color"));
		registerButton.setText(R.string.key_register);

		setTopBarTitleRes(R.string.key_login);

		passwordEdit
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						if (actionId == EditorInfo.IME_ACTION_DONE) {
							attemptLogin();
							return true;
						}
						return false;
					}
				});

		loginButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				attemptLogin();
			}
		});

		registerButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (needLoginResult) {
					Intent regis = new Intent(Login.this, Register.class);
					regis.putExtra("need_register_result", true);
					startActivityForResult(regis, 1);
				} else {
					SenderUtils.hideKeyboard(Login.this);
					startActivity(new Intent(Login.this, Register.class));
					finish();
				}

			}
		});

		setViewSkin();

		String userName = SenderConfig.getLoginName(getContext());
		if ((!TextUtils.isEmpty(userName))) {
			accountEdit.setText(userName);
		}

		passwordEdit.setRightDrawable(getDrawable("btn_change_123"));
		setPasswordVisible(false);
	}

	protected void onSaveInstanceState(Bundle bundle) {
		if (needLoginResult) {
			bundle.putBoolean("need_login_result", needLoginResult);
		}
		super.onSaveInstanceState(bundle);
	}

	protected void onActivityResult(int requestCode, int resultCode,
			Intent result) {
		super.onActivityResult(requestCode, resultCode, result);

		switch (requestCode) {
		case 1:
			switch (resultCode) {
			case RESULT_OK:
				if (needLoginResult) {
					setResult(RESULT_OK);
					loginSucceeded = true;
					this.finish();
				}
				break;
			case 1:
				try {
					accountEdit.setText(result.getCharSequenceExtra("loginname"));
					passwordEdit.setText(result
							.getCharSequenceExtra("loginpwd"));
				} catch (Exception e) {

				}
				break;

			default:
				break;
			}
			break;

		default:
			break;
		}
	}

	final void setPasswordVisible(boolean on) {
		if (passwordEdit != null) {
			passwordEdit.setInputType(
					InputType.TYPE_CLASS_TEXT
							| (on ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
									: InputType.TYPE_TEXT_VARIATION_PASSWORD));
			passwordEdit.setSelection(passwordEdit.getText().length());
		}
	}

	@Override
	protected void setViewSkin() {
		super.setViewSkin();
		accountEdit.setBackgroundDrawable(getDrawable("stab_edt"));
		passwordEdit.setBackgroundDrawable(getDrawable("stab_edt"));
		loginButton.setBackgroundDrawable(getDrawable("btn4_bg"));
		registerButton.setBackgroundDrawable(getDrawable("btn3_bg"));
	}

	private String getAccountName() {
		return accountEdit != null ? accountEdit.getText().toString()
				.toLowerCase().trim().replaceAll("\n", "") : null;
	}

	private String getPassword() {
		return passwordEdit != null ? passwordEdit.getText().toString() : null;
	}

	final void showErrorDialog(int titleId, int messageId) {
		AlertDialogBuilder builder = new AlertDialogBuilder(this);

		builder.setTitleRes(titleId);
		builder.setMessageRes(messageId);
		builder.setPositiveButton(R.string.confirm, null);
		HcDialog dialog = builder.create();

		dialog.show();
	}

	final void attemptLogin() {

		SenderUtils.hideKeyboard(Login.this);

		if (accountEdit.getText().toString().length() < 3) {
			Toast.makeText(Login.this, getString(R.string.name_len_limit),
					Toast.LENGTH_SHORT).show();
		} else {

			String password = passwordEdit.getText().toString();
			String account = getAccountName();
			String pass = getPassword();
			if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(pass)) {

				RequestTaskManager.getInstance().executeTaskWithMessage(this,
						getResources().getString(R.string.login_wait),
						new TaskCallback<Integer>() {

							@Override
							public void onResult(Integer result) {
								switch (result) {
								case 0:
									if (needLoginResult) {
										loginSucceeded = true;
										Login.this.setResult(RESULT_OK);
									}

									Login.this.finish();
									break;
								case 1:
									showErrorDialog(
											R.string.service_update_dialog_error_title,
											R.string.service_update_dialog_message_incorrect);
									break;
								case 2:
									showErrorDialog(

											R.string.service_update_dialog_error_title,
											R.string.service_update_dialog_message_alreadybind);
									break;
								case 3:
									showErrorDialog(
											R.string.service_update_dialog_error_title,
											R.string.service_update_dialog_message_temp);
									break;
								case 4:
									showErrorDialog(
											R.string.service_update_dialog_error_title,
											R.string.service_update_dialog_message_nopay);
									break;
								case 5:
									showErrorDialog(
											R.string.service_update_dialog_error_title,
											R.string.service_update_dialog_message_notactived);
									break;
								case 99:
									showErrorDialog(
											R.string.service_update_dialog_error_title,
											R.string.service_update_dialog_message_unknown);
									break;
								default:
									showErrorDialog(
											R.string.service_update_dialog_error_title,
											R.string.service_update_dialog_message_unknown);
								}
							}

							@Override
							public Integer doInBackground(Object... params) {
								VelroDexImService.handleSessionEnd(1);
								if (params.length != 2) {
									return 0;
								}
								String dn = (String) params[0];
								String ps = (String) params[1];

								PrivacyDatabase pd = PrivacyDatabase
										.getInstance();
								if (pd != null) {
									pd.setNeedsRecreate(true);
								}

								DatabaseHelper db = DatabaseHelper
										.getExistingInstance();
								if (db != null) {
									db.setNeedsRecreate(true);
								}
								SmsCodeSync.resetCodes(getContext());
								hcautz.getInstance().getUserLoginInfo(
										dn,
										ps,
										SenderUtils
												.getDeviceIdA(getContext()),
										SenderUtils
												.getDeviceIdB(getContext()));
								String mac = hcautz.getInstance()
										.getMac();
								SenderConfig.saveMac(getContext(), mac);
								String signinfo1 = hcautz
										.getInstance()
										.getUserSignInfo(
												dn,
												SenderUtils
														.getDeviceIdA(getContext()),
												SenderUtils
														.getDeviceIdB(getContext()));
								if ((signinfo1 == null)
										|| "".equals(signinfo1)) {
									return 1;
								}
								SenderConfig.saveLoginName(getContext(), dn);
								HashMap<String, String> params_E = new HashMap<String, String>();
								params_E.put("sign_info", signinfo1);
								SenderUtils.putSignInfo(
										getApplicationContext(), params_E);
								try {
									String rep = HttpHelper
											.postForm(
													HttpHelper.hostUrlPrefixB
															+ "/ig",
													SenderConfig
															.getAppKey(getContext()),
													SenderConfig
															.getAppSecret(getContext()),
													params_E);
									String verifyKey = hcautz
											.getInstance()
											.transformText(
													"22E22E7A0BEAECE769E03CC06A6B3ABFEC6E2A863DD1AA2EFFB07B0EFC577801BADC3A76E2977AD4CACBAFEECFE7E74DBC2F3F8A9356526A9346A00C860B508CE69D17BF784EEC7C0B97EE77E060CD5D5F659B92495E43E472193F6DCBEEAA683674D08AF1FD9C6B71F45817B9D69D6A2A936A18F2B6D1F1F6F27BE38E9D8862D880186C4D2F56681E543ADAD0CB36690AF4EFE2729CDE60415FF21A107A521EE3DACA2485FE4D0834417E600D7CA2F29D553C712DB8B3FD494993DAACE246C22446BE180BBD777F1FFDB0CBB971CAF6398EC53B22BE9A4FD6EC0FDF96744F74E8BFF136EC44BED5A6DEBF8C620BA3640259AE6F78A8DD84F4CC147FBFCBA12602B6E261719DC1F36589D1CF391E398DF04499B53E75571F")
											.replace(' ', '\u0000');
									hcautz
											.getInstance()
											.userAUTZVerify(
													SenderUtils
															.getDeviceIdA(getContext()),
													SenderUtils
															.getDeviceIdB(getContext()),
													dn, rep,
													verifyKey,
													SenderConfig
															.getSignKey(getContext()));
									mac = hcautz.getInstance().getMac();
									SenderConfig.saveMac(getContext(), mac);
									ImDataHelper
											.broadcastEvent(XmppConnectStatus.LOGINSUCESS);
									MyInfoManager.getInstance()
											.syncRemoteSettings();

									SenderUtils.setAvatar(SenderUtils
											.createAvatar(
													getContext(),
													(int) (56.0f * SenderUtils.getDensity()),
													SenderConfig.avatarPath));
									if (MyInfoManager.getInstance()
											.isImActive()) {
										VelroDexImService.scheduleAlarms(0);
									}

								} catch (Exception e) {
									ImDataHelper.broadcastEvent(XmppConnectStatus.LOGINFAILED);
									if (e instanceof AuthenticationException) {
										return 1;
									} else if (e instanceof PaymentRequiredException) {
										return 4;
									} else if (e instanceof BackupException) {
										return 3;
									} else if (e instanceof BackgroundException) {
										return 2;
									} else if (e instanceof AccountNotActivatedException) {
										return 5;
									} else {
										return 99;
									}

								}

								return 0;
							}

						}, new Object[] { getAccountName(), getPassword() });

			}

		}

	}

	final Context getContext() {
		return this;
	}

	@Override
	protected void onDestroy() {
		passwordEdit.setOnEditorActionListener(null);
		if (needLoginResult && !loginSucceeded) {
			setResult(RESULT_CANCELED);
		}
		super.onDestroy();
	}
}
