/*
 * Turns a privacy thread's message cursor into typed bubble views for a ListView. getView maps
 * list position p to cursor row count-1-p and builds or reuses a cached MessageItem. It then picks
 * an item view class by message kind and passes in batch mode, listeners and the handler through
 * MsgItemCallbacks. The setters store fields that getView reads on each call, so their values
 * apply to rows rendered afterwards. onContentChanged empties the item cache, so later rows are
 * parsed again from the cursor.
 */
package com.velrodex.sms.ui.privacy;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.CursorAdapter;
import android.widget.ListView;

import com.google.android.mms.MmsException;
import com.velrodex.common.AppLogger;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.ui.DisplaySettings;
import com.velrodex.sms.ui.MessageItem;
import com.velrodex.sms.ui.msgitem.MsgItemCallbacks;
import com.velrodex.sms.ui.msgitem.MsgItem_Audio;
import com.velrodex.sms.ui.msgitem.MsgItem_Image;
import com.velrodex.sms.ui.msgitem.MsgItem_Mms;
import com.velrodex.sms.ui.msgitem.MsgItem_MmsPlus;
import com.velrodex.sms.ui.msgitem.MsgItem_Sms;
import com.velrodex.sms.ui.msgitem.MsgItem_VCard;
import com.velrodex.sms.ui.msgitem.MsgItem_Video;
import com.velrodex.sms.util.PrivacyHelper;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Shows a thread's privacy messages newest-last by mirroring list positions onto the cursor. It
 * keeps a bounded cache of parsed MessageItem objects keyed by message kind and id.
 */
public class PrivacyMessageAdapter extends CursorAdapter {
  private Context mContext;
  private String privacyKey;
  protected LayoutInflater layoutInflater;
  private final ListView listView;
  /**
   * Access-ordered map (third constructor argument true): a get moves the entry to the end, so
   * eviction removes the least recently used item.
   */
  private final LinkedHashMap<Long, MessageItem> itemCache;
  private final MessageColumnIndexes columns;
  private long threadId;
  private View.OnClickListener showEarlierClickListener;
  private boolean batchMode = false;
  private boolean multiReceipts = false;
  private MessageAdapterListener changeListener;
  private Typeface typeface = null;
  private long cacheTimestamp = 0;
  private Handler msgItemHandler;
  private Handler audioHandler;
  private boolean android40Style = false;
  /**
   * While false, onContentChanged neither clears the cache nor notifies the listener.
   */
  private boolean contentChangedEnabled = true;
  /**
   * Passed on to each PrivacyMessageRecord this adapter builds.
   */
  private final int mode;
  private CompoundButton.OnCheckedChangeListener checkedChangeListener;

  public PrivacyMessageAdapter(Context context, Cursor cursor, ListView listView, boolean isDefaultCols, int mode) {
    // Auto-requery is off; content changes arrive through onContentChanged.
    super(context, cursor, false /* no auto-requery */);
    this.mode = mode;
    layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    this.listView = listView;
    // With 200 entries cached, inserting a 201st makes size() 201, so removeEldestEntry drops the
    // least recently accessed item.
    itemCache = new LinkedHashMap<Long, MessageItem>(10, 1.0f, true) {
      @Override
      protected boolean removeEldestEntry(Map.Entry eldest) {
        return size() > 200;
      }
    };

    // isDefaultCols selects the fixed positions; otherwise the indexes are looked up by name on
    // the given cursor, which must then be non-null.
    if (isDefaultCols) {
      columns = new MessageColumnIndexes(this);
    } else {
      columns = new MessageColumnIndexes(this, cursor);
    }

    mContext = context;
  }

  public void setThreadId(long id) {
    threadId = id;
  }

  public void setShowEarlierClickListener3(View.OnClickListener listener) {
    showEarlierClickListener = listener;
  }

  public void setBatchMode(boolean batchMode) {
    this.batchMode = batchMode;
  }

