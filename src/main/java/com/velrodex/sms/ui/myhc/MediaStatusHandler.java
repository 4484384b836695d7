/*
 * Applies the results of favourite add and remove requests on the UI thread of the detail screen.
 * A message with what 1 reports an add through an int "statusCode" compared with the activity's
 * success, fail and auth-failure codes; what 2 reports a removal through a boolean. Each outcome
 * updates the favourite icon, label and isCollected, shows a toast, and sets the static
 * HcGalleryOnlineActivity.sReloadPending flag, to true on success and false on failure. The
 * favourite control is re-enabled after every message.
 */
package com.velrodex.sms.ui.myhc;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.velrodex.nextsms.R;

class MediaStatusHandler extends Handler
{

	final HcGalleyOnlineMoreActivity activity;

    public MediaStatusHandler(HcGalleyOnlineMoreActivity ctx)
    {
        super();
        activity = ctx;
    }

    @Override
    public void handleMessage(final Message msg)
	{
        switch (msg.what)
        {
            case 1:
                int code = msg.getData().getInt("statusCode");
				// The codes are checked in this order; a code that matches none of them changes
				// nothing except re-enabling the control.
				if (code == activity.successCode) {
                    activity.collectionText
					.setCompoundDrawablesWithIntrinsicBounds(null,
							activity.getDrawable("ic_gallery_collected"), null,
							null);
					activity.collectionText
							.setText(activity.getString(R.string.online_text_favor_removefav));
            		activity.isCollected = true;
                    Toast.makeText(activity, R.string.online_text_favor_success,
                            Toast.LENGTH_SHORT).show();
					HcGalleryOnlineActivity.sReloadPending = true;
				} else if (code == activity.failCode) {
                    Toast
                            .makeText(activity, R.string.online_gallery_cerror,
                                    Toast.LENGTH_SHORT).show();
					HcGalleryOnlineActivity.sReloadPending = false;
				} else if (code == activity.authFailCode) {
                    // An authentication failure shows a retry dialog instead of a toast.
                    activity.showRetryDialog(activity);
					HcGalleryOnlineActivity.sReloadPending = false;
                }
                break;
            case 2:
                boolean b = msg.getData().getBoolean("statusCode");
                if (b)
                {
					activity.collectionText
							.setCompoundDrawablesWithIntrinsicBounds(null,
									activity.getDrawable("ic_gallery_collection"), null,
									null);
					activity.collectionText.setText(activity.getString(R.string.str_favorite));
					activity.isCollected = false;
                    Toast.makeText(activity,
                    		R.string.online_text_delete_favor_success,
                            Toast.LENGTH_SHORT).show();
					HcGalleryOnlineActivity.sReloadPending = true;
                }
                else
                {
                    Toast.makeText(activity, R.string.online_gallery_cerror,
                            Toast.LENGTH_SHORT).show();
					HcGalleryOnlineActivity.sReloadPending = false;
                }
            default:
                break;

        }

        // This runs for every message, including unknown what values and unmatched codes, so the
        // control never stays disabled after a reply is handled.
        activity.collectionFrame.setEnabled(true);
    }
}
