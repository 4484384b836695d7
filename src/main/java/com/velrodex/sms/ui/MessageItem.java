/*
 * Holds one conversation row's message data, whose kind (SMS, MMS or IM) is chosen by messageKind,
 * and derives display decisions from it. The list adapter calls parseVCard and then, for text
 * rows, extractDownloadLink before picking a row view. extractDownloadLink fills the link fields
 * that buildShareUrl and findCachedMmsFile later read. loadModel lazily builds a slideshow from
 * pduBody and keeps it behind the cached flag. The box and type predicates combine boxFolder,
 * messageType and messageKind, and the media helpers resolve thumbnails under the SenderUtils
 * storage root.
 */
package com.velrodex.sms.ui;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.google.android.mms.pdu.EncodedStringValue;
import com.google.android.mms.pdu.PduBody;
import com.velrodex.im.util.RosterCache;
import com.velrodex.im.util.RosterContact;
import com.velrodex.mime.VCardContact;
import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.model.MediaAttachment;
import com.velrodex.sms.model.SlideshowModel;
import com.velrodex.sms.util.ContactCache;
import com.velrodex.sms.util.ContactNames;
import com.velrodex.sms.util.HttpHelper;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MessageItem {
	private static String TAG = "MessageItem";

	public boolean isSelected;
	public int pageCount;

	/**
	 * Returned by getViewType; it stays 0 unless the content-only constructor sets it to 1.
	 */
	private int viewType = 0;

	public int listMode;

	/**
	 * Both link fields are filled only by extractDownloadLink. buildShareUrl needs both of them,
	 * and findCachedMmsFile matches file names against linkName.
	 */
	String linkName;
	private String linkUrl;

	public Context mContext;
	public String messageKind;
	public long messageId;
	public String bodyText;
	public String previewText;
	public String extraText;
	public Uri contentUri;
	public int hcType;
	public boolean isVCard = false;

	public long firstSeenTime = 0;
	public long lastSeenTime = 0;

	public int networkType = 0;
	public int priority;
	public static int unsetId = -1;
	public int sendOrder = -1;
	public boolean isFirstItem = false;

	public int simSlot = -1;
	public int retryCount = 0;
	public MediaAttachment slideshowModel;
	public int downloadedParts = 0;
	public int totalParts = 0;

	/**
	 * True when any SenderUtils retry switch is on, or when more than 120000 ms (two minutes) lie
	 * between firstSeenTime and lastSeenTime. For example, 0 and 120001 give 120001 > 120000, so
	 * the result is true.
	 */
	public boolean isRetryDue() {
		return   SenderUtils.isForceRetry() || SenderUtils.isAutoRetry() || SenderUtils.isRetryOnReconnect() || SenderUtils.isRetryOnBoot()
				||( lastSeenTime - firstSeenTime) > 1000 * 120;
	}

	public int pendingSeq = -1;

	public int messageType;
	public int boxFolder;
	public int errorType;

	public String previewDate;
	public String displayDate;
	public String contentLocation;

	public boolean selected;

	public String senderName;

	public int readReportCount;
	public String sortDate;
	public String subjectText;

	public String contactKey;
	public MessageStatus status;

	/**
	 * Set only when parseVCard succeeds; while it is null, the vCard getters return an empty
	 * string.
	 */
	VCardContact vCardParser = null;

	public SlideshowModel messageModel;

	protected PduBody pduBody;
	public boolean hidden = false;

	public boolean android40Style = false;

	/**
	 * Builds an item from literal content without any cursor. boxFolder 1 selects one preview
	 * suffix and sender name, and every other value selects the other pair. The dates are fixed
	 * strings, and the seen times 0 and 120001 make isRetryDue true.
	 */
	public MessageItem(Context contenxt, String messageKind, int boxFolder,
			String content) {
		mContext = contenxt;
		this.messageKind = messageKind;
		messageId = 0;
		this.boxFolder = boxFolder;
		selected = false;
		bodyText = content;
		if (this.boxFolder == 1) {
			previewText = contenxt.getString(R.string.bubble_preview_text)
					+ ":-)";
			senderName = "Jack";
		} else {
			previewText = contenxt.getString(R.string.bubble_preview_text)
					+ ";-)";
			senderName = "Alen";
		}
		previewDate = "2010-5-17 08:00:05";
		displayDate = "2010-5-17 08:00:05";
		sortDate = "2010-5-17 08:00:05";
		firstSeenTime = 0;
		lastSeenTime = 60 * 1000 * 2 + 1;
		viewType = 1;
	}

	/**
	 * Records only the context, the list mode and whether the cursor sits on row 0; every other
	 * field keeps its declared default in this constructor.
	 */
	public MessageItem(Context contenxt, String messageKind, Cursor cur,
			int listMode) {
		mContext = contenxt;
		this.listMode = listMode;

		isFirstItem = cur.getPosition() == 0 ? true : false;

	}

	/**
	 * Builds the slideshow from pduBody once and then sets cached. If creation throws, the
	 * exception is dropped and cached stays false, so the next call tries again. With skipLoad
	 * true, or once cached, the current messageModel is returned, and it may be null.
	 */
	public SlideshowModel loadModel(boolean skipLoad) {
		if (!skipLoad && !cached) {
			try {

				messageModel = SlideshowModel.createFromPduBody(mContext,
						pduBody, false);
				cached = true;
			} catch (Exception e) {

			}
		}

		return messageModel;
	}

	/**
	 * The address comes from the PDU's from value when present, otherwise from the message URI.
	 * senderName is that address formatted by ContactCache, or empty when the address is empty.
	 */
	protected void resolveSender(EncodedStringValue from, Uri msgUri) {

		if (from != null) {
			bodyText = from.getString();
		} else {

			bodyText = ContactNames.getAddressFromUri(mContext, msgUri);

		}
		senderName = TextUtils.isEmpty(bodyText) ? "" : ContactCache
				.getInstance().formatRecipients(mContext, bodyText);

	}

	/**
	 * messageType 130 picks the expire label and any other type picks the sent label; the next
	 * method does the same with the alternate sent label.
	 */
	protected int getSentLabelRes() {
		return 130 == messageType ? R.string.expire_on : R.string.sent_on;
	}

	protected int getSentLabelResIphone() {
		return 130 == messageType ? R.string.expire_on
				: R.string.sent_on_iphone;
	}

	public boolean isMms() {
		return messageKind.equals("mms");
	}

	public boolean isSms() {
		return messageKind.equals("sms");
	}

	public boolean isVelrodex() {
		return messageKind.equals("hc");
	}

	public boolean isHidden() {
		return hidden;
	}

	public boolean isNotExpiring() {
		return messageType != 130;
	}

	/**
	 * For each of the three known kinds this reduces to boxFolder == 1; an item of any other kind
	 * yields false.
	 */
	public boolean isDownloadable() {
		return (isMms() && boxFolder == 1)
				|| ((isSms() || isVelrodex()) && boxFolder == 1);
	}

	public boolean hasReadReport() {
		return readReportCount != 0;
	}

	/**
	 * MMS qualifies only in box 4, while SMS and IM qualify in boxes 4, 5, 6 and 8.
	 */
	public boolean isNotificationType() {
		return (isMms() && boxFolder == 4)
				|| ((isSms() || isVelrodex()) && (boxFolder == 5
						|| boxFolder == 4
						|| boxFolder == 6
						|| boxFolder == 5 || boxFolder == 6 || boxFolder == 8));

	}

	/**
	 * MMS qualifies in boxes 2 and 4, while SMS and IM qualify in boxes 2, 4, 5 and 6.
	 */
	public boolean isRetrieveType() {
		return (isMms() && (boxFolder == 4 || boxFolder == 2))
				|| ((isSms() || isVelrodex()) && (boxFolder == 2
						||boxFolder == 5
						||boxFolder == 4
						||boxFolder == 6
						|| boxFolder == 5 || boxFolder == 6));
	}

	public int getViewType() {
		return this.viewType;
	}

	public boolean parseVCard() {

		// Only text containing both vCard markers is parsed. On success previewText keeps just
		// what follows the card, so 'BEGIN:VCARD...END:VCARD\r\nHi' leaves 'Hi' and a card at the
		// very end leaves ''. If the parser throws, the text is restored and false is returned. A
		// repeat call on the trimmed text returns false, but isVCard stays true.
		if (previewText != null && previewText.contains("BEGIN:VCARD")
				&& previewText.contains("END:VCARD")) {
			String oriPreviewStr = previewText;
			try {
				vCardParser = new VCardContact(mContext, previewText);
				// skip past "END:VCARD" and the line break after it
				int endStart = oriPreviewStr.indexOf("END:VCARD") + 11;
				if (endStart >= previewText.length())
					previewText = "";
				else
					previewText = oriPreviewStr.substring(endStart);
				isVCard = true;
				return true;
			} catch (Exception e) {
				previewText = oriPreviewStr;
			}
		}

		return false;
	}

	public String getVCardName() {

		return vCardParser != null ? vCardParser.getName() : "";
	}

	public int getSimSlot() {
		return this.simSlot;
	}

	public String getVCardData() {

		return vCardParser != null ? vCardParser.getData() : "";

	}

	public int getNetworkType() {
		return networkType;
	}

	/**
	 * Set by loadModel after a successful build so that the slideshow is not rebuilt.
	 */
	public boolean cached = false;

	/**
	 * Produces '<chat domain>/d?l=<linkName>:<linkUrl>' only after extractDownloadLink has filled
	 * both parts; otherwise it returns an empty string.
	 */
	public String buildShareUrl() {
		if (!TextUtils.isEmpty(linkName) && !TextUtils.isEmpty(linkUrl))
			return HttpHelper.chatDomainA + "/d?l=" + linkName + ":" + linkUrl;
		return "";
	}

	/**
	 * Searches for a token of 6 to 100 letters, digits and URL punctuation, in parentheses first
	 * and in square brackets if none is found. The first token must start with the file-link
	 * prefix and split on '?link=' into exactly two parts; the second part becomes linkName. The
	 * next token of the same bracket style becomes linkUrl. For example,
	 * '(prefix?link=abc123)(host/x.mp4)' gives 'abc123' and 'host/x.mp4'. linkName can already be
	 * set when false is returned.
	 */
	public boolean extractDownloadLink() {
		if (!TextUtils.isEmpty(previewText)) {
			String regex = "\\(([a-z,A-Z,:,/,.,=,?,0-9]{6,100})\\)";
			Pattern pattern = Pattern.compile(regex);
			String regexKH = "\\[([a-z,A-Z,:,/,.,=,?,0-9]{6,100})\\]";
			Pattern patternKH = Pattern.compile(regexKH);
			boolean hasMatch = true;
			Matcher matcher = pattern.matcher(previewText);
			if (!matcher.find()) {
				matcher = patternKH.matcher(previewText);
				if (!matcher.find()) {
					hasMatch = false;
				}
			}
			if (hasMatch) {
				String matchString = matcher.group();
				// strip the surrounding brackets
				matchString = matchString.substring(1,matchString.length()-1);
				boolean isKHUrl = false;
				if (matchString
						.indexOf("http://files.example/files?link=") == 0) {
					isKHUrl = true;

					String[] splits = matchString.split("\\?link=");
					if (splits != null && splits.length == 2) {
						linkName = splits[1];
					} else {
						isKHUrl = false;
					}
				}
				// find() continues after the first token, so the URL has to be a second match of
				// the same bracket pattern.
				if (isKHUrl && matcher.find()) {
					String linkUrlTemp = matcher.group();
					linkUrl = linkUrlTemp;
					linkUrl = linkUrl.substring(1,linkUrl.length()-1);
					return true;
				} else {
					return false;
				}

			}

		}
		return false;
	}

	/**
	 * Returns the first file in the hcmms directory whose name starts with linkName, so
	 * extractDownloadLink must run first. File.listFiles promises no order, so with several
	 * matches the pick is arbitrary. Returns null when the directory or a match is absent.
	 */
	public File findCachedMmsFile() {
		File dir = new File(
				SenderUtils.getStorageRoot() + "/velrodex/hcmms/");
		if (dir.isDirectory()) {
			File[] cacheFiles = dir.listFiles(new FilenameFilter() {
				@Override
				public boolean accept(File dir, String name) {
					return !TextUtils.isEmpty(name)
							&& name.startsWith(linkName);
				}
			});
			if (cacheFiles != null && cacheFiles.length > 0) {
				return cacheFiles[0];
			}
		}
		return null;
	}

	public boolean isStored() {
		return  messageType > 0;
	}

	/**
	 * Any non-null location that does not start with 'http' counts as local; thumbnails are looked
	 * up only for the other items.
	 */
	public boolean isLocalMedia() {
		return contentLocation != null && !contentLocation.startsWith("http");
	}

	/**
	 * True when totalParts equals 9 or when the downloaded count differs from it. For example, 3
	 * of 5 gives true, 5 of 5 gives false and 9 of 9 gives true.
	 */
	public boolean needsRetry() {
		return totalParts == 9 || downloadedParts != totalParts;
	}

	/**
	 * Both thumbnail methods build the same path from the storage root and
	 * getThumbnailName(contentLocation). This one checks only that the file exists. loadThumbnail
	 * decodes it and yields null for local media or an undecodable file.
	 */
	public boolean hasThumbnail() {
		if (!isLocalMedia()) {
			String fileName = SenderUtils.getStorageRoot()
					+ "/velrodex/xmms/.thumb/"
					+ SenderUtils.getThumbnailName(contentLocation);
			if (new File(fileName).exists()) {
				return true;
			}
		}
		return false;
	}

	public Bitmap loadThumbnail() {
		if (!isLocalMedia()) {
			return BitmapFactory.decodeFile(SenderUtils.getStorageRoot()
					+ "/velrodex/xmms/.thumb/"
					+ SenderUtils.getThumbnailName(contentLocation));
		}
		return null;
	}
	
	/**
	 * For IM items whose roster contact has a phone number, that number with a leading plus
	 * replaces bodyText; in all other cases bodyText is returned.
	 */
	public String getDisplayText() {
		if (isVelrodex()) {
			RosterContact rosterContact = RosterCache.getInstance()
					.getContact(contactKey);
			if (rosterContact != null && rosterContact.hasPhone()) {
				return rosterContact.getPhoneWithPlus();
			}
		}
		return bodyText;
	}

}
