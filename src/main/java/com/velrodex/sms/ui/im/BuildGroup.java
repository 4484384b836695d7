package com.velrodex.sms.ui.im;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.velrodex.common.TopBarActivity2;
import com.velrodex.im.util.GroupInfoCache;
import com.velrodex.im.util.ImServiceActions;
import com.velrodex.nextsms.R;

/**
 * New group: name, description and whether others may find it. The create button runs
 * GroupCreateCallback; once the IM service reports the room built, members are added to it.
 */
public class BuildGroup extends TopBarActivity2 {

    Context mContext;
    EditText groupNameEdit;
    EditText groupDescEdit;
    CheckBox optionCheckBox;
    GroupInfoCache groupInfoCache;

    private final BroadcastReceiver builtReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (groupInfoCache != null) {
                onGroupBuilt(groupInfoCache);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.build_group);
        mContext = this;
        groupNameEdit = (EditText) findViewById(R.id.ng_edt_groupname);
        groupDescEdit = (EditText) findViewById(R.id.ng_edt_groupdesc);
        optionCheckBox = (CheckBox) findViewById(R.id.ng_chk_findgroup);
        optionCheckBox.setText(R.string.key_allowfindgroup);
        Button newButton = (Button) findViewById(R.id.ng_btn_newgroup);
        newButton.setText(R.string.str_new_group);
        newButton.setOnClickListener(new BuildGroupClickListener(this));
        registerReceiver(builtReceiver, new IntentFilter("com.velrodex.complete.buildgroup"));
        setTopBarTitleRes(R.string.str_new_group);
        setViewSkin();
    }

    /**
     * The room exists: its members are picked next.
     */
    protected void onGroupBuilt(GroupInfoCache group) {
        ImServiceActions.openGroupAddMember(this, group);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(builtReceiver);
    }
}