  /**
   * Stores the key and reloads the display settings for it. A typeface is kept only if the font
   * package is not "none", a font name is set, and that package's asset directory lists
   * <name>.ttf. Every other outcome, including any exception, leaves typeface null.
   */
  public void loadTypeface(String privacyKey) {
    this.privacyKey = privacyKey;
    DisplaySettings.init(mContext, privacyKey);
    String packageName = DisplaySettings.fontPackage;
    if ("none".equalsIgnoreCase(packageName)) {
      typeface = null;
      return;
    }
    String ttfName = DisplaySettings.fontName;
    if (ttfName == null) {
      typeface = null;
      return;
    }
    try {
      Resources r = mContext.getPackageManager().getResourcesForApplication(packageName);
      AssetManager am = r.getAssets();
      // The directory path has its slashes stripped for listing, but the full path, slashes
      // included, is used to load the file.
      String[] names = am.list(SenderUtils.getAssetDirectory(packageName).replace("/", ""));
      if (names == null || names.length <= 0) {
        typeface = null;
        return;
      }
      // Matching ignores case, so a font named "Sans" matches an asset listed as "sans.TTF".
      if (hasAsset(names, ttfName + ".ttf")) {
        typeface = SenderUtils.loadTypeface(mContext, packageName, SenderUtils.getAssetDirectory(packageName)
            + ttfName + ".ttf");
        return;
      } else {
        typeface = null;
        return;
      }
    } catch (Exception e) {
      typeface = null;
      return;
    }
  }

  /**
   * Moves the shared cursor to the mirror of its current row and returns it. With 10 rows,
   * position 2 moves to 7, and calling it again moves back to 2. A cursor before the first row
   * (position -1) lands past the last row.
   */
  public Cursor getReversedCursor() {
    Cursor cursor = getCursor();
    int reversedPosition = getCount() - cursor.getPosition() - 1;
    cursor.moveToPosition(reversedPosition);
    return cursor;
  }

  public void setConversationAndroid40Style(boolean style) {
    this.android40Style = style;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // super.getView positions the cursor at the mirrored row, so with 20 rows list position 0
    // reads cursor row 19. The view it returns is discarded, and only the new cursor position is
    // used below.
    super.getView(getCount() - position - 1, convertView, parent);
    View v = null;
    Cursor cursor = getCursor();

    if (null != cursor) {
      // A transport type above 0 means MMS; the kind also keeps MMS and SMS ids apart in the
      // cache.
      String type = (cursor.getInt(columns.transportTypeColumn) > 0) ? "mms" : "sms";
      long msgId = cursor.getLong(columns.idColumn);

      MessageItem msg = getMessageItem(type, msgId, cursor);
      msg.parseVCard();
      msg.android40Style = android40Style;

      // Order matters: a vCard is checked before MMS, Velrodex media only when hcType is nonzero,
      // and a download link only for what remains before plain SMS.
      if (msg.isVCard) {
        v = getVCardItemView(convertView, msg);
      } else if (msg.isMms()) {
        v = getMmsItemView(convertView, msg);
      } else if (msg.isVelrodex() && msg.hcType != 0) {
        v = getMediaItemView(convertView, msg);
      } else if (msg.extractDownloadLink()) {
        v = getMmsPlusItemView(convertView, msg);
      } else {
        v = getSmsItemView(convertView, msg);
      }
      ((MsgItemCallbacks) v).setBatchMode(batchMode);
      ((MsgItemCallbacks) v).setShowEarlierClickListener(showEarlierClickListener);
      ((MsgItemCallbacks) v).setOnCheckedChangeListener(checkedChangeListener);
      ((MsgItemCallbacks) v).setMsgItemHandler(msgItemHandler);
      // Only the top list row (the cursor's last row) can call prepareView. For example, with 60
      // messages stored and 50 loaded it does; with 40 stored, or with all loaded, it calls
      // recycleView.
      int count = getCount();
      if (cursor.getPosition() == count - 1) {
        int all = PrivacyHelper.getMessageCount(mContext, threadId);
        if (all > 50 && count < all) {
          ((MsgItemCallbacks) v).prepareView();
        } else {
          ((MsgItemCallbacks) v).recycleView();
        }
      } else {
        ((MsgItemCallbacks) v).recycleView();
      }
    } else {
      // Without a cursor, the recycled view is returned unchanged, which may be null.
      v = convertView;
    }
    return v;
  }

