/*
 * Shows the widget tutorial as a pager of four manufacturer pages under a tab strip, opening on
 * the page that fits the device maker. onCreateView inflates the layout first, then fits the title
 * to the screen and builds the pager, so both steps run again whenever the view is recreated.
 */
package com.briravex;

import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ExplanationFragment extends Fragment {

    public static final String LOG_TAG = "ExplanationFragment";
    View rootView;
    ExplanationSectionsPagerAdapter mExplanationsSectionsPagerAdapter;
    ViewPager mViewPager;

    public static ExplanationFragment newInstance() {
        return new ExplanationFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_explanation, container, false);
        // Both helpers look up views in rootView, so they must run after the inflate above; called
        // earlier they would throw a NullPointerException.
        adjustTitleSize();
        updateTabs();
        return rootView;
    }

    private void adjustTitleSize() {
        // Adjust title size
        TextView titleTv = (TextView) rootView.findViewById(R.id.tutorial_explanation_title);
        String text = titleTv.getText().toString();
        Paint textPaint = titleTv.getPaint();
        // The screen width is passed as both the width and the height limit, so for a one-line
        // title the width bounds the size. GfxUtils.screenWidth is only set by GfxUtils.init,
        // which must have run before this view is built.
        int newFontSize = GfxUtils.findMaxFontSizeToFitWidth(text,
                GfxUtils.screenWidth, GfxUtils.screenWidth, textPaint);
        // The search works in pixels, so the size is set in pixels.
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, newFontSize);
    }

    private void updateTabs() {
        // Create the adapter that will return a fragment for each of the four
        // sections of the app.
        mExplanationsSectionsPagerAdapter = new ExplanationSectionsPagerAdapter(getChildFragmentManager(), getActivity());

        // Set up the ViewPager with the sections adapter.
        mViewPager = (ViewPager) rootView.findViewById(R.id.pagerExp);
        // The child fragment manager makes the page fragments belong to this fragment rather than
        // to the activity.
        mViewPager.setAdapter(mExplanationsSectionsPagerAdapter);

        PagerTabStrip tabs = (PagerTabStrip) rootView.findViewById(R.id.pager_title_strip_exp);
        tabs.setTabIndicatorColor(getResources().getColor(R.color.tutorial_explanation_tab_indicator_color));
        tabs.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
        tabs.setNonPrimaryAlpha(0.5f);

        goToDefaultTab();
    }

    /**
     * Build.MANUFACTURER is compared ignoring case, and any maker other than HTC, Huawei or Sony
     * falls to the Samsung page at position 0.
     */
    private void goToDefaultTab() {
        // Find out which tutorial matchs to the device
        if (Build.MANUFACTURER.equalsIgnoreCase("htc")) {
            mViewPager.setCurrentItem(ExplanationSectionsPagerAdapter.TAB_POSITION_HTC);
        } else if (Build.MANUFACTURER.equalsIgnoreCase("huawei")) {
            mViewPager.setCurrentItem(ExplanationSectionsPagerAdapter.TAB_POSITION_HUAWEI);
        } else if (Build.MANUFACTURER.equalsIgnoreCase("sony")) {
            mViewPager.setCurrentItem(ExplanationSectionsPagerAdapter.TAB_POSITION_SONY);
        } else {
            mViewPager.setCurrentItem(ExplanationSectionsPagerAdapter.TAB_POSITION_SAMSUNG);
        }
    }



}
