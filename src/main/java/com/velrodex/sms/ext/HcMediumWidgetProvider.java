/*
 * Drives a home-screen widget that pages through recent incoming SMS/MMS messages and, when the IM
 * service is enabled, IM messages too. loadRecentMessages fills the static recentMessages list
 * from the content providers, merging and trimming the two sources. The static position picks
 * which entry buildMessageViews renders. Next, previous and footer broadcasts move position and
 * re-render, while onUpdate and performUpdate reload from scratch. Lock state and list contents
 * choose one of three RemoteViews builders, and each attaches its own click PendingIntents. Render
 * paths also start WidgetService with EXTRA_WIDGET_UPDATE, and delete or disable stop that service
 * when WidgetService reports no widgets.
 */
package com.velrodex.sms.ext;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.RemoteViews;

import android.util.Log;
import com.velrodex.im.providers.MsgTable;
import com.velrodex.im.util.MyInfoManager;
import com.velrodex.im.util.RosterCache;
import com.velrodex.im.util.RosterContact;
import com.velrodex.util.AppContext;
import com.velrodex.util.AppUtils;
import com.velrodex.sender.ConfirmLockPattern;
import com.velrodex.util.WidgetSettings;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.threads.ThreadManager;
import com.velrodex.sms.service.WidgetService;
import com.velrodex.sms.contact.ContactCache;
import com.velrodex.sms.contact.ContactCard;
import com.velrodex.sms.ui.ConversationExList;
import com.velrodex.sms.ui.HcWidgetActionsActivity;
import com.velrodex.sms.ui.ImProjection;
import com.velrodex.sms.ui.HcNumPinActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import com.velrodex.sms.util.ContactInfo;

public class HcMediumWidgetProvider extends AppWidgetProvider {
    /**
     * Shared handle for other callers. getInstance creates one lazily, and every constructor call
     * overwrites it, so it points at the most recently created provider.
     */
    private static HcMediumWidgetProvider instance;
    static final ComponentName widgetComponent;
    static final String SHOW_NEXT_MESSAGE_ACTION;
    static final String SHOW_LAST_MESSAGE_ACTION;
    static final String TAP_FOOTER_INDICATOR;
    /**
     * Static, so the loaded list and page index are shared across provider instances. Null means
     * the list has not been loaded in this process.
     */
    static List<WidgetMessage> recentMessages;
    /**
     * Index into recentMessages of the message shown. It wraps at both ends during navigation and
     * is embedded in click intents as widget_current_position.
     */
    static int position;
    static final String[] projectionDate;
    static final String[] projectionSortIndex;
    /**
     * Per-instance comparator that sortAndTrimRecent uses to order the merged SMS/MMS and IM
     * entries.
     */
    private Comparator sortComparator;

    /**
     * Lazily creates a provider when none exists yet; the constructor itself also stores into
     * instance.
     */
    synchronized public static HcMediumWidgetProvider getInstance() {
        if (instance == null) {
            instance = new HcMediumWidgetProvider();
        }
        return instance;
    }

    public HcMediumWidgetProvider() {
        super();
        sortComparator = new MessageComparator(this);
        Log.d("", "medium widget provider constructor");
        // Registers the newest instance, including ones the system creates, as the one getInstance
        // returns.
        instance = this;
    }

    /**
     * A null id array pushes the views to every placed widget of widgetComponent, found through
     * getWidgetIds.
     */
    private void pushWidgetUpdate(Context context, int[] appWidgetIds, RemoteViews updateViews) {
        AppWidgetManager gm = AppWidgetManager.getInstance(context);
        if (appWidgetIds != null) {
            gm.updateAppWidget(appWidgetIds, updateViews);
        } else {
            Log.d("", "push this appwidget");
            gm.updateAppWidget(getWidgetIds(context), updateViews);
        }
    }

