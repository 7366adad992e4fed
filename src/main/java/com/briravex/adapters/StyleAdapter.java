/*
 * Fills a list of typeface style choices whose items are Integer style constants handed to
 * StyleSpan. Each row renders "Sample Text" in its style and stores the style in the text view's
 * tag. A row is highlighted when its style equals MainActivity.selectedTextStyle. The context must
 * be a MainActivity and is also used as an Activity for inflating.
 */
package com.briravex.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.briravex.MainActivity;
import com.briravex.R;

public class StyleAdapter extends ArrayAdapter<Integer> {
	static final String SAMPLE_TEXT = "Sample Text";
	Context mContext;
	Resources res;
    int layoutResourceId;
    MainActivity mainActivity;
    Integer styleItems[] = null;

    public StyleAdapter(Context context, int layoutResourceId, Integer[] styleItems) {
        super(context, layoutResourceId, styleItems);
        mainActivity = (MainActivity)context;
        res = context.getResources();
        this.layoutResourceId = layoutResourceId;
        this.mContext = context;
        this.styleItems = styleItems;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder = null;
        
        // Inflates and caches the TextView only for a new row; a recycled row supplies its holder
        // through the tag.
        if (row == null) {
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            
            holder = new ViewHolder();
            holder.styleTextView = (TextView) row.findViewById(R.id.styleTextView);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }
        
        SpannableString s = new SpannableString(SAMPLE_TEXT);
        // A fresh span string per bind keeps a recycled row from carrying an old style; the span
        // covers the whole text with no flags.
        s.setSpan(new StyleSpan(styleItems[position]), 0, s.length(), 0);
        holder.styleTextView.setText(s); 
        // The style value is kept on the view so code handling a row can read which style it
        // shows.
        holder.styleTextView.setTag(styleItems[position]);
        
        // Both branches set background and text color so a recycled row drops a previous
        // highlight.
        if(mainActivity.selectedTextStyle == styleItems[position]){
        	row.setBackgroundColor(res.getColor(R.color.styleSelection_Selected_BackgroundColor));
        	holder.styleTextView.setTextColor(res.getColor(R.color.styleSelection_Selected_TextColor));
        }else{
        	row.setBackgroundColor(Color.TRANSPARENT);
        	holder.styleTextView.setTextColor(res.getColor(R.color.styleSelection_NotSelected_TextColor));
        }
        
        return row;
    }

    static class ViewHolder {
        TextView styleTextView;
    }

}
