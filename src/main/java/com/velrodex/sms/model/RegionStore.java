/*
 * Builds query URLs for a remote item catalog, sends them through HttpHelper and returns the
 * replies as lists of string-keyed maps or as integer counts. Every area-based query adds an area
 * parameter from resolveArea, so setting or resetting the static areaCode changes all later
 * requests. fetchAreaList is the only caller of parseJsonList, which also refills the shared
 * areaList and grows the countries and countryCodes lists that filterByZone and other callers read
 * afterwards. The two page queries instead go to chatDomainB with the account name and password
 * from SenderConfig. All state is static and shared by every caller.
 */
package com.velrodex.sms.model;

import android.content.Context;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sms.util.HttpHelper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import lombok.SneakyThrows;

public class RegionStore {
	/**
	 * Shared area selection for all the request builders below; null means resolveArea falls back
	 * to the default locale, and resetArea sets it back to null.
	 */
	public static String areaCode = null;
	/**
	 * Replaced by parseJsonList with every entry of the last parsed list, and read by
	 * filterByZone.
	 */
	public static List<HashMap<String, Object>> areaList = new ArrayList();
	/**
	 * Request paths are read once at class load from hcautz; the list and count paths serve every
	 * area query below, and the page paths serve the authenticated chatDomainB queries.
	 */
	public static String areaRootPath = hcautz.getInstance().a1("06A3313A08EEA211");
	/**
	 * countries and countryCodes are parallel lists filled by collectZones, where index k of each
	 * belongs to the same zone. They are only ever appended to, so they keep growing across calls.
	 */
	public static List<String> countries = new ArrayList();
	public static List<String> countryCodes = new ArrayList();
	public static String itemCountPath = hcautz.getInstance().a1("C945DBA186B0B4B1");
	public static String itemListPath = hcautz.getInstance().a1("7FD1CF5D44EA53EF");
	public static String pageCountPath = hcautz.getInstance().a1("7E6C18C80EF2B69C");
	public static String pageItemPath = hcautz.getInstance().a1("E9C5DF2C8649109E13C8B4DC5FC1E4DB");
	public static String typeListPath = "/hctcsn";

