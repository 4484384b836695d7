/*
 * Builds the rows of one service list for ServiceFragment from a private copy of its string maps
 * and tracks, per row, whether the detail part is expanded. getView binds a map's dates, names,
 * level icon and optional fields into a recycled or new row through a ServiceViewHolder. Tapping
 * the row's summary runs an ItemToggleListener, which flips the row's entry in checkedStates and
 * redraws, so getView then shows or hides the detail view.
 */
package com.velrodex.nextsms.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderUtils;

import java.util.ArrayList;
import java.util.HashMap;

class ServiceListAdapter

        extends BaseAdapter{
    final ServiceFragment owner;
    /**
     * A copy taken in the constructor; the fragment's later list changes do not reach it.
     */
    private ArrayList<HashMap<String, String>> items;
    private Context context;

    /**
     * Expanded flag per row position, all false at first; ItemToggleListener flips entries and
     * getView reads them.
     */
    HashMap<Integer, Boolean> checkedStates;

    /**
     * givenItems is raw, so its elements are cast to HashMap<String, String> only when getView
     * reads them. For three items, checkedStates starts as {0=false, 1=false, 2=false}, so every
     * position has an entry.
     */
    public ServiceListAdapter(ServiceFragment fragment,
                              Context context,
                              ArrayList givenItems) {
        this.owner = fragment;
        this.items = new ArrayList();
        this.checkedStates = new HashMap<Integer, Boolean>();
        this.context = context;
        this.items.addAll(givenItems);
        for (int i = 0; i < givenItems.size(); i++) {
            this.checkedStates.put(Integer.valueOf(i), Boolean.valueOf(false));
        }
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        ServiceViewHolder holder = null;

        // Inflating a new row also styles the four text views whose look never changes and hides
        // the detail view; a recycled row gets its holder back from the tag.
        if (view == null) {


            view = owner.getHostActivity().getLayoutInflater().from(owner.getHostActivity()).inflate(R.layout.service_list_item, null);

            holder = new ServiceViewHolder(owner);
            holder.levelTv = (TextView) view.findViewById(R.id.level_tv);
            holder.outDateTv = (TextView) view.findViewById(R.id.service_out_date_tv);
            holder.headImage = (ImageView) view.findViewById(R.id.img_head);
            holder.arrowImage = (ImageView) view.findViewById(R.id.img_arrow);
            holder.lineView = view.findViewById(R.id.line);
            holder.beginTv = (TextView) view.findViewById(R.id.service_begine_tv);
            holder.userNameTv = (TextView) view.findViewById(R.id.user_name_tv);
            holder.toInfoTv = (TextView) view.findViewById(R.id.to_info_tv);
            holder.outRecordTv = (TextView) view.findViewById(R.id.service_out_record_tv);
            holder.beginTv.setTextColor(SenderUtils.getColorByKey("conversation_list_subject_text_color"));
            holder.beginTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, owner.getHostActivity().getResources().getDimension(R.dimen.order_item_subject));
            holder.userNameTv.setTextColor(SenderUtils.getColorByKey("conversation_list_subject_text_color"));
            holder.userNameTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, owner.getHostActivity().getResources().getDimension(R.dimen.order_item_subject));
            holder.toInfoTv.setTextColor(SenderUtils.getColorByKey("conversation_list_subject_text_color"));
            holder.toInfoTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, owner.getHostActivity().getResources().getDimension(R.dimen.order_item_subject));
            holder.outRecordTv.setTextColor(SenderUtils.getColorByKey("conversation_list_subject_text_color"));
            holder.outRecordTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, owner.getHostActivity().getResources().getDimension(R.dimen.order_item_subject));
            holder.detailView = view.findViewById(R.id.detail_view);
            holder.detailView.setVisibility(View.GONE);
            holder.summaryView = view.findViewById(R.id.sumary_view);
            view.setTag(holder);
        } else {
            holder = (ServiceViewHolder) view.getTag();
        }
        // A fresh listener is set on every bind because a recycled row may now show a different
        // position.
        holder.summaryView.setOnClickListener(new ItemToggleListener(this, position));
        holder.outDateTv.setTextColor(SenderUtils.getColorByKey("conversation_list_subject_text_color"));
        holder.outDateTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, owner.getHostActivity().getResources().getDimension(R.dimen.order_item_subject));
        holder.levelTv.setTextColor(SenderUtils.getColorByKey("conversation_list_contact_text_color"));
        holder.levelTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, owner.getHostActivity().getResources().getDimension(R.dimen.order_title));

        // Bind the data efficiently with the holder.

        HashMap<String, String> item = this.items.get(position);
        holder.outDateTv.setText(owner.getString(R.string.service_out_time) + item.get("expireTimeL"));
        holder.levelTv.setText(item.get("dname") + " " + item.get("mname") + " " + item.get("cname"));
        // micon must be an integer string; 2 gives the silver icon, 3 the gold, and 1 or any other
        // number the common one, so "7" shows common.
        int iLevel = Integer.parseInt(item.get("micon"));
        switch (iLevel) {
            case 1:
                holder.headImage.setBackgroundDrawable(owner.getDrawable(R.string.dr_common));
                break;
            case 2:
                holder.headImage.setBackgroundDrawable(owner.getDrawable(R.string.dr_silver));
                break;

            case 3:
                holder.headImage.setBackgroundDrawable(owner.getDrawable(R.string.dr_gold));
                break;
            default:
                holder.headImage.setBackgroundDrawable(owner.getDrawable(R.string.dr_common));
                break;
        }

        // Every optional view gets its visibility set in both branches, because a recycled row
        // keeps the state of the row it showed before; the first row hides its line view.
        if (position == 0) {

            holder.lineView.setVisibility(View.GONE);
        } else {
            holder.lineView.setVisibility(View.VISIBLE);
        }

        holder.beginTv.setText(owner.getString(R.string.service_begine_time) + item.get("beginTimeL"));
        // Shown only when toUserName is present and non-empty; addServiceItem leaves the key out
        // when the JSON value is missing or null.
        if (item.get("toUserName") != null && !TextUtils.isEmpty(item.get("toUserName"))) {
            holder.userNameTv.setVisibility(View.VISIBLE);
            holder.userNameTv.setText(owner.getString(R.string.to_user_name) + item.get("toUserName"));
        }
        else {

            holder.userNameTv.setVisibility(View.GONE);

        }
        // isEmpty is also true for null, so a missing toInfo hides the view.
        if (TextUtils.isEmpty(item.get("toInfo"))) {
            holder.toInfoTv.setVisibility(View.GONE);

        } else {
            holder.toInfoTv.setVisibility(View.VISIBLE);
            SenderUtils.applyBackground(holder.toInfoTv, R.string.dr_square_white_bg);
            holder.toInfoTv.setText(item.get("toInfo") + "");
        }
        // Only rows from the outdated list carry "true"; for them an isenable of "1" selects the
        // normal record text and any other value the change text.
        if ("true".equals(item.get("is_out_date_service"))) {
            holder.outRecordTv.setVisibility(View.VISIBLE);

            String recordTxt = item.get("isenable");
            if (recordTxt.equals("1"))
                holder.outRecordTv.setText(owner.getString(R.string.service_out_record_normal));
            else
                holder.outRecordTv.setText(owner.getString(R.string.service_out_record_change));

        } else {
            holder.outRecordTv.setVisibility(View.GONE);
        }
        // The expanded flag picks the arrow drawable and the detail view's visibility; sp2_more1
        // goes with an open detail view.
        boolean isexpanded = Boolean.parseBoolean(this.checkedStates.get(position).toString());


        if (isexpanded) {

            holder.arrowImage.setBackgroundResource(R.drawable.sp2_more1);
            holder.detailView.setVisibility(View.VISIBLE);
        } else {

            holder.arrowImage.setBackgroundResource(R.drawable.sp2_more2);
            holder.detailView.setVisibility(View.GONE);
        }


        return view;
    }



}
