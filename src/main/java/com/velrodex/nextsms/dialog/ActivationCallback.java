/*
 * Runs the account-activation check for a ServiceActivator and turns the resulting code into user
 * feedback. doInBackground hands the work to the owner's checkServiceState, and onPostExecute
 * switches on that code using the owner's context: activation broadcasts the activated status,
 * reschedules the service alarm and opens the binding screen when no phone number is bound, while
 * the other known codes show a failure toast.
 */
package com.velrodex.nextsms.dialog;

import android.content.Intent;
import android.text.TextUtils;

import com.velrodex.common.TaskCallback;
import com.velrodex.im.VelroDexImService;
import com.velrodex.im.event.XmppConnectStatus;
import com.velrodex.im.util.ImDataHelper;
import com.velrodex.im.util.MyInfoManager;
import com.velrodex.nextsms.R;
import com.velrodex.sms.ui.im.BindTelNumber;
import com.velrodex.widget.ToastHelper;

class ActivationCallback
  implements TaskCallback
{

    final ServiceActivator owner;

   ActivationCallback(ServiceActivator activator)
  {
    owner = activator;
  }

  @Override
  public Integer doInBackground(Object... args)
  {
    return owner.checkServiceState();
  }

  @Override
  public void onPostExecute(Integer result)
  {
    Intent intent = new Intent();
    // Codes other than 0 to 3 match no case and produce no feedback.
    switch (result) {
        case 1:
          ImDataHelper.broadcastEvent(XmppConnectStatus.IMACTIVED);
          VelroDexImService.rescheduleAlarm();
          if (TextUtils.isEmpty(MyInfoManager.getInstance().getBindPhoneNumber())) {
            intent.setClass(owner.mContext, BindTelNumber.class);
            owner.mContext.startActivity(intent);
          }
             break;
        case 2:
            ToastHelper.showFail(owner.mContext, owner.mContext.getString(R.string.key_hasopenservice));
            break;
        case 3:
            ToastHelper.showFail(owner.mContext, owner.mContext.getString(R.string.activedlimit));
            break;
        case 0:
            ToastHelper.showFail(owner.mContext, owner.mContext.getString(R.string.key_openservice_error));
            break;

    }

  }

}
