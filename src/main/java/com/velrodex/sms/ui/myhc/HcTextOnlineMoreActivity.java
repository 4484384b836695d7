/*
 * Shows one online text passed in through the launching intent (content, uploader name, upload
 * time) and lets the user send it, save it as a quick text, or add or remove it as a favorite.
 * onCreate binds the views through setViewSkin, reads the extras, wires the click listeners and
 * then shows or hides controls by mode. Favorite requests run on short-lived background threads.
 * Each thread posts a Message carrying a "statusCode" Bundle to uiHandler. Actions that leave the
 * screen return a result intent whose "VIEW" extra names the action taken.
 */
package com.velrodex.sms.ui.myhc;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.velrodex.common.PluginViewFactory;
import com.velrodex.common.TopBarActivity2;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.util.HttpHelper;
import com.velrodex.sms.util.RecyclerException;
import com.velrodex.sms.ui.ComposeMessageActivity;

public class HcTextOnlineMoreActivity extends TopBarActivity2 {

	public static String MODE_KEY = "mode";

	public static int MODE_NORMAL = 1;
	public static int MODE_SEND = 2;

	private ScrollView scrollView;

	private LinearLayout footLayout;

	TextView timeView;
	TextView contentView;

	ImageView topDivider;
	TextView authorTitleView;
	TextView uploadTimeTitleView;
	ImageView bottomDivider;
	TextView upNameView;

	View upNameSearchView;
	Button addQuickTextButton;
	Button favorButton;
	Button sendButton;
	HcTextOnlineMoreHandler uiHandler;

	/**
	 * 0 means not a favorite and 1 means favorite; updateFavorButton and the favor click handler
	 * act only on these two values.
	 */
	int isFavor = 0;

	/**
	 * Read from "model1"; when it is 1 the item is drawn as already favorited and no remote
	 * favorite query is started.
	 */
	int sourceFlag = 0;
	private final int STATUS_FAVOR_ADDED = 1;
	private final int DELETE = 2;
	private final int STATUS_UNUSED = 3;

	/**
	 * Status codes returned by addFavor and removeFavor and carried under "statusCode" in the
	 * handler message.
	 */
	int STATUS_AUTH_ERROR = 5;
	int STATUS_OK = 77;
	int STATUS_FAIL = 78;

	private int DEFAULT_DELAY = 20;
	/**
	 * MSG_LOAD and MSG_RESULT serve as "VIEW" extra values in result intents, not as handler
	 * message codes.
	 */
	private final int MSG_LOAD = 30;
	private final int MSG_RESULT = 31;

	/**
	 * Overwritten in onCreate by the "mode" extra, which falls back to MODE_NORMAL, so this
	 * initial value never reaches applyMode.
	 */
	private int currentMode = MODE_SEND;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run right after setContentView, because it looks up every view field that the rest
		// of onCreate dereferences.
		setContentView(R.layout.hc_text_more);
		setViewSkin();

		Intent i = getIntent();
		uiHandler = new HcTextOnlineMoreHandler(this);
		isFavor = i.getIntExtra("model", 0);
		sourceFlag = i.getIntExtra("model1", 0);
		currentMode = i.getIntExtra("mode", MODE_NORMAL);
		String id = i.getStringExtra("id");
		String content = i.getStringExtra("content");
		String userName = i.getStringExtra("userName");
		String upTime = i.getStringExtra("addTimestamp");

		if (sourceFlag != 1) {

			// The button is made unclickable while queryFavorState is in flight; until then its
			// look comes from the "model" extra.
			favorButton.setClickable(false);

			queryFavorState(id);
			updateFavorButton(isFavor);

		} else {

			// Shows the remove label at once, while isFavor keeps whatever the "model" extra held.
			updateFavorButton(1);
		}

		upNameView.setText(userName);
		timeView.setText(SenderUtils.formatTimestamp(upTime));

