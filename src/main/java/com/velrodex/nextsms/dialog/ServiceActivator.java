/*
 * Asks the user, through a two-button dialog shown as soon as the object is constructed, whether
 * to activate the messaging service. On confirmation it hands the request task manager an
 * ActivationCallback bound to this instance, which reads mContext and calls checkServiceState.
 * checkServiceState attempts activation only when the account is not active yet, and its result
 * codes are the ones the callback switches on.
 */
package com.velrodex.nextsms.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.velrodex.common.RequestTaskManager;
import com.velrodex.im.util.MyInfoManager;
import com.velrodex.nextsms.R;
import com.velrodex.sms.util.AccountNotActivatedException;

public class ServiceActivator
{
  Context mContext;

    public ServiceActivator(final Context context)
  {
		this.mContext = context;
		AlertDialogBuilder dialog=new AlertDialogBuilder(mContext);
        dialog.setTitle(mContext.getString(R.string.key_go_active));
        dialog.setMessage(mContext.getString(R.string.key_go_active_tip));
        dialog.setPositiveButton(mContext.getString(R.string.key_go_active),new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    RequestTaskManager.getInstance().executeTaskNoCancel(mContext, new ActivationCallback(ServiceActivator.this), new Object[0]);
                }
            });
        dialog.setNegativeButton(mContext.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        dialog.create();
        dialog.show();
  }

  // Returns 0 on error, 1 when activated, 2 when already active, 3 when activation was refused.
  final int checkServiceState()
  {
    int i;
    if (!MyInfoManager.getInstance().isImActive())
    {
      // The initial 3 is overwritten on every path through the try, so the result comes from the
      // successful call or from one of the catch blocks.
      i = 3;
      try
      {
        MyInfoManager.getInstance().activateIm();
        i = 1;
      }
      catch (AccountNotActivatedException e)
      {
        i = 3;
        return i ;
      }
      catch (Exception ex) {
          i=0;
      }
    }
    else
    {
      i = 2;
    }
    return i;
  }
}
