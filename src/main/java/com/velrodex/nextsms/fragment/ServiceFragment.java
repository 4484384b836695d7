/*
 * Shows the user's services in three lists, future, current and outdated, backed by the public
 * ArrayLists of string maps that newInstance seeds and LoadServicesTask refills. onCreateView
 * builds and styles the widgets once, and onActivityCreated then draws the lists through
 * updateServiceLists. A swipe on either refresh layout or a successful purchase result starts a
 * LoadServicesTask, which parses the reply with addServiceItem and calls updateServiceLists again.
 * loadTask is the shared guard: it is set when a load starts and cleared by the task when it
 * finishes or by onDestroyView when it is cancelled, and no second load starts while it is set.
 */
package com.velrodex.nextsms.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrodex.common.ResultCallback;
import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.ui.MyListView;
import com.velrodex.sms.ui.myhc.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Wraps the list layout; it, emptyRefreshLayout and loadTask are package-visible because
     * LoadServicesTask stops both spinners and clears loadTask when it finishes.
     */
    SwipeRefreshLayout refreshLayout;
    /**
     * The host activity, cast in onAttach; SuccessDialogListener reports through it.
     */
    ResultCallback resultListener;
    /**
     * Non-null only while a load is running; onRefresh and onActivityResult start a new
     * LoadServicesTask only when it is null.
     */
    LoadServicesTask loadTask;
    /**
     * Wraps the empty-state layout; showEmptyState makes exactly one of the two refresh layouts
     * visible.
     */
    SwipeRefreshLayout emptyRefreshLayout;
    private MyListView nowServiceList;
    private MyListView oldServiceList;
    private TextView moreInfoTv;
    private TextView nowServicePromptTv;
    private TextView oldServicePromptTv;
    private MyListView futureServiceList;
    private Button buyServiceBtn;
    private TextView futureServicePromptTv;
    private View view;
    /**
     * Filled by newInstance or by LoadServicesTask through addServiceItem; each map holds one
     * service as strings keyed by its JSON field names plus is_out_date_service.
     */
    public ArrayList<HashMap<String, String>> outdatedServices = new ArrayList();
    public ArrayList<HashMap<String, String>> currentServices = new ArrayList();
    public ArrayList<HashMap<String, String>> futureServices = new ArrayList();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Copies the entries of the given lists into this fragment's own lists, so clearing them in
     * LoadServicesTask does not touch the caller's lists, though the maps themselves are shared.
     * Only position goes into the arguments bundle, so a fragment the system re-creates from its
     * arguments starts with empty lists until a load runs.
     */
    public static ServiceFragment newInstance(int position, ArrayList<HashMap<String, String>> futureList, ArrayList<HashMap<String, String>> currentList, ArrayList<HashMap<String, String>> outdatedList) {
        ServiceFragment f = new ServiceFragment();
        f.futureServices.addAll(futureList);
        f.currentServices.addAll(currentList);
        f.outdatedServices.addAll(outdatedList);
        Bundle args = new Bundle();
        args.putInt("position", position);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        try {
            // The cast fails at attach time when the host does not implement ResultCallback, so
            // resultListener is never of a wrong type later.
            this.resultListener = ((ResultCallback) activity);
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement SendMsgOnMenuItemListen");
        }
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and styled only on the first call; later calls return the cached
        // view with widgets and listeners already set, so this setup runs once per fragment
        // instance.
        if (this.view == null) {
            this.view = inflater.inflate(R.layout.tab_service, container, false);
            this.buyServiceBtn = ((Button) this.view.findViewById(R.id.buy_service_btn1));
            this.buyServiceBtn.setText(getString(R.string.buy_service_prompt));
            // getDimension already returns pixels, so they must not be scaled again.
            this.buyServiceBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.commit_text_color));
            this.buyServiceBtn.setTextColor(SenderUtils.getColorByResId(R.string.col_commit_text_color));
            this.buyServiceBtn.setBackgroundDrawable(getDrawable("btn3_bg"));
            // buyClickListener is a field initializer that runs when the fragment is constructed,
            // so it is already set here even though it is declared below.
            this.buyServiceBtn.setOnClickListener(this.buyClickListener);
            this.moreInfoTv = ((TextView) this.view.findViewById(R.id.more_info_tv));
            this.moreInfoTv.setTextColor(SenderUtils.getColorByKey("conversation_list_contact_text_color"));
            this.moreInfoTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getHostActivity().getResources().getDimension(R.dimen.order_title));
            this.moreInfoTv.setText(getString(R.string.order_more_info));
            // LinkMovementMethod makes links inside the more-info text clickable.
            this.moreInfoTv.setMovementMethod(LinkMovementMethod.getInstance());
            this.oldServicePromptTv = ((TextView) this.view.findViewById(R.id.old_service_prompt_tv));
            this.nowServicePromptTv = ((TextView) this.view.findViewById(R.id.now_service_prompt_tv));
            this.futureServicePromptTv = ((TextView) this.view.findViewById(R.id.future_service_prompt_tv));
            this.oldServicePromptTv.setTextColor(SenderUtils.getColorByKey("conversation_list_contact_text_color"));
            this.oldServicePromptTv.setText(getString(R.string.service_old_list_prompt));
            this.oldServicePromptTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getHostActivity().getResources().getDimension(R.dimen.order_title));
            this.nowServicePromptTv.setTextColor(SenderUtils.getColorByKey("conversation_list_contact_text_color"));
            this.nowServicePromptTv.setText(getString(R.string.service_current_list_prompt));
            this.nowServicePromptTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getHostActivity().getResources().getDimension(R.dimen.order_title));
            this.futureServicePromptTv.setTextColor(SenderUtils.getColorByKey("conversation_list_contact_text_color"));
            this.futureServicePromptTv.setText(getString(R.string.service_future_list_prompt));
            this.futureServicePromptTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getHostActivity().getResources().getDimension(R.dimen.order_title));
            this.oldServiceList = ((MyListView) this.view.findViewById(R.id.old_service_list));
            this.futureServiceList = ((MyListView) this.view.findViewById(R.id.future_service_list));
            this.nowServiceList = ((MyListView) this.view.findViewById(R.id.now_service_listview));
            this.refreshLayout = ((SwipeRefreshLayout) this.view.findViewById(R.id.refresh));
            // Both refresh layouts share this fragment as listener, so pulling either one runs
            // onRefresh.
            this.refreshLayout.setOnRefreshListener(this);
            this.refreshLayout.setColorScheme(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
            this.emptyRefreshLayout = ((SwipeRefreshLayout) this.view.findViewById(R.id.refresh_empty));
            this.emptyRefreshLayout.setOnRefreshListener(this);
            this.emptyRefreshLayout.setColorScheme(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        }
        return this.view;
    }

    private View.OnClickListener buyClickListener = new BuyClickListener(this);

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs after onCreateView, whose widgets updateServiceLists dereferences; lists seeded by
        // newInstance are drawn here without any network load.
        updateServiceLists();
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Chooses the empty layout when all three lists are empty, and otherwise shows each list with
     * a new adapter and its prompt or hides both. For example, with no future items, one current
     * and two outdated, the future list and prompt become GONE and the other two lists get
     * adapters of one and two rows. Because each call builds new adapters, every row starts
     * collapsed again after a reload. It needs the widgets that onCreateView set up.
     */
    final void updateServiceLists() {
        /**
         * update UI to show service lists
         * */

        if (this.outdatedServices.size() == 0 && this.currentServices.size() == 0 && this.futureServices.size() == 0) {
            showEmptyState(true);

        } else {
            showEmptyState(false);

            /**
             * update future service list UI
             * */
            if (this.futureServices.size() != 0) {

                this.futureServiceList.setVisibility(View.VISIBLE);
                this.futureServicePromptTv.setVisibility(View.VISIBLE);
                // The adapter copies the list's items, so later changes to futureServices show
                // only after the next call builds a new adapter.
                ServiceListAdapter serviceListAdapter = new ServiceListAdapter(this, this.getHostActivity(), futureServices);
                this.futureServiceList.setAdapter(serviceListAdapter);
                this.futureServiceList.setDivider(null);
                this.futureServiceList.setBackgroundDrawable(this.getDrawable(R.string.dr_square_white_bg));

            } else {

                this.futureServiceList.setVisibility(View.GONE);
                this.futureServicePromptTv.setVisibility(View.GONE);
            }

            if (this.currentServices.size() != 0) {

                this.nowServiceList.setVisibility(View.VISIBLE);
                this.nowServicePromptTv.setVisibility(View.VISIBLE);
                ServiceListAdapter serviceListAdapter = new ServiceListAdapter(this, this.getHostActivity(), currentServices);
                this.nowServiceList.setAdapter(serviceListAdapter);
                this.nowServiceList.setDivider(null);
                this.nowServiceList.setBackgroundDrawable(this.getDrawable(R.string.dr_square_white_bg));


            } else {

                this.nowServicePromptTv.setVisibility(View.GONE);
                this.nowServiceList.setVisibility(View.GONE);
            }


            if (this.outdatedServices.size() != 0) {

                this.oldServiceList.setVisibility(View.VISIBLE);
                this.oldServicePromptTv.setVisibility(View.VISIBLE);
                ServiceListAdapter serviceListAdapter = new ServiceListAdapter(this, this.getHostActivity(), outdatedServices);
                this.oldServiceList.setAdapter(serviceListAdapter);
                this.oldServiceList.setDivider(null);
                this.oldServiceList.setBackgroundDrawable(this.getDrawable(R.string.dr_square_white_bg));


            } else {

                this.oldServiceList.setVisibility(View.GONE);
                this.oldServicePromptTv.setVisibility(View.GONE);
            }


        }
        this.setViewSkin();
    }

    /**
     * Swaps which refresh layout is visible. The empty-state text, icon and second buy button are
     * restyled each time the empty state is shown, and that button shares buyClickListener with
     * the first one.
     */
    private void showEmptyState(boolean showEmpty) {

        if (showEmpty) {

            this.refreshLayout.setVisibility(View.GONE);
            this.emptyRefreshLayout.setVisibility(View.VISIBLE);
            TextView noteTextView = (TextView) this.emptyRefreshLayout.findViewById(R.id.not_found_tv);
            noteTextView.setTextColor(SenderUtils.getColorByKey("conversation_list_contact_text_color"));
            noteTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getHostActivity().getResources().getDimension(R.dimen.order_title));
            noteTextView.setText(getString(R.string.service_empty_prompt));
            ImageView iconImageView = (ImageView) this.emptyRefreshLayout.findViewById(R.id.not_found_pic);
            iconImageView.setBackgroundDrawable(this.getDrawable(R.string.dr_noti_empty));
            Button buyServiceButton = (Button) this.emptyRefreshLayout.findViewById(R.id.buy_service_btn2);
            buyServiceButton.setText(getString(R.string.buy_service_prompt));
            buyServiceButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.commit_text_color));
            buyServiceButton.setTextColor(SenderUtils.getColorByResId(R.string.col_commit_text_color));
            buyServiceButton.setBackgroundDrawable(getDrawable("btn3_bg"));
            buyServiceButton.setOnClickListener(this.buyClickListener);
        } else {

            this.refreshLayout.setVisibility(View.VISIBLE);
            this.emptyRefreshLayout.setVisibility(View.GONE);

        }
    }

    /**
     * Turns one service JSON object into a string map and appends it to serviceList. Every key
     * read with getString or getLong must be present; otherwise the JSONException is caught and
     * the item is skipped. toInfo and toUserName are optional and stay out of the map when missing
     * or null. Dates are formatted with the user's pkey_date_format preference, which falls back
     * to "default".
     */
    public static void addServiceItem(Context context, JSONObject serviceJson,
                                      ArrayList<HashMap<String, String>> serviceList, boolean isOutdatedServicelist) {

        HashMap<String, String> serviceMap = new HashMap<String, String>();

        try {

            String strDateFormat = SenderUtils.getPreferences(context).getString("pkey_date_format", "default");
            serviceMap.put("isenable", serviceJson.getString("isenable"));
            serviceMap.put("orderTimeL", SenderUtils.formatDate(context, serviceJson.getLong("orderTimeL"), strDateFormat));
            serviceMap.put("beginTimeL", SenderUtils.formatDate(context, serviceJson.getLong("beginTimeL"), strDateFormat));
            long lTime = serviceJson.getLong("expireTimeL");
            // expiry times at or past this timestamp are shown as "forever"
            if (lTime >= 2145945600000L)
                serviceMap.put("expireTimeL", context.getResources().getString(R.string.date_forever));
            else
                serviceMap.put("expireTimeL", SenderUtils.formatDate(context, lTime, strDateFormat));
            serviceMap.put("mname", serviceJson.getString("mname"));
            serviceMap.put("pname", serviceJson.getString("pname"));
            serviceMap.put("dname", serviceJson.getString("dname"));
            serviceMap.put("cname", serviceJson.getString("cname"));
            serviceMap.put("ordersId", serviceJson.getString("ordersId"));

            if (!serviceJson.isNull("toInfo"))
                serviceMap.put("toInfo", serviceJson.getString("toInfo"));

            if (!serviceJson.isNull("toUserName"))
                serviceMap.put("toUserName", serviceJson.getString("toUserName"));
            serviceMap.put("micon", serviceJson.getString("micon"));

            // Concatenation stores "true" or "false", which ServiceListAdapter compares against
            // "true" to show the outdated-record text.
            serviceMap.put("is_out_date_service", isOutdatedServicelist + "");
            // Added only after every required key was read, so a failure partway leaves
            // serviceList unchanged.
            serviceList.add(serviceMap);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        // cancel(true) requests interruption of the background fetch, and a cancelled AsyncTask
        // does not run onPostExecute, so the task does not touch this fragment's views after they
        // are gone; clearing loadTask lets a later view start a new load.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        super.onDestroyView();
    }

    /**
     * Starts a load only when the network is available and none is running. In both other cases
     * the spinner that the swipe just started is stopped right away, since no new task will exist
     * to stop it.
     */
    @Override
    public void onRefresh() {
        if (SenderUtils.isNetworkAvailable(this.getHostActivity())) {

            if (loadTask == null) {

                loadTask = new LoadServicesTask(this);
                loadTask.execute();

            } else {

                if (this.refreshLayout.isRefreshing())
                    this.refreshLayout.setRefreshing(false);
                if (this.emptyRefreshLayout.isRefreshing())
                    this.emptyRefreshLayout.setRefreshing(false);

            }
        } else {
            if (this.refreshLayout.isRefreshing())
                this.refreshLayout.setRefreshing(false);
            if (this.emptyRefreshLayout.isRefreshing())
                this.emptyRefreshLayout.setRefreshing(false);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one BuyClickListener uses. Services are reloaded after a purchase,
        // but only if the network is up and no load is already running.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            if (SenderUtils.isNetworkAvailable(this.getHostActivity())) {

                if (loadTask == null) {
                    loadTask = new LoadServicesTask(this);
                    loadTask.execute();

                }

            }
        }
    }

    private final DialogInterface.OnClickListener dismissListener = new DismissDialogListener(this);

    private final DialogInterface.OnClickListener cancelListener = new CancelDialogListener(this);

    /**
     * Sends a map holding FramgmentMsg=success to the host through resultListener, so it depends
     * on onAttach having run.
     */
    private DialogInterface.OnClickListener successListener = new SuccessDialogListener(this);

}
