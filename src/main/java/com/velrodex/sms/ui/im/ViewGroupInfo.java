/*
 * Shows a group's name and description as a read-only list header, with a button that shows the
 * members. The group comes from the "viewgroupcache" parcelable extra; when that extra is absent
 * the fields stay empty. The list below the header is backed by an empty SearchCache list, which
 * onDestroy clears.
 */
package com.velrodex.sms.ui.im;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.velrodex.common.ContentViewHelper;
import com.velrodex.common.ListBaseActivity;
import com.velrodex.im.util.GroupInfoCache;
import com.velrodex.im.util.SearchCache;
import com.velrodex.nextsms.R;

import java.util.ArrayList;
import java.util.List;

public class ViewGroupInfo extends ListBaseActivity {

    GroupInfoCache groupInfoCache;
    Context mContext;
    List<SearchCache> searchCaches;
    private EditText groupNameEdit, groupDescEdit;
    private CheckBox findGroupCheck;
    private View groupView;
    private Button showMemberButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the content view is set, because Android rejects window feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ContentViewHelper.setContentView(R.layout.viewgroup_info, this);
        mContext = ViewGroupInfo.this;
        groupInfoCache = getIntent().getParcelableExtra("viewgroupcache");

        setTopBarTitleRes(R.string.menu_view_groupinfo);

        // Inflated with no parent, so the layout root's layout parameters are ignored; the view
        // becomes a list header below.
        groupView = LayoutInflater.from(mContext).inflate(R.layout.groupviewinfo, null);
        TextView txtName = (TextView) groupView.findViewById(R.id.viewgroupinfo_txt_groupname);
        txtName.setText(mContext.getText(R.string.key_personname));

        TextView txtDesc = (TextView) groupView.findViewById(R.id.viewgroupinfo_txt_groupdesc);
        txtDesc.setText(mContext.getText(R.string.key_groupdesc));

        showMemberButton = (Button) groupView.findViewById(R.id.viewgroupinfo_btn_showmember);
        showMemberButton.setText(R.string.clickshowmember);
        showMemberButton.setVisibility(View.VISIBLE);
        showMemberButton.setOnClickListener(new ShowMemberClickListener(this));

        groupNameEdit = (EditText) groupView.findViewById(R.id.viewgroupinfo_edt_groupname);
        // Both edit fields are disabled, so the screen only displays the group's values.
        groupNameEdit.setEnabled(false);

        groupDescEdit = (EditText) groupView.findViewById(R.id.viewgroupinfo_edt_groupdesc);
        groupDescEdit.setLines(3);
        groupDescEdit.setEnabled(false);

        findGroupCheck = (CheckBox) groupView.findViewById(R.id.viewgroupinfo_chk_findgroup);
        // The find-group checkbox is hidden, yet it still gets a checked state from the member
        // count below: it is checked only when the count is exactly 1.
        findGroupCheck.setVisibility(View.GONE);

        // The header is added before setListAdapter, because older Android versions throw if a
        // header is added after an adapter is set.
        getListView().addHeaderView(groupView);

        if (groupInfoCache != null) {
            groupNameEdit.setText(groupInfoCache.getGroupName());
            groupDescEdit.setText(groupInfoCache.getGroupAvatar());
            findGroupCheck.setChecked(groupInfoCache.getMemberCount() == 1 ? true : false);
        }

        searchCaches = new ArrayList<SearchCache>();
        setListAdapter(new SearchResultAdapter(mContext, searchCaches));

        // Runs after showMemberButton is assigned, because the override below dereferences it.
        setViewSkin();
        applyWindowSkin();

    }

    @Override
    protected void setViewSkin() {
        super.setViewSkin();
        // Applied after the base skin so that the button ends up with the footer drawable.
        showMemberButton
                .setBackgroundDrawable(getDrawable("yu_btn_footerdraw"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        searchCaches.clear();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

}
