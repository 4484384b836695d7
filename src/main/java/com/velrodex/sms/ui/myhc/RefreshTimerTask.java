/*
 * Timer job that calls the gallery activity's reloadVisibleThumbs on each run; a TimerTask runs on
 * the Timer's own thread, not on the UI thread.
 */
package com.velrodex.sms.ui.myhc;

import java.util.TimerTask;

public class RefreshTimerTask extends TimerTask
{
	final HcGalleryOnlineActivity activity;

	public RefreshTimerTask(HcGalleryOnlineActivity ctx)
    {
        super();
        activity = ctx;
    }

    public void run()
    {
		activity.reloadVisibleThumbs();
    }


}
