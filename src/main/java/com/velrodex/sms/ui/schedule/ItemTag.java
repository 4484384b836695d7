/*
 * Holds the values bindView reads from one task row, set as the row view's tag together with the
 * adapter and context that bound it.
 */
package com.velrodex.sms.ui.schedule;

import android.content.Context;

public class ItemTag {
	public long taskId;
	public String address;
	public String subject;
	public long lastRunTime;
	public long nextRunTime;
	public int status;
	public Context mContext;
	final ScheduleTaskAdapter adapter;
	
	public ItemTag(ScheduleTaskAdapter adapter,Context context){
		this.adapter = adapter;
		this.mContext = context;
	}
}
