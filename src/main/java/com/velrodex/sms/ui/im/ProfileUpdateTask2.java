/*
 * Applies one change to the user's own profile through MyInfoManager and reports it on the
 * ProfileSelf screen. The action fixed at construction picks both the call made in execute and the
 * UI update in onResult: 0 uploads the avatar, 1 sets the nickname, 2 the signature, 3 the
 * allow-query flag, 4 changes the number and 5 syncs the profile. execute returns 1 on success and
 * 0 on failure, and onResult shows a generic failure toast for any 0 before the per-action
 * handling.
 */
package com.velrodex.sms.ui.im;

import com.velrodex.common.TaskCallback;
import com.velrodex.im.util.ImServiceActions;
import com.velrodex.im.util.MyInfoManager;
import com.velrodex.nextsms.R;
import com.velrodex.widget.ToastHelper;

class ProfileUpdateTask2 implements TaskCallback {
    final ProfileSelf profile;

    private int action;

    public ProfileUpdateTask2(ProfileSelf profile, int action) {
        this.profile = profile;
        this.action = action;
    }

    @Override
    public Integer execute(Object... params) {

        int ret = 0;
        // Without authorization no MyInfoManager call is made and the result is 0.
        if (!profile.checkAuthorized()) {
            ret = 0;
        } else {
            // params[0] must be a String for actions 1 and 2 and a Boolean for action 3; a wrong
            // type throws ClassCastException inside the try and yields 0.
            switch (action) {
            case 0:
                try {
                    MyInfoManager.getInstance().uploadAvatar();
                    ret = 1;
                } catch (Exception e) {
                    e.printStackTrace();
                    ret = 0;
                }
                break;
            case 1:
                try {
                    MyInfoManager.getInstance().setNickname(
                            (String) params[0]);
                    ret = 1;
                } catch (Exception e) {
                    e.printStackTrace();
                    ret = 0;
                }
                break;
            case 2:
                try {
                    MyInfoManager.getInstance().setSignature(
                            (String) params[0]);
                    ret = 1;
                } catch (Exception e) {
                    e.printStackTrace();
                    ret = 0;
                }
                break;
            case 3:
                try {
                    MyInfoManager.getInstance().setAllowQuery(
                            (Boolean) params[0]);
                    ret = 1;
                } catch (Exception e) {
                    e.printStackTrace();
                    ret = 0;
                }
                break;
            case 4:
                try {
                    MyInfoManager.getInstance().changeNumber();
                    ret = 1;
                    // The break sits inside the try, so only a successful number change leaves the
                    // switch here.
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // on failure the result of a sync is reported
            case 5:
                // Reached directly for action 5 and by fall-through when changeNumber throws for
                // action 4: a failed number change followed by a successful sync returns 1, and
                // onResult for action 4 then requests the roster.
                if (MyInfoManager.getInstance().syncMyInfo()) {
                    ret = 1;
                } else {
                    ret = 0;
                }
                break;
            }
        }
        return ret;
    }

    @Override
    public void onResult(Integer result) {

        // Covers a failure of every action, including action 3, before any action-specific
        // handling.
        if (result == 0) {
            ToastHelper.showFail(profile,
                    profile.getString(R.string.status_failed));
            return;
        }

        switch (action) {
        case 0:
            if (result == 1) {
                // photo
            	profile.headImageView.setHeaderImage(MyInfoManager.getInstance().getLargeAvatar());
                ToastHelper.showSuccess(profile,
                        profile.getString(R.string.key_sucess));
                // 向服务器发出请求
                ImServiceActions.requestRoster(profile.mContext);
                profile.requestMyInfo();
            }
            break;
        case 1:
            if (result != 1) {
                ToastHelper.showFail(profile,
                        profile.getString(R.string.key_changenickerror));
                return;
            }
            if (result == 1) {
                // nick
                profile.nicknameView.setText(MyInfoManager.getInstance()
                        .getNickname());
                profile.nameInfoView.setSummary(MyInfoManager.getInstance()
                        .getNickname());
                ToastHelper.showSuccess(profile,
                        profile.getString(R.string.key_sucess));
                // 向服务器发出请求
                ImServiceActions.requestRoster(profile.mContext);
                profile.requestMyInfo();
            }
            break;
        case 2:
            if (result != 1) {
                ToastHelper.showFail(profile,
                        profile.getString(R.string.key_changesignerror));
                return;
            }

            if (result == 1) {
                // sig
                profile.signInfoView.setDetail(MyInfoManager.getInstance().getSignature());
                ImServiceActions.requestRoster(profile.mContext);
                ToastHelper.showSuccess(profile,
                        profile.getString(R.string.key_sucess));
                profile.requestMyInfo();
            }
            break;
        // A successful allow-query change gets no message and no view update.
        case 3:
            break;
        case 4:
            if (result < 1) {
                ToastHelper.showFail(profile.mContext,
                        profile.getString("key_request_error"));
            } else {
                ImServiceActions.requestRoster(profile.mContext);
            }
            break;
        case 5:
            if (result == 1) {
                profile.refreshProfile();

            } else if (result == 0) {
                ToastHelper.showFail(profile,
                        profile.getString(R.string.key_refreasherror));
            }
            break;
        }
    }
}
