/*
 * Shows a grid of color items inside a LinearLayout. The constructors only pass to the superclass,
 * so the view has no children and recyclerView stays null until populateMenu inflates the layout
 * into this view, builds a grid layout manager and attaches a ColorsAdapter.
 */
package com.briravex.customComponents;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.briravex.R;
import com.briravex.adapters.ColorsAdapter;

public class GridMenuView extends LinearLayout {

    public static final String LOG_TAG = "GridMenuView";


    Context context;

    View thisView;

    RecyclerView.LayoutManager layoutManager;
    public RecyclerView recyclerView;

    public GridMenuView(Context context) {
        this(context, null);
    }

    public GridMenuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GridMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Passing this as the root attaches the inflated layout to this view and returns this view, so
     * thisView refers to the GridMenuView itself.
     */
    public void populateMenu(Context context){

        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        thisView = inflater.inflate(R.layout.layout_grid_menu_view, this);

        // The column count comes from ColorsAdapter.NUM_OF_COLUMNS, so the grid and the adapter
        // use the same setting.
        layoutManager = new GridLayoutManager(context, ColorsAdapter.NUM_OF_COLUMNS);
        recyclerView = (RecyclerView) thisView.findViewById(R.id.menu_container);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setAdapter(new ColorsAdapter(context));

    }






}