  /**
   * Reuses convertView when it is already the right item class and rebinds it; otherwise builds a
   * new item and returns that item's view. The other get*ItemView methods follow the same pattern.
   */
  private View getSmsItemView(View v, MessageItem msg) {

    if (v instanceof MsgItem_Sms) {
      ((MsgItemCallbacks) v).setIsMultiReceipts(multiReceipts);
      ((MsgItem_Sms) v).bindMessage(msg);

    } else {
      MsgItem_Sms tmp = new MsgItem_Sms(mContext, msg);
      tmp.setIsMultiReceipts(multiReceipts);
      tmp.bindMessage(msg);
      v = tmp.getView();
    }
    return v;
  }

  private View getVCardItemView(View v, MessageItem msg) {

    if (v instanceof MsgItem_VCard) {
      ((MsgItemCallbacks) v).setIsMultiReceipts(multiReceipts);
      ((MsgItem_VCard) v).bindMessage(msg);

    } else {
      MsgItem_VCard tmp = new MsgItem_VCard(mContext, msg);
      tmp.setIsMultiReceipts(multiReceipts);
      tmp.bindMessage(msg);
      v = tmp.getView();
    }
    return v;
  }

  private View getMmsItemView(View v, MessageItem msg) {
    if (v instanceof MsgItem_Mms) {
      ((MsgItemCallbacks) v).setIsMultiReceipts(multiReceipts);
      ((MsgItem_Mms) v).bindMessage(msg);
    } else {
      MsgItem_Mms tmp = new MsgItem_Mms(mContext, msg);
      tmp.setIsMultiReceipts(multiReceipts);
      tmp.bindMessage(msg);
      v = tmp.getView();
    }
    return v;
  }

  private View getMmsPlusItemView(View v, MessageItem msg) {
    if (v instanceof MsgItem_MmsPlus) {
      ((MsgItemCallbacks) v).setIsMultiReceipts(multiReceipts);
      ((MsgItem_MmsPlus) v).bindMessage(msg);
    } else {
      MsgItem_MmsPlus tmp = new MsgItem_MmsPlus(mContext, msg);
      tmp.setIsMultiReceipts(multiReceipts);
      tmp.bindMessage(msg);
      v = tmp.getView();
    }
    return v;
  }

  private View getMediaItemView(View v, MessageItem msg) {

    // 1: image, 2: video, 3: audio; anything else is shown as video
    switch (msg.messageType) {
    case 1:
      if (v instanceof MsgItem_Image) {
        ((MsgItemCallbacks) v).setIsMultiReceipts(multiReceipts);
        ((MsgItem_Image) v).bindMessage(msg);
      } else {
        MsgItem_Image tmp = new MsgItem_Image(mContext, msg);
        tmp.setIsMultiReceipts(multiReceipts);
        tmp.bindMessage(msg);
        v = tmp.getView();
      }
      break;
    case 3:
      if (v instanceof MsgItem_Audio) {
        ((MsgItemCallbacks) v).setIsMultiReceipts(multiReceipts);
        ((MsgItem_Audio) v).bindMessage(msg);
      } else {
        MsgItem_Audio tmp = new MsgItem_Audio(mContext, msg);
        // Only a newly built audio item is given audioHandler; a reused audio view keeps whatever
        // handler it had.
        tmp.setHandler(audioHandler);
        tmp.setIsMultiReceipts(multiReceipts);
        tmp.bindMessage(msg);
        v = tmp.getView();
      }
      break;
    case 2:
      if (v instanceof MsgItem_Video) {
        ((MsgItemCallbacks) v).setIsMultiReceipts(multiReceipts);
        ((MsgItem_Video) v).bindMessage(msg);
      } else {
        MsgItem_Video tmp = new MsgItem_Video(mContext, msg);
        tmp.setIsMultiReceipts(multiReceipts);
        tmp.bindMessage(msg);
        v = tmp.getView();
      }
      break;
    default:
      if (v instanceof MsgItem_Video) {
        ((MsgItemCallbacks) v).setIsMultiReceipts(multiReceipts);
        ((MsgItem_Video) v).bindMessage(msg);

      } else {
        MsgItem_Video tmp = new MsgItem_Video(mContext, msg);
        tmp.setIsMultiReceipts(multiReceipts);
        tmp.bindMessage(msg);
        v = tmp.getView();
      }
      break;
    }

    return v;
  }

