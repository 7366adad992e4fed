/*
 * Fills a list of text-alignment choices, giving each row the item's preview image and label text.
 * A row is highlighted when its label matches MainActivity.selectedTextAlign ignoring case, so the
 * selection is keyed on display text. The context must be a MainActivity, since it is cast to one
 * in the constructor and used as an Activity for inflating.
 */
package com.briravex.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.briravex.MainActivity;
import com.briravex.R;
import com.briravex.models.AlignItem;

public class AlignAdapter extends ArrayAdapter<AlignItem> {
    Context mContext;
    Resources res;
    int layoutResourceId;
    MainActivity mainActivity;
	AlignItem alignItems[] = null;

    public AlignAdapter(Context context, int layoutResourceId, AlignItem[] alignItems) {
        super(context, layoutResourceId, alignItems);
        // Throws ClassCastException when the adapter is built from any context that isn't a
        // MainActivity.
        this.mainActivity = (MainActivity)context;
        this.res = context.getResources();
        this.layoutResourceId = layoutResourceId;
        this.mContext = context;
        this.alignItems = alignItems;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder = null;
        
        // Rows are inflated and their views cached in a ViewHolder tag only when no recycled row
        // is supplied; recycled rows reuse the tag.
        if (row == null) {
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            
            holder = new ViewHolder();
            holder.alignText = (TextView) row.findViewById(R.id.alignText);
            holder.alignPreview = (ImageView) row.findViewById(R.id.alignPreview);
            
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        holder.alignPreview.setImageResource(alignItems[position].getAlignPreviewResId());
        holder.alignText.setText(alignItems[position].getAlignText());

        // selectedTextAlign must be non-null here. Both branches set background and text color
        // because a recycled row keeps the colors of whatever item it showed before.
        if(mainActivity.selectedTextAlign.equalsIgnoreCase(alignItems[position].getAlignText())){
            row.setBackgroundColor(res.getColor(R.color.alignSelection_Selected_BackgroundColor));
            holder.alignText.setTextColor(res.getColor(R.color.alignSelection_Selected_TextColor));
        }else{
            row.setBackgroundColor(Color.TRANSPARENT);
            holder.alignText.setTextColor(res.getColor(R.color.alignSelection_NotSelected_TextColor));
        }
        
        return row;
    }

    static class ViewHolder {
        ImageView alignPreview;
        TextView alignText;
    }

}
