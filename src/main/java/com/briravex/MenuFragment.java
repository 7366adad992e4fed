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

        // The cast holds only while TutorialActivity hosts this fragment. The index passed, 2 here
        // and 3 below, is interpreted by switchFragment.
        rootView.findViewById(R.id.tutorial_add_widget_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((TutorialActivity) getActivity()).switchFragment(2);
            }
        });

        // Same cast requirement as above.
        rootView.findViewById(R.id.tutorial_resize_widget_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((TutorialActivity) getActivity()).switchFragment(3);
            }
        });

        return rootView;
    }

}
