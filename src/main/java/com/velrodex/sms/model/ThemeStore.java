/*
 * Lists, counts and downloads remote themes and applies them to the app's conversation list and
 * conversation screens. A download fetches the theme's file list and clears the old background
 * images for the chosen mode. It then saves each relevant file to a fixed path from SenderConfig,
 * imports preference files into SharedPreferences through restoreThemePrefs, and finally calls
 * deleteTheme for the theme. In the download methods, mode 1 limits the work to the conversation
 * list, 2 to the conversation, and 0 covers both. Catalog queries take a separate selector for
 * category, popular or newest results, and the paged queries send the stored account credentials
 * to chatDomainB.
 */
package com.velrodex.sms.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.internal.util.XmlUtils;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.util.BackgroundManager;
import com.velrodex.sms.util.HttpHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import lombok.SneakyThrows;

public class ThemeStore implements Serializable {
	/**
	 * Paths are read once at class load from hcautz. The file, list and count paths go to
	 * chatDomainA, and the page paths go to chatDomainB with credentials.
	 */
	public static String themeCountPath = hcautz.getInstance().a1("345B364EF76892A4DC41E6FDF175235A");
	public static String themeFilePath = hcautz.getInstance().a1("345BC14EF76892A46CC1A4801175017E");
	public static String themeLocalePath = hcautz.getInstance().a1("345BC34EF76892A491C7C627E075F073");
	public static String themeListPath = hcautz.getInstance().a1("345B0A4EF76892A4504C0A8FEF751A98");
	public static String themePageCountPath = hcautz.getInstance().a1("6210362DF7229608DC41E6FDF1D2235A");
	public static String themePageListPath = hcautz.getInstance().a1("6210832DF72296089463AD033BD2806B");

	// Mode 0 clears all backgrounds, 1 only the conversation list ones, 2 only the conversation ones.
	public static void clearThemeCache(int i, String key) {
		// Any mode other than 0, 1 or 2 deletes nothing.
		if (i == 0) {
			SenderUtils.deleteFile(SenderConfig.convListBackground);
			SenderUtils.deleteFile(SenderConfig.convListBackgroundLand);
			if (TextUtils.isEmpty(key)) {
				SenderUtils.deleteFile(SenderConfig.convBackground);
				SenderUtils.deleteFile(SenderConfig.convBackgroundLand);
				return;
			} else {
				// A non-empty key targets the per-key files named prefix_toFileKey(key).png
				// instead of the global conversation backgrounds.
				String idStr = SenderUtils.toFileKey(key);
				String portraitPath = SenderConfig.convBackgroundPrefix + "_" + idStr + ".png";
				String landscapePath = SenderConfig.convBackgroundLandPrefix + "_" + idStr + ".png";
				SenderUtils.deleteFile(portraitPath);
				SenderUtils.deleteFile(landscapePath);
				return;
			}
		} else if (i == 1) {
			SenderUtils.deleteFile(SenderConfig.convListBackground);
			SenderUtils.deleteFile(SenderConfig.convListBackgroundLand);
			return;
		} else if (i == 2) {
			if (TextUtils.isEmpty(key)) {
				SenderUtils.deleteFile(SenderConfig.convBackground);
				SenderUtils.deleteFile(SenderConfig.convBackgroundLand);
				return;
			} else {
				String idStr = SenderUtils.toFileKey(key);
				String portraitPath = SenderConfig.convBackgroundPrefix + "_" + idStr + ".png";
				String landscapePath = SenderConfig.convBackgroundLandPrefix + "_" + idStr + ".png";
				SenderUtils.deleteFile(portraitPath);
				SenderUtils.deleteFile(landscapePath);
				return;
			}
		} else {
			return;
		}
	}

