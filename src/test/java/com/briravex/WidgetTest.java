/*
 * Robolectric tests of the home-screen widget: its provider, the list factory behind its rows, and
 * ScreenOnService. Tests place widgets through HomeScreen and write preferences under keys
 * prefixed with the widget id. They send the broadcasts the system would send, advance the main
 * looper, and read results from the widget view that ShadowAppWidgetManager keeps and from rows
 * built by a fresh factory. The colour constants and magnetColour are also used by EditorTest, so
 * the editor preview and the widget are checked against the same images.
 */
package com.briravex;

import static com.briravex.HomeScreen.app;
import static com.briravex.HomeScreen.colour;
import static com.briravex.HomeScreen.factory;
import static com.briravex.HomeScreen.idle;
import static com.briravex.HomeScreen.key;
import static com.briravex.HomeScreen.place;
import static com.briravex.HomeScreen.prefs;
import static com.briravex.HomeScreen.shownText;
import static com.briravex.HomeScreen.startedActivity;
import static com.briravex.HomeScreen.widget;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Parcel;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    /**
     * Centre-pixel colours of the magnet and note images, as HomeScreen.colour reads them.
     */
    static final int RED_MAGNET = 0xFFE53935;
    static final int GREEN_MAGNET = 0xFF43A047;
    static final int PURPLE_MAGNET = 0xFF8E24AA;
    static final int PINK_NOTE = 0xFFF8BBD0;

    static int magnetColour(int id) {
        return colour(((ImageView) widget(id).findViewById(R.id.widget_magnet_image)).getDrawable());
    }

    static ComponentName provider() {
        return new ComponentName(app(), StickyNotesAppWidgetProvider.class);
    }

    /**
     * Returns the byte size of the views once written to a Parcel; recycle hands the parcel back
     * to the pool.
     */
    static int parcelSize(RemoteViews views) {
        Parcel parcel = Parcel.obtain();
        views.writeToParcel(parcel, 0);
        int size = parcel.dataSize();
        parcel.recycle();
        return size;
    }

    @Test
    public void placedWidgetShowsItsSavedNote() {
        int id = place();
        // All seven per-widget values are written. The alignment is stored in upper case.
        prefs().edit()
                .putInt(key(id, R.string._key_SelectedValue_MagnetImageNumber_), 2)
                .putInt(key(id, R.string._key_SelectedValue_BgImageNumber_), 2)
                .putString(key(id, R.string._key_SelectedValue_Text_), "Milk")
                .putFloat(key(id, R.string._key_SelectedValue_TextSize_), 24f)
                .putInt(key(id, R.string._key_SelectedValue_TextColor_), Color.RED)
                .putInt(key(id, R.string._key_SelectedValue_TextStyle_), Typeface.BOLD)
                .putString(key(id, R.string._key_SelectedValue_TextAlign_), "RIGHT").commit();
        // An explicit update naming only this widget makes the provider redraw it from the stored
        // values; the idle lets that work finish.
        app().sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(provider())
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id}));
        idle(600);

        assertEquals(GREEN_MAGNET, magnetColour(id));
        // Image number 2 must give GREEN_MAGNET for the magnet and PINK_NOTE for the note
        // background.
        assertEquals(PINK_NOTE, colour(widget(id).findViewById(R.id.widget_notes_list_view_container).getBackground()));
        assertEquals(View.VISIBLE, widget(id).findViewById(R.id.widget_notes_list).getVisibility());
        TextView text = shownText(id);
        // "RIGHT" must leave only the right-aligned text view showing in the row.
        assertEquals(R.id.widget_notes_text_view_right, text.getId());
        assertEquals("Milk", text.getText().toString());
        assertEquals(24f * app().getResources().getDisplayMetrics().scaledDensity, text.getTextSize(), 0.01f);
        assertEquals(Color.RED, text.getCurrentTextColor());
        // Bold is checked as a StyleSpan over the four characters of "Milk", not as the view's
        // typeface.
        assertEquals(Typeface.BOLD, ((Spanned) text.getText()).getSpans(0, 4, StyleSpan.class)[0].getStyle());

        // No update broadcast follows: shownText builds a new factory, whose row must fall back to
        // the edit hint for empty text.
        prefs().edit().putString(key(id, R.string._key_SelectedValue_Text_), "").commit();
        assertEquals(app().getString(R.string.edit_hint), shownText(id).getText().toString());

        // Redrawing the row many times does not make it grow
        RemoteViewsService.RemoteViewsFactory rows = factory(id);
        // Both rows come from the same factory instance, so any state kept between getViewAt calls
        // would change the second size.
        assertEquals(parcelSize(rows.getViewAt(0)), parcelSize(rows.getViewAt(0)));
    }

    @Test
    public void tapOnWidgetOpensEditorForThatWidget() {
        int id = place();
        widget(id).findViewById(R.id.widget).performClick();
        Intent started = shadowOf(app()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // The default of -1 makes a missing widget-id extra fail the comparison.
        assertEquals(id, started.getIntExtra(app().getString(R.string.clicked_widget_id), -1));
    }

    @Test
    public void openAppBroadcastOpensEditor() {
        app().sendBroadcast(new Intent(StickyNotesAppWidgetProvider.ACTION_OPEN_APP));
        // Delivers the broadcast before the started activity is read.
        idle(0);
        assertEquals(MainActivity.class.getName(), startedActivity());
    }

    @Test
    public void screenOnServiceRedrawsWidgetsWhileWidgetsExist() {
        int id = place();
        // Placing a widget must start ScreenOnService. The shadow only records the start, so the
        // service is built and created by hand below.
        assertEquals(StickyNotesAppWidgetProvider.ScreenOnService.class.getName(),
                shadowOf(app()).getNextStartedService().getComponent().getClassName());
        Robolectric.buildService(StickyNotesAppWidgetProvider.ScreenOnService.class).create();
        prefs().edit().putInt(key(id, R.string._key_SelectedValue_MagnetImageNumber_), 3).commit();

        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        // At 400 ms after screen-on the widget must still show the magnet it was placed with. By
        // 600 ms it must show image 3, PURPLE_MAGNET.
        idle(400);
        assertEquals(RED_MAGNET, magnetColour(id));
        idle(200);
        assertEquals(PURPLE_MAGNET, magnetColour(id));

        // Disabling the provider, as the system does when the last widget goes, must stop the
        // service.
        app().sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED).setComponent(provider()));
        idle(0);
        assertEquals(StickyNotesAppWidgetProvider.ScreenOnService.class.getName(),
                shadowOf(app()).getNextStoppedService().getComponent().getClassName());
    }
}
