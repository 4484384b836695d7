/*
 * Binds a MergedMessageCursor of SMS, MMS and IM rows to a ListView in reverse cursor order,
 * turning each row into a MessageItem and a row view of a matching class. getView first positions
 * the cursor through the base adapter. It then takes the item from an access-ordered cache of at
 * most 200 entries, or builds a CommonMessageItem. Finally it dispatches on vCard, MMS, IM media
 * type and download link. Batch mode, listeners, handlers, receipts style and the Android 4.0
 * style are pushed onto each bound view. notifyDataSetChanged empties the cache, and both it and
 * onContentChanged report to the registered MessageActionListener.
 */
package com.velrodex.sms.ui;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.CursorAdapter;
import android.widget.ListView;

import com.google.android.mms.MmsException;
import com.velrodex.common.AppLogger;
import com.velrodex.im.util.ImDataHelper;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.ui.msgitem.MsgItemCallbacks;
import com.velrodex.sms.ui.msgitem.MsgItem_Audio;
import com.velrodex.sms.ui.msgitem.MsgItem_Image;
import com.velrodex.sms.ui.msgitem.MsgItem_Mms;
import com.velrodex.sms.ui.msgitem.MsgItem_MmsPlus;
import com.velrodex.sms.ui.msgitem.MsgItem_Sms;
import com.velrodex.sms.ui.msgitem.MsgItem_VCard;
import com.velrodex.sms.ui.msgitem.MsgItem_Video;

import java.util.LinkedHashMap;
import java.util.Map;

public class MessageListAdapter extends CursorAdapter implements AbsListView.RecyclerListener {

    private final int listMode;

    private Context mContext;

    private Handler audioHandler;
    private Handler msgItemHandler;

    /**
     * Built without a cursor when noColumns is true, otherwise from the initial cursor; getView,
     * newView and getItem read its idColumn.
     */
    private final MessageColumnIndexes cursorHelper;
    private final ListView listView;
    /**
     * Access-ordered map in which get moves an entry to the end. removeEldestEntry drops the least
     * recently used entry once a put makes the size 201, so at most 200 items are kept.
     */
    private final LinkedHashMap<Long, MessageItem> itemCache;

    private View.OnClickListener showEarlierClickListener;

    private boolean multiReceipts = false;

    private MessageActionListener dataObserver;

    private boolean batchMode = false;

    private CompoundButton.OnCheckedChangeListener checkListener;
    protected LayoutInflater inflater;

    private Typeface themeFont = null;

    private long lastTimestamp = 0;

    /**
     * Gates onContentChanged and starts as true.
     */
    private boolean notifyOnContentChange = true;

    private String themePackage;

    private long contactId;

    private long groupId;

    private long threadId;

    private boolean conversationAndroid40Style = false;

    /**
     * With autoRequery false the base class registers for content changes but does not requery;
     * the onContentChanged override below decides what a change does.
     */
    public MessageListAdapter(Context context, Cursor c, final ListView listView,
            boolean noColumns,
            int listMode
    ) {
        super(context, c, false /*
                                 * autoRequery
                                 */);
        this.listMode = listMode;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.listView = listView;
        itemCache = new LinkedHashMap<Long, MessageItem>(10, 1.0f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<Long, MessageItem> eldest) {
                return size() > 200;
            }
        };
        if (noColumns) {
            cursorHelper = new MessageColumnIndexes(this);
        } else {
            cursorHelper = new MessageColumnIndexes(this, c);
        }

