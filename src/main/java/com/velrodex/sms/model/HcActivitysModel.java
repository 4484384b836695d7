package com.velrodex.sms.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.providers.HcSysProvider;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.util.HttpHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One promotion activity, a row of the sy_activity table (HcSysProvider.ACTIVITY_URI). The list is
 * fetched from the service server for a logged-in account; each activity's picture is cached on
 * the storage card.
 */
public class HcActivitysModel {
	private static final String ACTIVITY_URL = HttpHelper.chatDomainB + "/myserve";

	private int type;
	private long limitTime;
	private String title;
	private String body;
	private String url01;
	private String url02;
	private String keyword;

	public int getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public String getBody() {
		return body;
	}

	public String getUrl01() {
		return url01;
	}

	public String getUrl02() {
		return url02;
	}

	public String getKeyword() {
		return keyword;
	}

	/** The end of the activity in seconds. */
	public long getLimitTime() {
		return limitTime;
	}

	public static HcActivitysModel cursorToModel(Cursor c) {
		HcActivitysModel model = new HcActivitysModel();
		model.type = c.getInt(c.getColumnIndex("type"));
		model.limitTime = c.getLong(c.getColumnIndex("limit_time"));
		model.title = c.getString(c.getColumnIndex("title"));
		model.body = c.getString(c.getColumnIndex("body"));
		model.url01 = c.getString(c.getColumnIndex("url01"));
		model.url02 = c.getString(c.getColumnIndex("url02"));
		model.keyword = c.getString(c.getColumnIndex("keyword"));
		return model;
	}

	public static String getRequestImgUrl(int activityId) {
		return ACTIVITY_URL + "?methodId=52&activityId=" + activityId;
	}

	public static String getSdCardImgUrl(int activityId) {
		return SenderUtils.getSdcardRoot() + "/nextsms/activity/" + activityId + ".png";
	}

	public static int noReadActivitysCount(Context context) {
		Cursor c = context.getContentResolver().query(HcSysProvider.ACTIVITY_URI, new String[] { "_id" }, "read=?",
				new String[] { "0" }, null);
		if (c == null) {
			return 0;
		}
		try {
			return c.getCount();
		} finally {
			c.close();
		}
	}

	/**
	 * Fetches the activities of the account's area and stores the ones not yet known, unread.
	 * Gives false when there is no account, no answer or the answer cannot be read.
	 */
	public static boolean saveDataFromNet(Context context) {
		if (!hcautz.getInstance().checkAppAUTZ(context, "5")) {
			return false;
		}
		Map<String, String> form = new HashMap<String, String>();
		form.put("methodId", "51");
		form.put("areaZone", SenderUtils.getLocale(context).toString());
		try {
			String result = HttpHelper.postForm(ACTIVITY_URL, SenderConfig.getLoginUserName(context),
					SenderConfig.getLoginToken(context), form);
			JSONArray array = new JSONArray(result);
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				String id = String.valueOf(item.getInt("id"));
				Cursor c = context.getContentResolver().query(HcSysProvider.ACTIVITY_URI, new String[] { "_id" },
						"activity_id=?", new String[] { id }, null);
				boolean known = c != null && c.getCount() > 0;
				if (c != null) {
					c.close();
				}
				if (known) {
					continue;
				}
				ContentValues values = new ContentValues();
				values.put("activity_id", id);
				values.put("nid", item.optInt("nid"));
				values.put("join_count", item.optInt("joinCount"));
				values.put("sale_tatus", item.optInt("saleStatus"));
				values.put("time", item.optLong("time"));
				values.put("limit_time", item.optLong("limitTime"));
				values.put("type", item.optInt("type"));
				values.put("read", 0);
				values.put("body", item.optString("body"));
				values.put("title", item.optString("title"));
				values.put("url01", item.optString("url01"));
				values.put("url02", item.optString("url02"));
				values.put("keyword", item.optString("keyword"));
				context.getContentResolver().insert(HcSysProvider.ACTIVITY_URI, values);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