		// When a PluginViewFactory instance exists, smiley markup in the content is rendered as
		// spans; otherwise the raw string is shown.
		if (PluginViewFactory.getInstance(getApplicationContext()) != null)
			contentView.setText(PluginViewFactory.getInstance(getApplicationContext()).addSmileySpans(content));
		else
			contentView.setText(content);

		upNameSearchView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Returns VIEW=MSG_LOAD (30) together with the uploader's name under "userName".
				Intent it = new Intent();
				it.putExtra("VIEW", MSG_LOAD);
				it.putExtra("userName", userName);
				setResult(RESULT_OK, it);
				finish();
			}
		});
		addQuickTextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addToQuickText(content);
			}
		});
		favorButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The "5" permission check must pass before any favorite request; if it fails,
				// only a dialog is shown and the button state is left alone.
				if (!hcautz.getInstance().checkAppAUTZ(HcTextOnlineMoreActivity.this.getApplicationContext(), "5"))
					SenderUtils.showMessageDialog(HcTextOnlineMoreActivity.this, HcTextOnlineMoreActivity.this.getApplicationContext().getString(R.string.retry_dialog_title),
							HcTextOnlineMoreActivity.this.getApplicationContext().getString(R.string.permission_refresh_dialog_message));
				else {
					// isFavor 0 adds and 1 removes, both with type 1. The button is then locked
					// until toggleFavorState turns it back on, so a second tap cannot start
					// another request while one is running.
					if (isFavor == 0)
						addFavorAsync(id, 1);
					else if (isFavor == 1)
						deleteFavorAsync(id, 1);

					setFavorClickable(false);
				}
			}
		});

		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Returns VIEW=MODE_SEND (2) with the content under "sms_body".
				Intent it = new Intent();
				it.putExtra("VIEW", MODE_SEND);
				it.putExtra("sms_body", content);
				setResult(RESULT_OK, it);
				finish();

			}
		});

		setTopBarImage1("ic_scrawl_send", new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Opens the compose screen directly with the content prefilled, instead of
				// returning a result to the caller.
				Intent sendIntent = new Intent(HcTextOnlineMoreActivity.this, ComposeMessageActivity.class);
				sendIntent.putExtra("compose_mode", true);
				sendIntent.putExtra("exit_on_sent", true);
				sendIntent.putExtra("sms_body", content);
				startActivity(sendIntent);
			}
		});

		applyMode(currentMode);

		// Without the "1" permission, SenderUtils.applyUnauthorizedLayout is applied to the main
		// layout after all other setup.
		if (!hcautz.getInstance().checkAppAUTZ(HcTextOnlineMoreActivity.this, "1")) {
			SenderUtils.applyUnauthorizedLayout(this, R.id.mainlinearlayout);
		}
	}

	private void applyMode(int mode) {

		// In MODE_SEND only the send button stays, relabelled with select_image_btn_title. Any
		// other mode shows the favorite, quick-text and top-bar send controls and hides the send
		// button.
		if (mode == MODE_SEND) {
			favorButton.setVisibility(View.GONE);
			addQuickTextButton.setVisibility(View.GONE);
			setTopBarImage1Visibility(View.GONE);
			sendButton.setText(getString(R.string.select_image_btn_title));

		} else {
			favorButton.setVisibility(View.VISIBLE);
			addQuickTextButton.setVisibility(View.VISIBLE);
			setTopBarImage1Visibility(View.VISIBLE);
			sendButton.setVisibility(View.GONE);
			sendButton.setText(getString(R.string.send));
		}

	}

	private void queryFavorState(final String id) {
		new Thread() {

			@Override
			public void run() {
				boolean flag = queryFavor(buildFavorUrl(id, 1));
				// Posted with message code 3. The boolean under "statusCode" is true only if the
				// GET finished without an exception.
				Message msg = Message.obtain(uiHandler, 3);
				Bundle b = new Bundle();
				b.putBoolean("statusCode", flag);
				msg.setData(b);
				uiHandler.sendMessage(msg);
			}

		}.start();
	}

	@Override
	protected void setViewSkin() {

		super.setViewSkin();

		setTopBarTitleRes(R.string.online_text_detailinformation);

		footLayout = (LinearLayout) findViewById(R.id.rl);
		footLayout.setBackgroundDrawable(getDrawable("foot_bg"));

		scrollView = (ScrollView) findViewById(R.id.scrollview);

		upNameView = (TextView) findViewById(R.id.upname);
		upNameView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		upNameView.setTextColor(getColorResource("onlinetext_textview_text_value_color"));

		topDivider = (ImageView) findViewById(R.id.dt);
		topDivider.setBackgroundDrawable(getDrawable("divider"));
		bottomDivider = (ImageView) findViewById(R.id.du);
		bottomDivider.setBackgroundDrawable(getDrawable("divider"));

		timeView = (TextView) findViewById(R.id.uptime);
		timeView.setTextColor(getColorResource("onlinetext_textview_text_value_color"));

		contentView = (TextView) findViewById(R.id.morecontent);
		contentView.setBackgroundDrawable(getDrawable("mybackup_information_bg"));
		contentView.setTextColor(getColorResource("onlinetext_textview_text_color"));

		authorTitleView = (TextView) findViewById(R.id.titleuploader);
		authorTitleView.setTextColor(getColorResource("onlinetext_textview_text_title_color"));
		authorTitleView.setText(getString(R.string.author));

		uploadTimeTitleView = (TextView) findViewById(R.id.uploadtime);
		uploadTimeTitleView.setTextColor(getColorResource("onlinetext_textview_text_title_color"));
		uploadTimeTitleView.setText(getString(R.string.update));

		upNameSearchView = findViewById(R.id.upnamesearch);
		upNameSearchView.setBackgroundDrawable(getDrawable("ic_foot_selected_bg"));

		addQuickTextButton = (Button) findViewById(R.id.addcy);
		addQuickTextButton.setBackgroundDrawable(getDrawable("btn3_bg"));
		addQuickTextButton.setTextColor(SenderUtils.getSkinColor("activity_btn3_text_color"));
		addQuickTextButton.setText(getString(R.string.menu_add_to_quickText));

		// No skin is applied here; updateFavorButton supplies the text, background and color.
		favorButton = (Button) findViewById(R.id.addfavor);

		sendButton = (Button) findViewById(R.id.select);
		sendButton.setBackgroundDrawable(getDrawable("btn3_bg"));
		sendButton.setTextColor(SenderUtils.getSkinColor("activity_btn3_text_color"));
		sendButton.setText(getString(R.string.send));

	}

	protected void setFavorClickable(boolean flag) {
		favorButton.setClickable(flag);
	}

	/**
	 * Any value other than 0 or 1 leaves the button as it was.
	 */
	private void updateFavorButton(int isFavor) {
		if (isFavor == 0) {
			favorButton.setText(getString(R.string.str_favorite));
			favorButton.setBackgroundDrawable(getDrawable("btn3_bg"));
			favorButton.setTextColor(getColorResource("activity_btn3_text_color"));
		} else if (isFavor == 1) {
			favorButton.setText(getString(R.string.online_text_favor_removefav));
			favorButton.setBackgroundDrawable(getDrawable("btn2_bg"));
			favorButton.setTextColor(getColorResource("activity_btn2_text_color"));
		}
	}

	protected void deleteFavorAsync(final String id, final int type) {

		new Thread(new Runnable() {

			@Override
			public void run() {

				int resultCode = removeFavor(SenderUtils.buildFavorUrl(id, type));
				// Posted with code DELETE (2); the int is 77 on success, 5 on an auth error and 78
				// otherwise.
				Message msg = Message.obtain(uiHandler, DELETE);
				Bundle b = new Bundle();
				b.putInt("statusCode", resultCode);
				msg.setData(b);
				uiHandler.sendMessage(msg);
			}

		}).start();

	}

	protected void addFavorAsync(final String id, final int type) {

		new Thread(new Runnable() {

			@Override
			public void run() {

				int resultCode = addFavor(SenderUtils.buildFavorUrl(id, type));
				// Posted with code STATUS_FAVOR_ADDED (1), using the same status values as
				// removal.
				Message msg = Message.obtain(uiHandler, STATUS_FAVOR_ADDED);
				Bundle b = new Bundle();
				b.putInt("statusCode", resultCode);
				msg.setData(b);
				uiHandler.sendMessage(msg);
			}

		}).start();

	}

	/**
	 * Always re-enables the button, but flips isFavor only when flag is true. For example, isFavor
	 * 0 with flag true becomes 1 and shows the remove label; flag false leaves both state and
	 * label unchanged.
	 */
	final void toggleFavorState(boolean flag) {
		setFavorClickable(true);
		if (flag) {
			if (isFavor == 1) {
				isFavor = 0;
				updateFavorButton(isFavor);
			} else {
				isFavor = 1;
				updateFavorButton(isFavor);
			}
		}
	}

	public void finishWithFavorView() {
		Intent i = new Intent();
		i.putExtra("VIEW", MSG_RESULT);
		// -1 equals Activity.RESULT_OK; the caller receives VIEW=MSG_RESULT (31).
		setResult(-1, i);
		finish();
	}

	protected int addFavor(String url) {
		// Any POST that completes counts as STATUS_OK, whatever the response. RecyclerException
		// maps to STATUS_AUTH_ERROR (5) and any other exception to STATUS_FAIL (78).
		int statusCode = STATUS_OK;

		try {
			HttpHelper.postForm(url, SenderConfig.getAuthUser(getApplicationContext()), SenderConfig.getAuthPassword(getApplicationContext()), null);
		} catch (Exception e) {
			e.printStackTrace();

			if (e instanceof RecyclerException) {
				statusCode = this.STATUS_AUTH_ERROR;
			} else {
				statusCode = this.STATUS_FAIL;
			}
		}
		return statusCode;
	}

	public static String buildFavorUrl(String id, int type) {
		// For example, id "42" and type 1 give chatDomainB + "/myfav/42?t=1"; the id is inserted
		// as given.
		return HttpHelper.chatDomainB + "/myfav/" + id + "?t=" + type;
	}

	/**
	 * Returns false if the request fails.
	 */
	public boolean queryFavor(String favUrl) {
		boolean flag = false;
		try {
			// The response text is discarded, so success means only that no exception was thrown.
			HttpHelper.getTextWithAuth(favUrl, SenderConfig.getAuthUser(getApplicationContext()), SenderConfig.getAuthPassword(getApplicationContext()));
			flag = true;
		} catch (Exception e) {
			e.printStackTrace();

		}
		return flag;
	}

	protected int removeFavor(String url) {
		// Every path overwrites this 0, so it is never returned.
		int status = 0;
		try {
			// A true result from deleteResource gives STATUS_OK (77) and false gives STATUS_FAIL
			// (78); exceptions map as in addFavor.
			status = HttpHelper.deleteResource(url, SenderConfig.getAuthUser(getApplicationContext()), SenderConfig.getAuthPassword(getApplicationContext()))
					? this.STATUS_OK : this.STATUS_FAIL;
		} catch (Exception e) {
			e.printStackTrace();

			if (e instanceof RecyclerException) {
				status = this.STATUS_AUTH_ERROR;
			} else {
				status = this.STATUS_FAIL;
			}

		}
		return status;
	}

	protected void addToQuickText(String text) {

		// -1 shows the failure toast, 1 says the text already exists and 0 confirms it was added;
		// any other value shows nothing.
		int status = SenderUtils.addQuickText(this, text);
		if (status == -1)
			Toast.makeText(this, getString(R.string.send_report_status_fail), Toast.LENGTH_LONG).show();
		else if (status == 1)
			Toast.makeText(this, getString(R.string.quick_text_existed), Toast.LENGTH_LONG).show();
		else if (status == 0)
			Toast.makeText(this, getString(R.string.quick_text_added), Toast.LENGTH_LONG).show();

	}

}
