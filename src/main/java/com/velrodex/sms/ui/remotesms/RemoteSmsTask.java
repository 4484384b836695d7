/*
 * Runs one remote SMS request for RemoteSmsActivity on a background thread and applies the outcome
 * on the UI thread. The first execute argument is a request code from 1 to 7. runRequest performs
 * the matching RemoteSmsHelper or IM call and returns a status code. handleResult then uses that
 * status and the remembered request code to save settings, update the activity's preferences and
 * show toasts, and finally dismisses the activity's wait dialog.
 */
package com.velrodex.sms.ui.remotesms;

import android.os.AsyncTask;
import android.widget.Toast;

import com.velrodex.common.AppLogger;
import com.velrodex.im.VelroDexImService;
import com.velrodex.im.util.ImServiceActions;
import com.velrodex.im.util.MyInfoManager;
import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderConfig;
import com.velrodex.xmpp.util.XMPPUtils;

class RemoteSmsTask extends AsyncTask<Object, Integer, Integer> {
    final RemoteSmsActivity activity;
    /**
     * Written in runRequest on the background thread and read in handleResult; AsyncTask makes
     * those writes visible to onPostExecute.
     */
    private Integer requestType = 0;
    private String name = "";
    /**
     * Set only by request 6, and only logged afterwards.
     */
    private boolean queryResult;

    /**
     * Collects the exception message for the failure logs in handleResult.
     */
    private StringBuffer errorLog = new StringBuffer();

    RemoteSmsTask(RemoteSmsActivity remoteSmsActivity) {
        this.activity = remoteSmsActivity;
    }

    @Override
    protected Integer doInBackground(Object... params) {
        return runRequest(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        // AsyncTask calls onCancelled instead of this for a task the activity cancelled, so a
        // cancelled request saves nothing and shows no toast.
        handleResult(result);
    }

    // 10 = success, 11 = exception, 12 = unknown request
    protected Integer runRequest(Object... params) {
        Integer result;
        // params[0] must be an Integer; request 2 also needs the new name as a String in
        // params[1].
        requestType = (Integer) params[0];

        try {

            if (requestType == 1) {// device upload
                AppLogger.logWarn("", "device uploading...");
                // Requests 1 and 4 both activate IM and reschedule the service alarm; 1 then
                // registers the device, while 4 only sends the open state.
                MyInfoManager.getInstance().activateIm();
                VelroDexImService.rescheduleAlarm();
                RemoteSmsHelper.registerDevice(activity.context);
                result = 10;
            } else if (requestType == 2) {// device name update only

                name = (String) params[1];
                AppLogger.logWarn("", "change device name to " + name + ",updating...");
                RemoteSmsHelper.updateDeviceName(activity.context, name);
                result = 10;

            } else if (requestType == 3) {
                AppLogger.logWarn("", "contact uploading...");
                RemoteSmsHelper.uploadContacts(activity.context);
                result = 10;
            } else if (requestType == 4) {//update device data only
                MyInfoManager.getInstance().activateIm();
                VelroDexImService.rescheduleAlarm();
                // The state sent is the switch's checked state at the moment the task runs.
                RemoteSmsHelper.setDeviceRemoteOpen(activity.context, activity.openPref.isChecked());

                result = 10;
            } else if (requestType == 5) {//update device data only
                RemoteSmsHelper.setDeviceRemoteOpen(activity.context, activity.openPref.isChecked());

                result = 10;
            } else if (requestType == 6) {//query remote sms open status

                queryResult = RemoteSmsHelper.isDeviceOpen(activity.context);
                result = 10;
            } else if (requestType == 7) {// log XMPP debug info

                AppLogger.logWarn("", XMPPUtils.getDebugInfo());
                result = 10;
            } else {
                AppLogger.logRaw("", "rt=" + requestType + " no have this request!");
                result = 12;
            }
        } catch (Exception e) {
            // Any exception from the helpers becomes status 11, with its message kept in errorLog.
            e.printStackTrace();
            errorLog.append("-------exception--------");
            errorLog.append(e.getMessage());
            result = 11;
        }
        return result;
    }

    protected void handleResult(Integer result) {
        // Any status other than 10, meaning 11 or 12, takes the failure branch.
        switch (result) {
            case 10:
                // Request 1 marks the device as uploaded, so switching on later sends only request
                // 4. It also stores the name loaded by the activity's init, for example
                // Build.MODEL when none was saved.
                if (requestType == 1) {
                    AppLogger.logWarn("", "device uploaded!");
                    //save status to local...
                    SenderConfig.setRemoteDeviceUploaded(activity.context, true);
                    SenderConfig.setRemoteDeviceName(activity.context, activity.deviceName);
                    //update ui...
                    activity.deviceNamePref.setSummary(activity.deviceName);
                } else if (requestType == 2) {
                    AppLogger.logWarn("", "device name updated,save name to local!");
                    //save name to local...
                    SenderConfig.setRemoteDeviceName(activity.context, name);
                    //update ui...
                    activity.deviceNamePref.setSummary(name);
                    // Setting the text as well keeps the edit field in line with the name saved in
                    // SenderConfig.
                    activity.deviceNamePref.setText(name);
                    Toast.makeText(activity.context, R.string.remote_sms_device_update_ok, Toast.LENGTH_SHORT).show();

                } else if (requestType == 3) {
                    AppLogger.logWarn("", "contact upload ok!");
                    Toast.makeText(activity.context, R.string.remote_sms_contact_upload_ok, Toast.LENGTH_SHORT).show();
                    // A successful contact upload also asks the IM service for a settings sync.
                    ImServiceActions.requestSettingsSync(activity.context);
                } else if (requestType == 4 || requestType == 5) {
                    AppLogger.logWarn("", "update device remote sms open status ok!");

                } else if (requestType == 6) {
                    AppLogger.logWarn("", "query device remote sms open status is " + (queryResult ? "opened" : "closed"));
                } else if (requestType == 7) {
                }
                break;
            default:
                // Failures of requests 1, 4 and 6 are only logged; 2 and 3 also show a toast, and
                // a failed 5 produces no message.
                if (requestType == 1) {
                    AppLogger.logRaw("", "upload device error!");
                    AppLogger.logRaw("", errorLog.toString());
                } else if (requestType == 2) {
                    AppLogger.logRaw("", "update device name error!");
                    AppLogger.logRaw("", errorLog.toString());
                    Toast.makeText(activity.context, R.string.remote_sms_device_update_failed, Toast.LENGTH_SHORT).show();
                } else if (requestType == 3) {
                    AppLogger.logRaw("", "contact upload error!");
                    AppLogger.logRaw("", errorLog.toString());
                    Toast.makeText(activity.context, R.string.remote_sms_contact_upload_error, Toast.LENGTH_SHORT).show();
                } else if (requestType == 4) {
                    AppLogger.logRaw("", "update device remote sms open status error!");
                    AppLogger.logRaw("", errorLog.toString());

                } else if (requestType == 6) {
                    AppLogger.logRaw("", "query device remote sms open status error!");
                    AppLogger.logRaw("", errorLog.toString());

                } else if (requestType == 7) {
                }
                break;
        }

        // dismiss the wait dialog
        if (activity.waitDialog != null) {
            // Failures reach this too, so the non-cancelable dialog is removed after every handled
            // result.
            activity.waitDialog.dismiss();
            activity.waitDialog = null;
        }

    }
}
