/*
 * Wraps the online theme gallery's HTTP endpoints in static calls. Public counts and lists are
 * fetched from HttpHelper.chatDomainA without credentials. The per-account count and list go to
 * HttpHelper.chatDomainB, with the account name and password stored in SenderConfig. Counts are
 * read from the "count" field of the response, and lists are parsed into maps. Each list method
 * returns null when no response stream or text comes back.
 */
package com.velrodex.sms.model;

import android.content.Context;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sender.SenderConfig;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import com.velrodex.sms.util.HttpHelper;
import lombok.SneakyThrows;

public class OnlineThemeApi {
	
	
	
	/**
	 * Every path field is resolved once, at class load, through hcautz.getInstance().a1.
	 */
	public static final String unusedPath=hcautz.getInstance().a1("A6897DF4D8239D75");
	public static String countPath=hcautz.getInstance().a1("F54208668443B19C");
	public static String listPath=hcautz.getInstance().a1("456BEEBCD5FFE006");
	public static String localePath=hcautz.getInstance().a1("80A2C083EE85CAAE");
	
	public static String securedCountPath=hcautz.getInstance().a1("60606DB603666550");
	public static String securedListPath=hcautz.getInstance().a1("D79E0F420E5DB2C7");
	

	/**
	 * All three public counts share countPath and differ only in the query flag; this one builds
	 * chatDomainA + countPath + "?newest=1".
	 */
	public static int getNewestCount() {
		String url = HttpHelper.chatDomainA+ countPath;
		return HttpHelper.getIntFromStream(HttpHelper.openStream(url
				+ "?newest=1"), "count");
	}

	public static int getPopularCount() {
		String url = HttpHelper.chatDomainA + countPath;
		return HttpHelper.getIntFromStream(HttpHelper.openStream(url
				+ "?popular=1"), "count");
	}
	
	public static int getCategoryCount(int categoryId) {
		String url = HttpHelper.chatDomainA + countPath;
		return HttpHelper.getIntFromStream(
				HttpHelper.openStream(url + "?category=" +categoryId), "count");
	}
	
	@SneakyThrows
	public static int getMyThemeCount(Context context) {
		String response = null;
		response = HttpHelper.getTextWithAuth( HttpHelper.chatDomainB
				+ securedCountPath, SenderConfig.getAccountName(context),
				SenderConfig.getPassword(context));

		if (response != null) {
			return HttpHelper.getIntFromString(response, "count");
		}
		return 0;
	}
	
	/**
	 * start and end go straight into the query unchecked; for example, start 0 and end 20 give
	 * listPath + "?start=0&end=20&newest=1".
	 */
	public static List<HashMap<String, Object>> getNewestList(int start,
			int end) {
		String url = HttpHelper.chatDomainA + listPath + "?start=" + start
				+ "&end=" + end;
		InputStream response = HttpHelper.openStream(url + "&newest=1");
		if (response != null) {
			return HttpHelper.paraseToList(response);
		}
		return null;
	}

	

	public static List<HashMap<String, Object>> getPopularList(int start,
			int end) {
		String url = HttpHelper.chatDomainA + listPath + "?start=" + start
				+ "&end=" + end;
		InputStream response = HttpHelper.openStream(url + "&popular=1");
		if (response != null) {
			return HttpHelper.paraseToList(response);
		}
		return null;
	}

	public static List<HashMap<String, Object>> getLocaleList(Context context) {
		String url = HttpHelper.chatDomainA + localePath;

		// Locale.getDefault().toString() sends a value such as en_US, so the list follows the
		// device locale at the moment of the call.
		InputStream response = HttpHelper.openStream(url + "?locale="+ Locale.getDefault().toString());

		if (response != null) {
			return HttpHelper.paraseToList(response);
		}
		return null;
	}
	
	/**
	 * Only builds a URL and makes no request; fn is appended as given, without encoding.
	 */
	public static String buildPreviewUrl(Context context,String fn) {
		String url = HttpHelper.chatDomainA + localePath ;
		return url + "?fn="+fn;
		}
	
	/**
	 * Parses the authenticated response text with parseJsonList, whereas the public lists parse a
	 * stream with paraseToList.
	 */
	@SneakyThrows
	public static List<HashMap<String, Object>> getSecureList(Context context,
			int start, int end) {
		String response = null;
		response = HttpHelper.getTextWithAuth( HttpHelper.chatDomainB
				+ securedListPath + "?start=" + start + "&end=" + end,
				SenderConfig.getAccountName(context),
				SenderConfig.getPassword(context));

		if (response != null) {
			return HttpHelper.parseJsonList(response);

		} else {
			return null;
		}

	}
	
	public static List<HashMap<String, Object>> getCategoryList(int categoryId,int start,
			int end) {
		String url = HttpHelper.chatDomainA + listPath + "?start=" + start
				+ "&end=" + end;
		InputStream response = HttpHelper.openStream(url + "&category=" + categoryId);
		if (response != null) {
			return HttpHelper.paraseToList(response);
		}
		return null;
	}

	

}
