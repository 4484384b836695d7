/*
 * Describes one downloadable skin (identity, author, version, file name and size, preview, memo)
 * and loads skins from the skin endpoint on HttpHelper.chatDomainA. fetchSkins reads a page as a
 * JSON object whose count goes into the static totalCount and whose list passes through
 * parseSkinArray and parseSkin; fetchSkinByKey parses a single skin object directly. Instances
 * also carry UI state such as status, progress and position, and travel between components as a
 * Parcelable, with writeToParcel and CREATOR handling the same fields in the same order. Static
 * strings hold preview and skin page locations and the local folder for skin files.
 */
package com.velrodex.sms.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;

import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.util.HttpHelper;
import com.velrodex.sms.util.SkinManager;
import com.velrodex.sms.util.StringUtils2;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Java Bean for Skin.
 */
public class HcSkin implements Parcelable {
	private String id;
	private String type;
	private String name;
	private String lastModified;
	private String author;
	private String version; // skin version
	private String filename;
	private String packageName;
	private long fileSize;
	private String fileSizeText;
	/**
	 * Read from the JSON highlight flag; not written to a Parcel, so a parcelled copy has false.
	 */
	private boolean highlight; // Hot spot
	/**
	 * Set only through setPreview and never parcelled, so a copy rebuilt by CREATOR has no bitmap.
	 */
	private Bitmap preview;
	private String previewUrl;
	private int status;
	private int progress;
	/**
	 * Stays -1 until setPosition is called; the value is parcelled.
	 */
	private int position = -1;
	private int top = 0;

	private String memo;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * Not written to a Parcel, so a copy rebuilt by CREATOR has 0.
	 */
	private int index;

	public String getPreviewUrl() {
		return previewUrl;
	}

	public void setPreviewUrl(String previewUrl) {
		this.previewUrl = previewUrl;
	}

	public static final Boolean debugMode = false;

	/**
	 * Shared by all instances and overwritten by every parseSkinList call, so it holds the count
	 * of the most recently parsed page.
	 */
	public static int totalCount = 0;

	/**
	 * Fetch skin list from server.
	 */
	public static List<HcSkin> fetchSkins(int start, int end, int t) {
		// start and end select the slice, t goes in as the f parameter, and the default locale is
		// appended. Returns null when openStream gives null; otherwise the result of
		// parseSkinList, which is null on malformed JSON or an empty list.
		InputStream inputStream = HttpHelper.openStream(HttpHelper.chatDomainA + "/skin?qt=si&type=1&f=" + t + "&start=" + start
				+ "&end=" + end + "&locale=" + Locale.getDefault());

		if (inputStream != null) {
			return parseSkinList(inputStream);
		} else {
			return null;
		}
	}

	/**
	 * A count that is not a whole number throws NumberFormatException out of this method, since
	 * only JSONException is caught here.
	 */
	private static List<HcSkin> parseSkinList(InputStream inputStream) {
		String inputText = HttpHelper.readStream(inputStream);
		JSONArray resultArray = null;

		try {
			JSONObject resultJsonObject = new JSONObject(inputText);
			// count is read with getString and then parsed, so it may arrive as a number or a
			// numeric string; it is stored before list is read, so a page with a missing list
			// still updates the total.
			setTotalCount(Integer.parseInt(resultJsonObject.getString("count").toString()));

			resultArray = resultJsonObject.getJSONArray("list");

		} catch (JSONException exception) {
			exception.printStackTrace();
		}

		return parseSkinArray(resultArray);
	}

	/**
	 * Each element is read with getString and parsed again as an object, which works because
	 * org.json's getString turns a nested object into its JSON text. An empty or null array gives
	 * null, and any element that fails to parse also gives null rather than a partial list.
	 */
	public static List<HcSkin> parseSkinArray(JSONArray resultArray) {
		try {
			if (resultArray != null && resultArray.length() > 0) {
				List<HcSkin> skinList = new ArrayList<HcSkin>();
				for (int i = 0; i < resultArray.length(); i++) {
					HcSkin skin = parseSkin(resultArray.getString(i));
					skinList.add(skin);
				}
				return skinList;
			}
		} catch (JSONException e) {

			e.printStackTrace();
		}
		return null;

	}