    /**
     * Returns false when no instances of widgetComponent are placed or when the manager lookup
     * throws a RuntimeException.
     */
    public boolean hasWidgets(Context context) {
        boolean hashWgt = false;
        try {
            AppWidgetManager gm = AppWidgetManager.getInstance(context);
            int[] appWidgetIds = gm.getAppWidgetIds(widgetComponent);
            if (appWidgetIds.length > 0) {
                hashWgt = true;
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }

        return hashWgt;
    }

    /**
     * Returns every placed widget id for this provider, logging each one.
     */
    public int[] getWidgetIds(Context context) {
        int[] appWidgetIds = AppWidgetManager.getInstance(context).getAppWidgetIds(widgetComponent);
        int size = appWidgetIds.length;
        for (int i = 0; i < size; i++) {
            Log.d("", "id:" + Integer.toString(appWidgetIds[i]));
        }
        return appWidgetIds;
    }

    /**
     * After removal, the service is stopped only when WidgetService.hasWidgets reports that none
     * remain.
     */
    public void onDeleted(Context context, int[] appWidgetIds) {
        Log.d("", "ondelete");
        super.onDeleted(context, appWidgetIds);
        stopServiceIfNoWidgets(context);
    }

    private void stopServiceIfNoWidgets(Context context) {
        boolean isWidget = WidgetService.hasWidgets(context);
        if (!isWidget) {
            Log.d("", "no velrodex widget stop service");
            Intent intent = new Intent(context, WidgetService.class);
            context.stopService(intent);
        }
    }

    public void onDisabled(Context context) {
        Log.d("", "onDisabled");
        super.onDisabled(context);
        stopServiceIfNoWidgets(context);
    }

    public void onEnabled(Context context) {
        super.onEnabled(context);
    }


    /**
     * Navigation and the service refresh run only while recentMessages is non-null, that is, once
     * the list is loaded in this process; the navigation actions load it first when needed.
     * super.onReceive always runs, so the update, delete and disable callbacks are dispatched.
     */
    public void onReceive(Context context, Intent intent) {
        Log.d("", "widgetonReceive:" + intent.toString() + " action:" + intent.getAction());
        String action = intent.getAction();
        // A navigation broadcast may arrive in a fresh process where the static list is gone.
        // Loading here also reads the page index back from the intent's widget_current_position
        // extra.
        if (recentMessages == null && (SHOW_NEXT_MESSAGE_ACTION.equals(action) || SHOW_LAST_MESSAGE_ACTION.equals(action) || TAP_FOOTER_INDICATOR.equals(action))) {
            loadRecentMessages(context, intent);
        }
        if (recentMessages != null) {
            RemoteViews updateViews;
            if (SHOW_NEXT_MESSAGE_ACTION.equals(intent.getAction())) {
                if (recentMessages == null) {
                    loadRecentMessages(context, intent);
                }

                // Next wraps around: with 5 messages at position 4, position becomes 5, which is
                // >= 5, so it resets to 0.
                position++;
                if (position >= recentMessages.size()) {
                    position = 0;
                }
                updateViews = buildMessageViews(context, (WidgetMessage) recentMessages.get(position));

                pushWidgetUpdate(context, this.getWidgetIds(context), updateViews);
            } else if (SHOW_LAST_MESSAGE_ACTION.equals(intent.getAction())) {
                if (recentMessages == null) {
                    loadRecentMessages(context, intent);
                }

                // Previous wraps the other way: from 0 it goes to -1, then to size - 1, for
                // example 4 with 5 messages.
                position--;
                if (position < 0) {
                    position = recentMessages.size() - 1;
                }
                updateViews = buildMessageViews(context, (WidgetMessage) recentMessages.get(position));

                pushWidgetUpdate(context, this.getWidgetIds(context), updateViews);
            } else if (TAP_FOOTER_INDICATOR.equals(intent.getAction())) {
                if (recentMessages == null) {
                    loadRecentMessages(context, intent);
                }

                // Tapping the footer page indicator jumps back to the first entry.
                position = 0;
                updateViews = buildMessageViews(context, (WidgetMessage) recentMessages.get(position));

                pushWidgetUpdate(context, this.getWidgetIds(context), updateViews);
            }


            Intent serviceIntent = new Intent(context, WidgetService.class);
            serviceIntent.putExtra(WidgetService.EXTRA_WIDGET_UPDATE, true);
            context.startService(serviceIntent);
        }
        super.onReceive(context, intent);
    }

    private void loadRecentMessages(Context context, Intent intent) {
        // SMS/MMS rows come first; null means none matched.
        recentMessages = this.queryConversations(context);
        Log.d("", "query recent message over");
        if (MyInfoManager.getInstance().isServiceEnabled()) {
            List<WidgetMessage> imMessages = queryImMessages(context);
            // With no SMS/MMS rows the IM list is used as is. Otherwise IM rows are appended, and
            // the combined list is sorted and cut to the maximum count.
            if (imMessages != null && imMessages.size() > 0) {
                if (recentMessages == null || recentMessages.size() == 0) {
                    recentMessages = imMessages;
                } else {
                    for (WidgetMessage wmsg : imMessages) {
                        recentMessages.add(wmsg);
                    }

                    sortAndTrimRecent();
                }
            }
        }

        // Position resets on every load, and only a navigation intent restores it. onUpdate and
        // performUpdate pass null, so they always show index 0.
        position = 0;
        if (intent != null) {
            position = intent.getIntExtra("widget_current_position", 0);
            Log.d("", "positon:" + position);
        }
    }

    /**
     * Mutates the message: MMS content is loaded on first display, and pending IM items are
     * consumed. Because consumePending runs first, the later pendingCount test reads whatever
     * value it leaves.
     */
    private RemoteViews buildMessageViews(Context context, WidgetMessage message) {
        if (message.isMms() && !message.mmsLoaded) {
            message.loadMms(context, true);
        }

        if (message.isIm() && message.pendingCount > 0) {
            message.consumePending();
        }

        RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.medium_widget);
        // default title
        updateViews.setTextViewText(R.id.TextView01, context.getString(R.string.widget_lock_title));

        // readFlag 0 marks an unread message and shows unread_indicator.
        if (message.readFlag == 0) {
            updateViews.setViewVisibility(R.id.unread_indicator, View.VISIBLE);
        } else {
            updateViews.setViewVisibility(R.id.unread_indicator, View.GONE);
        }

        updateViews.setViewVisibility(R.id.tip_no_message, View.GONE);
        if (message.isIm()) {
            // IM addresses resolve through RosterCache and SMS/MMS addresses through
            // ContactCache. Without a contact, the raw address is shown with a default photo
            // chosen by thread id.
            RosterContact contact = RosterCache.getInstance().getContact(message.address);
            updateViews.setViewVisibility(R.id.tip_header, View.VISIBLE);
            if (contact != null) {
                updateViews.setTextViewText(R.id.tip_header, contact.getDisplayName());
                if (contact.getBitmap() != null) {
                    updateViews.setImageViewBitmap(R.id.contact_image_btn, contact.getBitmap());
                } else {
                    BitmapDrawable bmpDraw = (BitmapDrawable) AppUtils.getDefaultContactPhoto(message.threadId);
                    updateViews.setImageViewBitmap(R.id.contact_image_btn, bmpDraw.getBitmap());
                }
            } else {
                updateViews.setTextViewText(R.id.tip_header, message.address);
                BitmapDrawable bmpDraw = (BitmapDrawable) AppUtils.getDefaultContactPhoto(message.threadId);
                updateViews.setImageViewBitmap(R.id.contact_image_btn, bmpDraw.getBitmap());
            }
        } else {
            ContactCard contact = ContactCache.getInstance().getContact(context, message.address);
            updateViews.setViewVisibility(R.id.tip_header, View.VISIBLE);
            if (contact != null) {
                updateViews.setTextViewText(R.id.tip_header, contact.name);
                if (contact.photo != null) {
                    updateViews.setImageViewBitmap(R.id.contact_image_btn, contact.getBitmap());
                } else {
                    BitmapDrawable bmpDraw = (BitmapDrawable) AppUtils.getDefaultContactPhoto(message.threadId);
                    updateViews.setImageViewBitmap(R.id.contact_image_btn, bmpDraw.getBitmap());
                }
            } else {
                updateViews.setTextViewText(R.id.tip_header, message.address);
                BitmapDrawable bmpDraw = (BitmapDrawable) AppUtils.getDefaultContactPhoto(message.threadId);
                updateViews.setImageViewBitmap(R.id.contact_image_btn, bmpDraw.getBitmap());
            }
        }

        updateViews.setViewVisibility(R.id.tip_message, View.VISIBLE);
        updateViews.setTextViewText(R.id.tip_message, message.body);

        String dateFormat = AppUtils.getPreferences(context).getString("pkey_date_format", "default");
        String smsTimestamp = AppUtils.formatDate(context, message.date, dateFormat);
        updateViews.setViewVisibility(R.id.tip_timestamp, View.VISIBLE);
        updateViews.setTextViewText(R.id.tip_timestamp, smsTimestamp);

        updateViews.setViewVisibility(R.id.tip_footer, View.VISIBLE);
        // Built from the static position and list size, so it matches the rendered entry because
        // every caller passes recentMessages.get(position).
        String page = getPageIndicator();
        updateViews.setTextViewText(R.id.tip_footer, page);

        // For MMS with status 2, 3 or 4, or IM with pending items, a non-empty subject replaces
        // the body text and a loaded preview image is shown. All other messages hide both.
        if ((message.isMms() && (message.status == 2 || message.status == 3 || message.status == 4)) || (message.isIm() && (message.pendingCount > 0))) {
            if (message.subject != null && !"".equals(message.subject)) {
                updateViews.setViewVisibility(R.id.tip_message, View.INVISIBLE);
                updateViews.setViewVisibility(R.id.tip_mms_subject, View.VISIBLE);
                updateViews.setTextViewText(R.id.tip_mms_subject, message.subject);
            } else {
                updateViews.setViewVisibility(R.id.tip_mms_subject, View.INVISIBLE);
            }

            //if preview is loaded, show preview
            if (message.preview != null) {
                updateViews.setViewVisibility(R.id.mms_preview, View.VISIBLE);
                updateViews.setImageViewBitmap(R.id.mms_preview, message.preview);
            } else {
                updateViews.setViewVisibility(R.id.mms_preview, View.GONE);
            }
        } else {
            updateViews.setViewVisibility(R.id.tip_mms_subject, View.INVISIBLE);
            updateViews.setViewVisibility(R.id.mms_preview, View.GONE);//hide
        }
        // Each builder sets lock_layout visibility explicitly: GONE here and in the empty state,
        // VISIBLE only in the locked state.
        updateViews.setViewVisibility(R.id.lock_layout, View.GONE);

        WidgetSettings.prepareSkin(context);
        updateViews.setImageViewResource(R.id.lastBtn, R.drawable.widget_last_btn);
        updateViews.setImageViewResource(R.id.nextBtn, R.drawable.widget_next_btn);

        // The click targets carry the current position, so these views must be built after
        // position has been updated.
        this.setMessageClickIntents(context, updateViews, message.uri, message);
        return updateViews;
    }

