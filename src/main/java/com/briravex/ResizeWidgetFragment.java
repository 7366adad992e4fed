/*
 * A fragment that only inflates a fixed layout, with a static factory that creates it without
 * arguments.
 */
package com.briravex;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows how to resize a placed widget.
 */
public class ResizeWidgetFragment extends Fragment {

    public static ResizeWidgetFragment newInstance() {
        return new ResizeWidgetFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves the view unattached, because the fragment manager adds the returned
        // view to the container itself.
        return inflater.inflate(R.layout.fragment_resize_widget, container, false);
    }
}
