/*
 * Backs a grid of text colors. generateColors builds the palette once in the constructor, and
 * updateSelectedItem turns MainActivity.selectedTextColor into a list index. Binding shows a
 * selection mark on that index and remembers its view in clickedView. A click hides the old mark,
 * shows the new one, sends the color to MainActivity.submitTextColor, then recomputes the index.
 * The context must be a MainActivity.
 */
package com.briravex.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.briravex.MainActivity;
import com.briravex.R;

import java.util.ArrayList;

public class ColorsAdapter extends RecyclerView.Adapter<ColorsAdapter.ViewHolder> {
    public static final String LOG_TAG = "ColorsAdapter";

    public static final int NUM_OF_COLUMNS = 6;

    public int selectedItem;
    public View clickedView;

    Context context;
    MainActivity mainActivity;
    ArrayList<Integer> colors;
    View.OnClickListener clickListener;

    @Override
    public int getItemCount() {
        return colors.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public FrameLayout bgItem;
        public ImageView bgIcon;
        public ImageView selectionImage;

        public ViewHolder(View v) {
            super(v);
            bgItem = (FrameLayout) v.findViewById(R.id.bg_item);
            bgIcon = (ImageView) v.findViewById(R.id.bg_icon);
            selectionImage = (ImageView) v.findViewById(R.id.selection_image);
        }

    }

    public ColorsAdapter(Context context) {
        this.context = context;
        mainActivity = (MainActivity)context;

        colors = generateColors();
        updateSelectedItem();

        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doColorsClick(v);
            }
        };
    }

    private void doColorsClick(View v) {
        // clickedView is null until a selected item is bound or a click happens, so it is checked
        // before its mark is hidden.
        if(clickedView != null && clickedView.findViewById(R.id.selection_image) != null) clickedView.findViewById(R.id.selection_image).setVisibility(View.INVISIBLE);

        clickedView = v;
        clickedView.findViewById(R.id.selection_image).setVisibility(View.VISIBLE);
        // The tag is the Integer color set during binding; it is cast and unboxed for
        // submitTextColor.
        mainActivity.submitTextColor((Integer)v.getTag());
        updateSelectedItem();
    }

    public void updateSelectedItem(){
        int currentSelectedTextColor = mainActivity.selectedTextColor;

        // indexOf compares boxed values by equals; a color not in the palette gives -1, which is
        // clamped to 0 so the first entry (white) is marked.
        selectedItem = colors.indexOf(currentSelectedTextColor);

        if(selectedItem < 0) selectedItem = 0;
    }

    @Override
    public ColorsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_grid_menu_item, parent, false);
        // set the view's layout parameters
        v.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        v.setOnClickListener(clickListener);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        int color = colors.get(position);

        // The color rides on the view's tag so the click handler can recover it without a position
        // lookup.
        holder.bgItem.setTag(color);
        holder.bgIcon.setImageResource(R.drawable.thumb_mask);

        // SRC_IN keeps the mask drawable's shape and paints its opaque pixels in the item color.
        holder.bgIcon.setColorFilter(color, PorterDuff.Mode.SRC_IN);

        // Both branches set visibility because holders are recycled; binding the selected position
        // also updates clickedView so the next click can clear this mark.
        if(position == selectedItem) {
            holder.selectionImage.setVisibility(View.VISIBLE);
            clickedView = holder.bgItem;
        } else {
            holder.selectionImage.setVisibility(View.INVISIBLE);
        }
    }

    public ArrayList<Integer> generateColors(){
        // Reassigns the field as well as returning the list.
        colors = new ArrayList<Integer>();

        int saturationSteps = 4;
        double saturationStep = 1.0 / saturationSteps;

        int brightnessSteps = 4;
        double brightnessStep = 1.0 / brightnessSteps;

        int hueSteps = 36;
        double hueStep = 360.0 / hueSteps;

        float hsv[] = new float[3];

        // Six grays with value (5-i)/5, i.e. 1.0, 0.8, 0.6, 0.4, 0.2, 0.0, running from white to
        // black.
        for(int i=0; i < 6; i++){
            hsv[0] = 0;
            hsv[1] = 0;
            hsv[2] = (float)((5.0-i)/5.0);
            colors.add(Color.HSVToColor(hsv));
        }

        // Hue advances 10 degrees, giving 36 hues; each adds six colors, the same as
        // NUM_OF_COLUMNS, for 6 + 36*6 = 222 in total.
        for(double currentHue = 0.0; currentHue < 360.0; currentHue += hueStep){
            //Saturation
            for(double currentSaturation = saturationStep; currentSaturation <= 1.0; currentSaturation += saturationStep){
                hsv[0] = (float)currentHue;
                hsv[1] = (float)currentSaturation;
                hsv[2] = 1f;

                colors.add(Color.HSVToColor(hsv));
                if(colors.size()==42) Log.e("","");
            }

            //Brightness
            for(double currentBrightness = 1.0 - brightnessStep; currentBrightness >= 2*brightnessStep; currentBrightness -= brightnessStep){
                // Brightness takes 0.75, then 0.5, and stops before 0.25, always at full
                // saturation.
                hsv[0] = (float)currentHue;
                hsv[1] = 1f;
                hsv[2] = (float)currentBrightness;

                colors.add(Color.HSVToColor(hsv));
                if(colors.size()==42) Log.e("","");
            }
        }


        return colors;
    }
}
