/*
 * Stores, fires and reschedules timed SMS, MMS and backup tasks kept in HcSysProvider's schedule
 * tables. A row in SCHEDULE_TASK_URI holds the task type, the recipients joined by ';', a repeat
 * rule in stored form, STATUS and nextRunTime. Message text and SIM slot live in SCHEDULE_SMS_URI
 * or SCHEDULE_MMS_URI rows whose THREAD_ID column holds the task id. The schedule* methods create
 * or rewrite these rows. sendTasksAt sends each running task due at a given time through
 * dispatchTask and then deletes or reschedules it, while sendDueTasks moves overdue tasks on
 * without sending them. Repeat rules decode through hcautz to "kind@rule": kind "4" is a day
 * interval, any other kind a cron expression.
 */
package com.velrodex.sms.ui.schedule;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Telephony;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.android.mms.MmsException;
import com.google.android.mms.pdu.GenericPdu;
import com.google.android.mms.pdu.PduPersister;
import com.google.android.mms.util.SqliteWrapper;
import com.velrodex.common.CronExpression;
import com.velrodex.mms.pdu.PduLoader;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.fragment.ScheduleTaskFragment;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.providers.HcSysProvider;
import com.velrodex.providers.SmsColumns;
import com.velrodex.providers.TaskColumns;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.SmsMmsHelper;
import com.velrodex.sms.rcsp.MessageUriProvider;
import com.velrodex.sms.rcsp.MmsSendTask;
import com.velrodex.sms.rcsp.PrivacyMessageSender;
import com.velrodex.sms.rcsp.TelephonySender;
import com.velrodex.sms.transaction.AlarmReceiver;
import com.velrodex.sms.transaction.HcTimingBackupService;
import com.velrodex.sms.ui.ConversationExList;
import com.velrodex.sms.util.ContactCache;
import com.velrodex.sms.util.PrivacyHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

/**
 * Every member is static and the class has no fields, so all state lives in the content providers,
 * SharedPreferences and system services reached through the Context.
 */
public class ScheduleManager {
	
	