    /**
     * Shown when unlocked but no message matched: a default photo for thread 0 and the no-messages
     * text, with navigation, preview and lock areas hidden.
     */
    private RemoteViews buildEmptyViews(Context context) {
        RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.medium_widget);
        // default title
        updateViews.setTextViewText(R.id.TextView01, context.getString(R.string.widget_lock_title));
        BitmapDrawable bmpDraw = (BitmapDrawable) AppUtils.getDefaultContactPhoto(0L);
        updateViews.setImageViewBitmap(R.id.contact_image_btn, bmpDraw.getBitmap());

        updateViews.setViewVisibility(R.id.tip_header, View.GONE);
        updateViews.setViewVisibility(R.id.tip_message, View.GONE);
        updateViews.setViewVisibility(R.id.tip_timestamp, View.GONE);
        updateViews.setViewVisibility(R.id.tip_footer, View.GONE);
        updateViews.setViewVisibility(R.id.unread_indicator, View.GONE);
        updateViews.setViewVisibility(R.id.tip_no_message, View.VISIBLE);
        updateViews.setTextViewText(R.id.tip_no_message, context.getString(R.string.widget_no_messages));
        updateViews.setViewVisibility(R.id.lastBtn, View.GONE);
        updateViews.setViewVisibility(R.id.nextBtn, View.GONE);
        updateViews.setViewVisibility(R.id.mms_preview, View.GONE);
        updateViews.setViewVisibility(R.id.tip_mms_subject, View.GONE);
        updateViews.setViewVisibility(R.id.lock_layout, View.GONE);