  /**
   * Binding happens in getView through each item's bindMessage, so the base adapter's bind step
   * does nothing.
   */
  @Override
  public void bindView(View view, Context context, Cursor cursor) {
  }

  /**
   * true is stored as is; false falls back to DisplaySettings.bubbleShowName, so names still show
   * when that setting is on.
   */
  public void setMultiReceipts(boolean state) {
    if (state) {

      multiReceipts = state;
    } else {
      multiReceipts = DisplaySettings.bubbleShowName;
    }

  }

  public void setChangeListener(MessageAdapterListener changeListener) {
    this.changeListener = changeListener;
  }

  public void setMsgItemHandler3(Handler msgItemHandler) {
    this.msgItemHandler = msgItemHandler;

  }

  @Override
  public void notifyDataSetChanged() {
    super.notifyDataSetChanged();

    // The listener is called after the base adapter has notified its observers.
    if (null != changeListener) {
      changeListener.onDataSetChanged(this);
    }
  }

  @Override
  protected void onContentChanged() {
    // A missing or closed cursor skips both the cache reset and the listener call. Clearing the
    // cache makes later rows be parsed again from the updated data.
    if (contentChangedEnabled && getCursor() != null && !getCursor().isClosed()) {
      itemCache.clear();
      if (null != changeListener) {
        changeListener.onContentChanged(this);
      }
    }
  }

  /**
   * Creates only MMS or SMS item views; getView discards the base class's result and picks the
   * final view class itself.
   */
  @Override
  public View newView(Context context, Cursor cursor, ViewGroup parent) {
    String type = (cursor.getInt(columns.transportTypeColumn) > 0) ? "mms" : "sms";
    long msgId = cursor.getLong(columns.idColumn);

    MessageItem msg = getMessageItem(type, msgId, cursor);

    if (msg.isMms()) {
      return new MsgItem_Mms(mContext, msg);
    } else {
      return new MsgItem_Sms(mContext, msg);
    }
  }

  /**
   * Looks up the cache by kind and id. On a miss, it parses a PrivacyMessageRecord from the
   * cursor's current row and stores it under the record's own kind and id. An MmsException is
   * logged and null is returned.
   */
  public MessageItem getMessageItem(String type, long msgId, Cursor cursor) {
    MessageItem item = itemCache.get(messageKey(type, msgId));
    if (item == null) {
      try {
        item = new PrivacyMessageRecord(mContext, type, cursor, columns, mode);
        itemCache.put(messageKey(item.messageKind, item.messageId), item);
      } catch (MmsException e) {
        AppLogger.logError("", e.getMessage());
      }
    }
    return item;
  }

  /**
   * With this mapping, SMS id 42 stays 42 and MMS id 42 becomes -42.
   */
  private static long messageKey(String type, long msgId) {
    // We use negative ids for MMS, so we can reuse the same cache (and the same LinkedHashMap) for both.
    return type.equals("mms") ? -msgId : msgId;
  }

  /**
   * Exact name match ignoring case; a null list gives false.
   */
  public boolean hasAsset(String[] names, String name) {
    boolean ret = false;
    if (names == null) {
      return ret;
    }
    for (int i = 0; i < names.length; i++) {
      if (names[i].equalsIgnoreCase(name)) {
        return true;
      }
    }
    return ret;
  }

  /**
   * Narrows the long id to int, so ids beyond the int range wrap around.
   */
  public int getMessageId(Cursor cursor) {
    return (int) cursor.getLong(columns.idColumn);
  }

  /**
   * Uses the same MMS rule as getView: a transport type above 0.
   */
  public String getMessageType(Cursor cursor) {
    return (cursor.getInt(columns.transportTypeColumn) > 0) ? "mms" : "sms";
  }
}
