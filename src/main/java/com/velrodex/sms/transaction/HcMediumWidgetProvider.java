/*
 * Shows one incoming message at a time in a home-screen widget, with next and previous buttons and
 * a "current/total" counter. The messages come from a combined SMS/MMS query and, when IM is
 * active, from an IM query. onUpdate and refreshWidgets (reached through refreshFromService)
 * reload the static messages list. They then render a locked, empty or message layout. onReceive
 * handles the three custom broadcast actions by moving the static position index and re-rendering.
 * Because messages and position are static, every instance in the process shares them. onUpdate,
 * refreshWidgets and the paging branch of onReceive each start HcAppWidgetService with
 * extraSkipRefresh set to true.
 */
package com.velrodex.sms.transaction;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.RemoteViews;

import com.velrodex.im.providers.MsgTable;
import com.velrodex.im.util.MyInfoManager;
import com.velrodex.im.util.RosterCache;
import com.velrodex.im.util.RosterContact;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sender.ConfirmLockPattern;
import com.velrodex.sender.HcWidgetPreference;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sender.StoragePaths;
import com.velrodex.sms.model.BlockedNumbers;
import com.velrodex.sms.ui.ConversationExList;
import com.velrodex.sms.ui.HcNumPinActivity;
import com.velrodex.sms.ui.HcWidgetActionsActivity;
import com.velrodex.sms.ui.MergedMessageCursor;
import com.velrodex.sms.util.ContactCache;
import com.velrodex.sms.util.ContactInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class HcMediumWidgetProvider extends AppWidgetProvider {
    /**
     * Used to ask AppWidgetManager for this provider's placed widget ids. It is built from
     * StoragePaths.getAppPackageName() rather than a Context, so it matches only when that returns
     * the package the provider is declared in.
     */
    static final ComponentName widgetComponent = new ComponentName(StoragePaths.getAppPackageName(),
                                    HcMediumWidgetProvider.class.getName());
    /**
     * Action strings for the next, previous and refresh broadcasts, produced once at class load by
     * hcautz.transformText. bindClickIntents sends these to this class and onReceive compares
     * against the same fields, so both sides must keep using them.
     */
    static final String actionNext = hcautz.getInstance().transformText(
                                             "580FE7E2D8289CF625A64880548198061CE7FFFF90CCB217C8FDC1D320EF7B5E");
    static final String actionPrevious = hcautz.getInstance().transformText(
                                             "580FE7E2D8289CF625A648805481980602E50191EC5BC16FC8FDC1D320EF7B5E");
    static final String actionRefresh = hcautz.getInstance().transformText(
                                            "580F74E2D8289CF625A6488054819806839E9B7B8C3F63E61BDD75926828F750212B5D8EDEEFAF37");
    /**
     * Process-wide list of shown messages, newest first once trimMessages has run. It is null
     * until loadMessages runs and is replaced as a whole on each load.
     */
    static List<WidgetMessageItem> messages = null;
    /**
     * Zero-based index into messages of the shown item. The footer shows it as position + 1, so
     * index 2 of 7 items reads "3/7".
     */
    static int position = 0;
    /**
     * Projection used when SenderUtils.hasSortIndexColumn() is false. It differs from
     * projectionSortIndex only at index 5 (date versus sort_index), so every other column keeps
     * the same slot in the cursor handed to WidgetMessageItem.
     */
    static final String[] projectionDefault = new String[] {
        "transport_type", "_id", "thread_id", "address", "body", "date", "read", "type", "status", "sub", "sub_cs", "date", "read", "m_type", "msg_box", "d_rpt", "rr", "err_type"
    };
    static final String[] projectionSortIndex = new String[] {
        "transport_type", "_id", "thread_id", "address", "body", "sort_index", "read", "type", "status", "sub", "sub_cs", "date", "read", "m_type", "msg_box", "d_rpt", "rr", "err_type"
    };
    // Newest first
    private Comparator comparator = new Comparator() {
        @Override
        public int compare(Object o, Object o1) {
            WidgetMessageItem first = (WidgetMessageItem) o;
            WidgetMessageItem second = (WidgetMessageItem) o1;
            // The larger timestamp sorts earlier. Comparing 200 with 100 returns -1, so the 200
            // item goes ahead; comparing 100 with 200 returns 1.
            return first.timestamp >= second.timestamp ? -1 : 1;
        }
    };
    /**
     * The constructor overwrites this with each new object. When the system builds the provider to
     * deliver a broadcast, getInstance then returns that same object instead of creating another.
     */
    private static HcMediumWidgetProvider instance;

    public HcMediumWidgetProvider() {
        instance = this;
    }

    /**
     * Lazily creates an instance for code that runs outside a delivered broadcast.
     * refreshFromService is the entry that takes a HcAppWidgetService as its context.
     */
    public static synchronized HcMediumWidgetProvider getInstance() {
        if (instance == null) {
            instance = new HcMediumWidgetProvider();
        }

        return instance;
    }

    /**
     * Pushes one RemoteViews to the given ids, or to every placed widget of this provider when ids
     * is null.
     */
    private void updateWidgets(Context context, int appWidgetIds[], RemoteViews remoteviews) {
        AppWidgetManager appwidgetmanager = AppWidgetManager.getInstance(context);
        if (appWidgetIds != null) {
            appwidgetmanager.updateAppWidget(appWidgetIds, remoteviews);
        } else {
            appwidgetmanager.updateAppWidget(getWidgetIds(context), remoteviews);
        }
    }

    /**
     * True when at least one widget of this provider is placed. A RuntimeException from
     * AppWidgetManager is printed and counted as none placed.
     */
    public boolean hasWidgets(Context context) {
        boolean hasAny = false;

        try {
            AppWidgetManager appwidgetmanager = AppWidgetManager.getInstance(context);
            if (appwidgetmanager.getAppWidgetIds(widgetComponent).length > 0) {
                hasAny = true;
            }
        } catch (RuntimeException runtimeexception) {
            runtimeexception.printStackTrace();
        }
        return hasAny;
    }

    /**
     * Returns the ids of all placed widgets of this provider; the array may be empty.
     */
    public int[] getWidgetIds(Context context) {
        AppWidgetManager appwidgetmanager = AppWidgetManager.getInstance(context);
        int appWidgetIds[] = appwidgetmanager.getAppWidgetIds(widgetComponent);
        int i = appWidgetIds.length;
        for (int j = 0; j < i; j++) {
            ;
        }
        return appWidgetIds;
    }

    @Override
    public void onDeleted(Context context, int appWidgetIds[]) {
        super.onDeleted(context, appWidgetIds);
        // After widgets are removed, the service is stopped only if none remain.
        stopServiceIfIdle(context);
    }

    /**
     * Relies on HcAppWidgetService's own hasWidgets check, so removing one of several widgets
     * leaves the service running.
     */
    private void stopServiceIfIdle(Context context) {
        if (!HcAppWidgetService.hasWidgets(context)) {
            context.stopService(new Intent(context, HcAppWidgetService.class));
        }
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        // onDisabled follows removal of the last widget and applies the same idle check.
        stopServiceIfIdle(context);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The paging actions and the service restart run only once the message list is loaded in
        // this process, which the paging actions do first when needed; the base-class dispatch to
        // onUpdate, onDeleted and the rest always runs.
        String action = intent.getAction();
        // Loading happens here only for the three custom actions. System broadcasts such as
        // updates are left to onUpdate, which loads the list itself.
        if (messages == null && (actionNext.equals(action) || actionPrevious.equals(action) || actionRefresh.equals(action))) {
            // When the process has lost the static list, this rebuilds it and restores position
            // from the widget_current_position extra that bindClickIntents stored. Paging
            // therefore continues from the item that was on screen rather than from 0.
            loadMessages(context, intent);
        }
        if (messages != null) {
            if (actionNext.equals(intent.getAction())) {
                if (messages == null) {
                    loadMessages(context, intent);
                }
                // Wraps forward: with 5 messages, position 4 becomes 5 and is reset to 0.
                position++;
                if (position >= messages.size()) {
                    position = 0;
                }
                RemoteViews remoteviews = buildMessageViews(context, messages.get(position));
                updateWidgets(context, getWidgetIds(context), remoteviews);
            } else if (actionPrevious.equals(intent.getAction())) {
                if (messages == null) {
                    loadMessages(context, intent);
                }
                // Wraps backward: position 0 becomes -1 and is set to size - 1, which is 4 for 5
                // messages.
                position--;
                if (position < 0) {
                    position = messages.size() - 1;
                }
                RemoteViews remoteviews = buildMessageViews(context, messages.get(position));
                updateWidgets(context, getWidgetIds(context), remoteviews);
            } else if (actionRefresh.equals(intent.getAction())) {
                if (messages == null) {
                    loadMessages(context, intent);
                }
                // Refresh shows the newest item. When the list is already in memory it is not
                // re-queried here, and the refresh intent carries no position extra.
                position = 0;
                RemoteViews remoteviews = buildMessageViews(context, messages.get(position));
                updateWidgets(context, getWidgetIds(context), remoteviews);
            }
            // Runs after any of the custom actions, and after any other broadcast that arrives
            // while the list is loaded, passing extraSkipRefresh as true.
            Intent serviceIntent = new Intent(context, HcAppWidgetService.class);
            serviceIntent.putExtra(HcAppWidgetService.extraSkipRefresh, true);
            context.startService(serviceIntent);
        }
        super.onReceive(context, intent);
    }

    /**
     * Builds the list from the SMS/MMS query, then adds IM messages when IM is active. Each query
     * already returns newest-first rows capped at the limit, so only the merged case needs
     * re-sorting and trimming.
     */
    private void loadMessages(Context context, Intent intent) {
        messages = queryMmsConversations(context);
        if (MyInfoManager.getInstance().isImActive()) {
            List<WidgetMessageItem> imlist = queryImMessages(context);
            if (imlist != null && imlist.size() > 0) {
                // If SMS/MMS gave nothing, the IM list is used as returned, already ordered by
                // timestamp desc and limited by its query.
                if (messages == null || messages.size() == 0) {
                    messages = imlist;
                } else {
                    WidgetMessageItem imitem;
                    // Appends every IM item, then trimMessages sorts by timestamp and cuts back to
                    // the limit. For example, limit 10 with 10 SMS and 4 IM items keeps the 10
                    // newest of the 14.
                    for (Iterator<WidgetMessageItem> iterator = imlist.iterator(); iterator.hasNext(); messages.add(imitem)) {
                        imitem = iterator.next();
                    }
                    trimMessages();
                }
            }
        }
        // Position falls back to 0 unless the intent carries widget_current_position. onUpdate and
        // refreshWidgets pass null, so they always show the first item.
        position = 0;
        if (intent != null) {
            position = intent.getIntExtra("widget_current_position", 0);
        }
    }

    /**
     * Renders one message into the medium layout. The header is the contact name or raw address,
     * followed by the body, the formatted date and the counter, plus an optional subject or
     * thumbnail; click intents are bound last.
     */
    private RemoteViews buildMessageViews(Context context, WidgetMessageItem widgetmessageitem) {
        // MMS content is processed only the first time an item is rendered; items whose loaded
        // flag is already set skip this.
        if (widgetmessageitem.isMms() && !widgetmessageitem.loaded) {
            widgetmessageitem.processMessage(context, true);
        }
        // IM items with a positive messageType get their thumbnail loaded before the preview check
        // below reads item.thumbnail.
        if (widgetmessageitem.isHcMessage() && widgetmessageitem.messageType > 0) {
            widgetmessageitem.loadThumbnail();
        }
        RemoteViews remoteviews = new RemoteViews(context.getPackageName(), R.layout.medium_widget);
        remoteviews.setTextViewText(R.id.TextView01, context.getString(R.string.widget_lock_title));
        // A status of 0 shows the unread indicator; any other value hides it.
        if (widgetmessageitem.status == 0) {
            remoteviews.setViewVisibility(R.id.unread_indicator, View.VISIBLE);
        } else {
            remoteviews.setViewVisibility(R.id.unread_indicator, View.GONE);
        }
        remoteviews.setViewVisibility(R.id.tip_no_message, View.GONE);
        if (widgetmessageitem.isHcMessage()) {
            // IM senders are resolved through RosterCache. With no roster contact, or a contact
            // without a bitmap, the thread's default photo is used; the header falls back to the
            // raw address only when there is no contact.
            RosterContact rosterContact = RosterCache.getInstance().getContact(widgetmessageitem.address);
            remoteviews.setViewVisibility(R.id.tip_header, View.VISIBLE);
            if (rosterContact != null) {
                remoteviews.setTextViewText(R.id.tip_header, rosterContact.getDisplayName());
                if (rosterContact.getBitmap() != null) {
                    remoteviews.setImageViewBitmap(R.id.contact_image_btn, rosterContact.getBitmap());
                } else {
                    BitmapDrawable defaultPhoto = (BitmapDrawable) SenderUtils.getDefaultContactPhoto(widgetmessageitem.threadId);
                    remoteviews.setImageViewBitmap(R.id.contact_image_btn, defaultPhoto.getBitmap());
                }
            } else {
                remoteviews.setTextViewText(R.id.tip_header, widgetmessageitem.address);
                BitmapDrawable defaultPhoto = (BitmapDrawable) SenderUtils.getDefaultContactPhoto(widgetmessageitem.threadId);
                remoteviews.setImageViewBitmap(R.id.contact_image_btn, defaultPhoto.getBitmap());
            }
        } else {
            // SMS/MMS senders go through ContactCache. A contact without photoRef, or no contact
            // at all, gets the thread's default photo.
            ContactInfo contactinfo = ContactCache.getInstance().findContactInfo(context, widgetmessageitem.address);
            remoteviews.setViewVisibility(R.id.tip_header, View.VISIBLE);
            if (contactinfo != null) {
                remoteviews.setTextViewText(R.id.tip_header, contactinfo.name);
                if (contactinfo.photoRef != null) {
                    remoteviews.setImageViewBitmap(R.id.contact_image_btn, contactinfo.getBitmap());
                } else {
                    BitmapDrawable defaultPhoto = (BitmapDrawable) SenderUtils.getDefaultContactPhoto(widgetmessageitem.threadId);
                    remoteviews.setImageViewBitmap(R.id.contact_image_btn, defaultPhoto.getBitmap());
                }
            } else {
                remoteviews.setTextViewText(R.id.tip_header, widgetmessageitem.address);
                BitmapDrawable defaultPhoto = (BitmapDrawable) SenderUtils.getDefaultContactPhoto(widgetmessageitem.threadId);
                remoteviews.setImageViewBitmap(R.id.contact_image_btn, defaultPhoto.getBitmap());
            }
        }
        remoteviews.setViewVisibility(R.id.tip_message, View.VISIBLE);
        remoteviews.setTextViewText(R.id.tip_message, widgetmessageitem.bodyText);
        SharedPreferences sharedpreferences = SenderUtils.getDefaultSharedPreferences(context);
        // The pkey_date_format preference, defaulting to "default", selects how SenderUtils
        // formats the timestamp.
        String dateFormat = sharedpreferences.getString("pkey_date_format", "default");
        String dateText = SenderUtils.formatTimestamp(context, widgetmessageitem.timestamp, dateFormat);
        remoteviews.setViewVisibility(R.id.tip_timestamp, View.VISIBLE);
        remoteviews.setTextViewText(R.id.tip_timestamp, dateText);
        remoteviews.setViewVisibility(R.id.tip_footer, View.VISIBLE);
        // getCounterText reads the static position, so position must already point at this item.
        remoteviews.setTextViewText(R.id.tip_footer, getCounterText());
        // && binds tighter than ||, so two separate cases get the media treatment: MMS with
        // previewType 2, 3 or 4, and IM with a positive messageType.
        if (widgetmessageitem.isMms() && (widgetmessageitem.previewType == 2 || widgetmessageitem.previewType == 3 || widgetmessageitem.previewType == 4) || widgetmessageitem.isHcMessage() && widgetmessageitem.messageType > 0) {
            // A non-empty subject takes the body's place by hiding tip_message. A null or empty
            // subject keeps the body and hides only the subject view.
            if (widgetmessageitem.subject == null || "".equals(widgetmessageitem.subject)) {
                remoteviews.setViewVisibility(R.id.tip_mms_subject, View.INVISIBLE);
            } else {
                remoteviews.setViewVisibility(R.id.tip_message, View.INVISIBLE);
                remoteviews.setViewVisibility(R.id.tip_mms_subject, View.VISIBLE);
                remoteviews.setTextViewText(R.id.tip_mms_subject, widgetmessageitem.subject);
            }
            if (widgetmessageitem.thumbnail != null) {
                remoteviews.setViewVisibility(R.id.mms_preview, View.VISIBLE);
                remoteviews.setImageViewBitmap(R.id.mms_preview, widgetmessageitem.thumbnail);
            } else {
                remoteviews.setViewVisibility(R.id.mms_preview, View.GONE);
            }
        } else {
            // All other messages hide the subject and preview views.
            remoteviews.setViewVisibility(R.id.tip_mms_subject, View.INVISIBLE);
            remoteviews.setViewVisibility(R.id.mms_preview, View.GONE);
        }
        // The lock overlay stays hidden because this is the unlocked layout.
        remoteviews.setViewVisibility(R.id.lock_layout, View.GONE);
        SenderConfig.prepareWidgetStyle(context);
        remoteviews.setImageViewResource(R.id.lastBtn, R.drawable.widget_last_btn);
        remoteviews.setImageViewResource(R.id.nextBtn, R.drawable.widget_next_btn);
        // Bound last so the intents capture the position that was just rendered.
        bindClickIntents(context, remoteviews, widgetmessageitem.messageUri, widgetmessageitem);
        return remoteviews;
    }

    /**
     * Used when unlocked but nothing matched. It hides the message views and paging buttons and
     * shows the no-messages text; the bubble and photo are pointed at the conversation list and
     * widget settings.
     */
    private RemoteViews buildEmptyViews(Context context) {
        RemoteViews remoteviews = new RemoteViews(context.getPackageName(), R.layout.medium_widget);
        remoteviews.setTextViewText(R.id.TextView01, context.getString(R.string.widget_lock_title));
        BitmapDrawable bitmapdrawable = (BitmapDrawable) SenderUtils.getDefaultContactPhoto(0L);
        remoteviews.setImageViewBitmap(R.id.contact_image_btn, bitmapdrawable.getBitmap());
        remoteviews.setViewVisibility(R.id.tip_header, View.GONE);
        remoteviews.setViewVisibility(R.id.tip_message, View.GONE);
        remoteviews.setViewVisibility(R.id.tip_timestamp, View.GONE);
        remoteviews.setViewVisibility(R.id.tip_footer, View.GONE);
        remoteviews.setViewVisibility(R.id.unread_indicator, View.GONE);
        remoteviews.setViewVisibility(R.id.tip_no_message, View.VISIBLE);
        remoteviews.setTextViewText(R.id.tip_no_message, context.getString(R.string.widget_no_messages));
        remoteviews.setViewVisibility(R.id.lastBtn, View.GONE);
        remoteviews.setViewVisibility(R.id.nextBtn, View.GONE);
        remoteviews.setViewVisibility(R.id.mms_preview, View.GONE);
        remoteviews.setViewVisibility(R.id.tip_mms_subject, View.GONE);
        remoteviews.setViewVisibility(R.id.lock_layout, View.GONE);
        bindConversationClicks(context, remoteviews);
        return remoteviews;
    }

    /**
     * Used while the app is locked. Every message view is hidden so no content shows, the lock
     * layout is made visible, and the unlock screen is bound.
     */
    private RemoteViews buildLockedViews(Context context) {
        RemoteViews remoteviews = new RemoteViews(context.getPackageName(), R.layout.medium_widget);
        remoteviews.setTextViewText(R.id.TextView01, context.getString(R.string.widget_lock_title));
        BitmapDrawable bitmapdrawable = (BitmapDrawable) SenderUtils.getDefaultContactPhoto(0L);
        remoteviews.setImageViewBitmap(R.id.contact_image_btn, bitmapdrawable.getBitmap());
        remoteviews.setViewVisibility(R.id.tip_header, View.GONE);
        remoteviews.setViewVisibility(R.id.tip_message, View.GONE);
        remoteviews.setViewVisibility(R.id.tip_timestamp, View.GONE);
        remoteviews.setViewVisibility(R.id.tip_footer, View.GONE);
        remoteviews.setViewVisibility(R.id.unread_indicator, View.GONE);
        remoteviews.setViewVisibility(R.id.tip_no_message, View.GONE);
        remoteviews.setViewVisibility(R.id.lastBtn, View.GONE);
        remoteviews.setViewVisibility(R.id.nextBtn, View.GONE);
        remoteviews.setViewVisibility(R.id.mms_preview, View.GONE);
        remoteviews.setViewVisibility(R.id.tip_mms_subject, View.GONE);
        remoteviews.setViewVisibility(R.id.lock_layout, View.VISIBLE);
        bindLockClicks(context, remoteviews);
        return remoteviews;
    }

    /**
     * Formats position + 1 and the list size, e.g. position 0 of 3 messages gives "1/3"; when no
     * list is loaded it gives "0/0".
     */
    private String getCounterText() {
        if (messages == null) {
            return "0/0";
        } else {
            return (new StringBuilder()).append(position + 1).append("/").append(messages.size()).toString();
        }
    }

    /**
     * The lock check comes first, so nothing is queried while locked. Otherwise the list is
     * reloaded with position 0, and either the first item or the empty layout is pushed to the ids
     * the system supplied.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appwidgetmanager, int appWidgetIds[]) {
        RemoteViews remoteviews;
        if (SenderConfig.isLocked(context)) {
            remoteviews = buildLockedViews(context);
        } else {
            loadMessages(context, null);
            if (messages == null || messages.size() == 0) {
                remoteviews = buildEmptyViews(context);
            } else {
                remoteviews = buildMessageViews(context, messages.get(position));
            }
        }
        appwidgetmanager.updateAppWidget(appWidgetIds, remoteviews);
        Intent intent = new Intent(context, HcAppWidgetService.class);
        intent.putExtra(HcAppWidgetService.extraSkipRefresh, true);
        context.startService(intent);
        super.onUpdate(context, appwidgetmanager, appWidgetIds);
    }

    /**
     * Does nothing when no widget is placed. The action "lock" selects the locked layout; any
     * other action reloads and renders messages for every placed widget.
     */
    public void refreshFromService(HcAppWidgetService service, String action) {
        if (hasWidgets(service)) {
            refreshWidgets(service, null, "lock".equals(action));
        }
    }

    /**
     * Makes the same choice as onUpdate, but the locked state comes from the caller instead of
     * SenderConfig.isLocked, and null ids target every placed widget.
     */
    void refreshWidgets(Context context, int appWidgetIds[], boolean locked) {
        RemoteViews remoteviews;
        if (locked) {
            remoteviews = buildLockedViews(context);
        } else {
            loadMessages(context, null);
            if (messages == null || messages.size() == 0) {
                remoteviews = buildEmptyViews(context);
            } else {
                remoteviews = buildMessageViews(context, messages.get(position));
            }
        }
        AppWidgetManager appwidgetmanager = AppWidgetManager.getInstance(context);
        if (appWidgetIds != null) {
            appwidgetmanager.updateAppWidget(appWidgetIds, remoteviews);
        } else {
            appwidgetmanager.updateAppWidget(getWidgetIds(context), remoteviews);
        }
        appwidgetmanager.updateAppWidget(appWidgetIds, remoteviews);
        Intent intent = new Intent(context, HcAppWidgetService.class);
        intent.putExtra(HcAppWidgetService.extraSkipRefresh, true);
        context.startService(intent);
    }

    /**
     * Shows the paging buttons and wires the message layout. Next, previous and the bubble carry
     * the current position so a restarted process can resume; the footer sends refresh; the photo
     * opens HcWidgetActionsActivity with the shown message's fields.
     */
    private void bindClickIntents(Context context, RemoteViews remoteviews, Uri uri, WidgetMessageItem widgetmessageitem) {
        remoteviews.setViewVisibility(R.id.nextBtn, View.VISIBLE);
        remoteviews.setViewVisibility(R.id.lastBtn, View.VISIBLE);
        Intent nextIntent = new Intent(actionNext, null, context, HcMediumWidgetProvider.class);
        nextIntent.putExtra("widget_current_position", Integer.valueOf(position));
        // The broadcasts share request code 0 but differ in action, so each gets its own
        // PendingIntent. FLAG_UPDATE_CURRENT swaps in the new position extra on every render.
        PendingIntent nextPending = PendingIntent.getBroadcast(context, 0, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteviews.setOnClickPendingIntent(R.id.nextBtn, nextPending);
        Intent previousIntent = new Intent(actionPrevious, null, context, HcMediumWidgetProvider.class);
        previousIntent.putExtra("widget_current_position", Integer.valueOf(position));
        PendingIntent previousPending = PendingIntent.getBroadcast(context, 0, previousIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteviews.setOnClickPendingIntent(R.id.lastBtn, previousPending);
        Intent refreshIntent = new Intent(actionRefresh, null, context, HcMediumWidgetProvider.class);
        PendingIntent refreshPending = PendingIntent.getBroadcast(context, 0, refreshIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteviews.setOnClickPendingIntent(R.id.tip_footer, refreshPending);
        Intent actionsIntent = new Intent(context, HcWidgetActionsActivity.class);
        actionsIntent.setFlags(0x14800000);
        actionsIntent.putExtra("widget_thread_id", widgetmessageitem.threadId);
        actionsIntent.putExtra("widget_message_id", widgetmessageitem.messageId);
        actionsIntent.putExtra("widget_message_type", widgetmessageitem.protocol);
        actionsIntent.putExtra("widget_message_address", widgetmessageitem.address);
        actionsIntent.putExtra("widget_message_body", widgetmessageitem.bodyText);
        actionsIntent.putExtra("widget_message_subject", widgetmessageitem.rawSubject);
        actionsIntent.putExtra("widget_message_readflag", widgetmessageitem.status);
        // With request code 0 and the same target, FLAG_UPDATE_CURRENT replaces the extras each
        // render, so they always describe the last rendered message.
        PendingIntent actionsPending = PendingIntent.getActivity(context, 0, actionsIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteviews.setOnClickPendingIntent(R.id.contact_image_btn, actionsPending);
        // The bubble uses the next action with the current position, so tapping it advances like
        // the next button.
        Intent bubbleIntent = new Intent(actionNext, null, context, HcMediumWidgetProvider.class);
        bubbleIntent.putExtra("widget_current_position", new Integer(position));
        PendingIntent bubblePending = PendingIntent.getBroadcast(context, 0, bubbleIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteviews.setOnClickPendingIntent(R.id.tip_bubble, bubblePending);
    }

    /**
     * In the empty layout, the bubble opens ConversationExList as a launcher-style MAIN intent and
     * the photo opens HcWidgetPreference.
     */
    private void bindConversationClicks(Context context, RemoteViews remoteviews) {
        Intent intent = new Intent(context, ConversationExList.class);
        intent.setAction("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.LAUNCHER");
        intent.addFlags(0x10200000);
        PendingIntent pendingintent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteviews.setOnClickPendingIntent(R.id.tip_bubble, pendingintent);
        Intent preferenceIntent = new Intent(context, HcWidgetPreference.class);
        preferenceIntent.setFlags(0x10800000);
        PendingIntent preferencePending = PendingIntent.getActivity(context, 0, preferenceIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteviews.setOnClickPendingIntent(R.id.contact_image_btn, preferencePending);
    }

    /**
     * Lock type 1 opens the pattern check and type 2 the PIN check. Both run in verify-only mode
     * with the refresh-widget extra set. Any other type returns before binding, so bubble and
     * photo get no click intent.
     */
    private void bindLockClicks(Context context, RemoteViews remoteviews) {
        Intent intent = new Intent();
        int lockType = SenderConfig.getLockType(context);
        if (lockType == 1) {
            intent.setClass(context, ConfirmLockPattern.class);
            intent.putExtra(ConfirmLockPattern.extraVerifyOnly, true);
            intent.putExtra(ConfirmLockPattern.extraHeaderText, context.getString(R.string.lockpattern_need_to_unlock_use));
            intent.putExtra(ConfirmLockPattern.extraRefreshWidget, true);
        } else if (lockType == 2) {
            intent.setClass(context, HcNumPinActivity.class);
            intent.putExtra(HcNumPinActivity.extraVerifyOnly, true);
            intent.putExtra(HcNumPinActivity.extraNoBack, true);
            intent.putExtra(HcNumPinActivity.extraRefreshWidget, true);
        } else {
            return;
        }
        PendingIntent pendingintent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteviews.setOnClickPendingIntent(R.id.tip_bubble, pendingintent);
        remoteviews.setOnClickPendingIntent(R.id.contact_image_btn, pendingintent);
    }

    private List<WidgetMessageItem> queryMmsConversations(Context context) {
        ArrayList<WidgetMessageItem> mms = null;
        int maxMessages = SenderConfig.getWidgetMessageLimit(context);
        // Reads the combined SMS/MMS provider, keeping rows with type=1 or msg_box=1.
        Uri uri = Uri.parse("content://mms-sms/complete-conversations");
        String s = "(type=1 or msg_box=1)";
        String unreadRead = SenderConfig.getWidgetMessageFilter(context);
        // Filter value "2" adds read=0, restricting the widget to unread rows.
        if ("2".equals(unreadRead)) {
            s = (new StringBuilder()).append(s).append(" and read=0").toString();
        }
        // Preferences are reloaded first so joinThreadIds reflects the current block list. Its
        // result is placed inside "thread_id not in (...)" to drop blocked threads.
        BlockedNumbers bn = BlockedNumbers.getInstance(context);
        bn.loadFromPreferences();
        s = (new StringBuilder()).append(s).append(" and thread_id not in (")
            .append(BlockedNumbers.getInstance(context).joinThreadIds()).append(")").toString();
        Cursor cursor;
        // The row cap is appended to the sort order, so at most maxMessages rows come back, newest
        // first by normalized_date.
        if (SenderUtils.hasSortIndexColumn()) {
            cursor = context.getContentResolver().query(uri, projectionSortIndex, s,
                                                        null, (new StringBuilder()).append("normalized_date desc limit ").append(maxMessages).toString());
        } else {
            cursor = context.getContentResolver().query(uri, projectionDefault, s,
                                                        null, (new StringBuilder()).append("normalized_date desc limit ").append(maxMessages).toString());
        }
        try {
            // Returns null, not an empty list, when the cursor is null or has no rows; callers
            // check for null. The finally block closes the cursor even on the early return.
            if (cursor != null && cursor.getCount() > 0) {
                mms = new ArrayList(cursor.getCount());
                for (boolean hasRow = cursor.moveToFirst();
                        hasRow; hasRow = cursor.moveToNext()) {
                    mms.add(new WidgetMessageItem(this, context, cursor, false));
                }

                return mms;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return mms;
    }

    /**
     * Reads rows with msgtype=1 from MsgTable, newest first by timestamp and capped at the same
     * limit. Filter "2" adds readstate=0. Like the SMS query, it returns null when no rows match.
     */
    private List<WidgetMessageItem> queryImMessages(Context context) {
        ArrayList<WidgetMessageItem> im = null;
        int maxMessages = SenderConfig.getWidgetMessageLimit(context);
        Uri uri = MsgTable.CONTENT_URI;
        String s = "msgtype=" + 1;
        String unreadRead = SenderConfig.getWidgetMessageFilter(context);
        if ("2".equals(unreadRead)) {
            s = (new StringBuilder()).append(s).append(" and readstate=0").toString();
        }
        Cursor cursor = context.getContentResolver().query(uri,
                        MergedMessageCursor.imColumns,
                        s, null,
                        (new StringBuilder()).append("timestamp desc limit ").append(maxMessages).toString());
        try {
            if (cursor != null && cursor.getCount() > 0) {
                im = new ArrayList(cursor.getCount());
                for (boolean hasRow = cursor.moveToFirst();
                        hasRow; hasRow = cursor.moveToNext()) {
                    // IM rows use the three-argument WidgetMessageItem constructor, while SMS/MMS
                    // rows use the four-argument one.
                    im.add(new WidgetMessageItem(this, context, cursor));
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return im;
    }

    /**
     * Sorts the merged list newest first, then deletes from the tail down to the limit. For 14
     * items with limit 10, indices 13 to 10 are removed. Removing from the end keeps lower indices
     * unchanged while the loop runs.
     */
    private void trimMessages() {
        if (messages != null && messages.size() > 0) {
            Collections.sort(messages, comparator);

            // This method has no Context parameter, so the limit is read through
            // SenderUtils.getAppContext().
            int maxMessages = SenderConfig.getWidgetMessageLimit(SenderUtils.getAppContext());
            if (messages.size() > maxMessages) {
                for (int i = messages.size() - 1; i >= maxMessages; i--) {
                    messages.remove(i);
                }
            }
        }
    }
}
