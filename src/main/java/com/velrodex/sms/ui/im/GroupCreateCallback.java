/*
 * Does the background work and result display for creating a chat room. execute runs with the name
 * and description gathered by BuildGroupClickListener. It creates the room through ImDataHelper,
 * tells the service through ImServiceActions.createRoom, and records the returned jid and name in
 * group.groupInfoCache.
 */
package com.velrodex.sms.ui.im;

import com.velrodex.common.TaskCallback;
import com.velrodex.im.util.GroupInfoCache;
import com.velrodex.im.util.ImDataHelper;
import com.velrodex.im.util.ImServiceActions;
import com.velrodex.nextsms.R;
import com.velrodex.widget.ToastHelper;

class GroupCreateCallback implements TaskCallback {
    final BuildGroup group;

    GroupCreateCallback(BuildGroup group) {
        this.group = group;
    }

    @Override
    public Integer execute(Object... params) {
        Integer ret;
        try {
            String groupName = (String) params[0];
            String groupDescription = (String) params[1];

            // The checkbox state becomes 1 or 0 and is passed the same way to both calls.
            String groupJid = ImDataHelper.createRoom(group.getApplicationContext(), groupName, groupDescription, group.optionCheckBox.isChecked() ? 1 : 0);
            ImServiceActions.createRoom(group.getApplicationContext(), groupJid, groupName,
                    groupDescription, group.optionCheckBox.isChecked() ? 1 : 0);
            group.groupInfoCache = new GroupInfoCache();
            group.groupInfoCache.setGroupJid(groupJid);
            group.groupInfoCache.setGroupName(groupName);
            group.groupInfoCache.setGroupAvatar(groupDescription);
            // -99 marks success; any exception yields 0, and onResult picks its toast from these
            // two values only.
            ret = -99;
        } catch (Exception e) {
            e.printStackTrace();
            ret = 0;
        }
        return ret;
    }

    @Override
    public void onResult(Integer result) {
        if (result == -99) {
            ToastHelper.showFailRes(group.mContext, R.string.key_newgroupsucess);
        } else if (result == 0) {
            ToastHelper.showFailRes(group.mContext, R.string.key_newgrouperror);
        }
    }
}