        mContext = context;
    }

    public void setConversationAndroid40Style(boolean conversationAndroid40Style) {
        this.conversationAndroid40Style = conversationAndroid40Style;
    }

    public void setThreadId(long threadId) {
        this.threadId = threadId;
    }

    public void setShowEarlierClickListener2(View.OnClickListener clickListener) {
        showEarlierClickListener = clickListener;
    }

    public void setBatchMode(boolean batch) {
        batchMode = batch;
    }

    /**
     * Initialises DisplaySettings for the theme and then resolves themeFont; a font package of
     * 'none' or a missing font name gives null. Otherwise it lists the assets in the theme's font
     * path with every '/' removed, so 'fonts/' becomes 'fonts'. '<path><name>.ttf' is loaded only
     * if '<name>.ttf' is listed, compared without case. Any exception, such as a package that is
     * not installed, also leaves null.
     */
    public void setThemePackage(String themePackage) {
        this.themePackage = themePackage;
        DisplaySettings.init(mContext, this.themePackage);
        String packageStr = DisplaySettings.fontPackage;
        if ("none".equalsIgnoreCase(packageStr)) {
            themeFont = null;
            return;
        }
        String f = DisplaySettings.fontName;
        if (f == null) {
            themeFont = null;
            return;
        }
        try {
            Resources resources = mContext.getPackageManager()
                    .getResourcesForApplication(packageStr);
            AssetManager am = resources.getAssets();
            String assetPath = SenderUtils.getThemeFontPath(packageStr).replace("/", "");
            String[] assetList = am.list(assetPath);
            if (assetList != null && assetList.length > 0
                    && containsAsset(assetList, f + ".ttf")) {
                String fontName = SenderUtils.getThemeFontPath(packageStr) + f + ".ttf";
                themeFont = SenderUtils.loadTypeface(mContext, packageStr,
                        fontName);
            } else {
                themeFont = null;
            }
        } catch (Exception e) {
            themeFont = null;
        }

    }

    /**
     * Moves the cursor to the row mirrored from its current position and returns the same cursor
     * object; for example, 10 rows at position 2 go to row 7.
     */
    public Cursor getItemCursor() {
        int pos = getCount() - getCursor().getPosition() - 1;

        Cursor cursor = getCursor();
        cursor.moveToPosition(pos);
        return cursor;
    }

    /**
     * The base getView moves the cursor to the mirrored row, so 10 rows and list position 0 read
     * row 9. It also calls newView when convertView is null. Its returned view is discarded, so
     * the call serves only to position the cursor before the row is read below.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // list is shown in reverse cursor order
        super.getView(getCount() - position - 1, convertView, parent);

        MessageItem mitem;
        MsgItemCallbacks updateView = null;

        Cursor cursor = getCursor();
        if (cursor == null) {
            return convertView;
        }
        // The merged cursor reports which source the current row comes from, and that kind string
        // also selects the cache key scheme in getItem.
        String msgKind = ((MergedMessageCursor) cursor).isCurrentIm() ? "hc"
                : (((MergedMessageCursor) cursor).isCurrentMms() ? "mms"
                        : "sms");
        mitem = getItem(msgKind, cursor.getLong(cursorHelper.idColumn), cursor);
        if (mitem == null) {
            return new View(mContext);
        }
        // Runs on every bind, cached items included. After a first success previewText is already
        // trimmed, but isVCard stays true, so the vCard branch is still taken.
        mitem.parseVCard();// parse in here not in getItem
        mitem.android40Style = conversationAndroid40Style;

        // The order of the tests matters. vCard comes before MMS. Next, IM items with a non-zero
        // hcType get a media view chosen by messageType. Then text with a recognised download link
        // gets the MmsPlus view, and everything else gets the SMS view.
        if (mitem.isVCard) {
            convertView = getVCardView(convertView, mitem);
            updateView = (MsgItemCallbacks) convertView;

        } else if (mitem.isMms()) {
            convertView = getMmsView(convertView, mitem);
            updateView = (MsgItemCallbacks) convertView;
        } else {

            if (mitem.isVelrodex() && mitem.hcType != 0) {
                convertView = getMediaView(convertView, mitem);
                updateView = (MsgItemCallbacks) convertView;
            } else {
                if (mitem.extractDownloadLink()) {
                    convertView = getMmsPlusView(convertView, mitem);
                    updateView = (MsgItemCallbacks) convertView;
                } else {
                    convertView = getSmsView(convertView, mitem);
                    updateView = (MsgItemCallbacks) convertView;
                }
            }
        }
        // Every branch returns a view that implements MsgItemCallbacks, so these shared settings
        // are applied after the specific bind.
        updateView.setBatchMode(batchMode);
        updateView.setShowEarlierClickListener(showEarlierClickListener);
        updateView.setOnCheckedChangeListener(checkListener);
        updateView.setMsgItemHandler(msgItemHandler);

        // The cursor's last row is the top list row. There, prepareView runs when the stored count
        // for the contact and group exceeds 50 and is larger than the rows loaded. For example, 80
        // stored with 30 loaded prepares, while 80 with 90 loaded, or 40 stored, recycles.
        int totalCount = getCount();
        if (cursor.getPosition() == (totalCount - 1)) {
            int count = getHeaderHeight();
            if (count > 50 && totalCount < count) {
                updateView.prepareView();
            } else {
                updateView.recycleView();
            }
        } else {
            updateView.recycleView();
        }

        return convertView;
    }

    /**
     * Each get*View helper reuses convertView when it already has the matching class and rebinds
     * it. Otherwise it creates that class, applies the receipts and style flags, binds it and
     * returns its view.
     */
    private View getSmsView(View convertView, MessageItem mitem) {
        if (convertView instanceof MsgItem_Sms) {
            ((MsgItemCallbacks) convertView).setIsMultiReceipts(multiReceipts);
            ((MsgItemCallbacks) convertView)
                    .setConversationAndroid40Style(conversationAndroid40Style);

            ((MsgItem_Sms) convertView).bindMessage(mitem);

        } else {
            MsgItem_Sms item = new MsgItem_Sms(mContext, mitem);
            item.setIsMultiReceipts(multiReceipts);
            item.setConversationAndroid40Style(conversationAndroid40Style);
            item.bindMessage(mitem);
            convertView = item.getView();
        }

        return convertView;
    }

    private View getVCardView(View convertView, MessageItem mitem) {
        if (convertView instanceof MsgItem_VCard) {

            ((MsgItemCallbacks) convertView).setIsMultiReceipts(multiReceipts);
            ((MsgItemCallbacks) convertView)
                    .setConversationAndroid40Style(conversationAndroid40Style);
            ((MsgItem_VCard) convertView).bindMessage(mitem);

        } else {
            MsgItem_VCard item = new MsgItem_VCard(mContext, mitem);
            item.setIsMultiReceipts(multiReceipts);
            item.setConversationAndroid40Style(conversationAndroid40Style);

            item.bindMessage(mitem);
            convertView = item.getView();
        }

        return convertView;
    }

    private View getMmsView(View convertView, MessageItem mitem) {

        if (convertView instanceof MsgItem_Mms) {

            ((MsgItemCallbacks) convertView).setIsMultiReceipts(multiReceipts);
            ((MsgItemCallbacks) convertView)
                    .setConversationAndroid40Style(conversationAndroid40Style);
            ((MsgItem_Mms) convertView).bindMessage(mitem);

        } else {
            MsgItem_Mms item = new MsgItem_Mms(mContext, mitem);
            item.setIsMultiReceipts(multiReceipts);
            item.setConversationAndroid40Style(conversationAndroid40Style);
            item.bindMessage(mitem);
            convertView = item.getView();
        }
        return convertView;
    }

    private View getMmsPlusView(View convertView, MessageItem mitem) {

        if (convertView instanceof MsgItem_MmsPlus) {

            ((MsgItemCallbacks) convertView).setIsMultiReceipts(multiReceipts);
            ((MsgItemCallbacks) convertView)
                    .setConversationAndroid40Style(conversationAndroid40Style);
            ((MsgItem_MmsPlus) convertView).bindMessage(mitem);

        } else {
            MsgItem_MmsPlus item = new MsgItem_MmsPlus(mContext, mitem);
            item.setIsMultiReceipts(multiReceipts);
            item.setConversationAndroid40Style(conversationAndroid40Style);
            item.bindMessage(mitem);
            convertView = item.getView();
        }
        return convertView;
    }

    /**
     * IM media items pick their class by messageType: 1 gives image, 2 gives video and 3 gives
     * audio. Any other value falls back to the video view.
     */
    private View getMediaView(View convertView, MessageItem mitem) {
        switch (mitem.messageType) {

        case 1: {
            if (convertView instanceof MsgItem_Image) {
                ((MsgItemCallbacks) convertView).setIsMultiReceipts(multiReceipts);
                ((MsgItemCallbacks) convertView)
                        .setConversationAndroid40Style(conversationAndroid40Style);

                ((MsgItem_Image) convertView).bindMessage(mitem);
            } else {
                MsgItem_Image item = new MsgItem_Image(mContext, mitem);
                item.setIsMultiReceipts(multiReceipts);
                item.setConversationAndroid40Style(conversationAndroid40Style);
                item.bindMessage(mitem);
                convertView = item.getView();
            }
            break;
        }
        case 2: {
            if (convertView instanceof MsgItem_Video) {
                ((MsgItemCallbacks) convertView).setIsMultiReceipts(multiReceipts);
                ((MsgItemCallbacks) convertView)
                        .setConversationAndroid40Style(conversationAndroid40Style);

                ((MsgItem_Video) convertView).bindMessage(mitem);
            } else {
                MsgItem_Video item = new MsgItem_Video(mContext, mitem);
                item.setIsMultiReceipts(multiReceipts);
                item.setConversationAndroid40Style(conversationAndroid40Style);
                item.bindMessage(mitem);
                convertView = item.getView();
            }
            break;
        }
        case 3: {
            if (convertView instanceof MsgItem_Audio) {
                ((MsgItemCallbacks) convertView).setIsMultiReceipts(multiReceipts);
                ((MsgItemCallbacks) convertView)
                        .setConversationAndroid40Style(conversationAndroid40Style);

                ((MsgItem_Audio) convertView).bindMessage(mitem);
            } else {
                // Only a newly created audio view is given audioHandler; a reused one is not given
                // it again here.
                MsgItem_Audio item = new MsgItem_Audio(mContext, mitem);

                item.setHandler(audioHandler);
                item.setIsMultiReceipts(multiReceipts);
                item.setConversationAndroid40Style(conversationAndroid40Style);
                item.bindMessage(mitem);
                convertView = item.getView();
            }
            break;
        }
        default: {
            if (convertView instanceof MsgItem_Video) {
                ((MsgItemCallbacks) convertView).setIsMultiReceipts(multiReceipts);
                ((MsgItemCallbacks) convertView)
                        .setConversationAndroid40Style(conversationAndroid40Style);

                ((MsgItem_Video) convertView).bindMessage(mitem);
            } else {
                MsgItem_Video item = new MsgItem_Video(mContext, mitem);
                item.setIsMultiReceipts(multiReceipts);
                item.setConversationAndroid40Style(conversationAndroid40Style);
                item.bindMessage(mitem);
                convertView = item.getView();
            }
            break;
        }
        }

        return convertView;
    }

    /**
     * Does nothing, because getView binds after positioning; the base getView's call to this
     * method therefore has no effect.
     */
    @Override
    public void bindView(View view, Context context, Cursor cursor) {

    }

    /**
     * true is stored as it is, while false is replaced by DisplaySettings.bubbleShowName, so the
     * stored value then follows that display setting.
     */
    public void setMultiReceipts(boolean multiReceipts) {
        if (multiReceipts) {
            this.multiReceipts = multiReceipts;
        } else {
            this.multiReceipts = DisplaySettings.bubbleShowName;
        }
    }

    public void setDataObserver(MessageActionListener dataObserver) {
        this.dataObserver = dataObserver;
    }

    public void setMsgItemHandler2(Handler msgItemHandler) {
        this.msgItemHandler = msgItemHandler;
    }

    /**
     * Clears the item cache after the base notification so that later getView calls rebuild items
     * from the cursor. It then reports the adapter to the observer through onItemSelected.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();

        itemCache.clear();

        if (dataObserver != null) {
            dataObserver.onItemSelected(this);
        }

    }

    public void clearCache() {
        if (itemCache != null) {
            itemCache.clear();
        }
    }

    /**
     * Notifies the data observer when the cursor content changes.
     */
    @Override
    protected void onContentChanged() {
        if (!notifyOnContentChange) {
            return;
        }
        // Does not call the base implementation, so nothing is requeried here and the item cache
        // is kept. The observer hears onItemDeselected only while the cursor exists and is open.
        final Cursor cursor = getCursor();
        if (cursor != null && !cursor.isClosed()) {
            if (dataObserver != null) {
                dataObserver.onItemDeselected(this);
            }
        }

    }

    /**
     * Creates the first view for the base getView when no convertView is supplied. MMS rows get
     * the MMS class, all other rows get the SMS class, and a row whose item cannot be built gets a
     * blank View. getView replaces it when the item needs another class.
     */
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {


        String msgKind = ((MergedMessageCursor) cursor).isCurrentIm() ? "hc"
                : (((MergedMessageCursor) cursor).isCurrentMms() ? "mms"
                        : "sms");

        MessageItem mitem = getItem(msgKind, cursor.getLong(cursorHelper.idColumn), cursor);
        if (mitem == null) {
            return new View(context);
        }
        return mitem.isMms() ? new MsgItem_Mms(mContext, mitem)
                : new MsgItem_Sms(mContext, mitem);

    }

    /**
     * Looks up the item by kind and id, and on a miss builds a CommonMessageItem from the cursor's
     * current row. Hidden items are returned but not cached, so they are rebuilt on every call. An
     * MmsException is logged and null is returned, which callers turn into a blank View.
     */
    public MessageItem getItem(String type, long msgId, Cursor cursor) {
        long key = toCacheKey(type, msgId);

        MessageItem item = itemCache.get(key);
        if (item == null) {
            try {
                item = new CommonMessageItem(mContext, type,
                        cursor, cursorHelper, listMode);
                if (!item.isHidden()) {
                    itemCache.put(toCacheKey(item.messageKind, item.messageId), item);
                }
            } catch (MmsException e) {
                AppLogger.logError("", e.getMessage());
            }
        }
        return item;
    }

    // IM ids are offset and MMS ids negated so keys of different kinds don't collide
    private static long toCacheKey(String type, long msgId) {
        // For example, id 5 becomes 5 for SMS, -5 for MMS and 90000005 for IM.
        return type.equals("hc") ? msgId + 90000000 : type
                .equals("mms") ? -msgId : msgId;
    }

    /**
     * Tests membership without regard to case, and a null list yields false.
     */
    public boolean containsAsset(String[] sourceList, String targetName) {
        if (sourceList != null) {
            for (int i = 0; i < sourceList.length; i++) {
                if (sourceList[i].equalsIgnoreCase(targetName)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void setContactId(long contactId) {
        this.contactId = contactId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    /**
     * Sums the stored message counts for the contact and the group, each only when its id is
     * positive. With neither id set the sum is 0, so getView's top-row check does not call
     * prepareView.
     */
    private int getHeaderHeight() {
        int result = 0;
        if (contactId > 0) {
            result += ComposeLauncher.getMessageCount(mContext, contactId);
        }
        if (groupId > 0) {
            result += ImDataHelper.getMessageCount(mContext, groupId);
        }
        return result;
    }

    public void setAudioHandler(Handler audioHandler) {
        this.audioHandler = audioHandler;
    }

    /**
     * When the ListView moves a row to its scrap heap, rows that implement MsgItemCallbacks have
     * their selection cleared; other views are left alone.
     */
    @Override
    public void onMovedToScrapHeap(View view) {
        if (view != null) {
            if (view instanceof MsgItemCallbacks) {
                ((MsgItemCallbacks) view).clearSelection();
            }
        }
    }

    /**
     * Packs the row id and a kind digit into one int, using 3 for IM, 1 for MMS and 2 for SMS; for
     * example, id 42 gives 423, 421 or 422.
     */
    public int getCursorItemId(Cursor cursor) {
        return ((MergedMessageCursor) cursor).isCurrentIm() ? (int) (10 * cursor
                .getLong(cursorHelper.idColumn) + 3) : ((MergedMessageCursor) cursor)
                .isCurrentMms() ? (int) (10 * cursor.getLong(cursorHelper.idColumn) + 1)
                : (int) (10 * cursor.getLong(cursorHelper.idColumn) + 2);
    }

    /**
     * Uses the same kind mapping as getView and newView.
     */
    public String getMsgKind(Cursor cursor) {
        return ((MergedMessageCursor) cursor).isCurrentIm() ? "hc"
                : (((MergedMessageCursor) cursor).isCurrentMms() ? "mms"
                        : "sms");
    }

    public boolean isMmsCursor(Cursor cursor) {
        return ((MergedMessageCursor) cursor).isCurrentMms();
    }
}
