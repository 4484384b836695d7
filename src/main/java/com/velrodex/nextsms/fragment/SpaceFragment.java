/*
 * Shows the user's cloud storage: total and used size labels, a list of per-category sizes, and a
 * multi-color bar of category shares with free space drawn in its own color. The size data lives
 * in public fields. These are filled either by newInstance or by SpaceInfoTask, which replaces
 * them and calls updateViews. A pull-to-refresh, or a returning request code 1, starts that task,
 * with only one running at a time. Tapping a row opens a backup tab, themes or gallery. Backup
 * tabs need membership or an authorization check, and otherwise a dialog offers a service check or
 * a purchase.
 */
package com.velrodex.nextsms.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velrodex.common.ResultCallback;
import com.velrodex.common.RequestTaskManager;
import com.velrodex.common.TaskCallback;
import com.velrodex.im.util.MyInfoManager;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.AlertDialogBuilder;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.nextsms.views.MultiColorBar;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.model.CloudBackup;
import com.velrodex.sms.ui.HcManualBackupActivity;
import com.velrodex.sms.ui.MyListView;
import com.velrodex.sms.ui.im.Login;
import com.velrodex.sms.ui.myhc.MyGalleryMainActivity;
import com.velrodex.sms.ui.myhc.MyThemesMainActivity;
import com.velrodex.member.service.BuyHcServiceActivity;
import com.velrodex.sms.ui.ServiceActivity;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class SpaceFragment extends com.velrodex.sms.ui.myhc.BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

	private ResultCallback activityListener;

	private View view;
	private View sizePromptView;
	public Long totalSize = 0l;
	public Long usedSize = 0l;
	/**
	 * One numeric string per row of the title array, in the same order; fillSpaceList parses each
	 * with Long.parseLong, so it needs at least as many entries as there are titles, and each must
	 * be a whole number.
	 */
	public ArrayList<String> sizeStrings = new ArrayList<String>();
	/**
	 * Bar fraction per category, indexed like sizeStrings but without the trailing free-space
	 * entry; updateColorBar reads one fewer entry than there are rows.
	 */
	public ArrayList<Float> sizeRatios = new ArrayList<Float>();
	private TextView totalSizeTv;
	private TextView usedSizeTv;
	private ScrollView spaceScroll;
	private TextView spaceOverTv;
	private Button addSpaceButton;
	private LinearLayout colorBarContainer;
	private MyListView spaceList;
	private ArrayList<HashMap<String, Object>> spaceItems;
	/**
	 * Non-null only while a refresh runs; onRefresh and onActivityResult start a new task only
	 * when this is null, and the task clears it when it finishes.
	 */
	SpaceInfoTask spaceInfoTask;
	SwipeRefreshLayout swipeRefresh;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onAttach(Activity activity) {
		// The host activity must implement ResultCallback; any other activity makes attaching fail
		// with ClassCastException.
		try {
			this.activityListener = (ResultCallback) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement SendMsgOnMenuItemListen");
		}
		super.onAttach(activity);
	}

	/**
	 * Copies the contents of the given lists into the fragment's own lists; index is not used.
	 */
	public static SpaceFragment newInstance(int index, Long totalSize,
			Long usedSize, ArrayList<String> sizeStrings,
			ArrayList<Float> sizeRatios) {
		SpaceFragment f = new SpaceFragment();
		f.totalSize = totalSize;
		f.usedSize = usedSize;
		f.sizeStrings.addAll(sizeStrings);
		f.sizeRatios.addAll(sizeRatios);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is cached, so a later onCreateView returns the same hierarchy and
		// skips all the lookups and styling below.
		if (view == null) {
			view = inflater.inflate(R.layout.tab_space, container, false);
			sizePromptView = view.findViewById(R.id.size_prompt);
			spaceScroll = (ScrollView) view.findViewById(R.id.space_scroll);
			totalSizeTv = (TextView) view.findViewById(R.id.total_size_tv);
			usedSizeTv = (TextView) view.findViewById(R.id.used_size_tv);
			spaceOverTv = (TextView) view.findViewById(R.id.space_over_tv);
			spaceOverTv.setTextColor(SenderUtils
					.getSkinColor("conversation_list_contact_text_color"));
			spaceOverTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity()
					.getResources().getDimension(R.dimen.order_title));
			spaceOverTv.setText(getString(R.string.space_over));
			// Lets links inside the space_over text respond to taps.
			spaceOverTv.setMovementMethod(LinkMovementMethod.getInstance());
			totalSizeTv.setTextColor(SenderUtils
					.getSkinColor(R.string.col_velrodex_thank_text_color));
			usedSizeTv.setTextColor(SenderUtils
					.getSkinColor(R.string.col_velrodex_thank_text_color));
			addSpaceButton = (Button) view.findViewById(R.id.add_space_btn);
			addSpaceButton.setText(getString(R.string.speed_increate_space));
			addSpaceButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.commit_text_color));

			addSpaceButton.setTextColor(SenderUtils
					.getSkinColor(R.string.col_commit_text_color));
			addSpaceButton.setBackgroundDrawable(getDrawable("btn3_bg"));
			addSpaceButton.setOnClickListener(buyServiceClickListener);
			spaceList = (MyListView) view.findViewById(R.id.space_list);
			colorBarContainer = (LinearLayout) view
					.findViewById(R.id.color_bar_contain);
			spaceItems = new ArrayList<HashMap<String, Object>>();

			swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.refresh);
			// A pull-down gesture calls onRefresh on this fragment.
			swipeRefresh.setOnRefreshListener(this);
			swipeRefresh.setColorScheme(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
					android.R.color.holo_orange_light, android.R.color.holo_red_light);
		}
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs once the activity exists, because the bar width is read from the activity's window
		// metrics.
		updateViews();
	}

	@Override
	public void onDestroyView() {
		// A cancelled AsyncTask skips onPostExecute, so the field is cleared here to let a later
		// refresh start a new task.
		if (spaceInfoTask != null) {
			spaceInfoTask.cancel(true);
			spaceInfoTask = null;
		}
		super.onDestroyView();
	}

	/**
	 * Called on first display and again by SpaceInfoTask after it replaces the size fields; the
	 * list is rebuilt before the bar because updateColorBar takes its row count from spaceItems.
	 */
	final void updateViews() {
		if (usedSize > totalSize) {
			spaceOverTv.setVisibility(View.VISIBLE);
			sizePromptView.setVisibility(View.GONE);
		}
		fillSpaceList();
		updateColorBar();
		setViewSkin();
	}

	private void fillSpaceList() {
		NumberFormat df = DecimalFormat.getInstance();
		df.setMaximumFractionDigits(2);

		if (0 != sizeStrings.size()) {
		}

		totalSizeTv.setText(getString(R.string.total_size_prompt)
				+ SenderUtils.formatSize(totalSize));

		usedSizeTv.setText(getString(R.string.used_size_prompt)
				+ SenderUtils.formatSize(usedSize));

		String[] titles = getResources().getStringArray(
				R.array.item_space_title_array);
		TypedArray icons = getResources().obtainTypedArray(
				R.array.item_space_icon_array);

		// Cleared so that a refresh replaces the rows instead of appending to them.
		spaceItems.clear();

		// Row i pairs title i, icon i and sizeStrings entry i; the icon falls back to 0 when the
		// typed array has no resource at i.
		for (int i = 0; i < titles.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("icon", icons.getResourceId(i, 0));
			map.put("tvName", titles[i]);
			map.put("spaceSize", ""
					+ SenderUtils.formatSize(Long.parseLong(sizeStrings.get(i))));
			spaceItems.add(map);
		}

		// A new adapter is set on each call, so the list always shows the current spaceItems.
		SpaceSizeAdapter adapter = new SpaceSizeAdapter(getActivity(), spaceItems,
				R.layout.little_image_tv_grid_item, new String[] { "icon",
						"tvName", "spaceSize" }, new int[] { R.id.ItemImage,
						R.id.ItemText, R.id.space_size });

		spaceList.setAdapter(adapter);

		spaceList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent,
							View itemView, int position, long id) {
						// Positions follow the order of the title array: 0 MMS, 1 SMS, 2 contacts
						// backup, 3 themes, 4 gallery; any other position does nothing.
						switch (position) {
						case 0:
							openBackupMmsTab();
							break;
						case 1:
							openBackupSmsTab();
							break;
						case 2:
							openBackupContactTab();
							break;
						case 3:
							openThemes();
							break;
						case 4:
							openGallery();
							break;
						default:
							break;
						}
					}
				});
	}

	private void updateColorBar() {
		ArrayList<Float> percentageOfColors = new ArrayList<Float>();
		ArrayList<Integer> colors = new ArrayList<Integer>();
		// Stays black only when the loop never reaches a last item, that is when spaceItems is
		// empty.
		int color4Free = Color.BLACK;

		TypedArray colorArray = getResources().obtainTypedArray(
				R.array.item_space_color_array);

		// The last item is the free space; its color is passed separately.
		for (int i = 0; i < spaceItems.size(); i++) {
			if (i == spaceItems.size() - 1) {
				color4Free = colorArray.getColor(i, 0);
			} else {
				colors.add(colorArray.getColor(i, 0));
				percentageOfColors.add(sizeRatios.get(i));
			}
		}

		// The bar width is the screen width minus 30 dp: with 1080 px and density 2 that gives
		// 1080 - 60 = 1020 px, and the 40 dp height gives 80 px.
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

		View colorBar = MultiColorBar.createBarView(getActivity(), colors, percentageOfColors,
				(int) (metrics.widthPixels - (SenderUtils.getDensity() * 30)),
				(int) (SenderUtils.getDensity() * 40),
				(int) (SenderUtils.getDensity() * 15), color4Free);
		// The old bar is removed first, so repeated calls, including those from
		// onConfigurationChanged, never stack bars.
		colorBarContainer.removeAllViews();
		colorBarContainer.addView(
				colorBar,
				new LinearLayout.LayoutParams(
						(int) (metrics.widthPixels - (SenderUtils.getDensity() * 30)),
						(int) (SenderUtils.getDensity() * 40)));
	}

	/**
	 * Backup tabs open when the user is a member or the authorization check with "2" passes;
	 * otherwise showVipDialog runs. The three backup methods differ only in the CloudBackup flag
	 * sent as tab_index.
	 */
	public void openBackupSmsTab() {
		if (hcautz.getInstance().isVipMember(getActivity())
				|| hcautz.getInstance().checkAppAUTZ(getActivity(), "2")) {
			Intent intent = new Intent(getActivity(), HcManualBackupActivity.class);
			intent.putExtra("tab_index",
					CloudBackup.FLAG_BIT_4);
			intent.putExtra("enable_return",
					false);
			getActivity().startActivity(intent);
		} else {
			showVipDialog();
		}
	}

	public void openBackupMmsTab() {
		if (hcautz.getInstance().isVipMember(getActivity())
				|| hcautz.getInstance().checkAppAUTZ(getActivity(), "2")) {
			Intent intent = new Intent(getActivity(), HcManualBackupActivity.class);
			intent.putExtra("tab_index",
					CloudBackup.FLAG_BIT_2);
			intent.putExtra("enable_return",
					false);
			getActivity().startActivity(intent);
		} else {
			showVipDialog();
		}
	}

	public void openBackupContactTab() {
		if (hcautz.getInstance().isVipMember(getActivity())
				|| hcautz.getInstance().checkAppAUTZ(getActivity(), "2")) {
			Intent intent = new Intent(getActivity(), HcManualBackupActivity.class);
			intent.putExtra("tab_index",
					CloudBackup.FLAG_BIT_1);
			intent.putExtra("enable_return",
					false);
			getActivity().startActivity(intent);
		} else {
			showVipDialog();
		}
	}

	public void openThemes() {
		Intent intent = new Intent(getActivity(), MyThemesMainActivity.class);
		getActivity().startActivity(intent);

	}

	public void openGallery() {
		Intent intent = new Intent(getActivity(), MyGalleryMainActivity.class);
		intent.putExtra(MyGalleryMainActivity.MODE_EXTRA,
				MyGalleryMainActivity.MODE_NORMAL);
		getActivity().startActivity(intent);
	}

	final void showErrorDialog(String title, String message, boolean canLogin) {
		AlertDialogBuilder errorDialog = new AlertDialogBuilder(getActivity());
		errorDialog.setIcon(R.drawable.ic_sms_error);
		errorDialog.setTitle(R.string.tip_dialog_title);
		errorDialog.setMessage(message);
		// Only when canLogin is true does the dialog get a button that opens Login; the cancel
		// button is always present.
		if (canLogin) {
			errorDialog.setPositiveButton(R.string.key_login,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							getActivity().startActivity(new Intent(getActivity(), Login.class));
						}
					});
		}
		errorDialog.setNegativeButton(R.string.cancel, null);
		errorDialog.show();
	}

	/**
	 * The positive button runs checkServiceUpdate; the negative one opens the purchase screen with
	 * ServiceActivity's class name as its origin.
	 */
	private void showVipDialog() {
		AlertDialogBuilder errorDialog = new AlertDialogBuilder(getActivity());
		errorDialog.setTitle(R.string.tip_dialog_title);
		errorDialog
				.setMessage(R.string.service_update_and_upgrade_dialog_message);
		errorDialog.setPositiveButton(R.string.update_service_btn_title,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						checkServiceUpdate();

					}
				});
		errorDialog.setNegativeButton(R.string.subscribe_service_btn_title,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(getActivity(),
								BuyHcServiceActivity.class);
						intent.putExtra(
								"INTENT_KEY_FROM_FULL_CLASS_NAME",
								ServiceActivity.class.getName());
						getActivity().startActivity(intent);

					}
				});
		errorDialog.show();
	}

	/**
	 * Authenticates off the UI thread and reports 1 for success and 0 otherwise; onPostExecute
	 * checks getActivity because the fragment may have been detached while the request ran.
	 */
	final void checkServiceUpdate() {
		RequestTaskManager.getInstance().executeTaskNoCancel(getActivity(),
				new TaskCallback<Integer>() {

					@Override
					public Integer doInBackground(Object... params) {
						boolean res = MyInfoManager.authenticate();
						return res ? 1 : 0;
					}

					@Override
					public void onPostExecute(Integer result) {
						if (getActivity() != null) {
							if (result == 1) {
								showErrorDialog(
										getActivity().getString(
												R.string.service_update_dialog_error_title),
										getActivity().getString(
												R.string.service_update_dialog_message_ok),
										false);
							} else {
								showErrorDialog(
										getActivity().getString(
												R.string.service_update_dialog_error_title),
										getActivity().getString(
												R.string.service_update_fail_message),
										false);
							}
						}
					}

				}, new Object[0]);
	}

	/**
	 * Opens the same purchase screen as the dialog's negative button, with the same origin extra.
	 */
	private View.OnClickListener buyServiceClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			Intent intent = new Intent(getActivity(), BuyHcServiceActivity.class);
			intent.putExtra(
					"INTENT_KEY_FROM_FULL_CLASS_NAME",
					ServiceActivity.class.getName());
			startActivity(intent);
		}
	};

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The bar's width comes from the current screen width, so the bar is rebuilt for the new
		// orientation.
		updateColorBar();
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onRefresh() {
		// When offline, or when a task is already running, the spinner is stopped at once;
		// otherwise the new task stops it when it finishes.
		if (SenderUtils.isNetworkAvailable(getActivity())) {
			if (spaceInfoTask == null) {
				spaceInfoTask = new SpaceInfoTask(this);
				spaceInfoTask.execute();
			} else {
				swipeRefresh.setRefreshing(false);
			}
		} else {
			swipeRefresh.setRefreshing(false);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 with RESULT_OK reloads the sizes, under the same network and single-task
		// conditions as onRefresh.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK
				&& SenderUtils.isNetworkAvailable(getActivity()) && spaceInfoTask == null) {
			spaceInfoTask = new SpaceInfoTask(this);
			spaceInfoTask.execute();
		}
	}
}
