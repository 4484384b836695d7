/*
 * Handles clicks on the group-creation screen. A press on the new-group button needs a non-empty
 * name and a non-empty description; if either is empty it shows the check-input toast and stops.
 * Otherwise it runs a GroupCreateCallback through RequestTaskManager, with a cancel hook that
 * sends action 27 to ImServiceActions. Clicks on any other view id are ignored.
 */
package com.velrodex.sms.ui.im;

import android.text.TextUtils;
import android.view.View;

import com.velrodex.common.CancelCallback;
import com.velrodex.common.RequestTaskManager;
import com.velrodex.im.util.ImServiceActions;
import com.velrodex.nextsms.R;
import com.velrodex.widget.ToastHelper;

class BuildGroupClickListener implements View.OnClickListener {
    final BuildGroup group;

    BuildGroupClickListener(BuildGroup group) {
        this.group = group;
    }

    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ng_btn_newgroup:
                // The name is checked before the description, so when both are empty only the name
                // field gets focus.
                if (TextUtils.isEmpty(group.groupNameEdit.getText())) {
                    ToastHelper.showFailRes(group.mContext, R.string.checkinput);
                    group.groupNameEdit.findFocus();
                    return;
                }
                if (TextUtils.isEmpty(group.groupDescEdit.getText())) {
                    ToastHelper.showFailRes(group.mContext, R.string.checkinput);
                    group.groupDescEdit.findFocus();
                    return;
                }
                // Name and description are passed in this order as params[0] and params[1], which
                // GroupCreateCallback.execute casts back to String.
                RequestTaskManager.getInstance().executeTask(group.mContext,
                        new GroupCreateCallback(group), new CancelCallback() {
                            public void onCancel() {
                                ImServiceActions.cancelAction(group.mContext, 27);
                            }

                        }, new Object[]{group.groupNameEdit.getText().toString(),
                        group.groupDescEdit.getText().toString()});

                break;

            default:
                break;
        }

    }

}
