/*
 * Starts a MemberListTask for the shown group when the show-member button is tapped, passing the
 * group jid from info.groupInfoCache as params[0]. Other view ids are ignored.
 */
package com.velrodex.sms.ui.im;

import android.view.View;

import com.velrodex.common.RequestTaskManager;
import com.velrodex.nextsms.R;

class ShowMemberClickListener implements View.OnClickListener {
    final ViewGroupInfo info;

    ShowMemberClickListener(ViewGroupInfo groupInfo) {
        info = groupInfo;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.viewgroupinfo_btn_showmember:
                RequestTaskManager.getInstance().executeTaskNoCancel(info.mContext,
                        new MemberListTask(info),
                        new Object[]{info.groupInfoCache.getGroupJid()});
                break;
        }
    }
}