        this.setNoMessageClickIntents(context, updateViews);
        return updateViews;
    }

    /**
     * Hides every message element and shows only lock_layout. The bubble and photo then open the
     * unlock screen chosen by setLockClickIntents.
     */
    private RemoteViews buildLockedViews(Context context) {
        RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.medium_widget);
        // default title
        updateViews.setTextViewText(R.id.TextView01, context.getString(R.string.widget_lock_title));
        BitmapDrawable bmpDraw = (BitmapDrawable) AppUtils.getDefaultContactPhoto(0L);
        updateViews.setImageViewBitmap(R.id.contact_image_btn, bmpDraw.getBitmap());

        updateViews.setViewVisibility(R.id.tip_header, View.GONE);
        updateViews.setViewVisibility(R.id.tip_message, View.GONE);
        updateViews.setViewVisibility(R.id.tip_timestamp, View.GONE);
        updateViews.setViewVisibility(R.id.tip_footer, View.GONE);
        updateViews.setViewVisibility(R.id.unread_indicator, View.GONE);
        updateViews.setViewVisibility(R.id.tip_no_message, View.GONE);
        updateViews.setViewVisibility(R.id.lastBtn, View.GONE);
        updateViews.setViewVisibility(R.id.nextBtn, View.GONE);
        updateViews.setViewVisibility(R.id.mms_preview, View.GONE);
        updateViews.setViewVisibility(R.id.tip_mms_subject, View.GONE);
        updateViews.setViewVisibility(R.id.lock_layout, View.VISIBLE);

        this.setLockClickIntents(context, updateViews);
        return updateViews;
    }

    /**
     * Formats a 1-based page: position 2 of 5 messages gives "3/5"; before any list is loaded it
     * gives "0/0".
     */
    private String getPageIndicator() {
        String pageIndicator = "0/0";
        if (recentMessages != null) {
            pageIndicator = (position + 1) + "/" + recentMessages.size();
        }

        return pageIndicator;
    }


    /**
     * When unlocked, this reloads from the providers with no intent, so position starts at 0. When
     * locked, no data is queried.
     */
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Log.d("", "onupdate");
        RemoteViews updateViews;
        if (!WidgetSettings.isLocked(context)) { //not locked
            this.loadRecentMessages(context, null);
            if (recentMessages == null || recentMessages.size() == 0) {
                updateViews = buildEmptyViews(context);
            } else {
                updateViews = buildMessageViews(context, (WidgetMessage) recentMessages.get(position));
            }
        } else {
            updateViews = buildLockedViews(context);
        }
        // The views go only to the ids passed to this callback, and the service is then started to
        // follow up.
        appWidgetManager.updateAppWidget(appWidgetIds, updateViews);

        Intent pushIntent = new Intent(context, WidgetService.class);
        pushIntent.putExtra(WidgetService.EXTRA_WIDGET_UPDATE, true);
        context.startService(pushIntent);

        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    /**
     * lockType "lock" renders the locked state, and any other value reloads and shows messages.
     * Nothing happens when no widget is placed.
     */
    public void onLockStateChanged(WidgetService widgetService, String lockType) {
        if (this.hasWidgets(widgetService)) {
            performUpdate(widgetService, null, "lock".equals(lockType));
        }
    }

    /**
     * A null appWidgetIds targets all widgets of this provider. The unlocked path reloads the
     * list, which resets position to 0.
     */
    void performUpdate(Context context, int appWidgetIds[], boolean asLocked) {
        Log.d("", "perform update...");
        RemoteViews updateViews;

        if (asLocked) {
            updateViews = buildLockedViews(context);
        } else {
            loadRecentMessages(context, null);

            if (recentMessages == null || recentMessages.size() == 0) {
                updateViews = buildEmptyViews(context);
            } else {
                updateViews = buildMessageViews(context, recentMessages.get(position));
            }
        }

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        if (appWidgetIds != null) {
            appWidgetManager.updateAppWidget(appWidgetIds, updateViews);
        } else {
            Log.d("", "push this appwidget");
            appWidgetManager.updateAppWidget(this.getWidgetIds(context), updateViews);
        }

        appWidgetManager.updateAppWidget(appWidgetIds, updateViews);

        Intent pushIntent = new Intent(context, WidgetService.class);
        pushIntent.putExtra(WidgetService.EXTRA_WIDGET_UPDATE, true);
        context.startService(pushIntent);
    }

    /**
     * Mode 1 opens the pattern check and mode 2 the PIN screen, both verify-only and asking for a
     * widget refresh. Any other mode returns early and leaves the locked views without click
     * handlers.
     */
    private void setLockClickIntents(Context context, RemoteViews updateViews) {
        Intent clickIntent = new Intent();
        int mode = WidgetSettings.getLockType(context);
        if(mode == 1){ //pattern
            clickIntent.setClass(context, ConfirmLockPattern.class);
            clickIntent.putExtra(ConfirmLockPattern.extraVerifyOnly, true);
            clickIntent.putExtra(ConfirmLockPattern.extraPromptText, context.getString(R.string.lockpattern_need_to_unlock_use));
            clickIntent.putExtra(ConfirmLockPattern.extraRefreshWidget,true);
        }else if(mode == 2){ //pin
            clickIntent.setClass(context, HcNumPinActivity.class);
            clickIntent.putExtra(HcNumPinActivity.extraVerifyOnly, true);
            clickIntent.putExtra(HcNumPinActivity.extraNoBack, true);
            clickIntent.putExtra(HcNumPinActivity.extraRefreshWidget, true);
        }else{
            return;
        }

        // Request code 0 with FLAG_UPDATE_CURRENT means a PendingIntent for an equal Intent is
        // reused, and its extras are replaced by these.
        PendingIntent pi = PendingIntent.getActivity(context, 0, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        updateViews.setOnClickPendingIntent(R.id.tip_bubble, pi);
        updateViews.setOnClickPendingIntent(R.id.contact_image_btn, pi);
    }

    /**
     * Position extras are stored as boxed Integers; loadRecentMessages reads them back with
     * getIntExtra.
     */
    private void setMessageClickIntents(Context context, RemoteViews updateViews, Uri uri, WidgetMessage message) {
        updateViews.setViewVisibility(R.id.nextBtn, View.VISIBLE);
        updateViews.setViewVisibility(R.id.lastBtn, View.VISIBLE);

        // Next and previous use different actions, so they get distinct PendingIntents even though
        // both use request code 0.
        Intent nextIntent = new Intent(SHOW_NEXT_MESSAGE_ACTION);
        nextIntent.putExtra("widget_current_position", Integer.valueOf(position));
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        updateViews.setOnClickPendingIntent(R.id.nextBtn, pi);

        Intent prevIntent = new Intent(SHOW_LAST_MESSAGE_ACTION);
        prevIntent.putExtra("widget_current_position", Integer.valueOf(position));
        pi = PendingIntent.getBroadcast(context, 0, prevIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        updateViews.setOnClickPendingIntent(R.id.lastBtn, pi);

        Intent footIntent = new Intent(TAP_FOOTER_INDICATOR);
        pi = PendingIntent.getBroadcast(context, 0, footIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        updateViews.setOnClickPendingIntent(R.id.tip_footer, pi);

        // The photo opens the actions activity with the shown message's ids, type, address, body,
        // raw subject and read flag.
        Intent clickIntent = new Intent(context, HcWidgetActionsActivity.class);
        clickIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        clickIntent.putExtra("widget_thread_id", message.threadId);
        clickIntent.putExtra("widget_message_id", message.messageId);
        clickIntent.putExtra("widget_message_type", message.messageType);
        clickIntent.putExtra("widget_message_address", message.address);
        clickIntent.putExtra("widget_message_body", message.body);
        clickIntent.putExtra("widget_message_subject", message.rawSubject);
        clickIntent.putExtra("widget_message_readflag", message.readFlag);
        pi = PendingIntent.getActivity(context, 0, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        updateViews.setOnClickPendingIntent(R.id.contact_image_btn, pi);

        //tap the bubble to view the next sms message
        Intent bubbleIntent = new Intent(SHOW_NEXT_MESSAGE_ACTION);
        // This Intent equals nextIntent apart from its extras, so it maps to the same
        // PendingIntent, and FLAG_UPDATE_CURRENT keeps both at the same position value.
        bubbleIntent.putExtra("widget_current_position", new Integer(position));
        pi = PendingIntent.getBroadcast(context, 0, bubbleIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        updateViews.setOnClickPendingIntent(R.id.tip_bubble, pi);
    }

    /**
     * With no messages, the bubble opens the conversation list the way a launcher would, and the
     * photo opens the widget settings screen.
     */
    private void setNoMessageClickIntents(Context context, RemoteViews updateViews) {
        Intent intent = new Intent(context, ConversationExList.class);
        intent.setAction("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.LAUNCHER");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        PendingIntent pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        updateViews.setOnClickPendingIntent(R.id.tip_bubble, pi);

        Intent clickIntent = new Intent(context, HcWidgetPreference.class);
        clickIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        pi = PendingIntent.getActivity(context, 0, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        updateViews.setOnClickPendingIntent(R.id.contact_image_btn, pi);
    }

    static {
        // Resolved at class load, so AppContext.getContext() must already be set when this class
        // is first used.
        widgetComponent = new ComponentName(AppContext.getContext(), HcMediumWidgetProvider.class.getName());
        // The three action strings are set once at class load. The same constants build the click
        // broadcasts and match them in onReceive.
        SHOW_NEXT_MESSAGE_ACTION = hcautz.getInstance().a1(
                "580FE7E2D8289CF625A64880548198061CE7FFFF90CCB217C8FDC1D320EF7B5E");
        SHOW_LAST_MESSAGE_ACTION = hcautz.getInstance().a1(
                "580FE7E2D8289CF625A648805481980602E50191EC5BC16FC8FDC1D320EF7B5E");
        TAP_FOOTER_INDICATOR = hcautz.getInstance().a1(
                "580F74E2D8289CF625A6488054819806839E9B7B8C3F63E61BDD75926828F750212B5D8EDEEFAF37");
        recentMessages = null;
        position = 0;

        // The two projections differ only in the sixth column, date versus sort_index, so every
        // other column keeps the same index whichever one queryConversations picks.
        projectionDate = new String[]{"transport_type", "_id", "thread_id", "address", "body", "date", "read",
                "type", "status", "sub", "sub_cs", "date", "read",
                "m_type", "msg_box", "d_rpt", "rr", "err_type"};

        projectionSortIndex = new String[]{"transport_type", "_id", "thread_id", "address", "body", "sort_index", "read",
                "type", "status", "sub", "sub_cs", "date", "read",
                "m_type", "msg_box", "d_rpt", "rr", "err_type"};
    }

    /**
     * Returns up to the configured maximum of received messages, or null when nothing matches.
     */
    private List<WidgetMessage> queryConversations(Context context) {
        // Load Conversations from database
        Cursor cursor = null;
        List<WidgetMessage> messages = null;
        int size = WidgetSettings.getMaxMessageCount(context);
        Uri mmsSmsConv = Uri.parse("content://mms-sms/complete-conversations");
        // Example with show mode "2": the selection becomes "(type=1 or msg_box=1) and read=0 and
        // thread_id not in (...)", with the hidden thread ids inside the parentheses.
        String queryString = "(type=1 or msg_box=1)";
        if ("2".equals(WidgetSettings.getShowMode(context))) {
            queryString += " and read=0";
        }
        ThreadManager.getInstance(context).load();
        queryString += " and thread_id not in (" + ThreadManager.getInstance(context).getHiddenThreadIds() + ")";
        if (AppUtils.useSortIndex()) {
            // The row limit is carried in the sort order string, for example "normalized_date desc
            // limit 20" for a maximum of 20.
            cursor = context.getContentResolver().query(mmsSmsConv, projectionSortIndex, queryString, null, "normalized_date desc limit " + size);
        } else {
            cursor = context.getContentResolver().query(mmsSmsConv, projectionDate, queryString, null, "normalized_date desc limit " + size);
        }

        Log.d("", "cursor return");
        // The cursor is closed in finally even if building a WidgetMessage throws.
        try {
            if (null != cursor && cursor.getCount() > 0) {
                messages = new ArrayList<>(cursor.getCount());
                if (cursor.moveToFirst()) {
                    do {
                        WidgetMessage msg = new WidgetMessage(this, context, cursor, false);
                        messages.add(msg);
                    } while (cursor.moveToNext());
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return messages;
    }

    /**
     * IM counterpart of queryConversations: msgtype=1 rows from MsgTable, unread only in show mode
     * "2", newest timestamp first, the same row limit, and null when empty.
     */
    private List<WidgetMessage> queryImMessages(Context context) {
        List<WidgetMessage> messages;
        Cursor cursor;
        int size = WidgetSettings.getMaxMessageCount(context);
        Uri mmsSmsConv = MsgTable.CONTENT_URI;
        String queryString = "msgtype=1";
        if ("2".equals(WidgetSettings.getShowMode(context))) {
            queryString += " and readstate=0";
        }
        cursor = context.getContentResolver().query(mmsSmsConv, ImProjection.PROJECTION, queryString, null, "timestamp desc limit " + size);
        messages = null;
        Log.d("", "im cursor return");
        try {
            if (null != cursor && cursor.getCount() > 0) {
                messages = new ArrayList<WidgetMessage>(cursor.getCount());
                if (cursor.moveToFirst()) {
                    do {
                        WidgetMessage msg = new WidgetMessage(this, context, cursor);
                        messages.add(msg);
                    } while (cursor.moveToNext());
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return messages;
    }

    /**
     * Sorts the merged list with sortComparator and removes entries past the maximum from the end.
     * For example, 35 entries with a maximum of 20 removes indices 34 down to 20, leaving 20.
     */
    private void sortAndTrimRecent() {
        if (recentMessages != null && recentMessages.size() > 0) {
            Collections.sort(recentMessages, sortComparator);
            Context context = AppUtils.getContext();
            int size = WidgetSettings.getMaxMessageCount(context);
            if (recentMessages.size() > size) {
                for (int i = recentMessages.size() - 1; i >= size; i--) {
                    recentMessages.remove(i);
                }
                Log.d("", "final size:" + recentMessages.size());
            }
        }
    }
}
