/*
 * Shows the tutorial menu, whose two buttons ask the hosting TutorialActivity to switch to the
 * explanation pager or to the resize page.
 */
package com.briravex;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MenuFragment extends Fragment  {

    View rootView;

    public static MenuFragment newInstance() {
        return new MenuFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_menu, container, false);

        // The cast holds only while TutorialActivity hosts this fragment.
        rootView.findViewById(R.id.tutorial_add_widget_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((TutorialActivity) getActivity()).switchFragment(TutorialActivity.CURRENT_FRAGMENT_EXPLANATION);
            }
        });

        // As with the add-widget button, getActivity is read at click time, so the click goes to
        // the activity hosting the fragment when the button is pressed, not one captured when the
        // view was made.
        rootView.findViewById(R.id.tutorial_resize_widget_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((TutorialActivity) getActivity()).switchFragment(TutorialActivity.CURRENT_FRAGMENT_RESIZE);
            }
        });

        return rootView;
    }

}
