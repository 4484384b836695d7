/*
 * Performs one change to the user's own profile in the background and then updates
 * ProfileSelfCenter to match. The action code chosen at construction selects both the
 * MyInfoManager call in doInBackground and the view refresh in onPostExecute, which pass a 1 or 0
 * result between them. Every action first requires profileCenter.isAuthorized(). On success,
 * actions 0 to 3 redraw the changed field from MyInfoManager, request the roster and ask for fresh
 * self info.
 */
package com.velrodex.sms.ui.im;

import com.velrodex.common.TaskCallback;
import com.velrodex.im.util.ImServiceActions;
import com.velrodex.im.util.MyInfoManager;
import com.velrodex.nextsms.R;
import com.velrodex.widget.ToastHelper;

class ProfileUpdateTask implements TaskCallback {
    final ProfileSelfCenter profileCenter;
    private int action;

    /**
     * @param profileCenter
     * @param action 0 avatar, 1 nickname, 2 signature, 3 allow query, 4 change number, 5 resync own info
     */
    public ProfileUpdateTask(ProfileSelfCenter profileCenter, int action) {
        this.profileCenter = profileCenter;
        this.action = action;
    }

    @Override
    public Integer doInBackground(Object... params) {
        // Without authorization no call is made and the result is 0, which onPostExecute turns
        // into the generic failure toast.
        if (!profileCenter.isAuthorized()) {
            return 0;
        }
        switch (action) {
            case 0:
                try {
                    // An exception from the upload is logged and reported as 0 rather than passed
                    // on to the task runner.
                    MyInfoManager.getInstance().uploadAvatar();
                    return 1;
                } catch (Exception e) {
                    e.printStackTrace();
                    return 0;
                }
            case 1:
                // Actions 1 to 3 take their value from params[0]. A missing or wrongly typed
                // argument throws, is caught, and yields 0.
                try {
                    MyInfoManager.getInstance().setNickname((String) params[0]);
                    return 1;
                } catch (Exception e) {
                    e.printStackTrace();
                    return 0;
                }
            case 2:
                try {
                    MyInfoManager.getInstance().setSignature((String) params[0]);
                    return 1;
                } catch (Exception e) {
                    e.printStackTrace();
                    return 0;
                }
            case 3:
                try {
                    // params[0] must be a Boolean here, not a string as for the nickname and
                    // signature actions.
                    MyInfoManager.getInstance().setAllowQuery((Boolean) params[0]);
                    return 1;
                } catch (Exception e) {
                    e.printStackTrace();
                    return 0;
                }
            case 4:
                try {
                    // Example: if changeNumber succeeds the result is 1; if it throws, a
                    // syncMyInfo that returns true still gives 1, and false gives 0.
                    MyInfoManager.getInstance().changeNumber();
                    return 1;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // on failure the result comes from a resync, as for action 5
            case 5:
                return MyInfoManager.getInstance().syncMyInfo() ? 1 : 0;
            default:
                return 0;
        }
    }

    @Override
    public void onPostExecute(Integer result) {
        // A 0 from any action ends here with the generic failure toast, so the per-action failure
        // toasts below show only for other results that are not 1.
        if (result == 0) {
            ToastHelper.showFail(profileCenter,
                    profileCenter.getString(R.string.status_failed));
            return;
        }
        switch (action) {
            case 0:
                if (result == 1) {
                    // As in the other edit actions, the view is redrawn from MyInfoManager's
                    // stored value; after that the roster is requested and self info is fetched
                    // again.
                    profileCenter.headImage.setHeaderImage(MyInfoManager
                            .getInstance().getLargeAvatar());
                    ToastHelper.showSuccess(profileCenter,
                            profileCenter.getString(R.string.key_sucess));
                    ImServiceActions.requestRoster(profileCenter.mContext);
                    profileCenter.sendGetMyInfo();
                }
                break;
            case 1:
                if (result == 1) {
                    profileCenter.nameText.setText(MyInfoManager.getInstance()
                            .getNickname());
                    ToastHelper.showSuccess(profileCenter,
                            profileCenter.getString(R.string.key_sucess));
                    ImServiceActions.requestRoster(profileCenter.mContext);
                    profileCenter.sendGetMyInfo();
                } else {
                    ToastHelper.showFail(profileCenter,
                            profileCenter.getString(R.string.key_changenickerror));
                }
                break;
            case 2:
                if (result == 1) {
                    profileCenter.signView.setDetail(MyInfoManager
                            .getInstance().getSignature());
                    ImServiceActions.requestRoster(profileCenter.mContext);
                    ToastHelper.showSuccess(profileCenter,
                            profileCenter.getString(R.string.key_sucess));
                    profileCenter.sendGetMyInfo();
                } else {
                    ToastHelper
                            .showFail(profileCenter, profileCenter
                                    .getString(R.string.key_changesignerror));
                }
                break;
            case 3:
                if (result == 1) {
                    // The checkbox is set from isAllowQuery(), not from the argument that was
                    // sent.
                    profileCenter.checkBox
                            .setChecked(MyInfoManager.getInstance()
                                    .isAllowQuery());
                    ImServiceActions.requestRoster(profileCenter.mContext);
                    ToastHelper.showSuccess(profileCenter,
                            profileCenter.getString(R.string.key_sucess));
                    profileCenter.sendGetMyInfo();
                } else {
                    ToastHelper.showFail(profileCenter,
                            profileCenter.getString(R.string.key_changefinderror));
                }
                break;
            case 4:
                // Action 4 only refreshes the roster on success; its failure toast uses a string
                // looked up by name.
                if (result < 1) {
                    ToastHelper
                            .showFail(profileCenter.mContext, profileCenter
                                    .getString("key_request_error"));
                } else
                    ImServiceActions.requestRoster(profileCenter.mContext);
                break;
            case 5:
                if (result == 1) {
                    // A successful resync reloads the whole screen through refreshUserInfo.
                    profileCenter.refreshUserInfo();
                } else if (result == 0) {
                    ToastHelper.showFail(profileCenter, profileCenter
                            .getString(R.string.key_refreasherror));
                }
                break;
            default:
                break;
        }

    }
}
