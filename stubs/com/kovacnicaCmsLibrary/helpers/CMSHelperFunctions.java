// Stand-in for the ad service's CMSHelperFunctions, which no registry serves.
package com.kovacnicaCmsLibrary.helpers;

import android.content.Context;

public class CMSHelperFunctions {

    public static boolean checkFromGooglePlay(Context context) {
        return "com.android.vending".equals(
                context.getPackageManager().getInstallerPackageName(context.getPackageName()));
    }
}
