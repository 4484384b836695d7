package com.velrodex.sms.transaction;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import com.velrodex.nextsms.R;
import com.velrodex.providers.PrivacyProvider;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sender.StoragePaths;
import com.velrodex.sms.ui.privacy.PrivacyEntryActivity;
import com.velrodex.sms.util.PrivacyHelper;

/**
 * Widget showing the privacy box unread count. The shared instance lets callers refresh widgets
 * outside a broadcast.
 */
public class HcPrivacyBoxWidgetProvider extends AppWidgetProvider {
    private static HcPrivacyBoxWidgetProvider instance;

    public static synchronized HcPrivacyBoxWidgetProvider getInstance() {
        if (instance == null) {
            instance = new HcPrivacyBoxWidgetProvider();
        }
        return instance;
    }

    /**
     * Null ids mean every placed instance of this widget.
     */
    private void updateWidgets(Context context, int[] widgetIds, RemoteViews updateViews) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        if (widgetIds != null) {
            appWidgetManager.updateAppWidget(widgetIds, updateViews);
        } else {
            appWidgetManager.updateAppWidget(getWidgetIds(context), updateViews);
        }
    }

    static final ComponentName widgetComponent = new ComponentName(
            StoragePaths.getAppPackageName(),
            HcPrivacyBoxWidgetProvider.class.getName());

    /**
     * Treats a RuntimeException from AppWidgetManager as no widgets.
     */
    public boolean hasWidgets(Context context) {
        boolean hasWidgets = false;
        try {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            hasWidgets = appWidgetManager.getAppWidgetIds(widgetComponent).length > 0;
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return hasWidgets;
    }

    public int[] getWidgetIds(Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] ids = appWidgetManager.getAppWidgetIds(widgetComponent);
        for (int id : ids) {
        }
        return ids;
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        onAllWidgetsRemoved(context);
    }

    private void onAllWidgetsRemoved(Context context) {
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        onAllWidgetsRemoved(context);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
    }

    /**
     * Views are pushed before the superclass callback runs.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        updateViews(context, appWidgetIds);
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    /**
     * The reason is not used. Refreshes every instance, but only when at least one exists.
     */
    public void refresh(Context context, String reason) {
        if (hasWidgets(context)) {
            updateViews(context, null);
        }
    }

    void updateViews(Context context, int[] appWidgetIds) {
        RemoteViews views;
        if (SenderUtils.isHeroDevice(context)) {
            views = new RemoteViews(context.getPackageName(), R.layout.pbox_widget_hero);
            views.setTextViewText(R.id.WidgetNameTV, context.getText(R.string.privacy_menu_title));
        } else {
            views = new RemoteViews(context.getPackageName(), R.layout.pbox_widget);
            views.setTextViewText(R.id.WidgetNameTV, context.getText(R.string.privacy_menu_title));
        }
        int unreadCount = PrivacyHelper.getUnreadCount(context);
        // A zero count is still written as "0". It is hidden unless the show-zero setting is on.
        if (unreadCount == 0) {
            views.setTextViewText(R.id.UnReadCountTV, Integer.toString(unreadCount));
            if (!SenderConfig.isShowZeroUnreadCount(context)) {
                views.setViewVisibility(R.id.UnReadCountTV, View.GONE);
            } else {
                views.setViewVisibility(R.id.UnReadCountTV, View.VISIBLE);
            }

        } else {
            views.setTextViewText(R.id.UnReadCountTV, Integer.toString(unreadCount));
            views.setViewVisibility(R.id.UnReadCountTV, View.VISIBLE);
        }

        if (SenderConfig.isShowWidgetName(context)) {
            views.setViewVisibility(R.id.WidgetNameTV, View.VISIBLE);

        } else {
            views.setViewVisibility(R.id.WidgetNameTV, View.GONE);
        }
        bindClickIntent(context, views);
        updateWidgets(context, appWidgetIds, views);
    }

    private void bindClickIntent(Context context, RemoteViews views) {
        Intent intent = new Intent(Intent.ACTION_MAIN, PrivacyProvider.BOX_URI, context,
                PrivacyEntryActivity.class);
        intent.putExtra("from", "notification");
        intent.putExtra("more", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, replacing its extras
        // on each update.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.AppWidgetMainLayout, pendingIntent);
    }

}
