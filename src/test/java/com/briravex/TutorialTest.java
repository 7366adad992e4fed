/*
 * Robolectric tests of TutorialActivity and of the GfxUtils sizing helpers. The open and shown
 * helpers run posted main-looper work with idle(0), so fragment transactions and dialogs are
 * applied before the fragment in the tutorial container is read. Tests click the menu buttons and
 * back, then check which fragment shows, the notice dialog that depends on whether a widget is
 * placed, and the explanation page picked from the device maker. GfxUtils is called directly with
 * DisplayMetrics built by metrics and a plain Paint.
 */
package com.briravex;

import static com.briravex.HomeScreen.idle;
import static com.briravex.HomeScreen.place;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class TutorialTest {

    static TutorialActivity open() {
        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class).setup().get();
        // idle(0) runs tasks that are already due without moving the clock forward.
        idle(0);
        return tutorial;
    }

    static Fragment shown(TutorialActivity tutorial) {
        // Commits any fragment transaction posted by the last click before the container is read.
        idle(0);
        return tutorial.getSupportFragmentManager().findFragmentById(R.id.tutorial_fragment_container);
    }

    static int textWidth(TextView view) {
        Rect bounds = new Rect();
        String text = view.getText().toString();
        // Measures with the view's own Paint, which carries its text size and typeface, so the
        // width is the drawn width of the whole text.
        view.getPaint().getTextBounds(text, 0, text.length(), bounds);
        return bounds.width();
    }

    @Test
    public void noticeShowsOnlyWhileNoWidgetIsPlaced() {
        open();
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(notice.isShowing());
        // The notice cannot be dismissed with back; only its positive button closes it.
        assertFalse(shadowOf(notice).isCancelable());
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertFalse(notice.isShowing());

        place();
        open();
        // Once a widget is placed, opening the tutorial again must show no new dialog, so the
        // latest dialog is still the old one.
        assertSame(notice, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void addWidgetOpensTheMakersPagesOnThisDevicesMaker() {
        String[] makers = {"HTC", "huawei", "Sony", "Xiaomi"};
        // Expected page for each maker. Lower-case "huawei" must still reach the "Huawei" page 3,
        // and "Xiaomi", which has no title, must fall back to page 0.
        int[] pages = {1, 3, 2, 0};
        for (int i = 0; i < makers.length; i++) {
            // ShadowBuild changes Build.MANUFACTURER only for this test.
            ShadowBuild.setManufacturer(makers[i]);
            TutorialActivity tutorial = open();
            tutorial.findViewById(R.id.tutorial_add_widget_button).performClick();
            assertTrue(shown(tutorial) instanceof ExplanationFragment);
            ViewPager pager = tutorial.findViewById(R.id.pagerExp);
            assertEquals(makers[i], pages[i], pager.getCurrentItem());
            // The titles and the title width are checked once, on the first maker only.
            if (i == 0) {
                String[] titles = {"Samsung", "HTC", "Sony", "Huawei"};
                assertEquals(4, pager.getAdapter().getCount());
                for (int page = 0; page < titles.length; page++) {
                    assertEquals(titles[page], pager.getAdapter().getPageTitle(page));
                }
                int width = textWidth((TextView) tutorial.findViewById(R.id.tutorial_explanation_title));
                // The title must fill more than 80% of the stored screen width without exceeding
                // it.
                assertTrue(width <= GfxUtils.screenWidth && width > GfxUtils.screenWidth * 0.8);
            }
        }

        // Turning the device recreates the shown pages from their saved state
        ActivityController<TutorialActivity> turned = Robolectric.buildActivity(TutorialActivity.class).setup();
        turned.get().findViewById(R.id.tutorial_add_widget_button).performClick();
        idle(0);
        // There is no assertion here: the test passes when recreating the activity with the
        // explanation pages shown does not throw.
        turned.recreate();
        idle(0);
    }

    @Test
    public void resizeButtonOpensTheResizePage() {
        TutorialActivity tutorial = open();
        tutorial.findViewById(R.id.tutorial_resize_widget_button).performClick();
        assertTrue(shown(tutorial) instanceof ResizeWidgetFragment);
    }

    @Test
    public void backReturnsToTheMenuThenFinishes() {
        TutorialActivity tutorial = open();
        tutorial.findViewById(R.id.tutorial_add_widget_button).performClick();
        idle(0);
        tutorial.onBackPressed();
        assertTrue(shown(tutorial) instanceof MenuFragment);

        tutorial.findViewById(R.id.tutorial_resize_widget_button).performClick();
        idle(0);
        tutorial.findViewById(R.id.tutorial_back_button).performClick();
        assertTrue(shown(tutorial) instanceof MenuFragment);
        assertFalse(tutorial.isFinishing());

        tutorial.onBackPressed();
        assertTrue(tutorial.isFinishing());
    }

    static DisplayMetrics metrics(int width, int height, int dpi) {
        DisplayMetrics metrics = new DisplayMetrics();
        metrics.widthPixels = width;
        metrics.heightPixels = height;
        metrics.densityDpi = dpi;
        // Density follows the usual 160-dpi baseline, so 480 dpi gives 3.0 and 320 dpi gives 2.0.
        metrics.density = dpi / 160f;
        return metrics;
    }

    @Test
    public void scaleGrowsPastSixAndNineInches() {
        // The diagonals of these metrics are about 4.6, 6.9 and 9.4 inches. The expected scales
        // are 3, 3 and 4, so the second case keeps 3 although its density is only 2.0.
        assertEquals(3.0f, GfxUtils.findScale(metrics(1080, 1920, 480)), 0.001f);
        assertEquals(3.0f, GfxUtils.findScale(metrics(1080, 1920, 320)), 0.001f);
        assertEquals(4.0f, GfxUtils.findScale(metrics(1600, 2560, 320)), 0.001f);
    }

    @Test
    public void maxFontSizeKeepsTheTextInsideTheWidth() {
        Paint paint = new Paint();
        Rect bounds = new Rect();
        // Both limits are 300, and the string is the 14 characters measured below.
        int size = GfxUtils.findMaxFontSizeToFitWidth("Add the widget", 300, 300, paint);
        paint.setTextSize(size);
        paint.getTextBounds("Add the widget", 0, 14, bounds);
        assertTrue(bounds.width() <= 300);
        // If three more points overflow, the returned size is at most two below the largest size
        // that fits.
        paint.setTextSize(size + 3);
        paint.getTextBounds("Add the widget", 0, 14, bounds);
        assertTrue(bounds.width() > 300);
    }
}
