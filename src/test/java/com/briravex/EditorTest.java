/*
 * Robolectric tests of MainActivity, the editor that a tap on a placed widget opens. Each test
 * first places widgets through HomeScreen, which also clears the app's static preference caches.
 * It then opens the editor from the widget's click intent, works its views directly, and checks
 * the preview, the per-widget preferences, the widget row as the launcher would draw it, and
 * toasts. Transitions and posted work run only when a test advances the main looper with idle, so
 * checks on visibility or saved results follow an idle call. The colour constants and magnetColour
 * come from WidgetTest, so editor and widget are compared against the same images.
 */
package com.briravex;

import static com.briravex.HomeScreen.app;
import static com.briravex.HomeScreen.colour;
import static com.briravex.HomeScreen.idle;
import static com.briravex.HomeScreen.key;
import static com.briravex.HomeScreen.openEditor;
import static com.briravex.HomeScreen.place;
import static com.briravex.HomeScreen.prefs;
import static com.briravex.HomeScreen.shownText;
import static com.briravex.HomeScreen.startedActivity;
import static com.briravex.WidgetTest.GREEN_MAGNET;
import static com.briravex.WidgetTest.PINK_NOTE;
import static com.briravex.WidgetTest.PURPLE_MAGNET;
import static com.briravex.WidgetTest.magnetColour;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import com.briravex.adapters.ColorsAdapter;
import com.briravex.customComponents.GridMenuView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {

    /**
     * Reads the centre pixel of the editor's magnet preview through HomeScreen.colour. That helper
     * casts to BitmapDrawable, so this fails with a ClassCastException if the preview holds any
     * other drawable.
     */
    static int previewMagnet(MainActivity editor) {
        return colour(((ImageView) editor.findViewById(R.id.widget_magnet_image)).getDrawable());
    }

    /** Lays a list out as if the option panel had a keyboard's height, and taps a row. */
    static void tap(ListView list, int position) {
        // A ListView that has never been laid out has no child views, so getChildAt would return
        // null without this step.
        layOut(list);
        // The position also serves as the row id. The row must be one of the children that fit in
        // the 600-pixel height, or getChildAt returns null.
        list.performItemClick(list.getChildAt(position), position, position);
    }

    /**
     * Measures and lays out the view at exactly 320 by 600 pixels. ListView and RecyclerView
     * create child views only for items that fit in that size, and tap and the colour-grid check
     * both rely on that.
     */
    static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 320, 600);
    }

    /**
     * Sets the EditText directly instead of sending key events, then clicks save. A caller that
     * checks the redrawn widget must idle afterwards.
     */
    static void typeAndSave(MainActivity editor, String text) {
        editor.editText.setText(text);
        editor.findViewById(R.id.save_button).performClick();
    }

    @Test
    public void withoutWidgetOpensTutorialAndFinishes() {
        // Only create() runs. With no widget placed, that is enough for the editor to start the
        // tutorial and finish itself.
        MainActivity editor = Robolectric.buildActivity(MainActivity.class).create().get();
        assertTrue(editor.isFinishing());
        assertEquals(TutorialActivity.class.getName(), startedActivity());
    }

    @Test
    public void opensWithTheTappedWidgetsLookElseTheFirstWidget() {
        // Only the second widget gets stored values, so the preview shows which widget's state the
        // editor loaded.
        int first = place();
        int second = place();
        prefs().edit().putInt(key(second, R.string._key_SelectedValue_MagnetImageNumber_), 2)
                .putString(key(second, R.string._key_SelectedValue_Text_), "Eggs").commit();
        MainActivity editor = openEditor(second);
        // A stored magnet image number of 2 must show GREEN_MAGNET, the same image the save test
        // reaches by clicking strip child 1.
        assertEquals(GREEN_MAGNET, previewMagnet(editor));
        assertEquals("Eggs", editor.editText.getText().toString());

        // Built without the clicked-widget extra, the editor must fall back to the first placed
        // widget and say so in a toast.
        MainActivity plain = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(first, plain.currentAppWidgetId);
        assertEquals("Will apply to first widget", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void stripsListEveryImageAndATapMovesPreviewAndFrame() {
        MainActivity editor = openEditor(place());
        LinearLayout magnets = editor.findViewById(R.id.magnets_container);
        LinearLayout backgrounds = editor.findViewById(R.id.backgrounds_container);
        assertEquals(3, magnets.getChildCount());
        assertEquals(3, backgrounds.getChildCount());

        // Strip children are counted from 0. Child 2 of the magnets must give PURPLE_MAGNET and
        // child 1 of the backgrounds must give PINK_NOTE.
        magnets.getChildAt(2).performClick();
        backgrounds.getChildAt(1).performClick();
        assertEquals(PURPLE_MAGNET, previewMagnet(editor));
        assertEquals(PINK_NOTE, colour(editor.findViewById(R.id.widget_notes_list_view_container).getBackground()));
        // The selected item is marked by a background drawable on its strip child, and every other
        // child has none.
        assertNull(magnets.getChildAt(0).getBackground());
        assertNotNull(magnets.getChildAt(2).getBackground());
        assertNull(backgrounds.getChildAt(0).getBackground());
        assertNotNull(backgrounds.getChildAt(1).getBackground());
    }

    @Test
    public void textOptionBarSetsSizeStyleColourAndAlignment() {
        MainActivity editor = openEditor(place());
        View bar = editor.findViewById(R.id.textManipulationBar);
        View subBar = editor.findViewById(R.id.textManipulationSubBar);

        editor.findViewById(R.id.textOptionEdit).performClick();
        // The edit option must show the soft keyboard and leave the sub-bar hidden.
        assertTrue(shadowOf((InputMethodManager) editor.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());
        assertEquals(View.INVISIBLE, subBar.getVisibility());

        editor.findViewById(R.id.textOptionSizeAndStyle).performClick();
        // Lets the bar's show transition finish before its visibility is read.
        idle(100);
        assertEquals(View.VISIBLE, bar.getVisibility());
        ListView styles = editor.findViewById(R.id.styleListView);
        assertEquals(View.VISIBLE, styles.getVisibility());
        assertEquals(4, styles.getAdapter().getCount());
        SeekBar size = editor.findViewById(R.id.size_seekbar);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.size_slider).getVisibility());
        assertEquals(30, size.getMax());
        // The test expects progress 14 to give a 24 sp text size. The size is compared in pixels,
        // so the expected value is scaled by scaledDensity with a 0.01 tolerance.
        size.setProgress(14);
        assertEquals(24f * app().getResources().getDisplayMetrics().scaledDensity, editor.editText.getTextSize(), 0.01f);
        // Row 1 of the four style rows must make the text bold.
        tap(styles, 1);
        assertEquals(Typeface.BOLD, editor.editText.getTypeface().getStyle());

        editor.findViewById(R.id.textOptionColor).performClick();
        // The RecyclerView is read from GridMenuView's public field because the grid itself is not
        // a RecyclerView.
        RecyclerView colours = ((GridMenuView) editor.findViewById(R.id.textColorsGrid)).recyclerView;
        assertEquals(View.VISIBLE, editor.findViewById(R.id.textColorsGrid).getVisibility());
        assertEquals(222, colours.getAdapter().getItemCount());
        layOut(colours);
        // Each colour cell carries its colour int as a tag, and clicking cell 7 must set that
        // colour on the text.
        colours.getChildAt(7).performClick();
        assertEquals(colours.getChildAt(7).getTag(), editor.editText.getCurrentTextColor());

        editor.findViewById(R.id.textOptionAlign).performClick();
        ListView aligns = editor.findViewById(R.id.alignListView);
        assertEquals(3, aligns.getAdapter().getCount());
        tap(aligns, 2);
        // Masking with HORIZONTAL_GRAVITY_MASK drops any vertical gravity bits, so only the right
        // alignment chosen from row 2 is compared.
        assertEquals(Gravity.RIGHT, editor.editText.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);

        editor.findViewById(R.id.textOptionOk).performClick();
        // Lets the hide transition finish before both bars are checked.
        idle(100);
        assertEquals(View.INVISIBLE, bar.getVisibility());
        assertEquals(View.INVISIBLE, subBar.getVisibility());
    }

    @Test
    public void saveStoresTheSevenValuesRedrawsTheWidgetAndSaysSaved() {
        int id = place();
        MainActivity editor = openEditor(id);
        ((LinearLayout) editor.findViewById(R.id.magnets_container)).getChildAt(1).performClick();
        typeAndSave(editor, "Milk");
        // Waits for the save's widget redraw before the stored values and the widget are read.
        idle(600);

        Map<String, ?> saved = prefs().getAll();
        // Exactly seven keys may exist. Each test runs in a new application, so these are all the
        // values this one save wrote.
        assertEquals(7, saved.size());
        for (String key : saved.keySet()) {
            // The key is passed as the assertion message so that a stray key is named in the
            // failure.
            assertTrue(key, key.startsWith(id + "-"));
        }
        assertEquals(2, saved.get(key(id, R.string._key_SelectedValue_MagnetImageNumber_)));
        assertEquals(GREEN_MAGNET, magnetColour(id));
        assertEquals("Milk", shownText(id).getText().toString());
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void howToUseOpensTutorialAndBackClosesTheBarBeforeLeaving() {
        MainActivity editor = openEditor(place());
        editor.findViewById(R.id.how_to_use_button).performClick();
        assertEquals(TutorialActivity.class.getName(), startedActivity());

        editor.findViewById(R.id.textOptionSizeAndStyle).performClick();
        idle(100);
        // The first back press, with the bar open, must only hide the bar after its transition;
        // the second must finish the activity.
        editor.onBackPressed();
        idle(100);
        assertEquals(View.INVISIBLE, editor.findViewById(R.id.textManipulationBar).getVisibility());
        assertFalse(editor.isFinishing());
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void loadingOverlayFillsItsBarAndHidesAfterThreeSeconds() {
        MainActivity editor = openEditor(place());
        View overlay = editor.findViewById(R.id.loadingContainerR);
        // Counting the 200 ms that openEditor already idles, the overlay must still show at 1500
        // ms with the bar at 1000 or more. It must be gone by 3100 ms.
        idle(1300);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertTrue(((ProgressBar) editor.findViewById(R.id.progressBarLoading)).getProgress() >= 1000);
        idle(1600);
        assertEquals(View.GONE, overlay.getVisibility());
    }

    @Test
    public void twoWidgetsKeepSeparateNotesAndCaseOnlyEditsAreSaved() {
        int first = place();
        int second = place();
        typeAndSave(openEditor(first), "milk");
        typeAndSave(openEditor(second), "Eggs");
        MainActivity editor = openEditor(first);
        // A case-only change from "milk" to "MILK" must still be saved. Equality that ignores case
        // would leave the widget showing the old text.
        typeAndSave(editor, "MILK");

        assertEquals("MILK", editor.editText.getText().toString());
        assertEquals("MILK", shownText(first).getText().toString());
        // The second widget keeps its own note through both saves of the first.
        assertEquals("Eggs", shownText(second).getText().toString());
    }

    @Test
    public void valuesOutsideTheChoicesFallBack() {
        int id = place();
        // "left" is lower case, unlike the "RIGHT" that WidgetTest stores, and the colour is not a
        // palette entry. Both must fall back: to centred text and to palette index 0.
        prefs().edit().putString(key(id, R.string._key_SelectedValue_TextAlign_), "left")
                .putInt(key(id, R.string._key_SelectedValue_TextColor_), 0xFF123456).commit();
        MainActivity editor = openEditor(id);
        assertEquals(R.id.widget_notes_text_view_center, shownText(id).getId());
        assertEquals(Gravity.CENTER_HORIZONTAL, editor.editText.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        GridMenuView colours = editor.findViewById(R.id.textColorsGrid);
        assertEquals(0, ((ColorsAdapter) colours.recyclerView.getAdapter()).selectedItem);
    }

    @Test
    public void widgetDeletedWhileItsEditorIsOpenFallsBackToTheFirstWidget() {
        int first = place();
        int second = place();
        // The editor is built through a kept controller rather than openEditor, so the test can
        // move it through its lifecycle.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(app(), MainActivity.class)
                        .putExtra(app().getString(R.string.clicked_widget_id), second)).setup();
        assertEquals(second, controller.get().currentAppWidgetId);
        // Stopping, removing the widget, then restarting and resuming mimics a user who deletes
        // the widget while the editor is in the background.
        controller.pause().stop();
        HomeScreen.remove(second);
        controller.restart().resume();
        idle(100);
        assertEquals(first, controller.get().currentAppWidgetId);
    }
}