	/**
	 * when must equal a stored nextRunTime exactly, because a task off by one millisecond is not
	 * selected. The column numbers index ScheduleTaskAdapter.PROJECTION, so reordering that
	 * projection changes what each local receives.
	 */
	public static void sendTasksAt(Context context,long when) {
		Cursor cursor = null;
		
		
		try {
			cursor = queryPendingTask(context, when);
			if (cursor != null && cursor.getCount() > 0) {
				if( cursor.moveToFirst() ) {
					do {
						long taskId = cursor.getLong(0);
						String subject = cursor.getString(1);
						int type = cursor.getInt(8);
						int repeat = cursor.getInt(7);
						String recipients = cursor.getString(10);
						String body = cursor.getString(2);
						long plantime = cursor.getLong(9);
						// The value read as recipients is decoded here because updateTaskStatus
						// splits it on '@' into a repeat kind and rule.
						if (!TextUtils.isEmpty(recipients))
							recipients = hcautz.getInstance().decrpyt(recipients);
						// The value read as subject is treated as a ';'-separated address list by
						// dispatchTask and showSentNotification. Sending comes before the delete
						// or update, so the row still exists while it is dispatched. A failed send
						// shows no notification, keeps the task and is not recorded as sent.
						boolean sent = dispatchTask(context, taskId, type, subject);
						
						// Only SMS and MMS tasks notify. A backup task (type 3) reports true but
						// never notifies. The message body is passed as the notification's subject
						// text.
						if(sent && SenderConfig.isScheduleNotificationEnabled(context))
							if(type == 1|| type == 2)
								showSentNotification(context, taskId,subject, body);
						
						// A one-time task (repeat 1) is deleted only after a successful send and
						// only when the setting allows. Otherwise updateTaskStatus ends it or
						// moves its next run.
						if(sent && repeat == 1 && SenderConfig.isDeleteOneTimeTaskEnabled(context)) {
							deleteTask(context, taskId);
						}else {
							updateTaskStatus(context, taskId, repeat,recipients, sent ,plantime);
						}
						
					} while (cursor.moveToNext());
				}
				
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	
	
	/**
	 * Repeat 1 ends the task with STATUS 0, which getStatusName shows as Ended. Repeat 2 moves
	 * nextRunTime using the '@'-separated rule in recipients. A repeating task whose rule is empty
	 * or lacks '@' keeps its old nextRunTime.
	 */
	private static void updateTaskStatus(Context context, long taskId, int repeat,String recipients, boolean executed,long plantime) {
		ContentValues values = new ContentValues(2);

		// Only a real send stamps lastSentTime. sendDueTasks and a failed send pass false, so
		// skipped or failed runs are not recorded as sent.
		if(executed)
			values.put(TaskColumns.lastSentTime, System.currentTimeMillis());

		if(repeat == 1){
			values.put(TaskColumns.STATUS, 0);
		}else if (repeat == 2 && !TextUtils.isEmpty(recipients)&&recipients.indexOf("@") > -1)	{
			long nextTime = 0L;	
			String[] params = recipients.split("@");
			// Kind "4" counts whole day intervals from plantime, so runs stay at multiples of 24
			// hours after the plan time. Any other kind is parsed as a cron expression.
			if("4".equals(params[0]))
				nextTime = computeNextRunTime(plantime,parseIntervalDays(params[1]));
			else
				nextTime = new CronExpression(params[1]).getNextFireTime();
			values.put(TaskColumns.nextRunTime, nextTime);
		}

		Uri taskUri = ContentUris.withAppendedId(HcSysProvider.SCHEDULE_TASK_URI, taskId);
		SqliteWrapper.update(context, context.getContentResolver(),
				taskUri, values, null, null);
	}
	
	/**
	 * The HashSet drops duplicate addresses before SmsMmsHelper resolves the conversation thread
	 * id.
	 */
	private static long getThreadIdForAddresses(Context context, String[] mDestinations){
		HashSet<String> recipents = new HashSet<String>();
		recipents.addAll(Arrays.asList(mDestinations));
		return SmsMmsHelper.getThreadId(context, recipents);
	}
	
	// Returns false when the SMS or MMS could not be handed to its sender.
	public static boolean dispatchTask(Context context, long taskId,int type, String subject) {
		
		
		// The slot is read only for SMS and MMS tasks. It stays 0 when no schedule row carries
		// this task id.
		int network = 0;
		if (type == 1 || type == 2) {
			network = getNetworkType(context,type, taskId);
		}

		switch (type) {
		case 1: {
			// The SMS text comes from the SCHEDULE_SMS_URI row whose THREAD_ID equals the task id,
			// not from the task row's DRAFT_DATA.
			String[] strings = subject.split(";");
			String msgBody = "";
			msgBody = getDraftData(context, taskId);
			return sendToAddresses(strings, msgBody, network,context);
		}
		case 2: {
			Uri sendUri = null;
			String[] strings = subject.split(";");
			long threadId = getThreadIdForAddresses(context, strings);

			// findMmsDraftUri returns a URI only when exactly one MMS row carries this task id.
			Uri draftMessageUri = findMmsDraftUri(context, taskId);
			
				try {
					// The scheduled PDU is copied into the system MMS draft box and sent from
					// there. An MmsException is printed and reported as a failed send.
					GenericPdu messageToSend = PduLoader.getInstance(context).load(draftMessageUri);
					PduPersister persister = PduPersister.getPduPersister(context);
					sendUri = SmsMmsHelper.persistPduReflect(persister,messageToSend, Telephony.Mms.Draft.CONTENT_URI);
					
					MessageUriProvider sender = null;
					sender = new MmsSendTask(context, sendUri);
					((MmsSendTask)sender).setSimSlot(network);
					// The value returned by getPartUri is not used here.
					sender.getPartUri(threadId);
				} catch (MmsException e) {
					e.printStackTrace();
					return false;
				}			
			
			// After the MMS is handed to MmsSendTask, control leaves the switch and the method
			// reports success.
			break;
		}
		case 3: {
			// Backup runs only when the "timing_ck" preference is true. When it is off, the backup
			// alarm is refreshed instead and the method still returns true, so the caller treats
			// the task as executed.
			SharedPreferences sp = context.getSharedPreferences("timing_backup", Context.MODE_PRIVATE);
			if (sp == null)
				break;
			if (!sp.getBoolean("timing_ck", false)) {
				AlarmReceiver.updateBackupAlarm(context);
				break;
			}
			Intent intent = new Intent(context, HcTimingBackupService.class);
			intent.putExtra("isBackup", true);
			intent.putExtra("backup_restore", 1);
			// Plan and next run times come from the first type-3 task row. If there is none, the
			// service starts without those two extras. scheduleTimingBackup keeps at most one such
			// row when it creates one.
			Cursor cursor = SqliteWrapper.query(context,
					context.getContentResolver(), HcSysProvider.SCHEDULE_TASK_URI, ScheduleTaskAdapter.PROJECTION, TaskColumns.TASK_TYPE + "=?", new String[] {"3"}, null);
			if (cursor != null && cursor.moveToFirst()) {
				long planTime = cursor.getLong(cursor.getColumnIndexOrThrow(TaskColumns.planTime));
				long nextRunTime = cursor.getLong(cursor.getColumnIndexOrThrow(TaskColumns.nextRunTime));
				intent.putExtra("plan_time", planTime);
				intent.putExtra("next_run_time", nextRunTime);
			}
			if (cursor != null) {
				cursor.close();
			}
			context.startService(intent);
			break;
		}

		}
		// Types other than 1, 2 and 3 do nothing and also report true.
		return true;
	}
	
	/**
	 * Zero matching rows and several matching rows both yield null.
	 */
	private static Uri findMmsDraftUri(Context context,long taskId) {		
		Cursor cursor = null;
		try {
            String where = SmsColumns.THREAD_ID + " = " + taskId;
            cursor = SqliteWrapper.query(context, context.getContentResolver(), HcSysProvider.SCHEDULE_MMS_URI,
                    new String[] { SmsColumns._ID }, where,
                    null, null);
            if (cursor == null) {
                return null;
            } else if (cursor.getCount() == 1 && cursor.moveToFirst()) {
                return ContentUris.withAppendedId(HcSysProvider.SCHEDULE_MMS_URI,
                        cursor.getLong(0));
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
	}
	
	/**
	 * Returns the first matching row's DATA, or "" when no SMS row carries the task id, in which
	 * case the sender gets an empty body.
	 */
	private static String getDraftData(Context context,long taskId) {
		
		Cursor cursor = null;
		try {
			cursor = SqliteWrapper.query(context, context.getContentResolver(), HcSysProvider.SCHEDULE_SMS_URI,
					new String[] { SmsColumns.DATA }, SmsColumns.THREAD_ID
							+ "=" + taskId, null, null);
			if (cursor != null) {
				if (cursor.getCount() > 0 && cursor.moveToFirst()) {
					return cursor.getString(0);
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
			return "";
    }
	
	
	/**
	 * Selects running tasks by exact equality on nextRunTime, matching the time the caller was
	 * asked to handle.
	 */
	private static Cursor queryPendingTask(Context context,long when) {
		return SqliteWrapper.query(context, context.getContentResolver(),
				HcSysProvider.SCHEDULE_TASK_URI, ScheduleTaskAdapter.PROJECTION, TaskColumns.STATUS + " =1 and "
				+ TaskColumns.nextRunTime + "=" + when, null, null);
	}
	/**
	 * Sorting ascending and taking the first row gives the earliest nextRunTime strictly after now
	 * among running tasks. 0 means nothing is pending. Running tasks already overdue are not
	 * returned; sendDueTasks is the method that moves those on.
	 */
	public static long getNextRunTime(Context context) {
		Cursor cursor = null;
		try {
			cursor = SqliteWrapper.query(context, context.getContentResolver(),
					HcSysProvider.SCHEDULE_TASK_URI, new String[] { TaskColumns.nextRunTime }, TaskColumns.STATUS + " =1 and "
							+ TaskColumns.nextRunTime + ">" + System.currentTimeMillis(), null, TaskColumns.nextRunTime);

			if (cursor != null) {
				if (cursor.getCount() > 0 && cursor.moveToFirst()) {
					return cursor.getLong(0);
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return 0;
	}
	
	/**
	 * plantime is used as the id of an existing task row, because setTaskNetwork and
	 * updateTaskRecord both address it as the task id. A non-empty subject makes the task
	 * repeating (2), otherwise one-time (1). DRAFT_DATA receives the DATA column of the first row
	 * at uri, or "" if there is none.
	 */
	public static void scheduleMmsWithAttachments(Context context, long plantime, String[] destinations, long when,
			String subject, PduLoader pduLoader, Uri uri, int mSimSlot) {
		int repeatFlags = 1;
		if (!TextUtils.isEmpty(subject)) {
			repeatFlags = 2;
		}
		setTaskNetwork(context, plantime, 2,mSimSlot);
		String body = "";
		Cursor c = null;
		try {
			c = SqliteWrapper.query(context, context.getContentResolver(),
					uri, new String[] { SmsColumns.DATA },
					null, null, null);
			if (c != null) {
				if (c.getCount() > 0 && c.moveToFirst()) {
					body = c.getString(0);
				}
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		// Status 1 puts the task back in the running set, and nextRunTime is recomputed from when
		// and subject.
		updateTaskRecord(context, plantime, 2,
				repeatFlags, destinations, subject, when,
				0, 1, body);		
	}

	public static void scheduleMmsFromUri(Context context, String[] destinations, long when,
			String subject, PduLoader pduLoader, Uri uri, int mSimSlot) {
		
		int repeatFlags = 1;
		if (!TextUtils.isEmpty(subject)) {
			repeatFlags = 2;
		}
		String body = "";
		Cursor c = null;
		try {
			c = SqliteWrapper.query(context, context.getContentResolver(),
					uri, new String[] { SmsColumns.DATA },
					null, null, null);
			if (c != null) {
				if (c.getCount() > 0 && c.moveToFirst()) {
					body = c.getString(0);
				}
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}		
		Uri taskUri = insertTaskRecord(context, 2,
				repeatFlags, destinations, subject, when,
				0, 1, body);
		// The id is the last path segment of the inserted URI and must be numeric for parseInt.
		// The MMS row gets its THREAD_ID before setTaskNetwork runs, because that update finds MMS
		// rows by THREAD_ID equal to the task id; in the other order no row would match.
		if (taskUri != null) {
			int taskId = Integer.parseInt(taskUri.getLastPathSegment());
			setRecordThreadId(context, uri, taskId);
			setTaskNetwork(context, taskId,2,mSimSlot);
		}
		
	}
	
	
	/**
	 * THREAD_ID is reused to hold the owning task id. findMmsDraftUri, getDraftData,
	 * getNetworkType and setTaskNetwork all find rows by that value.
	 */
	private static void setRecordThreadId(Context context,Uri uri ,long threadId) {
		ContentValues values = new ContentValues(1);
		values.put(SmsColumns.THREAD_ID, threadId);
		SqliteWrapper.update(context, context.getContentResolver(), uri, values, null, null);
		
	}
	
	/**
	 * plantime again serves as the existing task id. The SMS row with that THREAD_ID gets the new
	 * text and slot, and the same text also goes into the task's DRAFT_DATA.
	 */
	public static void scheduleSmsWithDraft(Context context, long plantime, String[] destinations, long when,
			String subject, String draftData, int mSimSlot) {
		int repeatFlags = 1;
		if (!TextUtils.isEmpty(subject)) {
			repeatFlags = 2;
		}
		
		updateDraftData(context, plantime, draftData);
		
		setTaskNetwork(context, plantime, 1,mSimSlot);
		updateTaskRecord(context, plantime, 1,
				repeatFlags, destinations, subject, when,
				0, 1, draftData);
	}
	
	public static void scheduleSmsNow(Context context,String[] destinations, long when,
			String subject, String draftData, int mSimSlot) {
		
		int repeatFlags = 1;
		if (!TextUtils.isEmpty(subject)) {
			repeatFlags = 2;
		}
		
		Uri taskUri = insertTaskRecord(context, 1,
				repeatFlags, destinations, subject, when,
				0, 1, draftData);
		
		// The draft row is created only when the task insert returned a URI, so a null insert
		// result creates no SMS row.
		if (taskUri != null) {
			int taskId = Integer.parseInt(taskUri.getLastPathSegment());
			insertSmsDraft(context, taskId, draftData, mSimSlot);
		}
		
	}
	
	/**
	 * TYPE 4 and READ 1 are written as fixed values. THREAD_ID holds the task id and NETWORK the
	 * SIM slot, which dispatchTask later reads back through getDraftData and getNetworkType.
	 */
	private static void insertSmsDraft(Context context
			,int taskId, String draft,int simSlot) {
		ContentValues values = new ContentValues(5);
		values.put(SmsColumns.THREAD_ID, taskId);
		values.put(SmsColumns.READ, 1);
		values.put(SmsColumns.DATA, draft);
		values.put(SmsColumns.TYPE, 4);
		values.put(SmsColumns.NETWORK,simSlot);
		Uri inserted = SqliteWrapper.insert(context, context.getContentResolver(), HcSysProvider.SCHEDULE_SMS_URI, values);
		if (inserted != null) {
		}
	}
	
	/**
	 * A non-empty subject is stored unchanged in REPEATS and decoded through hcautz to get the
	 * "kind@rule" pair for the first nextRunTime. With no subject the task first runs at
	 * plan_time. intervalTime is written only when positive.
	 */
	private static Uri insertTaskRecord(Context context, int tasktype,
			int repeat_type, String[] destinations,
			String subject, long plan_time, 
			long repeat_interval, int status, String draft_data) {
		ContentValues values = new ContentValues(9);
		values.put(TaskColumns.TASK_TYPE, tasktype);
		values.put(TaskColumns.REPEAT_TYPE, repeat_type);
		values.put(TaskColumns.RECIEVER_NUM, joinAddresses(destinations));
		if (!TextUtils.isEmpty(subject))
			values.put(TaskColumns.REPEATS, subject);
		values.put(TaskColumns.planTime, plan_time);
		if (repeat_interval > 0)
			values.put(TaskColumns.intervalTime, repeat_interval);
		values.put(TaskColumns.STATUS, status);
		values.put(TaskColumns.DRAFT_DATA, draft_data);
		if(!TextUtils.isEmpty(subject)) {
			// The decoded subject must contain '@', or reading params[1] throws
			// ArrayIndexOutOfBoundsException.
			String[] params =  hcautz.getInstance().decrpyt(subject).split("@");
			if("4".equals(params[0]))
				values.put(TaskColumns.nextRunTime, computeNextRunTime(plan_time,parseIntervalDays(params[1])));
			else{
				CronExpression cronExpression = new CronExpression(params[1]);
				values.put(TaskColumns.nextRunTime, cronExpression.getNextFireTime());
			}
			
		}else{
			values.put(TaskColumns.nextRunTime, plan_time);
		}
				
		return SqliteWrapper.insert(context, context.getContentResolver(),
				HcSysProvider.SCHEDULE_TASK_URI, values);
	}
	
	/**
	 * Updates every SCHEDULE_SMS_URI row whose THREAD_ID equals taskId. When no such row exists,
	 * nothing changes.
	 */
	private static void updateDraftData(Context context,long taskId, String draftdata) {
		ContentValues values = new ContentValues(1);
		values.put(SmsColumns.DATA, draftdata);
		SqliteWrapper.update(context, context.getContentResolver(), 
				HcSysProvider.SCHEDULE_SMS_URI, values, SmsColumns.THREAD_ID
				+ "=" + taskId, null);
	}
	
	/**
	 * Unlike insertTaskRecord, every column is written, so an empty or null subject overwrites
	 * REPEATS and a zero repeatInterval is stored.
	 */
	private static void updateTaskRecord(Context context, long taskId,
			int smsType, int repeatFlags, String[] destinations,
			String subject, long when, 
			long repeatInterval, int status, String draftData) {
		ContentValues values = new ContentValues(9);
		values.put(TaskColumns.TASK_TYPE, smsType);
		values.put(TaskColumns.REPEAT_TYPE, repeatFlags);
		values.put(TaskColumns.RECIEVER_NUM, joinAddresses(destinations));
		values.put(TaskColumns.REPEATS, subject);
		values.put(TaskColumns.planTime, when);
		values.put(TaskColumns.intervalTime, repeatInterval);
		values.put(TaskColumns.STATUS, status);
		values.put(TaskColumns.DRAFT_DATA, draftData);
		if(!TextUtils.isEmpty(subject)) {
			String[] params =  hcautz.getInstance().decrpyt(subject).split("@");
			if("4".equals(params[0]))
				values.put(TaskColumns.nextRunTime, computeNextRunTime(when,parseIntervalDays(params[1])));
			else{
				CronExpression cronExpression = new CronExpression(params[1]);
				values.put(TaskColumns.nextRunTime, cronExpression.getNextFireTime());
			}
			
		}else{
			values.put(TaskColumns.nextRunTime, when);
		}
		Uri taskUri = ContentUris.withAppendedId(HcSysProvider.SCHEDULE_TASK_URI, taskId);
		SqliteWrapper.update(context, context.getContentResolver(), taskUri,
				values, null, null);
	}
	
	/**
	 * Example: {"a","b"} becomes "a;b", because the trailing ';' is removed after the loop. null
	 * or an empty array gives "", which is what scheduleTimingBackup stores.
	 */
	private static String joinAddresses(String[] addrs) {
		StringBuilder sb = new StringBuilder();
		if (addrs != null && addrs.length > 0) {
			for (String addr : addrs) {
				sb.append(addr);
				sb.append(";");
			}
			sb.deleteCharAt(sb.length() - 1);
		}
		return sb.toString();
	}
	
	
	public static void deleteTask(Context context,long taskId) {
		Uri taskUri = ContentUris.withAppendedId(HcSysProvider.SCHEDULE_TASK_URI, taskId);
		SqliteWrapper.delete(context, context.getContentResolver(), taskUri,
				null, null);
	}
	
	/**
	 * The type is converted to a string for the task_type=? argument, and every task of that type
	 * is removed.
	 */
	public static void deleteTasksByType(Context context,int type) {
		Uri uri = HcSysProvider.SCHEDULE_TASK_URI;

		SqliteWrapper.delete(context, context.getContentResolver(),
				uri,  "task_type=?", new String[] { "" + type });
	}
	
	/**
	 * Running tasks whose nextRunTime is at or before now are not sent. One-time tasks are deleted
	 * when the setting allows, or else ended with STATUS 0. Repeating tasks get a newly computed
	 * nextRunTime. Passing false leaves lastSentTime untouched.
	 */
	public static void sendDueTasks(Context context) {
		Cursor cursor = null;
		try {
			cursor = SqliteWrapper.query(context, context.getContentResolver(),
					HcSysProvider.SCHEDULE_TASK_URI, new String[] { TaskColumns._ID,
							TaskColumns.REPEATS, TaskColumns.REPEAT_TYPE , TaskColumns.planTime},
					TaskColumns.STATUS + " = 1 and "
							+ TaskColumns.nextRunTime + "<=" + System.currentTimeMillis(), null,
					null);
			if (cursor != null && cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					do {
						long taskId = cursor.getLong(0);
						String subject = cursor.getString(1);
						int repeatType = cursor.getInt(2);
						long plantime = cursor.getLong(3);
						// REPEATS is decoded here because updateTaskStatus splits it on '@'.
						if (!TextUtils.isEmpty(subject))
							subject = hcautz.getInstance().decrpyt(subject);

						if(repeatType == 1&& SenderConfig.isDeleteOneTimeTaskEnabled(context)) {
							deleteTask(context, taskId);
						}else {
							updateTaskStatus(
									context,
									taskId,
									repeatType,
									subject, false, plantime);

						}		

					} while (cursor.moveToNext());
				}
			}

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}	
	
	
	public static String getTypeName(int type) {
		String name = "Unknown";
		switch (type) {

		case 1:
			name = "SMS";
			break;
		case 2:
			name = "MMS";
			break;
		}
		return name;
	}

	public static String getRepeatName(int repeatType) {
		String name = "Unknown";
		switch (repeatType) {

		case 1:
			name = "One time";
			break;
		case 2:
			name = "Repeats";
			break;
		}
		return name;
	}

	/**
	 * These codes match what this class writes: 1 from the schedule methods and resumeTask, 2 from
	 * pauseTask, and 0 from updateTaskStatus for one-time tasks.
	 */
	public static String getStatusName(int type) {
		String name = "Unknown";
		switch (type) {
		case 2:
			name = "Paused";
			break;
		case 1:
			name = "Running";
			break;
		case 0:
			name = "Ended";
			break;
		}
		return name;
	}

	/**
	 * Only positions 0 to 4 are read, and any other position gives "Unknown". A position past the
	 * array's end throws ArrayIndexOutOfBoundsException.
	 */
	public static String getAddressAt(String[] addresses, int position) {
		String address = "Unknown";
		switch (position) {

		case 0:
			address = addresses[0];
			break;
		case 1:
			address = addresses[1];
			break;
		case 2:
			address = addresses[2];
			break;
		case 3:
			address = addresses[3];
			break;
		case 4:
			address = addresses[4];
			break;

		}
		return address;
	}
	
	/**
	 * Every notice uses id 999, the same id cancelNotification clears, so a newer sent message
	 * replaces the previous notice. recipient is a ';'-separated list formatted by ContactCache.
	 * subject is shown as the text, or the no_subject string when empty.
	 */
	public static void showSentNotification(Context context, long id,String recipient, String subject) {
		String text = ContactCache.getInstance().formatRecipients(context, recipient)+ context.getString(R.string.schedule_message_sent_notification_title);
		Notification notification = new Notification(
				R.drawable.ic_notify_schedule,
				text,
				System.currentTimeMillis());
		Intent i = new Intent(context, ConversationExList.class);
		i.putExtra(ScheduleTaskFragment.needCheckSecurityKey, true);
		i.putExtra("INTNET_KEY_POSITION", 1);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
		// extras on each call.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, i,
				PendingIntent.FLAG_UPDATE_CURRENT);
		
		notification.setLatestEventInfo(context,text, TextUtils.isEmpty(subject) ? context
						.getString(R.string.no_subject) : subject,
				pendingIntent);
		// The notice vibrates with the default pattern and plays no sound.
		notification.defaults = Notification.DEFAULT_VIBRATE;
		notification.sound = null;
		final NotificationManager nm = (NotificationManager) context
		.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(999);
		nm.notify(999, notification);
	}
	
	public static void cancelNotification(Context context){
		final NotificationManager nm = (NotificationManager) context
		.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(999);
	}
	
	/**
	 * Types 1 to 4 show the sent-now, added, paused and restarted messages. Any other type shows
	 * nothing.
	 */
	public static void showResultToast(Context context, int type) {
		if(type== 1)
			Toast.makeText(context, R.string.schedule_immediate_sent,
				Toast.LENGTH_SHORT).show();
		else if(type==2)
			Toast.makeText(context, R.string.schedule_add_successful,
					Toast.LENGTH_SHORT).show();
		else if(type==3)
			Toast.makeText(context, R.string.schedule_pause_successful,
					Toast.LENGTH_SHORT).show();
		else if(type==4)
			Toast.makeText(context, R.string.schedule_restart_successful,
					Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * STATUS 2 takes the task out of every query here that selects STATUS 1. The alarm update runs
	 * after the write so it sees the new status.
	 */
	public static void pauseTask(Context context,long taskId) { 
		ContentValues values = new ContentValues(2);
		values.put(TaskColumns.STATUS, 2);
		Uri taskUri = ContentUris.withAppendedId(HcSysProvider.SCHEDULE_TASK_URI, taskId);
		SqliteWrapper.update(context, context.getContentResolver(), taskUri,
				values, null, null);
		AlarmReceiver.updateScheduleAlarm(context);
	}
	
	/**
	 * recipients is the decoded repeat rule. When it is empty, only STATUS changes and the old
	 * nextRunTime stays, even if that time has already passed.
	 */
	public static void resumeTask(Context context,long taskId,String recipients) {
			ContentValues values = new ContentValues(2);
			values.put(TaskColumns.STATUS, 1);
			if(!TextUtils.isEmpty(recipients)) {
				// recipients must contain '@'. Otherwise params[1] throws
				// ArrayIndexOutOfBoundsException. Kind "4" is a day interval counted from the task's
				// plan time, and any other kind is parsed as a cron expression.
				String[] params = recipients.split("@");
				if("4".equals(params[0]))
					values.put(TaskColumns.nextRunTime, computeNextRunTime(getPlanTime(context, taskId),parseIntervalDays(params[1])));
				else {
					CronExpression cronExpression = new CronExpression(params[1]);
					values.put(TaskColumns.nextRunTime, cronExpression.getNextFireTime());
				}
			}		
			
			Uri taskUri = ContentUris.withAppendedId(HcSysProvider.SCHEDULE_TASK_URI, taskId);
			SqliteWrapper.update(context, context.getContentResolver(), taskUri,
					values, null, null);
			AlarmReceiver.updateScheduleAlarm(context);
	}
	
	private static long getPlanTime(Context context, long taskId) {
		Cursor cursor = null;
		try {
			cursor = SqliteWrapper.query(context, context.getContentResolver(),
					ContentUris.withAppendedId(HcSysProvider.SCHEDULE_TASK_URI, taskId),
					new String[] { TaskColumns.planTime }, null, null, null);
			if (cursor != null && cursor.moveToFirst())
				return cursor.getLong(0);
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return 0L;
	}
	
	public static void setTaskNetwork(Context context,long taskId, int taskType,int simSlot) {
		ContentValues values = new ContentValues(1);
		values.put(SmsColumns.NETWORK, simSlot);
		String where = SmsColumns.THREAD_ID + "=" + taskId;
		// SMS slots live on SCHEDULE_SMS_URI and MMS slots on SCHEDULE_MMS_URI, both keyed by task id
		// in THREAD_ID. Other task types are ignored. getNetworkType reads the same places.
		if(taskType==1){
			SqliteWrapper.update(context, context.getContentResolver(),
					HcSysProvider.SCHEDULE_SMS_URI, values, where, null);			
		}else if(taskType==2){
			SqliteWrapper.update(context, context.getContentResolver(),
					HcSysProvider.SCHEDULE_MMS_URI, values, where, null);
		}
	}
	
	/**
	 * Returns the NETWORK value of the first schedule row carrying the task id. It returns 0 when
	 * there is no such row or when taskType is neither 1 nor 2.
	 */
	private static int getNetworkType(Context context,int taskType,long taskId) {
		Cursor cursor = null;
		int result = 0;
		if(taskType == 1){
			try {
				cursor = SqliteWrapper.query(context, context.getContentResolver(), HcSysProvider.SCHEDULE_SMS_URI,
						new String[] { SmsColumns.NETWORK }, SmsColumns.THREAD_ID
								+ "=" + taskId, null, null);
				if (cursor != null) {
					if (cursor.getCount() > 0 && cursor.moveToFirst()) {
						result = cursor.getInt(0);						
					}
				} 
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}	
		else if(taskType == 2){
			try {
				cursor = SqliteWrapper.query(context, context.getContentResolver(), HcSysProvider.SCHEDULE_MMS_URI,
						new String[] { SmsColumns.NETWORK }, SmsColumns.THREAD_ID
								+ "=" + taskId, null, null);
				if (cursor != null) {
					if (cursor.getCount() > 0 && cursor.moveToFirst()) {
						result = cursor.getInt(0);
					}
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		
		return result;
	}
	
	
	
	/**
	 * address is set only when there is a single destination, and it is passed to
	 * SenderConfig.getSplitLength for the part length. The body goes out whole when every
	 * destination is an email address (checked only if email is supported) or when the length is
	 * not positive. Otherwise the split parts are sent 100 ms apart.
	 */
	private static boolean sendToAddresses(String[] destinations, String draftData, int network, Context context) {
		String address = null;
		if (address == null && destinations != null && destinations.length == 1)
			address = destinations[0];
		int emailCount = 0;
		if (SenderUtils.isEmailSupported ()) {
			for(int i =0;i< destinations.length;i++) {
				if (Telephony.Mms.isEmailAddress(destinations[i]))
					emailCount++;
			}
		}
		int count = SenderConfig.getSplitLength (context, address);
		if ((emailCount > 0 && emailCount == destinations.length)||count <= 0) {
			return sendMessage(destinations, draftData, network, context);
		}
	
		ArrayList<String> messages;
		messages = SenderUtils.splitMessage (draftData, count);
		boolean sent = true;
		for (int i = 0 ; i < messages.size(); i++) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
			}
			// &= always evaluates sendMessage, so later parts are still sent after one fails, and
			// the result is true only if every part succeeded.
			sent &= sendMessage(destinations, messages.get(i),network, context);
		}	
		
		return sent;
	
	}
	
	/**
	 * A single address listed by PrivacyHelper goes through PrivacyMessageSender on a privacy
	 * thread, but only when both the privacy and privacy-filter settings are on. Every other case
	 * uses TelephonySender on the normal thread. network 1 sets secondSlot on either sender.
	 */
	private static boolean sendMessage(String[] destinations, String draftData, int network, Context context) {
		MessageUriProvider sender = null;
		long encThreadId = -1L;
		long threadId = -1L;

		boolean multi = false;
		if (SenderConfig.isPrivacyEnabled (context) && destinations != null && destinations.length == 1) {
			boolean willIgnore = SenderConfig.isPrivacyFilterEnabled (context);
			// The single & means containsAddress is evaluated even when the filter setting is off.
			multi = (willIgnore & PrivacyHelper.containsAddress (context,
					destinations[0]));
		}

		if (!multi)
			threadId = getThreadIdForAddresses(context,destinations);
		else
			encThreadId = getGroupThreadId(context,destinations);
		
		if(!multi) {
			sender = new TelephonySender(context, destinations, draftData, threadId);
			if (network==1)
				((TelephonySender)sender).secondSlot = true;
			try {
				// A send exception is reported to the caller as a failed send.
				sender.getPartUri(threadId);
			} catch (Exception e) {
				return false;
			}
		}else {
			sender = new PrivacyMessageSender(context, destinations, draftData, encThreadId);
			if (network==1)
				((PrivacyMessageSender)sender).secondSlot = true;
			try {
				sender.getPartUri(encThreadId);
			} catch (Exception e) {
				return false;
			}
		}
		
		return true;
	}
	

	/**
	 * Duplicate addresses are removed before PrivacyHelper.getOrCreateThreadIdForRecipients
	 * supplies the thread id.
	 */
	private static long getGroupThreadId(Context context,String[] destinations) {
		HashSet<String> recipents = new HashSet<String>();
		recipents.addAll(Arrays.asList(destinations));
        return PrivacyHelper.getOrCreateThreadIdForRecipients(context,recipents);
    }

	// First time at or after now that lies a whole number of day intervals after lasttime.
	public static long computeNextRunTime(long lasttime, int days)
	{
		// A lasttime still in the future is returned unchanged. Otherwise elapsed time is rounded
		// up to whole intervals. Example: days 3 and now 7 days after lasttime give 2 intervals
		// with 1 day left, so skipCount is 3 and the result is lasttime plus 9 days. At exactly 6
		// days the result equals now. The 24L keeps the arithmetic in long. days must be positive
		// on this path, because 0 makes the divisor zero and throws ArithmeticException.
		long now = System.currentTimeMillis();
    	long nextTime = 0L;
    	if(lasttime>now)
    		nextTime = lasttime;
    	else{
    		long skipCount = (now - lasttime) / (days*24L*60L*60L*1000L);
    		if ((now-lasttime) % (days*24L*60L*60L*1000L) > 0 )
    			skipCount++;
    		nextTime = lasttime + skipCount*days*24L*60L*60L*1000L;
    	}
        return nextTime;
    }
	
	// Day interval taken from the part after '/' in the third space-separated field.
	public static int parseIntervalDays(String repeatRule) {
		// For "0 0 1/3 * ?" the third field is "1/3" and the result is 3. Empty input, fewer than
		// three fields, no '/' or a non-numeric interval all give 0, because every exception is
		// swallowed.
		int days = 0;
		try {
			if(!TextUtils.isEmpty(repeatRule)){
				String[] params = repeatRule.split(" ");
				String[] intervals = params[2].split("/");
				days = Integer.parseInt(intervals[1]);
			}
		}catch(Exception e) {
			
		}
		return days;
	}
	
	/**
	 * Deleting all type-3 tasks first leaves this as the only backup task, which is the row
	 * dispatchTask reads when it starts the backup service. No addresses or draft are stored, so
	 * RECIEVER_NUM is "".
	 */
	public static void scheduleTimingBackup(Context context, long when, String subject) {
		int repeatFlags = 1;
		if (!TextUtils.isEmpty(subject)) {
			repeatFlags = 2;
		}
		deleteTasksByType(context, 3);
		insertTaskRecord(context, 3, repeatFlags, null, subject, when, 0, 1, null);
	}

}