	/**
	 * After fetching the file list and clearing the old global backgrounds, each file name is
	 * mapped to a fixed local path and downloaded, and theme preference files are then imported.
	 * Nothing is cleared or downloaded when the list cannot be fetched, but deleteTheme still runs
	 * at the end.
	 */
	public static void downloadThemeByType(Context context, String themeId, int i) {
		String convlistPrefsFile = SenderConfig.convListThemeFile;
		String convPrefsFile = SenderConfig.convThemeFile;
		List<HashMap<String, Object>> themeFiles = fetchThemeFileList(context, themeId);
		if (themeFiles != null) {
			clearThemeCache(i, null);
			Iterator<HashMap<String, Object>> it = themeFiles.iterator();
			while (it.hasNext()) {
				String outputPath = "";
				boolean restorePrefs = false;
				String fileName = (String) it.next().get("fn");
				// Any .hc file except the two thumbnails is treated as a preference file, and its
				// values are imported after the download.
				if (fileName.endsWith(".hc") && !fileName.equalsIgnoreCase("convlist_thumbnail.hc") && !fileName.equalsIgnoreCase("conv_thumbnail.hc")) {
					restorePrefs = true;
					if (fileName.equals("theme_convlist.hc")) {
						if (i != 2) {
							outputPath = convlistPrefsFile;
						} else {
							continue;
						}
					} else if (fileName.equals("theme_conv.hc")) {
						if (i != 1) {
							outputPath = convPrefsFile;
						} else {
							continue;
						}
					}
					// The target file is prepared before the download writes to it.
					SenderUtils.prepareFile(outputPath);
				} else if (fileName.equalsIgnoreCase("hc_convlist_background.png")) {
					if (i != 2) {
						outputPath = SenderConfig.convListBackground;
					} else {
						continue;
					}
				} else if (fileName.equalsIgnoreCase("hc_background.png")) {
					if (i != 1) {
						outputPath = SenderConfig.convBackground;
					} else {
						continue;
					}
				} else if (fileName.equalsIgnoreCase("hc_convlist_background_land.png")) {
					if (i != 2) {
						outputPath = SenderConfig.convListBackgroundLand;
					} else {
						continue;
					}
				} else if (fileName.equalsIgnoreCase("hc_background_land.png")) {
					if (i != 1) {
						outputPath = SenderConfig.convBackgroundLand;
					} else {
						continue;
					}
				} else if (fileName.equalsIgnoreCase("convlist_thumbnail.hc")) {
					if (i != 2) {
						outputPath = SenderConfig.convListThumbnail;
					} else {
						continue;
					}
				} else if (!fileName.equalsIgnoreCase("conv_thumbnail.hc") || i == 1) {
					continue;
				} else {
					outputPath = SenderConfig.convThumbnail;
				}
				downloadThemeFile(context, themeId,fileName, outputPath);
				if (restorePrefs) {
					restoreThemePrefs(context, outputPath, null);
				}
			}
		}
		deleteTheme(themeId);
	}