	/**
	 * Every key read here is required, since getString, getLong, getBoolean and getInt throw
	 * JSONException on a missing key; name_l and memo_l must therefore be present even when empty.
	 * A non-empty name_l or memo_l takes priority over name or memo. type is always set to custom,
	 * and the package name comes from the file name through SkinManager.getSkinBaseName.
	 */
	private static HcSkin parseSkin(String jsonString) throws JSONException {
		JSONObject skinJsonObject = new JSONObject(jsonString);
		HcSkin skin = new HcSkin();
		skin.setId(skinJsonObject.getString("id"));

		skin.setType("custom");
		if (StringUtils2.isEmpty(skinJsonObject.getString("name_l"))) {
			skin.setName(skinJsonObject.getString("name"));
		} else {
			skin.setName(skinJsonObject.getString("name_l"));
		}

		skin.setLastModified(skinJsonObject.getString("lastmodified"));
		skin.setAuthor(skinJsonObject.getString("author"));
		skin.setVersion(skinJsonObject.getString("skinver"));
		skin.setFilename(skinJsonObject.getString("filename"));
		skin.setPackageName(SkinManager.getSkinBaseName(skin.getFilename()));
		skin.setFileSize(skinJsonObject.getLong("filesize"));
		// filesize is stored twice: as a long and as display text from SenderUtils.formatFileSize.
		skin.setFileSizeText(SenderUtils.formatFileSize(skinJsonObject.getString("filesize")));

		skin.setHighlight(skinJsonObject.getBoolean("highlight"));
		skin.setTop(skinJsonObject.getInt("top"));
		if (StringUtils2.isEmpty(skinJsonObject.getString("memo_l"))) {
			skin.setMemo(skinJsonObject.getString("memo"));
		} else {
			skin.setMemo(skinJsonObject.getString("memo_l"));
		}

		return skin;
	}

	/**
	 * Looks up one skin by id through the pk parameter and leaves totalCount unchanged. Returns
	 * null when the stream cannot be opened or the body is not a complete skin object.
	 */
	public static HcSkin fetchSkinByKey(String id) {

		InputStream inputStream = HttpHelper.openStream(HttpHelper.chatDomainA + "/skin?qt=pk&pk=" + id);
		HcSkin skin = null;
		if (inputStream != null) {
			String inputText = HttpHelper.readStream(inputStream);

			try {
				skin = parseSkin(inputText);
			} catch (JSONException exception) {
				skin = null;
				exception.printStackTrace();
			}

		}

		return skin;
	}

	/**
	 * Load default preview image from resource.
	 */
	public static Bitmap loadDefaultPreview(Context context) {
		return BitmapFactory.decodeResource(context.getResources(), R.drawable.preview_default);
	}

	/**
	 * Load black preview image from resource.
	 */
	public static Bitmap loadBlackPreview(Context context) {
		return BitmapFactory.decodeResource(context.getResources(), R.drawable.preview_black);
	}

	public static Bitmap loadFallbackPreview(Context context) {
		return null;
	}

	public static String urlString = HttpHelper.chatDomainA + "/ipskin?qt=ver";

