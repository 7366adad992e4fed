/*
 * Runs a tutorial of three screens (menu, explanation, resize), swapping them in one container by
 * the int code kept in currentFragment. onCreate builds the three fragments once and picks the
 * menu, and onResume commits whichever screen is current, so the same screen reappears after the
 * activity comes back to the foreground. Back, whether the hardware key or a view's click through
 * goBack, returns to the menu from the other two screens; from the menu it requests an
 * interstitial and finishes. CMSMain resume/pause follow the lifecycle, and its banner callbacks
 * fill or hide the bannerR container. At creation a dialog appears if none of the app's
 * StickyNotesAppWidgetProvider widgets are placed.
 */
package com.briravex;

import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.kovacnicaCmsLibrary.CMSMain;

import java.util.Date;

public class TutorialActivity extends FragmentActivity implements CMSMain.CMSMainInterface{
    public static final String LOG_TAG = "TutorialActivity";
    /**
     * Codes stored in currentFragment; switchFragment() shows the menu for any other value, while
     * goBack does nothing for one.
     */
    public static final int CURRENT_FRAGMENT_MENU = 1;
    public static final int CURRENT_FRAGMENT_EXPLANATION = 2;
    public static final int CURRENT_FRAGMENT_RESIZE = 3;

    Fragment menuFragment;
    Fragment explanationFragment;
    Fragment resizeFragment;
    /**
     * The screen to show, written only in onCreate and switchFragment(int); it is read again on
     * every resume.
     */
    private int currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);
        GfxUtils.init(this);

        menuFragment = MenuFragment.newInstance();
        explanationFragment = ExplanationFragment.newInstance();
        resizeFragment = ResizeWidgetFragment.newInstance();
        // Only records the choice; the fragment is first committed in onResume, which runs after
        // onCreate.
        currentFragment = CURRENT_FRAGMENT_MENU;

        showNoWidgetAlert();
    }

    @Override
    protected void onPause() {
        super.onPause();
        CMSMain.pause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This activity is passed as the callback interface too, so the ad callbacks below are
        // delivered here.
        CMSMain.resume(this, this);
        // Replaces whatever the container holds with the current screen on each resume.
        switchFragment();
    }

    /**
     * Stores the code before committing, e.g. switchFragment(CURRENT_FRAGMENT_RESIZE) sets 3 and
     * then replaces the container with resizeFragment.
     */
    public void switchFragment(int targetFragment) {
        currentFragment = targetFragment;
        switchFragment();
    }

    public void switchFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // The default label shares the menu branch, so an unknown code falls back to the menu.
        switch(currentFragment){
            case CURRENT_FRAGMENT_MENU:
            default:
                transaction.replace(R.id.tutorial_fragment_container, menuFragment);
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                transaction.commit();
                break;
            case CURRENT_FRAGMENT_EXPLANATION:
                transaction.replace(R.id.tutorial_fragment_container, explanationFragment);
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                transaction.commit();
                break;
            case CURRENT_FRAGMENT_RESIZE:
                transaction.replace(R.id.tutorial_fragment_container, resizeFragment);
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                transaction.commit();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // goBack never reads its View, so null is fine; the parameter lets a layout click handler
        // reuse the same logic.
        goBack(null);
    }

    public void goBack(View v) {
        switch(currentFragment){
            case CURRENT_FRAGMENT_MENU:
                // The interstitial is requested before finish() so it is tied to leaving the
                // tutorial from the menu.
                CMSMain.showInterstitialForActionID(this, getString(R.string.backHelpInterstitialId));
                finish();
                break;
            case CURRENT_FRAGMENT_EXPLANATION:
            case CURRENT_FRAGMENT_RESIZE:
                switchFragment(CURRENT_FRAGMENT_MENU);
                break;
        }
    }

    @Override
    public void onCMSReady(boolean b) {

    }

    @Override
    public void bannerAvaiableForActionID(String s) {
        // The banner is looked up by the bannerId string resource, not by the action id s passed
        // to this callback.
        ViewGroup banner = CMSMain.bannerViewForActionID(this, getString(R.string.bannerId));
        if(banner != null){
            RelativeLayout bannerR = (RelativeLayout) findViewById(R.id.bannerR);
            // Clearing first keeps repeated availability callbacks from stacking several banners
            // in the container.
            bannerR.removeAllViews();
            bannerR.addView(banner);
            bannerR.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void bannerUnavaibleForActionID(String s) {
        findViewById(R.id.bannerR).setVisibility(View.GONE);
    }

    @Override
    public void fullScreenADdisplayedForActionID(String s) {

    }

    @Override
    public void fullScreenADclosedForActionID(String s) {

    }

    @Override
    public void stickeeAvaiableForActionID(String s) {

    }

    @Override
    public void stickeeViewAvaiableForActionID(String s) {

    }

    @Override
    public void nativeAvaiableForActionID(String s) {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onRewardForVideo() {

    }

    @Override
    public void onGetCurrentServerTime(Date date) {

    }

    private void showNoWidgetAlert() {
        ComponentName thisWidget = new ComponentName(this, StickyNotesAppWidgetProvider.class);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);

        // Shown only when zero widget ids exist for this provider.
        if(allWidgetIds.length < 1) {
            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.alert_title_notice))
                    .setMessage(getString(R.string.alert_message_add_widget))
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        // Empty handler: the button just dismisses, and setCancelable(false)
                        // leaves it as the only way to close the dialog.
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .setCancelable(false)
                    .setIcon(R.drawable.ic_launcher)
                    .show();
        }
    }
}
