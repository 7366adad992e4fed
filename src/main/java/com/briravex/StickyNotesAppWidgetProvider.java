package com.briravex;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.widget.RemoteViews;

/**
 * Draws each sticky-note widget from per-widget preferences. It keeps ScreenOnService running
 * while any widget exists.
 */
public class StickyNotesAppWidgetProvider extends AppWidgetProvider {

    public static final String LOG_TAG = "AppWidgetProvider";
    /**
     * Compared ignoring case in onReceive. Any broadcast with this action opens MainActivity.
     */
    public static final String ACTION_OPEN_APP = "com.Best.Sticky.Notes.Widget.CalendarsAppWidgetProvider.action.ACTION_OPEN_APP";
    static SharedPreferences prefs;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Super runs first so that the update, enable and disable callbacks still fire. The custom
        // action is checked after that.
        super.onReceive(context, intent);
        final String action = intent.getAction();
        if (ACTION_OPEN_APP.equalsIgnoreCase(action)) {
            Intent openAppIntent = new Intent(context, MainActivity.class);
            // NEW_TASK is required because a receiver's context is not an Activity.
            openAppIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(openAppIntent);
        }
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        // Runs when the first widget of this provider is placed. onDisabled, run when the last one
        // is removed, stops the service, so it lives only while widgets exist.
        Intent service = new Intent(context, ScreenOnService.class);
        context.startService(service);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        Intent service = new Intent(context, ScreenOnService.class);
        context.stopService(service);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        Intent service = new Intent(context, ScreenOnService.class);
        // Started again on each update so it returns if its process was killed. A repeated start
        // only reaches onStartCommand.
        context.startService(service);

        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }

    /**
     * Screen-on broadcasts are delivered only to receivers registered at runtime, so this service
     * holds one for as long as it runs.
     */
    public static final class ScreenOnService extends Service {

        static final IntentFilter sIntentFilter;

        static {
            sIntentFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        }

        private final BroadcastReceiver screenOnReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Redraws every widget 500 ms after the screen turns on.
                StickyNotesAppWidgetProvider.updateAllAppWidgets(context, 500);
            }
        };

        @Override
        public void onCreate() {
            super.onCreate();
            registerReceiver(screenOnReceiver, sIntentFilter);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Pairs with the registration in onCreate. Unregistering a receiver that was never
            // registered throws.
            unregisterReceiver(screenOnReceiver);
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            super.onStartCommand(intent, flags, startId);
            // START_STICKY has the system recreate the service after killing it, which registers
            // the receiver again.
            return START_STICKY;
        }

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }

    // updateAllAppWidgets after postDelayed milliseconds
    static void updateAllAppWidgets(final Context context, long postDelayed) {
        // A Handler created this way binds to the calling thread's Looper, so callers must be on a
        // thread that has one, such as the main thread.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateAllAppWidgets(context);
            }
        }, postDelayed);
    }

    static void updateAllAppWidgets(Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName thisWidget = new ComponentName(context, StickyNotesAppWidgetProvider.class);
        int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
        for (int widgetId : allWidgetIds) {
            updateAppWidget(context, appWidgetManager, widgetId);
        }
    }

    static void updateAppWidget(Context context, int appWidgetId) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        updateAppWidget(context, appWidgetManager, appWidgetId);
    }


    // Creates the widget visually according to the widget appWidgetId.
    // Called whenever updating is needed, like creating a new widget or after changes were made to the widget.
    static void updateAppWidget(Context context, final AppWidgetManager appWidgetManager, final int appWidgetId) {

        // Shared static, loaded on first use. It is read for the magnet and background numbers
        // below.
        if (prefs == null) {
            prefs = context.getSharedPreferences(context.getString(R.string.prefs_name), Context.MODE_PRIVATE);
        }

        // Specify the remote view service that will feed the collection adapter view (collection view) with its data.
        Intent intent = new Intent(context, StickyNotesAppWidgetService.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);

        // Specify a unique identification to the intent, or it will be used by the system for another pendingIntent.
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));

        final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_layout);

        // Set adapter for the collection view of the layout xml of this widget (attach the data service of this widget with the collection view)
        views.setRemoteAdapter(R.id.widget_notes_list, intent);

        // Show the empty view while the collection view has no items.
        views.setEmptyView(R.id.widget_notes_list, R.id.empty_view);

        // Set the magnet picture
        String prefKeyMagnetImageNumber = appWidgetId + "-" + context.getString(R.string._key_SelectedValue_MagnetImageNumber_);
        int defaultMagnetImageNumber = context.getResources().getInteger(R.integer.default_magnet_image_number);
        int selectedMagnetImageNumber = prefs.getInt(prefKeyMagnetImageNumber, defaultMagnetImageNumber);
        // The drawable is chosen by name: the prefix resource followed by the number.
        // getIdentifier returns 0 when no such drawable exists, and the layout's own image then
        // stays.
        String selectedMagnetImageName = context.getString(R.string.magnet_image_prefix) + selectedMagnetImageNumber;
        int resId = context.getResources().getIdentifier(selectedMagnetImageName, "drawable", context.getPackageName());
        if (resId > 0) {
            views.setImageViewResource(R.id.widget_magnet_image, resId);
        }

        // Set the background of the note
        String prefKeyBgImageNumber = appWidgetId + "-" + context.getString(R.string._key_SelectedValue_BgImageNumber_);
        int defaultBgImageNumber = context.getResources().getInteger(R.integer.default_bg_image_number);
        int selectedBgImageNumber = prefs.getInt(prefKeyBgImageNumber, defaultBgImageNumber);
        String selectedBgImageName = context.getString(R.string.bg_image_prefix) + selectedBgImageNumber;
        resId = context.getResources().getIdentifier(selectedBgImageName, "drawable", context.getPackageName());
        if (resId > 0) {
            // Applied through RemoteViews as a remote setBackgroundResource call on the container.
            views.setInt(R.id.widget_notes_list_view_container, "setBackgroundResource", resId);
        }

        // Create an onClick intent so we can start the main activity for the note when user clicks on the widget. This will
        // be used both for the entire widget and as the template for the collection view (ListView inside this widget)
        PendingIntent settingsClickPI = createSettingsClickPendingIntent(context, appWidgetId);

        // Bind the click intent for the entire widget view, identified by appWidgetId unique to the specific widget
        // (in case the user added 2+ widgets).
        views.setOnClickPendingIntent(R.id.widget, settingsClickPI);

        // Bind a click listener template for the contents of the collection view.
        views.setPendingIntentTemplate(R.id.widget_notes_list, settingsClickPI);

        // Hide the collection view until it has been refreshed, so the old text isn't shown for a moment.
        views.setViewVisibility(R.id.widget_notes_list, View.GONE);

        // We need to notify the views_list that the data has changed so it will be refreshed and updated with the new prefs values.
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.widget_notes_list);

        // Tell the widget manager
        appWidgetManager.updateAppWidget(appWidgetId, views);

        // Delay in order to give the collection view about 500 ms to update and redraw the text,
        // otherwise the old text would appear for a short moment when the collection view becomes visible.
        final Handler handler = new Handler();
        // The same views object is sent a second time with the list shown. If this method runs
        // again within 500 ms, both delayed runnables still fire.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Make the refreshed collection view visible again
                views.setViewVisibility(R.id.widget_notes_list, View.VISIBLE);

                // Update the whole widget view with the final values
                appWidgetManager.updateAppWidget(appWidgetId, views);
            }
        }, 500);


    }

    /**
     * The request code is the widget id and the data URI embeds the extras, so each widget gets
     * its own PendingIntent. Flags 0 returns an existing matching one unchanged.
     */
    private static PendingIntent createSettingsClickPendingIntent(Context context, int appWidgetId) {
        // Create a click intent from the widget to the main activity, so user can edit the notes
        Intent settingsClickIntent = new Intent(context, MainActivity.class);
        // The tapped widget's id travels under the key held in R.string.clicked_widget_id.
        settingsClickIntent.putExtra(context.getString(R.string.clicked_widget_id), appWidgetId);
        settingsClickIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Specify a unique identification to the intent, or it will be used by the system for another pendingIntent.
        settingsClickIntent.setData(Uri.parse(settingsClickIntent.toUri(Intent.URI_INTENT_SCHEME)));

        // Pending intent to launch the settings activity for this specific widget
        return PendingIntent.getActivity(context, appWidgetId, settingsClickIntent, 0);
    }
}
