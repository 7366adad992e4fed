package com.briravex;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

// This is a widget collection view factory class i.e. it is a data source for a list view. Each widget has
// its own unique instance of this class, which supplies the single note row of that widget.
// The data source of this class is the shared preferences file where all the notes are saved.
class StackRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {

    public static final String LOG_TAG = "StackRemoteViewsFactory";
    private Context context;
    private int appWidgetId;
    RemoteViews views;
    /**
     * Static, so every widget's factory shares it. It is opened once per process, on the first
     * getViewAt.
     */
    static SharedPreferences prefs;

    public StackRemoteViewsFactory(Context context, Intent intent) {
        this.context = context;
        // If the extra is missing, this becomes INVALID_APPWIDGET_ID, which then prefixes every
        // preference key read below.
        appWidgetId = intent.getIntExtra(
                AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID);
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public int getCount() {
        // There is exactly one row, the note, so position is always 0 here.
        return 1;
    }

    // This is where the visual representation of this data set (i.e. note) is created.
    // This method is called by the launcher when the collection view appears.
    @Override
    public RemoteViews getViewAt(int position) {
        // The adjust methods dereference prefs, so it must be loaded before them.
        if (prefs == null) {
            prefs = context.getSharedPreferences(context.getString(R.string.prefs_name), Context.MODE_PRIVATE);
        }

        // A new RemoteViews on every call, so the actions of earlier calls don't pile up in it.
        views = new RemoteViews(context.getPackageName(), R.layout.widget_row);

        // Set the text align
        adjustTextAlign(views);

        // Set the text size
        adjustTextSize(views);

        // Set the text color
        adjustTextColor(views);

        // Set the text style and text
        adjustTextAndStyle(views);

        // When user clicks the item, it will use the template and fill in intent with the data from his data source - not used now
        Intent fillInIntent = new Intent();
        // An empty fill-in means a click uses the provider's template PendingIntent unchanged,
        // which opens MainActivity for this widget.
        views.setOnClickFillInIntent(R.id.widget_notes_row, fillInIntent);

        return views;
    }

    private void adjustTextSize(RemoteViews views) {
        // Get the selected text size for this widget
        String prefKeyTextSize = appWidgetId + "-" + context.getString(R.string._key_SelectedValue_TextSize_);
        // The default is an integer resource widened to float. The stored value is read with
        // getFloat under a key like "12-" plus the key string, so it must be saved as a float.
        float defaultTextSize = context.getResources().getInteger(R.integer.default_text_size);
        float textSize = prefs.getFloat(prefKeyTextSize, defaultTextSize);

        // Set the text size
        views.setFloat(R.id.widget_notes_text_view_left, "setTextSize", textSize);
        // All three aligned views get the same size, colour and text. Switching alignment then
        // only changes visibility.
        views.setFloat(R.id.widget_notes_text_view_center, "setTextSize", textSize);
        views.setFloat(R.id.widget_notes_text_view_right, "setTextSize", textSize);
    }

    private void adjustTextColor(RemoteViews views) {
        // Get the selected text color for this widget
        String prefKeyTextColor = appWidgetId + "-" + context.getString(R.string._key_SelectedValue_TextColor_);
        int defaultTextColor = context.getResources().getColor(R.color.default_text_color);
        int textColor = prefs.getInt(prefKeyTextColor, defaultTextColor);

        // Set the text color
        views.setTextColor(R.id.widget_notes_text_view_left, textColor);
        views.setTextColor(R.id.widget_notes_text_view_center, textColor);
        views.setTextColor(R.id.widget_notes_text_view_right, textColor);

    }

    private void adjustTextAndStyle(RemoteViews views) {
        // Get the note text for this widget
        String prefKeyText = appWidgetId + "-" + context.getString(R.string._key_SelectedValue_Text_);
        String defaultText = context.getString(R.string.default_text);
        String noteText = prefs.getString(prefKeyText, defaultText);
        // A stored empty string shows the edit hint. A missing key shows default_text instead.
        if(noteText.length() == 0) {
            noteText = context.getString(R.string.edit_hint);
        }

        // Get the note style for this widget
        String prefKeyTextStyle = appWidgetId + "-" + context.getString(R.string._key_SelectedValue_TextStyle_);
        // Read as a Typeface style int and passed straight to StyleSpan, which applies it to the
        // whole note.
        int textStyle = prefs.getInt(prefKeyTextStyle, Typeface.NORMAL);

        // Set the text style
        SpannableString s = new SpannableString(noteText);
        s.setSpan(new StyleSpan(textStyle), 0, s.length(), 0);

        // Set the text
        views.setTextViewText(R.id.widget_notes_text_view_left, s);
        views.setTextViewText(R.id.widget_notes_text_view_center, s);
        views.setTextViewText(R.id.widget_notes_text_view_right, s);

    }

    private void adjustTextAlign(RemoteViews views) {
        // Get the selected text align for this widget
        String prefKeyTextAlign = appWidgetId + "-" + context.getString(R.string._key_SelectedValue_TextAlign_);
        String defaultTextAlign = context.getString(R.string.default_text_align);
        String textAlign = prefs.getString(prefKeyTextAlign, defaultTextAlign);

        // Hide all text alignments and then show the right alignment from shared preferences
        views.setViewVisibility(R.id.widget_notes_text_view_left, View.GONE);
        views.setViewVisibility(R.id.widget_notes_text_view_center, View.GONE);
        views.setViewVisibility(R.id.widget_notes_text_view_right, View.GONE);

        // Display the text view with the correct text alignment
        switch (textAlign) {
            // Only the exact upper-case values match. Anything else, including lower case, falls
            // to the default and shows centred.
            case "LEFT":
                views.setViewVisibility(R.id.widget_notes_text_view_left, View.VISIBLE);
                break;
            case "CENTER":
                views.setViewVisibility(R.id.widget_notes_text_view_center, View.VISIBLE);
                break;
            case "RIGHT":
                views.setViewVisibility(R.id.widget_notes_text_view_right, View.VISIBLE);
                break;
            default:
                views.setViewVisibility(R.id.widget_notes_text_view_center, View.VISIBLE);
        }
    }

    @Override
    public RemoteViews getLoadingView() {
        // Null lets the launcher use its default loading view.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        // Treat all items in the ListView the same
        return 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, and there is a single row, so they cannot shift.
        return true;
    }

    @Override
    public void onDataSetChanged() {
    }
}
