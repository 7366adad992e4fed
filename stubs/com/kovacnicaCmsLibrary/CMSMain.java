// Stand-in for the ad service's CMSMain, which no registry serves. It has no ads: no interstitial
// is ever shown, no banner exists, back is never consumed and nothing is called back.
package com.kovacnicaCmsLibrary;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.Date;

public class CMSMain {

    public interface CMSMainInterface {
        void onCMSReady(boolean success);

        void bannerAvaiableForActionID(String actionID);

        void bannerUnavaibleForActionID(String actionID);

        void fullScreenADdisplayedForActionID(String actionID);

        void fullScreenADclosedForActionID(String actionID);

        void stickeeAvaiableForActionID(String actionID);

        void stickeeViewAvaiableForActionID(String actionID);

        void nativeAvaiableForActionID(String actionID);

        void hideLoading();

        void onRewardForVideo();

        void onGetCurrentServerTime(Date date);
    }

    public static void startCMS(boolean fromServer, String startInterstitialId) {
    }

    public static void pause(Activity activity) {
    }

    public static void resume(Activity activity, CMSMainInterface callback) {
    }

    public static boolean showInterstitialForActionID(Activity activity, String actionID) {
        return false;
    }

    public static ViewGroup bannerViewForActionID(Activity activity, String actionID) {
        return null;
    }

    public static boolean onBackPressed() {
        return false;
    }
}