	/**
	 * Follows the same flow as downloadThemeByType. With a non-empty bkgKey, though, the
	 * conversation backgrounds go to per-key files named prefix_toFileKey(bkgKey).png, and
	 * preferences are imported under key-suffixed names. An empty key behaves exactly like
	 * downloadThemeByType.
	 */
	public static void downloadThemeForKey(Context context, String themeId, int i, String bkgKey) {
		String convlistPrefsFile = SenderConfig.convListThemeFile;
		String convPrefsFile = SenderConfig.convThemeFile;
		List<HashMap<String, Object>> themeFiles = fetchThemeFileList(context, themeId);
		if (themeFiles != null) {
			// When bkgKey is set, this clears the old per-key conversation backgrounds; otherwise
			// it clears the global ones.
			clearThemeCache(i, bkgKey);
			Iterator<HashMap<String, Object>> it = themeFiles.iterator();
			while (it.hasNext()) {
				String outputPath = "";
				boolean restorePrefs = false;
				String fileName = (String) it.next().get("fn");
				if (fileName.endsWith(".hc") && !fileName.equalsIgnoreCase("convlist_thumbnail.hc") && !fileName.equalsIgnoreCase("conv_thumbnail.hc")) {
					restorePrefs = true;
					if (fileName.equals("theme_convlist.hc")) {
						if (i != 2) {
							outputPath = convlistPrefsFile;
						} else {
							continue;
						}
					} else if (fileName.equals("theme_conv.hc")) {
						if (i != 1) {
							outputPath = convPrefsFile;
						} else {
							continue;
						}
					}
					SenderUtils.prepareFile(outputPath);
				} else if (fileName.equalsIgnoreCase("hc_convlist_background.png")) {
					if (i != 2) {
						outputPath = SenderConfig.convListBackground;
					} else {
						continue;
					}
				} else if (fileName.equalsIgnoreCase("hc_background.png")) {
					if (i != 1) {
						if (TextUtils.isEmpty(bkgKey)) {
							outputPath = SenderConfig.convBackground;
						} else {
							String idStr = SenderUtils.toFileKey(bkgKey);
							outputPath = SenderConfig.convBackgroundPrefix + "_" + idStr + ".png";
						}
					} else {
						continue;
					}
				} else if (fileName.equalsIgnoreCase("hc_convlist_background_land.png")) {
					if (i != 2) {
						outputPath = SenderConfig.convListBackgroundLand;
					} else {
						continue;
					}
				} else if (fileName.equalsIgnoreCase("hc_background_land.png")) {
					if (i != 1) {
						if (TextUtils.isEmpty(bkgKey)) {
							outputPath = SenderConfig.convBackgroundLand;
						} else {
							String idStr = SenderUtils.toFileKey(bkgKey);
							outputPath = SenderConfig.convBackgroundLandPrefix + "_" + idStr + ".png";
						}
					} else {
						continue;
					}
				} else if (fileName.equalsIgnoreCase("convlist_thumbnail.hc")) {
					if (i != 2) {
						outputPath = SenderConfig.convListThumbnail;
					} else {
						continue;
					}
				} else if (!fileName.equalsIgnoreCase("conv_thumbnail.hc") || i == 1) {
					continue;
				} else {
					outputPath = SenderConfig.convThumbnail;
				}
				downloadThemeFile(context, themeId, fileName, outputPath);
				if (restorePrefs) {
					restoreThemePrefs(context, outputPath, bkgKey);
				}
			}
		}
		deleteTheme(themeId);
	}

	/**
	 * Parses the file as a SharedPreferences-style map XML and copies its entries into the app
	 * preferences. A missing or unreadable file, or any parse or cast failure, is rethrown
	 * unchecked.
	 */
	private static void restoreThemePrefs(Context context, String path, String bkgKey) {
		String keySuffix = "";
		try {
			if (!(bkgKey == null || "".equals(bkgKey))) {
				// Example: bkgKey "42" turns pkey_theme_style into pkey_theme_style_42, so the
				// settings are stored per key; a null or empty key keeps the plain names.
				keySuffix = "_" + bkgKey;
			}
			File file = new File(path);
			if (!file.exists() || !file.canRead()) {
				throw new FileNotFoundException("restore file no found");
			}
			FileInputStream fis = new FileInputStream(file);
			Map<?, ?> data = XmlUtils.readMapXml(fis);
			fis.close();
			if (data != null) {
				SharedPreferences prefs = SenderUtils.getPreferences(context);
				SharedPreferences.Editor editor = prefs.edit();
				for (Object keyObj : data.keySet()) {
					String key = (String) keyObj;
					Object value = data.get(key);
					if (value != null) {
						// account, security and version entries are never taken over from a theme
						if (!("hc_mac".equals(key) || "hc_account_name".equals(key) || "hc_password".equals(key) || "security_lock_type".equals(key) || "num_pin".equals(key))) {
							if ("theme_version".equals(key)) {
								continue;
							}
							// Style values are normalized: "android" and "list" become "list", and
							// anything else becomes "bubble".
							if ("pkey_theme_style".equals(key)) {
								String style = value.toString();
								key = key + keySuffix;
								if ("android".equals(style) || "list".equals(style)) {
									editor.putString(key, "list");
								} else {
									editor.putString(key, "bubble");
								}
							} else {
								String newKey;
								// The two use-picture flags are not written as preferences.
								// Instead, BackgroundManager sets background mode 1 for true and 0
								// for false, and the compose flag is scoped by bkgKey. Each value
								// must be a Boolean, or the cast fails.
								if ("pref_key_usepic".equals(key)) {
									if (((Boolean) value).booleanValue()) {
										BackgroundManager.getInstance().setComposeBkgMode(context, bkgKey, 1);
									} else {
										BackgroundManager.getInstance().setComposeBkgMode(context, bkgKey, 0);
									}
								} else if (SenderConfig.convListUsePicKey.equals(key)) {
									if (((Boolean) value).booleanValue()) {
										BackgroundManager.getInstance().setConvListBkgMode(context, 1);
									} else {
										BackgroundManager.getInstance().setConvListBkgMode(context, 0);
									}
								} else {
									newKey = key + keySuffix;
									// Values of other types, such as string sets, are skipped.
									if (value instanceof Integer) {
										editor.putInt(newKey, ((Integer) value).intValue());
									} else if (value instanceof Long) {
										editor.putLong(newKey, ((Long) value).longValue());
									} else if (value instanceof Float) {
										editor.putFloat(newKey, ((Float) value).floatValue());
									} else if (value instanceof Boolean) {
										editor.putBoolean(newKey, ((Boolean) value).booleanValue());
									} else if (value instanceof CharSequence) {
										editor.putString(newKey, value.toString());
									}
								}
							}
						}
					}
				}
				// commit writes synchronously, so the new values are stored before the cached
				// compose and bubble bitmaps are dropped.
				editor.commit();
				BackgroundManager.getInstance().recycleComposeBitmaps();
				BackgroundManager.getInstance().recycleBubbleBitmaps();
			}
		} catch (Throwable th) {
			throw rethrowUnchecked(th);
		}
	}

