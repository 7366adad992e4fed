package com.briravex;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows one manufacturer's tutorial page. The page is whatever layoutId the creator set before the
 * fragment is shown. It is not stored in arguments, but kept in the saved state, so a fragment
 * that the system recreates shows the same page.
 */
public class Explanation extends Fragment {

    public static final String LOG_TAG = "Explanation";
    public static final int htcLayoutId = R.layout.fragment_exp_htc;
    public static final int samsungLayoutId = R.layout.fragment_exp_samsung;
    public static final int sonyLayoutId = R.layout.fragment_exp_sony;
    public static final int huaweiLayoutId = R.layout.fragment_exp_huawei;
    public int layoutId;
    View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            layoutId = savedInstanceState.getInt("layoutId");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("layoutId", layoutId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This inflates layoutId exactly as it is, so it must already be one of the layout
        // constants above.
        rootView = inflater.inflate(layoutId, container, false);
        return rootView;
    }
}