	public static String SKIN_BLUE_PREVIEW = HttpHelper.chatDomainA + "/skins/fa/blue/index.htm";
	public static String SKIN_BLACK_PREVIEW = HttpHelper.chatDomainA + "/skins/fa/black/index.htm";
	public static String SKIN_IPHONE_PREVIEW = HttpHelper.chatDomainA + "/skins/fa/iphone/index.htm";
	public static String RESOURCE_HCSKIN = HttpHelper.chatDomainA + "/skin?qt=si&type=1&start=0&end=30";
	public static String webPreviewBaseUrl = "http://www.skins.example/skins/fa/";
	public static String webPreviewSuffix = "/webPreview.png";
	public static String webSkinBaseUrl = "http://www.skins.example/skins/fa/";
	public static String indexPageSuffix = "/index.htm";
	public static String webSkinListBaseUrl = "http://www.skins.example/skins/fa/";

	/** The skins' web folder: on the host of the "services_host" setting when it is set. */
	public static String webSkinBaseUrl() {
		// Without a services_host setting the static webSkinBaseUrl field is returned; otherwise
		// the host is used as given, so a host h yields h/skins/fa/ and a host ending in a slash
		// gives a double slash.
		String host = SenderUtils.getPreferences(SenderUtils.getContext()).getString("services_host", null);
		return host == null ? webSkinBaseUrl : host + "/skins/fa/";
	}

	/**
	 * Gives the same folder as skinDir with fileName appended, but evaluates the storage path at
	 * each call.
	 */
	public static String buildSkinPath(String fileName) {
		return SenderUtils.getStoragePath() + "/velrodex/.skins/" + fileName;
	}

	/**
	 * Computed once when the class loads, so a later change in SenderUtils.getStoragePath shows in
	 * buildSkinPath but not here.
	 */
	public static final String skinDir = SenderUtils.getStoragePath() + "/velrodex/.skins/";

	public static int getTotalCount() {
		return totalCount;
	}

	public static void setTotalCount(int totalCount) {
		HcSkin.totalCount = totalCount;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLastModified() {
		return lastModified;
	}

	public void setLastModified(String lastModified) {
		this.lastModified = lastModified;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public String getFileSizeText() {
		return fileSizeText;
	}

	public void setFileSizeText(String fileSizeText) {
		this.fileSizeText = fileSizeText;
	}

	public boolean isHighlight() {
		return highlight;
	}

	public void setHighlight(boolean highlight) {
		this.highlight = highlight;
	}

	public Bitmap getPreview() {
		return preview;
	}

	public void setPreview(Bitmap preview) {
		this.preview = preview;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getTop() {
		return top;
	}

	public void setTop(int top) {
		this.top = top;
	}

	/**
	 * 0 because no file descriptors are written to the Parcel.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * type, highlight, preview, previewUrl, progress and index are not written, so a copy rebuilt
	 * through CREATOR has them at their defaults. A Parcel is read by position, so this order must
	 * match createFromParcel exactly.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(lastModified);
		dest.writeString(author);
		dest.writeString(version);
		dest.writeString(filename);
		dest.writeString(packageName);
		dest.writeLong(fileSize);
		dest.writeString(fileSizeText);
		
		dest.writeInt(status);
		dest.writeInt(position);
		dest.writeInt(top);
		dest.writeString(memo);
	}

	public static final Parcelable.Creator<HcSkin> CREATOR = new Parcelable.Creator<HcSkin>() {
		@Override
		public HcSkin createFromParcel(Parcel in) {
			// Starts from the no-argument defaults; each read below must follow the write order in
			// writeToParcel, or values land in the wrong fields.
			HcSkin skin = new HcSkin();
			skin.setId(in.readString());
			skin.setName(in.readString());
			skin.setLastModified(in.readString());
			skin.setAuthor(in.readString());
			skin.setVersion(in.readString());
			skin.setFilename(in.readString());
			skin.setPackageName(in.readString());
			skin.setFileSize(in.readLong());
			skin.setFileSizeText(in.readString());
		
			skin.setStatus(in.readInt());
			skin.setPosition(in.readInt());
			skin.setTop(in.readInt());
			skin.setMemo(in.readString());

			return skin;
		}

		@Override
		public HcSkin[] newArray(int size) {
			return new HcSkin[size];
		}
	};
	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}
}
