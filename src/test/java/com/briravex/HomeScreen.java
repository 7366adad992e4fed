package com.briravex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Map;

/** Test helper: the home screen's and the system's part around the app's widgets. */
final class HomeScreen {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static ShadowAppWidgetManager manager() {
        return shadowOf(AppWidgetManager.getInstance(app()));
    }

    /** Places a widget: the system binds it and sends APPWIDGET_ENABLED and APPWIDGET_UPDATE. */
    static int place() {
        // Each test has a new application, while the app keeps its preferences in statics
        StickyNotesAppWidgetProvider.prefs = null;
        StackRemoteViewsFactory.prefs = null;
        int id = manager().createWidget(StickyNotesAppWidgetProvider.class, R.layout.widget_layout);
        idle(600);
        return id;
    }

    /** The user drags the widget off the home screen. */
    static void remove(int id) {
        ((Map<?, ?>) ReflectionHelpers.getField(manager(), "widgetInfos")).remove(id);
    }

    static View widget(int id) {
        return manager().getViewFor(id);
    }

    /** The factory that the launcher gets when it binds the widget's list to its service. */
    static RemoteViewsService.RemoteViewsFactory factory(int id) {
        Intent intent = new Intent(app(), StickyNotesAppWidgetService.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        return Robolectric.buildService(StickyNotesAppWidgetService.class, intent).create().get()
                .onGetViewFactory(intent);
    }

    /** The one text view of the widget's row that shows, as the launcher draws it. */
    static TextView shownText(int id) {
        View row = factory(id).getViewAt(0).apply(app(), new FrameLayout(app()));
        TextView shown = null;
        for (int viewId : new int[] {R.id.widget_notes_text_view_left,
                R.id.widget_notes_text_view_center, R.id.widget_notes_text_view_right}) {
            if (row.findViewById(viewId).getVisibility() == View.VISIBLE) {
                if (shown != null) throw new AssertionError("more than one text shows");
                shown = (TextView) row.findViewById(viewId);
            }
        }
        return shown;
    }

    /** Taps the widget and opens the activity that its click starts. */
    static MainActivity openEditor(int id) {
        widget(id).findViewById(R.id.widget).performClick();
        MainActivity editor = Robolectric
                .buildActivity(MainActivity.class, shadowOf(app()).getNextStartedActivity())
                .setup().get();
        idle(200);
        return editor;
    }

    /** The class name of the next activity that the app started. */
    static String startedActivity() {
        return shadowOf(app()).getNextStartedActivity().getComponent().getClassName();
    }

    static SharedPreferences prefs() {
        return app().getSharedPreferences(app().getString(R.string.prefs_name), Context.MODE_PRIVATE);
    }

    static String key(int id, int keyRes) {
        return id + "-" + app().getString(keyRes);
    }

    /** The colour at the middle of a placeholder image. */
    static int colour(Drawable drawable) {
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