	/**
	 * Reads the whole stream as one JSON object: objectName names a string field holding the
	 * wanted zone, and keyName names an array of item objects. Every item becomes a map of field
	 * name to its value as a string. All items end up in areaList and are passed to collectZones,
	 * while only items whose areaZone equals the zone are returned. An empty array or a JSON error
	 * returns null, and the stream is closed in every case.
	 */
	public static List<HashMap<String, Object>> parseJsonList(InputStream response, String objectName, String keyName) {
		List<HashMap<String, Object>> itemsList ;
		String data = HttpHelper.readStream(response);
		try {
			JSONObject json = new JSONObject(data);
			String country = json.getString(objectName);
			JSONArray jsonArray = json.getJSONArray(keyName);
			boolean itemFound = false;
			if (jsonArray.length() > 0) {
				itemsList = new ArrayList();
				List<HashMap<String, Object>> tempList = new ArrayList();
				for (int i = 0; i < jsonArray.length(); i++) {
					// Each element is read as a string and then parsed again, so both nested
					// objects and strings holding JSON are accepted.
					String itemStr = jsonArray.getString(i);
					JSONObject obj = new JSONObject(itemStr);
					HashMap<String, Object> map = new HashMap();
					JSONArray nameJArr = obj.names();
					// names() and toJSONArray(names) line up by index, so the j-th value belongs
					// to the j-th field name.
					JSONArray validValues = obj.toJSONArray(nameJArr);
					for (int j = 0; j < validValues.length(); j++) {
						String fieldName = nameJArr.getString(j);
						String fieldValue = validValues.getString(j);
						// Example: with zone "US", an item {"areaZone":"US",...} is returned,
						// while one with "CA" lands only in areaList.
						if (fieldName.equals("areaZone") && fieldValue.equals(country)) {
							itemFound = true;
						}
						map.put(fieldName, fieldValue);
					}
					tempList.add(map);
					// areaList points at the list being filled, so once the loop ends it holds
					// every parsed item.
					areaList = tempList;
					
					if (itemFound) {
						itemsList.add(map);
						// The flag is reset so that a match on one item does not carry over to the
						// next one.
						itemFound = false;
					}
				}
				collectZones(tempList);
				for (int i = 0; i < itemsList.size(); i++) {
					if (!country.equals(((HashMap) itemsList.get(i)).get("areaZone"))) {
						itemsList.remove(i);
					}
				}
			} else {
				itemsList = null;
				return null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			itemsList = null;
			return null;
		} finally {
			// Close errors are ignored because the result is already decided.
			if (response != null) {
				try {
					response.close();
				} catch (IOException e) {
				}
			}
		}
		return itemsList;
	}

	/**
	 * Adds each areaZone not seen before, together with its areaZoneName; a zone that is already
	 * present keeps its first name. Example: items with zones A, B, A give countries [A, B].
	 */
	public static void collectZones(List<HashMap<String, Object>> items) {
		for (int i = 0; i < items.size(); i++) {
			String zone = (String)items.get(i).get("areaZone");
			String zoneName = (String)items.get(i).get("areaZoneName");
			if (countries.size() == 0) {
				countries.add(zone);
				countryCodes.add(zoneName);
			} else {
				boolean foundZone = true;
				for (int j = 0; j < countries.size(); j++) {
					if (countries.get(j).equals(zone)) {
						foundZone = false;
					}
				}
				if (foundZone) {
					countries.add(zone);
					countryCodes.add(zoneName);
				}
			}
		}
	}

	/**
	 * country must not be null, because equals is called on it. Returns a new list, empty when
	 * nothing matches, built from whatever parseJsonList last stored.
	 */
	public static List<HashMap<String, Object>> filterByZone(String country) {
		List<HashMap<String, Object>> filtered = new ArrayList();
		for (int i = 0; i < areaList.size(); i++) {
			if (country.equals(((HashMap)areaList.get(i)).get("areaZone"))) {
				filtered.add(areaList.get(i));
			}
		}
		return filtered;
	}

	/**
	 * start and end bound the page requested from the server. HttpHelper turns the reply into
	 * maps, and a null stream gives null.
	 */
	public static List<HashMap<String, Object>> getCategoryItems(int categoryId, int start, int end) {
		String url = HttpHelper.chatDomainA + itemListPath;
		url = url + "?area=" + resolveArea(areaCode);
		url = url + "&category=" + categoryId;
		url = url + "&start=" + start;
		url = url + "&end=" + end;
		InputStream response = HttpHelper.openStream(url);
		if (response != null) {
			return HttpHelper.paraseToList(response);
		}
		return null;
	}

	/**
	 * A categoryId of zero or less leaves out the category filter, so the count covers the whole
	 * area.
	 */
	public static int getCategoryCount(int categoryId) {
		String url = HttpHelper.chatDomainA + itemCountPath;
		url = url + "?area=" + resolveArea(areaCode);
		if (categoryId > 0) {
			url = url + "&category=" + categoryId;
		}
		return HttpHelper.getIntFromStream(HttpHelper.openStream(url), "count");
	}

	/**
	 * query is URL-encoded with the platform default charset and must not be null.
	 */
	public static List<HashMap<String, Object>> searchAreaItems(String query, int start, int end) {
		String url = HttpHelper.chatDomainA + itemListPath;
		url = url + "?area=" + resolveArea(areaCode);
		url = url + "&search=" + URLEncoder.encode(query);
		url = url + "&start=" + start;
		url = url + "&end=" + end;
		InputStream response = HttpHelper.openStream(url);
		if (response != null) {
			return HttpHelper.paraseToList(response);
		}
		return null;
	}

	public static int getAreaSearchCount(String query) {
		String url = HttpHelper.chatDomainA + itemCountPath;
		url = url + "?area=" + resolveArea(areaCode);
		// A null query counts every item in the area.
		if (query != null) {
			url = url + "&search=" + URLEncoder.encode(query);
		}
		return HttpHelper.getIntFromStream(HttpHelper.openStream(url), "count");
	}

	public static List<HashMap<String, Object>> getPopularItems(int start, int end) {
		String url = HttpHelper.chatDomainA + itemListPath;
		url = url + "?area=" + resolveArea(areaCode);
		url = url + "&popular=1";
		url = url + "&start=" + start;
		url = url + "&end=" + end;
		InputStream response = HttpHelper.openStream(url);
		if (response != null) {
			return HttpHelper.paraseToList(response);
		}
		return null;
	}

	public static int getPopularCount() {
		String url = HttpHelper.chatDomainA + itemCountPath;
		url = url + "?area=" + resolveArea(areaCode);
		url = url + "&popular=1";
		return HttpHelper.getIntFromStream(HttpHelper.openStream(url), "count");
	}

	public static List<HashMap<String, Object>> getNewestItems(int start, int end) {
		String url = HttpHelper.chatDomainA + itemListPath;
		url = url + "?area=" + resolveArea(areaCode);
		url = url + "&newest=1";
		url = url + "&start=" + start;
		url = url + "&end=" + end;
		InputStream response = HttpHelper.openStream(url);
		if (response != null) {
			return HttpHelper.paraseToList(response);
		}
		return null;
	}

	public static int getNewestCount() {
		String url = HttpHelper.chatDomainA + itemCountPath;
		url = url + "?area=" + resolveArea(areaCode);
		url = url + "&newest=1";
		return HttpHelper.getIntFromStream(HttpHelper.openStream(url), "count");
	}

	@SneakyThrows
	public static int getPagedItemCount(Context context) {
		String response = HttpHelper.getTextWithAuth(HttpHelper.chatDomainB + pageCountPath, SenderConfig.getAccountName(context), SenderConfig.getAccountPassword(context));
		if (response != null) {
			return HttpHelper.getIntFromString(response, "count");
		}
		return 0;
	}

	@SneakyThrows
	public static List<HashMap<String, Object>> getPagedItems(Context context, int start, int end) {
		String url = HttpHelper.chatDomainB + pageItemPath;
		url = url + "?start=" + start + "&end=" + end;
		String response = HttpHelper.getTextWithAuth(url, SenderConfig.getAccountName(context), SenderConfig.getAccountPassword(context));
		if (response != null) {
			return HttpHelper.parseJsonList(response);
		}
		return null;
	}

	/**
	 * user is appended without encoding, so it must already be URL-safe.
	 */
	public static int getUserItemCount(String user) {
		String url = HttpHelper.chatDomainA + itemCountPath;
		url = url + "?area=" + resolveArea(areaCode);
		url = url + "&byuser=" + user;
		return HttpHelper.getIntFromStream(HttpHelper.openStream(url), "count");
	}

	public static List<HashMap<String, Object>> getUserItems(String user, int start, int end) {
		String url = HttpHelper.chatDomainA + itemListPath;
		url = url + "?area=" + resolveArea(areaCode);
		url = url + "&byuser=" + user;
		url = url + "&start=" + start;
		url = url + "&end=" + end;
		InputStream response = HttpHelper.openStream(url);
		if (response != null) {
			return HttpHelper.paraseToList(response);
		}
		return null;
	}

	/**
	 * Parses the reply with "area" as the zone field and "list" as the array. Besides returning
	 * the matches, this replaces areaList and grows countries.
	 */
	public static List<HashMap<String, Object>> fetchAreaList() {
		InputStream response = HttpHelper.openStream(HttpHelper.chatDomainA + typeListPath + "?locale=" + resolveArea(areaCode));
		if (response != null) {
			return parseJsonList(response, "area", "list");
		}
		return null;
	}

	public static void resetArea() {
		areaCode = null;
	}

	/**
	 * Callers pass areaCode, so this returns the stored code, or the default locale string such as
	 * en_US when none is set.
	 */
	public static String resolveArea(String code) {
		return code == null ? Locale.getDefault().toString() : areaCode;
	}
}