	@SneakyThrows
	public static void downloadThemeFile(Context context, String themeId, String fileName, String outputPath) {
		// fileName is appended without encoding, and the downloaded body is written to outputPath.
		HttpHelper.downloadToFile(HttpHelper.chatDomainA + themeFilePath + themeId + "?fn=" + fileName, outputPath);
	}

	public static List<HashMap<String, Object>> fetchThemeFileList(Context context, String themeId) {
		// The request carries the screen width, height and density. The reply is parsed into one
		// map per file, with the file name under "fn".
		InputStream is = HttpHelper.openStream(HttpHelper.chatDomainA + themeFilePath + themeId + "?w=" + SenderUtils.getScreenWidth(true) + "&h=" + SenderUtils.getScreenHeight(true) + "&d=" + SenderUtils.getDensity());
		if (is != null) {
			return HttpHelper.paraseToList(is);
		}
		return null;
	}

	public static String buildThemeFileUrl(String themeId, String fileName) {
		// The separator between the theme id and the file name is read from hcautz on each call.
		return HttpHelper.chatDomainA + themeFilePath + themeId + hcautz.getInstance().a1("A78CFABCE973D0FB") + fileName;
	}

	/**
	 * Sends putResource to the theme URL. Failures are printed and swallowed, and the result is
	 * always false.
	 */
	public static Boolean deleteTheme(String themeId) {
		String url = HttpHelper.chatDomainA + themeFilePath + themeId;
		try {
			HttpHelper.putResource(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Boolean.valueOf(false);
	}

	public static List<HashMap<String, Object>> fetchThemeLocales(Context context) {
		InputStream is = HttpHelper.openStream(HttpHelper.chatDomainA + themeLocalePath + "?locale=" + Locale.getDefault().toString());
		if (is != null) {
			return HttpHelper.paraseToList(is);
		}
		return null;
	}

	/**
	 * A null list yields a single "All" label. Otherwise there is one label per item, taken from
	 * its shortName field, or null where that field is missing.
	 */
	public static String[] getShortNames(List<HashMap<String, Object>> list) {
		String[] shortNames;
		if (list != null) {
			shortNames = new String[list.size()];
			for (int i = 0; i < list.size(); i++) {
				shortNames[i] = (String) ((HashMap) list.get(i)).get("shortName");
			}
		} else {
			shortNames = new String[]{"All"};
		}
		return shortNames;
	}

	/**
	 * When the list is missing or position is past its end, this falls back to 8 for i == 1, 30
	 * for i == 2 and 0 otherwise. Otherwise the item's id string is parsed, which throws
	 * NumberFormatException if it is not a number.
	 */
	public static int getThemeId(int i, List<HashMap<String, Object>> list, int position) {
		if (list == null || position >= list.size()) {
			return i == 1 ? 8 : i == 2 ? 30 : 0;
		} else {
			return Integer.parseInt((String) ((HashMap) list.get(position)).get("id"));
		}
	}

	/**
	 * i == 1 filters by category, but only when category is above 0; i == 2 asks for popular
	 * themes and i == 3 for the newest. Any other value counts all themes.
	 */
	public static int getThemeCount(int i, int category) {
		String url = HttpHelper.chatDomainA + themeCountPath;
		if (i == 1) {
			if (category > 0) {
				url = url + "?category=" + category;
			}
		} else if (i == 2) {
			url = url + "?popular=1";
		} else if (i == 3) {
			url = url + "?newest=1";
		}
		return HttpHelper.getIntFromStream(HttpHelper.openStream(url), "count");
	}

	public static List<HashMap<String, Object>> getThemeList(int i, int category, int start, int count) {
		// start already opens the query string, so the filters below use &. Note that count is
		// sent as the end parameter.
		String url = HttpHelper.chatDomainA + themeListPath + "?start=" + start + "&end=" + count;
		if (i == 1) {
			if (category > 0) {
				url = url + "&category=" + category;
			}
		} else if (i == 2) {
			url = url + "&popular=1";
		} else if (i == 3) {
			url = url + "&newest=1";
		}
		InputStream is = HttpHelper.openStream(url);
		if (is != null) {
			return HttpHelper.paraseToList(is);
		}
		return null;
	}

	/**
	 * query must not be null, because URLEncoder.encode rejects null.
	 */
	public static int getThemeSearchCount(String query) {
		String url = HttpHelper.chatDomainA + themeCountPath;
		return HttpHelper.getIntFromStream(HttpHelper.openStream(url + "?search=" + URLEncoder.encode(query)), "count");
	}

	public static List<HashMap<String, Object>> searchThemeList(String query, int start, int count) {
		String url = HttpHelper.chatDomainA + themeListPath + "?start=" + start + "&end=" + count;
		InputStream is = HttpHelper.openStream(url + "&search=" + URLEncoder.encode(query));
		if (is != null) {
			return HttpHelper.paraseToList(is);
		}
		return null;
	}

	public static int getUserThemeCount(String user) {
		String url = HttpHelper.chatDomainA + themeCountPath;
		// Unlike the RegionStore user queries, user is URL-encoded here.
		return HttpHelper.getIntFromStream(HttpHelper.openStream(url + "?byuser=" + URLEncoder.encode(user)), "count");
	}

	public static List<HashMap<String, Object>> getUserThemeList(String user, int start, int count) {
		String url = HttpHelper.chatDomainA + themeListPath + "?start=" + start + "&end=" + count;
		InputStream is = HttpHelper.openStream(url + "&byuser=" + URLEncoder.encode(user));
		if (is != null) {
			return HttpHelper.paraseToList(is);
		}
		return null;
	}

	@SneakyThrows
	public static int getPagedThemeCount(Context context) {
		// Sends the stored account name and password to chatDomainB; a null response gives 0.
		String response = HttpHelper.getTextWithAuth(HttpHelper.chatDomainB + themePageCountPath, SenderConfig.getAccountName(context), SenderConfig.getAccountPassword(context));
		if (response != null) {
			return HttpHelper.getIntFromString(response, "count");
		}
		return 0;
	}

	@SneakyThrows
	public static List<HashMap<String, Object>> getPagedThemeList(Context context, int start, int count) {
		// The reply text is parsed into maps by HttpHelper; a null reply gives null.
		String response = HttpHelper.getTextWithAuth(HttpHelper.chatDomainB + themePageListPath + "?start=" + start + "&end=" + count, SenderConfig.getAccountName(context), SenderConfig.getAccountPassword(context));
		if (response != null) {
			return HttpHelper.parseJsonList(response);
		}
		return null;
	}

	// Rethrows any throwable as is, without wrapping or declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		// At the call site T is inferred as RuntimeException, so the unchecked cast lets a checked
		// throwable escape undeclared. The RuntimeException return type lets callers write throw
		// rethrowUnchecked(th), so the compiler sees that branch end.
		throw (T) thrown;
	}
}
