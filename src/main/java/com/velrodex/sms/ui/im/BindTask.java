/*
 * Runs the phone binding request off the UI thread and then moves the user from BindTelNumber to
 * BindTelAuth. doInBackground picks the call by activity.mode and keeps its text in result. The
 * status it returns then decides what onPostExecute does: 1 for success advances the user, 2 for a
 * BackgroundException shows the bind-limit toast, and anything else shows the generic error toast.
 */
package com.velrodex.sms.ui.im;

import android.content.Intent;
import android.text.TextUtils;

import com.velrodex.common.TaskCallback;
import com.velrodex.im.util.ImDataHelper;
import com.velrodex.im.util.MyInfoManager;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.R;
import com.velrodex.sms.util.BackgroundException;
import com.velrodex.widget.ToastHelper;

class BindTask implements TaskCallback {
    private String result;
    final BindTelNumber activity;

    BindTask(BindTelNumber bindTelNumber) {
        activity = bindTelNumber;
    }

    @Override
    public Integer doInBackground(Object... params) {
        // Mode 0 sends all four params to checkVersion. Any exception other than
        // BackgroundException is swallowed and falls through to return null, which ends in the
        // generic error toast.
        if (activity.mode == 0) {
            try {
                // never runs; lets the BackgroundException below be caught
                if (false) {
                    throw (BackgroundException) null;
                }
                result = ImDataHelper.checkVersion(MmsApp.getContext(),
                        ((String) params[0]), ((String) params[1]), ((String) params[2]), ((String) params[3])

                );
                return 1;
            } catch (BackgroundException e) {
                return 2;
            } catch (Exception e) {
            }
        } else {
            try {
                String authCode = activity.sendAuthCode(MmsApp
                        .getContext(), ((String) params[0]), ((String) params[1]), ((String) params[2]));
                // An empty or null code counts as failure: nothing is saved and the method returns
                // null.
                if (!TextUtils.isEmpty(authCode)) {
                    // The four params are saved as a pending phone binding only when a code came
                    // back.
                    MyInfoManager.getInstance().savePhoneTemp(((String) params[0]), ((String) params[1]),
                            ((String) params[2]), ((String) params[3])

                    );
                    result = authCode.trim();
                    return 1;
                }
            } catch (BackgroundException e) {
                return 2;
            } catch (Exception e) {
                return -1;
            }
        }
        return null;
    }

    @Override
    public void onPostExecute(Integer status) {
        if (status != null && status.intValue() == 1) {
            // On success, the stored text is handed to MyInfoManager as the auth code before
            // BindTelAuth starts. That text is either the checkVersion reply or the trimmed code.
            // Finishing then removes this screen from the back stack.
            MyInfoManager.getInstance().setAuthCode(result);
            Intent intent = new Intent(activity, BindTelAuth.class);
            intent.putExtra("AUTH_MODE", true);
            activity.startActivity(intent);
            activity.finish();
            return;
        } else if (status != null && status.intValue() == 2) {
            ToastHelper.showFail(activity, activity.getResources().getString(R.string.numberbindlimit));
        } else {
            ToastHelper.showFail(activity, activity.getResources().getString(R.string.key_request_error));
        }
    }
}
