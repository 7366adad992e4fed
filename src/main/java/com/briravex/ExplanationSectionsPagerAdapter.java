/*
 * Supplies the four tutorial pages to a ViewPager. The constructor builds one Explanation per
 * maker with its layoutId already set, getItem hands back the instance for a position, and
 * getPageTitle names that position from string resources. The TAB_POSITION constants tie these
 * together, and ExplanationFragment uses them to choose the opening tab.
 */
package com.briravex;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class ExplanationSectionsPagerAdapter extends FragmentPagerAdapter {

    public static final int TAB_POSITION_SAMSUNG = 0;
    public static final int TAB_POSITION_HTC = 1;
    public static final int TAB_POSITION_SONY = 2;
    public static final int TAB_POSITION_HUAWEI = 3;
    /**
     * Must equal the number of TAB_POSITION constants, since a larger count would make getItem
     * return null for the extra positions.
     */
    static final int NUM_OF_TABS = 4;
    Context mContext;
    public Explanation samsungExplanation;
    public Explanation htcExplanation;
    public Explanation sonyExplanation;
    public Explanation huaweiExplanation;

    public ExplanationSectionsPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        mContext = context;

        // layoutId has to be set here, before the page is shown, because Explanation inflates it
        // in onCreateView and has no arguments to read it from.
        samsungExplanation = new Explanation();
        samsungExplanation.layoutId = Explanation.samsungLayoutId;

        htcExplanation = new Explanation();
        htcExplanation.layoutId = Explanation.htcLayoutId;

        sonyExplanation = new Explanation();
        sonyExplanation.layoutId = Explanation.sonyLayoutId;

        huaweiExplanation = new Explanation();
        huaweiExplanation.layoutId = Explanation.huaweiLayoutId;
    }

    /**
     * FragmentPagerAdapter calls this only when it holds no fragment for the position, so after a
     * restore the saved pages are reused and these instances stay unshown.
     */
    @Override
    public Fragment getItem(int position) {

        Explanation fragment = null;

        switch (position) {
            case TAB_POSITION_SAMSUNG:
                fragment = samsungExplanation;
                break;
            case TAB_POSITION_HTC:
                fragment = htcExplanation;
                break;
            case TAB_POSITION_SONY:
                fragment = sonyExplanation;
                break;
            case TAB_POSITION_HUAWEI:
                fragment = huaweiExplanation;
                break;
            default:
                fragment = null;
                break;
        }

        return fragment;
    }

    @Override
    public int getCount() {
        return NUM_OF_TABS;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        // A position outside 0 to 3 matches no case and gives a null title.
        String pageTitle = null;

        switch (position) {
            case TAB_POSITION_SAMSUNG:
                pageTitle = mContext.getString(R.string.title_explanation_1);
                break;
            case TAB_POSITION_HTC:
                pageTitle = mContext.getString(R.string.title_explanation_2);
                break;
            case TAB_POSITION_SONY:
                pageTitle = mContext.getString(R.string.title_explanation_3);
                break;
            case TAB_POSITION_HUAWEI:
                pageTitle = mContext.getString(R.string.title_explanation_4);
                break;
        }

        return pageTitle;
    }
}
