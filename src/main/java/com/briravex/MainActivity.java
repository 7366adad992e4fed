/*
 * Edits how one home-screen sticky-note widget looks and saves the result. The screen shows a
 * preview of the note, with a magnet image, a background image and an editable text field, plus
 * pickers for magnet, background, text size, style, colour and alignment. onCreate builds the
 * views and listeners once. onResume works out which widget is being edited, loads that widget's
 * saved values (or resource defaults) into the selected* fields and repaints the preview and the
 * picker strips. The pickers write the selected* fields, updatePreview and updateEditText read
 * them, and save writes them to SharedPreferences under widget-id-prefixed keys before asking
 * StickyNotesAppWidgetProvider to redraw that widget. A global-layout listener works out from
 * screen geometry whether the soft keyboard is open, and swaps the option strips for a text bar
 * whose sub-panel is sized to the tallest keyboard seen; CMSMain drives the ads through action ids
 * and the callbacks below.
 */
package com.briravex;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.kovacnicaCmsLibrary.CMSMain;
import com.kovacnicaCmsLibrary.helpers.CMSHelperFunctions;
import com.briravex.adapters.AlignAdapter;
import com.briravex.adapters.ColorsAdapter;
import com.briravex.adapters.StyleAdapter;
import com.briravex.customComponents.GridMenuView;
import com.briravex.helpers.LoadingHelper;
import com.briravex.models.AlignItem;

import java.util.Arrays;
import java.util.Date;

/**
 * Implements CMSMain.CMSMainInterface, so CMSMain calls back into this activity for banner,
 * interstitial and loading events; most of those callbacks are left empty.
 */
public class MainActivity extends Activity implements CMSMain.CMSMainInterface {
    public static final String LOG_TAG = "MainActivity";

    /**
     * Passed to startActivityForResult when the tutorial opens from the help button;
     * onActivityResult clears the launch guard without checking this code.
     */
    public static final int REQUEST_CODE_TUTORIAL = 0x00a4; //164

    // fleg da li je vec pokrenuo neki dialog/activity
    boolean isDialogOrActivityStarted = false;

    // fleg da li postoji bar jedan widget, ukoliko ne, odmah se aktivira tutorijal
    boolean areAddedWidgets = false;

    // varijable za sacuvane vrednosti
    SharedPreferences prefs;
    /**
     * A fresh editor is taken from prefs on every save and applied at the end of it.
     */
    SharedPreferences.Editor editor;
    /**
     * The widget whose settings are shown and saved; -1 means no widget, which happens when the
     * intent has no extra and no widget exists to fall back to.
     */
    int currentAppWidgetId;
    /**
     * Magnet and background choices are 1-based numbers: they are the suffix of the drawable name
     * and also the strip index plus one.
     */
    int selectedMagnetImageNumber;
    int selectedBgImageNumber;
    /**
     * Holds the visible text of the chosen align row; updateEditText matches it against LEFT,
     * CENTER and RIGHT and centres anything else.
     */
    public String selectedTextAlign;
    /**
     * A Typeface style constant (NORMAL, BOLD, ITALIC or BOLD_ITALIC) taken from the style list.
     */
    public int selectedTextStyle;
    public int selectedTextColor;
    /**
     * Font size in sp; the seek bar stores it as an offset from minTextSize.
     */
    float selectedTextSize;

    /**
     * Set when a back press hands exit over to the exit interstitial; from then on the next back
     * press or the closing of that interstitial finishes the activity.
     */
    boolean cmsShouldExit = false;
    boolean mayFireAppStartInterstitial = true;

    // izgled widgeta
    String magnetImagePrefix;
    /**
     * Drawable names are built as prefix plus number, so the third magnet is looked up as
     * magnetImagePrefix followed by "3".
     */
    String bgImagePrefix;
    /**
     * Working copy of the note text; updateEditText writes it back into the field, so typed text
     * must be copied here before any step that calls updateEditText.
     */
    String noteText;
    // izgled aplikacije
    FrameLayout previewElementContainer;
    ImageView[] magnetImages;
    ImageView[] bgImages;
    HorizontalScrollView magnetsContainerSv;
    HorizontalScrollView bgsContainerSv;
    GridMenuView textColorsGrid;
    RelativeLayout saveButtonContainer;
    AlignAdapter alignAdapter;
    ListView alignListView;
    StyleAdapter styleAdapter;
    ListView styleListView;
    SeekBar sizeSeekBar;
    LinearLayout sizeSlider;
    LinearLayout textManipulationBar;
    RelativeLayout textManipulationSubBar;
    ImageView textOptionEdit;
    ImageView textOptionSizeAndStyle;
    ImageView textOptionColor;
    ImageView textOptionAlign;
    ImageView textOptionOk;
    EditText editText;
    View.OnClickListener clickListener;
    LinearLayout mainContent;
    /**
     * Set by activateTextEdit and consumed by the layout listener, which then switches back to the
     * Edit tab if the bar is already showing.
     */
    boolean clickedTextEdit;
    /**
     * True while the text sub-panel or edit mode is active; the layout listener reads it when the
     * keyboard is gone to decide between keeping the bar and restoring the option strips.
     */
    boolean hideOnlyKeyboard;

    // text sizes
    int minTextSize;
    int maxTextSize;

    // magic with keyboard
    int maxKeyboardHeight;
    /**
     * The first layout pass is taken to have the keyboard hidden, so the gap measured then is
     * stored as navigationBarHeight.
     */
    boolean isFirstPass;
    int previousKeyboardHeight;
    int currentKeyboardHeight;
    int navigationBarHeight;
    // text manipulation bar resize
    int textManipulationBarHeight = -1;
    /**
     * Reused scratch layout params; each use in setTextLayoutVisibility builds a new object before
     * assigning it.
     */
    RelativeLayout.LayoutParams params;

    // loader
    LoadingHelper mLoadingHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Counts this app's widgets before the layout is set: with none, the tutorial starts and
        // this activity finishes. finish() does not return early, so the rest of onCreate still
        // runs.
        ComponentName widget = new ComponentName(this, StickyNotesAppWidgetProvider.class);
        int[] ids = AppWidgetManager.getInstance(this).getAppWidgetIds(widget);
        if (ids.length < 1) {
            areAddedWidgets = false;
            Intent explanation = new Intent(this, TutorialActivity.class);
            startActivity(explanation);
        } else {
            areAddedWidgets = true;
        }

        // super.onCreate runs only after the widget check and the tutorial launch.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        if (!areAddedWidgets) {
            finish();
        }

        // velicina teksta
        minTextSize = getResources().getInteger(R.integer.textSize_min);
        maxTextSize = getResources().getInteger(R.integer.textSize_max);

        // priprema vrednosti za pocetnu/default vrednosti
        prefs = getSharedPreferences(getString(R.string.prefs_name), MODE_PRIVATE);
        noteText = "";

        // inicjalizacija elemenata pregleda widgeta
        previewElementContainer = (FrameLayout) findViewById(R.id.widget_notes_list_view_container);
        // Builds editText in code; the option handlers, onResume and updateEditText all use it, so
        // this must run before them.
        hotSwapPreviewElement();

        // prefiksi naziva resursa
        magnetImagePrefix = getString(R.string.magnet_image_prefix);
        bgImagePrefix = getString(R.string.bg_image_prefix);

        // kontejneri opcija izgleda
        magnetsContainerSv = (HorizontalScrollView) findViewById(R.id.magnets_container_sv);
        bgsContainerSv = (HorizontalScrollView) findViewById(R.id.backgrounds_container_sv);
        saveButtonContainer = (RelativeLayout) findViewById(R.id.save_button_container);

        // magic with keyboard
        isFirstPass = true;
        clickedTextEdit = false;
        hideOnlyKeyboard = false;

        // main content
        mainContent = (LinearLayout) findViewById(R.id.main_content);

        // text manipulation bar
        textManipulationBar = (LinearLayout) findViewById(R.id.textManipulationBar);
        textManipulationSubBar = (RelativeLayout) findViewById(R.id.textManipulationSubBar);

        // inicjalizacija komonenti keyboard-a
        initKeyboard();

        // One listener is shared by the five text option buttons and picks the behaviour from the
        // clicked view's id.
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.textOptionEdit:
                        selectOnlyOneTextOption((ImageView) v);
                        // Collapses the sub-panel first, so the keyboard opens into the space the
                        // panel took.
                        setTextLayoutVisibility(false);
                        openKeyboard();
                        break;
                    case R.id.textOptionSizeAndStyle:
                        selectOnlyOneTextOption((ImageView) v);
                        closeKeyboard();
                        // Style, size and align changes later call updateEditText, which replaces
                        // the field's content with noteText; copying the field here keeps what was
                        // typed.
                        noteText = editText.getText().toString(); //prvo da ne izgubi text
                        setTextLayoutVisibility(true);
                        alignListView.setVisibility(View.GONE);
                        textColorsGrid.setVisibility(View.GONE);
                        styleListView.setVisibility(View.VISIBLE);
                        sizeSlider.setVisibility(View.VISIBLE);
                        // Turns the size back into seek progress: with minTextSize 10 and a size
                        // of 18 the progress is 8.
                        sizeSeekBar.setProgress((int) selectedTextSize - minTextSize);
                        // Posted so the slider's height is set from the size icon only after
                        // layout has measured that icon.
                        sizeSlider.post(textSizeSliderResize);
                        sizeSlider.post(new Runnable() {
                            @Override
                            public void run() {
                                // Pads the bottom of the style list by the slider's measured
                                // height; posted so the height is read after the slider becomes
                                // visible.
                                styleListView.setPadding(0, 0, 0, sizeSlider.getHeight());
                            }
                        });
                        break;
                    case R.id.textOptionColor:
                        selectOnlyOneTextOption((ImageView) v);
                        noteText = editText.getText().toString(); //prvo da ne izgubi text
                        setTextLayoutVisibility(true);
                        closeKeyboard();
                        alignListView.setVisibility(View.GONE);
                        styleListView.setVisibility(View.GONE);
                        sizeSlider.setVisibility(View.GONE);
                        textColorsGrid.setVisibility(View.VISIBLE);
                        scrollToSelectedTextColor();
                        break;
                    case R.id.textOptionAlign:
                        selectOnlyOneTextOption((ImageView) v);
                        noteText = editText.getText().toString(); //prvo da ne izgubi text
                        setTextLayoutVisibility(true);
                        closeKeyboard();
                        alignListView.setVisibility(View.VISIBLE);
                        sizeSlider.setVisibility(View.GONE);
                        textColorsGrid.setVisibility(View.GONE);
                        styleListView.setVisibility(View.GONE);
                        // Forces the align rows to be rebuilt so their selection state is redrawn
                        // each time the panel opens.
                        alignAdapter.notifyDataSetChanged();
                        alignAdapter.notifyDataSetInvalidated();
                        break;
                    case R.id.textOptionOk:
                        // Ok only commits the text into noteText in memory and closes the bar;
                        // nothing is persisted until save runs.
                        selectOnlyOneTextOption(textOptionEdit);
                        noteText = editText.getText().toString();
                        closeTextManipulationBar();
                        CMSMain.showInterstitialForActionID(MainActivity.this, getString(R.string.setFontInterstitialId));
                        break;
                }
            }
        };

        // text EDIT
        textOptionEdit = (ImageView) findViewById(R.id.textOptionEdit);
        textOptionEdit.setOnClickListener(clickListener);
        // text in bold style and SIZE
        textOptionSizeAndStyle = (ImageView) findViewById(R.id.textOptionSizeAndStyle);
        textOptionSizeAndStyle.setOnClickListener(clickListener);
        // text COLOR picker
        textOptionColor = (ImageView) findViewById(R.id.textOptionColor);
        textOptionColor.setOnClickListener(clickListener);
        // text ALIGNMENT
        textOptionAlign = (ImageView) findViewById(R.id.textOptionAlign);
        textOptionAlign.setOnClickListener(clickListener);
        // size
        sizeSlider = (LinearLayout) findViewById(R.id.size_slider);
        sizeSeekBar = (SeekBar) findViewById(R.id.size_seekbar);
        // The seek bar range is 0 to max minus min, so every progress value maps to a size inside
        // the resource limits.
        sizeSeekBar.setMax(maxTextSize - minTextSize);
        sizeSeekBar.setProgress((int) selectedTextSize);
        sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress maps straight to sp: with minTextSize 10, progress 8 gives a size of
                // 18. The preview is redrawn on every change.
                selectedTextSize = minTextSize + progress;
                updateEditText();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // bold style & italic style
        initStyleListView();
        // text alignment
        initAlignListView();
        // text OK
        textOptionOk = (ImageView) findViewById(R.id.textOptionOk);
        textOptionOk.setOnClickListener(clickListener);

        // loader
        mLoadingHelper = new LoadingHelper(
                (RelativeLayout) findViewById(R.id.loadingContainerR),
                (ProgressBar) findViewById(R.id.progressBarLoading));

        // The warning toast appears only when the embed id resource is "0" and
        // CMSHelperFunctions.checkFromGooglePlay returns false.
        if (getString(R.string.fbStartInterEmbed).equalsIgnoreCase("0") && !CMSHelperFunctions.checkFromGooglePlay(this)) {
            Toast.makeText(this, Html.fromHtml("<big><b>CMS START INTERSTITIAL WARNING!</b></big><br /><br /> Niste uneli broj za fbStartInterEmbed koji se nalazi u strings.xml ili dontranslate.xml !!!"), Toast.LENGTH_LONG).show();
        }

        // Any exception from startCMS is logged and swallowed, so the activity keeps running
        // without the CMS.
        try {
            CMSMain.startCMS(getString(R.string.CMSfromServer).equalsIgnoreCase("YES"), getString(R.string.fbStartInterEmbed));
        } catch(Exception e) {
            Log.i(LOG_TAG, "Pukao pri startCMS()!");
        }
    }

    /**
     * Clears the background of all five option buttons, then highlights only the given one with a
     * drawable looked up by name at runtime.
     */
    public void selectOnlyOneTextOption(ImageView v) {
        textOptionEdit.setBackgroundColor(Color.TRANSPARENT);
        textOptionSizeAndStyle.setBackgroundColor(Color.TRANSPARENT);
        textOptionColor.setBackgroundColor(Color.TRANSPARENT);
        textOptionAlign.setBackgroundColor(Color.TRANSPARENT);
        textOptionOk.setBackgroundColor(Color.TRANSPARENT);

        v.setBackgroundResource(getResources().getIdentifier("text_btn_selected", "drawable", getPackageName()));
    }

    /*
        vezuje style lista
    */
    private void initStyleListView() {
        styleListView = (ListView) findViewById(R.id.styleListView);
        styleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
                // The style comes from the tag on the row's text view, not from the click
                // position.
                selectedTextStyle = (int) view.findViewById(R.id.styleTextView).getTag();
                applyStyleToTextEdit();

                styleAdapter.notifyDataSetChanged();
                styleAdapter.notifyDataSetInvalidated();

                updateEditText();
            }
        });

        // punjenje
        Integer[] styleItems = {
                Typeface.NORMAL,
                Typeface.BOLD,
                Typeface.ITALIC,
                Typeface.BOLD_ITALIC
        };
        styleAdapter = new StyleAdapter(this, R.layout.item_style, styleItems);
        styleListView.setAdapter(styleAdapter);
    }

    /*
        vezuje align lista
    */
    private void initAlignListView() {
        alignListView = (ListView) findViewById(R.id.alignListView);
        alignListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
                // Alignment is stored as the row's visible text, so the text_align strings must
                // read LEFT, CENTER or RIGHT to take effect in updateEditText.
                selectedTextAlign = ((TextView) view.findViewById(R.id.alignText)).getText().toString();
                updateEditText();

                alignAdapter.notifyDataSetChanged();
                alignAdapter.notifyDataSetInvalidated();
            }
        });

        // punjenje
        AlignItem[] alignItems = {
                new AlignItem(getString(R.string.text_align_left), getResources().getIdentifier("icon_text_align_left", "drawable", getPackageName())),
                new AlignItem(getString(R.string.text_align_center), getResources().getIdentifier("icon_text_align_center", "drawable", getPackageName())),
                new AlignItem(getString(R.string.text_align_right), getResources().getIdentifier("icon_text_align_right", "drawable", getPackageName()))
        };
        alignAdapter = new AlignAdapter(this, R.layout.item_align, alignItems);
        alignListView.setAdapter(alignAdapter);
    }

    /**
     * Triggers the keyboard to open and focuses on the edit text
     */
    public void openKeyboard() {
        // Asks for the soft keyboard on editText with SHOW_IMPLICIT; the request counts only while
        // editText can take input.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Triggers the keyboard to close
     */
    public void closeKeyboard() {
        // Hides the keyboard through the window token of whatever view has focus; if nothing has
        // focus, nothing is hidden.
        View view = getCurrentFocus();

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null != view) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Sets up manipulating the text attributes on the keyboard broadcast
     */
    public void initKeyboard() {
        // calculate the height of the text bar and keyboard
        mainContent.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {

                        // deff is the gap between the bottom of the text bar and the bottom of the
                        // root view. With a root of 1920 and a bar ending at 1120, deff is 800,
                        // which counts as the keyboard being open.
                        int rootViewHeight = mainContent.getRootView().getHeight();
                        int[] location = new int[2];
                        textManipulationBar.getLocationOnScreen(location);
                        int height = location[1] + textManipulationBar.getMeasuredHeight();

                        int deff = rootViewHeight - height;

                        previousKeyboardHeight = currentKeyboardHeight;
                        Rect r = new Rect();
                        mainContent.getWindowVisibleDisplayFrame(r);
                        // The keyboard height is the root height minus the visible frame: a root
                        // of 1920 with a visible frame of 1776 gives 144.
                        currentKeyboardHeight = rootViewHeight - (r.bottom
                                - r.top);

                        if (isFirstPass) {
                            // Keyboard hidden
                            navigationBarHeight = currentKeyboardHeight;
                            isFirstPass = false;
                        }

                        // Only ever grows, so the sub-panel keeps the height of the tallest
                        // keyboard seen.
                        if (currentKeyboardHeight > maxKeyboardHeight) {
                            maxKeyboardHeight = currentKeyboardHeight;
                        }

                        // A gap above 200 pixels is taken to mean the keyboard is open; anything
                        // smaller means it is closed.
                        if (deff > 200) {

                            // The keyboard has just appeared: show the bar on the Edit tab, hide
                            // the strips and save button, and measure the bar once if it was not
                            // measured yet.
                            if (textManipulationBar.getVisibility() != View.VISIBLE) { // View is not visible
                                textManipulationBar.setVisibility(View.VISIBLE);
                                if (textManipulationBarHeight <= 0) {
                                    textManipulationBar.post(textManipulationBarResize);
                                }
                                // list view is PARENT, activate CHILD views so they are included in size calculation
                                textManipulationSubBar.setVisibility(View.INVISIBLE);

                                magnetsContainerSv.setVisibility(View.GONE);
                                bgsContainerSv.setVisibility(View.GONE);
                                saveButtonContainer.setVisibility(View.GONE);

                                selectOnlyOneTextOption(textOptionEdit);
                                setTextLayoutVisibility(false);
                                // Setting this flag means edit mode is active, so when the
                                // keyboard later closes, the else branch keeps the bar and shows
                                // the sub-bar instead of restoring the option rows. It is set
                                // after setTextLayoutVisibility, which clears it.
                                hideOnlyKeyboard = true;

                            } else if (clickedTextEdit) { // View is VISIBLE
                                clickedTextEdit = false;
                                selectOnlyOneTextOption(textOptionEdit);
                                setTextLayoutVisibility(false);
                            }

                        } else {

                            // The keyboard closed while edit mode is active, so keep the bar and
                            // show the sub-panel in the keyboard's place.
                            if (hideOnlyKeyboard) { // is edit active
                                textManipulationBar.setVisibility(View.VISIBLE);
                                if (textManipulationBarHeight <= 0) {
                                    textManipulationBar.post(textManipulationBarResize);
                                }
                                textManipulationSubBar.setVisibility(View.VISIBLE);

                                magnetsContainerSv.setVisibility(View.GONE);
                                bgsContainerSv.setVisibility(View.GONE);
                                saveButtonContainer.setVisibility(View.GONE);

                            } else { // after submit
                                // text manipulation bar is PARENT, hide opacity, because text manipulation subbar is needed to be accounted for calculation
                                textManipulationBar.setVisibility(View.INVISIBLE);
                                textManipulationSubBar.setVisibility(View.INVISIBLE);

                                magnetsContainerSv.setVisibility(View.VISIBLE);
                                bgsContainerSv.setVisibility(View.VISIBLE);
                                saveButtonContainer.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
    }

    /**
     * When true, the sub-panel takes the keyboard's height at the bottom and the bar sits on top
     * of it through a bottom margin. When false, the bar drops to the bottom and the sub-panel
     * shrinks to zero height.
     */
    public void setTextLayoutVisibility(boolean visibility) {
        // Uses the measured bar height once known, otherwise WRAP_CONTENT.
        int textBarHeight = textManipulationBarHeight > 0 ? textManipulationBarHeight : ViewGroup.LayoutParams.WRAP_CONTENT;

        textManipulationSubBar.setVisibility(visibility ? View.VISIBLE : View.INVISIBLE);

        if (visibility) {
            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, maxKeyboardHeight - navigationBarHeight);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            textManipulationSubBar.setLayoutParams(params);

            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, textBarHeight);
            params.setMargins(0, 0, 0, maxKeyboardHeight - navigationBarHeight);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            textManipulationBar.setLayoutParams(params);
            if (textManipulationBarHeight <= 0) {
                textManipulationBar.post(textManipulationBarResize);
            }

            // Pads the content by the panel height plus the bar's current laid-out height, so the
            // preview stays above both.
            mainContent.setPadding(0, 0, 0, maxKeyboardHeight - navigationBarHeight + textManipulationBar.getHeight());
        } else {
            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, textBarHeight);
            params.setMargins(0, 0, 0, 0);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            textManipulationBar.setLayoutParams(params);
            if (textManipulationBarHeight <= 0) {
                textManipulationBar.post(textManipulationBarResize);
            }

            // set layout to 0 height, that way when there is CHILD invisible VIEW, it does take up the space in calculation!
            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            textManipulationSubBar.setLayoutParams(params);

            mainContent.setPadding(0, 0, 0, 0);
            mainContent.requestLayout();
        }
        // The flag always ends up equal to the argument, so a caller that needs it true after
        // passing false must set it afterwards.
        hideOnlyKeyboard = visibility;
    }

    /**
     * Collapses the panel (which clears hideOnlyKeyboard), hides the keyboard, resets the tab and
     * hides the bar; the layout listener then sees no keyboard with the flag off and brings the
     * strips back.
     */
    private void closeTextManipulationBar() {
        setTextLayoutVisibility(false);
        // hide keyboard
        closeKeyboard();
        selectOnlyOneTextOption(textOptionEdit);

        // text manipulation bar is PARENT, hide opacity, because text manipulation subbar is needed to be accounted for calculation
        textManipulationBar.setVisibility(View.INVISIBLE);
        textManipulationBar.setPadding(0, 0, 0, 0);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open text bar; only otherwise does it go through the CMS exit flow.
        if (textManipulationBar.getVisibility() == View.VISIBLE) {
            closeTextManipulationBar();

        } else {

            // If CMSMain.onBackPressed returns true, the activity finishes only when an earlier
            // press already started the exit. Otherwise the exit is flagged and the exit
            // interstitial is tried; if none is shown it finishes now, or else
            // fullScreenADclosedForActionID finishes it.
            if (CMSMain.onBackPressed()) {
                if (cmsShouldExit) {
                    finish();
                }
            } else {
                cmsShouldExit = true;
                if (!CMSMain.showInterstitialForActionID(this, getString(R.string.appExitInterstitialId))) {
                    finish();
                }
            }
        }
    }

    /**
     * Osvezi widget pri pauzi
     */
    @Override
    protected void onPause() {
        super.onPause();

        // Redraws the widget from saved prefs with the current id, which may still be -1.
        CMSMain.pause(this);

        // osvezi widget
        StickyNotesAppWidgetProvider.updateAppWidget(this, currentAppWidgetId);
    }

    @Override
    protected void onResume() {
        super.onResume();

        CMSMain.resume(this, this);

        // id otvorenog widgeta
        currentAppWidgetId = getIntent().getIntExtra(getString(R.string.clicked_widget_id), -1);

        // da li je obrisan poslednji widget
        ComponentName widget = new ComponentName(this, StickyNotesAppWidgetProvider.class);
        int[] ids = AppWidgetManager.getInstance(this).getAppWidgetIds(widget);
        // Sorting is required because binarySearch works only on sorted arrays; a negative result
        // means the id is not present.
        Arrays.sort(ids);
        boolean noWidgets = ids.length < 1;
        boolean alreadyEnteredAppByClickOnWidget = currentAppWidgetId >= 0;
        boolean isLastWidgetDeleted = Arrays.binarySearch(ids, currentAppWidgetId) < 0;

        // When no widget exists, or the widget that opened the screen is gone, the extra is
        // overwritten with -1 on the same intent so the recreated instance starts without an id.
        // The rest of this method still runs before the recreate takes effect.
        if(noWidgets || (alreadyEnteredAppByClickOnWidget && isLastWidgetDeleted)) {
            currentAppWidgetId = -1;
            getIntent().putExtra(getString(R.string.clicked_widget_id), -1);
            recreate();
        }

        // inicjalizacija promenljivih vrednosti
        final int defaultMagnetImageNumber = getResources().getInteger(R.integer.default_magnet_image_number);
        final int defaultBgImageNumber = getResources().getInteger(R.integer.default_bg_image_number);
        String defaultText = getString(R.string.default_text);
        String defaultTextAlign = getString(R.string.default_text_align);
        float defaultTextSize = getResources().getInteger(R.integer.default_text_size);
        int defaultTextColor = getResources().getColor(R.color.default_text_color);
        int defaultTextStyle = Typeface.NORMAL;

        // ako ulaze preko MainActivity moze da se desi da id = -1
        makeFirstAppWidgetIdAsCurrent();

        String key;

        // inicjalizacija sacuvane vrednosti
        if (currentAppWidgetId < 0) { // ne postoji ni jedan widget
            selectedMagnetImageNumber = defaultMagnetImageNumber;
            selectedBgImageNumber = defaultBgImageNumber;
            noteText = defaultText;
            selectedTextAlign = defaultTextAlign;
            selectedTextStyle = defaultTextStyle;
            selectedTextColor = defaultTextColor;
            selectedTextSize = defaultTextSize;

        } else { // postoji widget
            // Keys are the widget id, a dash, then a resource suffix, so widget 42 stores its
            // magnet under "42-" followed by that string.
            key = currentAppWidgetId + "-" + getString(R.string._key_SelectedValue_MagnetImageNumber_);
            selectedMagnetImageNumber = prefs.getInt(key, defaultMagnetImageNumber);

            key = currentAppWidgetId + "-" + getString(R.string._key_SelectedValue_BgImageNumber_);
            selectedBgImageNumber = prefs.getInt(key, defaultBgImageNumber);

            key = currentAppWidgetId + "-" + getString(R.string._key_SelectedValue_Text_);
            noteText = prefs.getString(key, defaultText);

            key = currentAppWidgetId + "-" + getString(R.string._key_SelectedValue_TextAlign_);
            selectedTextAlign = prefs.getString(key, defaultTextAlign);

            key = currentAppWidgetId + "-" + getString(R.string._key_SelectedValue_TextStyle_);
            selectedTextStyle = prefs.getInt(key, defaultTextStyle);

            key = currentAppWidgetId + "-" + getString(R.string._key_SelectedValue_TextColor_);
            selectedTextColor = prefs.getInt(key, defaultTextColor);

            key = currentAppWidgetId + "-" + getString(R.string._key_SelectedValue_TextSize_);
            selectedTextSize = prefs.getFloat(key, defaultTextSize);
        }

        // publish values
        textColorsGrid = (GridMenuView) findViewById(R.id.textColorsGrid);
        textColorsGrid.populateMenu(this);

        // Repaints the preview from the freshly loaded values before the strips are rebuilt.
        updatePreview();

        // punjenje container-a sa opcijama izgleda
        fillMagnetsContainer();
        fillBgsContainer();

        // Hides the keyboard 100 ms after the views are posted, once the field has become
        // focusable.
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                // sakrij tastaturu kratko posle prikaza
                closeKeyboard();
            }
        }, 100);
    }

    /**
     * Repaints the magnet, the background and then the text field from the selected* fields.
     */
    private void updatePreview() {
        updateMagnetView();
        updateNotesView();
        updateEditText();
    }

    /**
     * Updates the preview magnet
     */
    private void updateMagnetView() {
        // update iz promenljive vrednosti
        int resId = getResources().getIdentifier(magnetImagePrefix + selectedMagnetImageNumber, "drawable", getPackageName());
        ((ImageView) findViewById(R.id.widget_magnet_image)).setImageResource(resId);
    }

    /**
     * Updates the preview background
     */
    private void updateNotesView() {
        // update iz promenljive vrednosti
        int resId = getResources().getIdentifier(bgImagePrefix + selectedBgImageNumber, "drawable", getPackageName());
        previewElementContainer.setBackgroundResource(resId);
    }

    /**
     * Broji poredane dostupne resurse
     */
    private int countOrderedRes(String resPrefix, String defType, int startNum) {
        // Counts consecutive resources from startNum until the first missing name: drawables
        // numbered 1, 2, 3 and 5 give 3.
        int num = 0;
        while (getResources().getIdentifier(resPrefix + (startNum + num), defType, getPackageName()) > 0) {
            num++;
        }

        return num;
    }

    /**
     * Fills the magnet container with available magnets
     */
    private void fillMagnetsContainer() {
        LinearLayout magnetsContainer = (LinearLayout) findViewById(R.id.magnets_container);
        magnetsContainer.removeAllViews();

        // Strip items are numbered 1 to n, matching the drawable suffixes.
        int numOfMagnetImages = countOrderedRes(magnetImagePrefix, "drawable", 1);
        magnetImages = new ImageView[numOfMagnetImages];

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Margins are plain pixels, and one params object is shared by every image in the strip.
        params.setMargins(2, 2, 2, 2);

        // The clicked image's tag holds its 1-based number; the preview and highlight update
        // immediately, but nothing is saved until save.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedMagnetImageNumber = (int) v.getTag();
                updateMagnetView();
                refreshMagnetFrames(v);

                CMSMain.showInterstitialForActionID(MainActivity.this, getString(R.string.changeInterstitialId));
            }
        };

        for (int i = 0; i < numOfMagnetImages; i++) {
            magnetImages[i] = new ImageView(this);
            magnetImages[i].setLayoutParams(params);

            int imageNumber = i + 1;
            String imageName = magnetImagePrefix + imageNumber;
            magnetImages[i].setTag(imageNumber);

            int resId = getResources().getIdentifier(imageName, "drawable", getPackageName());
            magnetImages[i].setImageResource(resId);
            magnetImages[i].setScaleType(ImageView.ScaleType.FIT_CENTER);
            magnetImages[i].setAdjustViewBounds(true);

            // Only the image whose number equals the current selection gets the highlight
            // background.
            if (selectedMagnetImageNumber == imageNumber) {
                magnetImages[i].setBackgroundResource(R.drawable.sub_footer_selected);
            } else {
                magnetImages[i].setBackgroundResource(0);
            }
            magnetImages[i].setOnClickListener(clickListener);

            magnetsContainer.addView(magnetImages[i]);
        }

        // The scroll is posted so it runs after the new images are laid out.
        scrollToSelectedMagnetImage();
    }

    /**
     * Fills the background container with available backgrounds
     */
    private void fillBgsContainer() {
        LinearLayout bgsContainer = (LinearLayout) findViewById(R.id.backgrounds_container);
        bgsContainer.removeAllViews();

        int numOfBgImages = countOrderedRes(bgImagePrefix, "drawable", 1);
        bgImages = new ImageView[numOfBgImages];

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.setMargins(2, 2, 2, 2);

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedBgImageNumber = (int) v.getTag();
                updateNotesView();
                refreshBgFrames(v);

                CMSMain.showInterstitialForActionID(MainActivity.this, getString(R.string.changeInterstitialId));
            }
        };

        for (int i = 0; i < numOfBgImages; i++) {
            bgImages[i] = new ImageView(this);
            bgImages[i].setLayoutParams(params);

            int imageNumber = i + 1;
            String imageName = bgImagePrefix + imageNumber;
            bgImages[i].setTag(imageNumber);

            int resId = getResources().getIdentifier(imageName, "drawable", getPackageName());
            bgImages[i].setImageResource(resId);

            bgImages[i].setScaleType(ImageView.ScaleType.FIT_CENTER);
            bgImages[i].setAdjustViewBounds(true);
            // Background thumbnails get 5 pixels of padding on each side, which magnet thumbnails
            // do not.
            bgImages[i].setPadding(5, 5, 5, 5);

            if (selectedBgImageNumber == imageNumber) {
                bgImages[i].setBackgroundResource(R.drawable.main_footer_selected);
            } else {
                bgImages[i].setBackgroundResource(0);
            }
            bgImages[i].setOnClickListener(clickListener);

            bgsContainer.addView(bgImages[i]);
        }

        scrollToSelectedBgImage();
    }

    /**
     * Shows the border of the new magnet image
     *
     * @param v New magnet image
     */
    private void refreshMagnetFrames(View v) {
        // reset
        for (ImageView magnetImage : magnetImages) {
            // Clears every frame before highlighting the clicked one, so exactly one image is
            // framed.
            magnetImage.setBackgroundResource(0);
        }
        // select clicked
        v.setBackgroundResource(R.drawable.sub_footer_selected);
    }

    /**
     * Shows the border of the new bg image
     *
     * @param v New bg image
     */
    private void refreshBgFrames(View v) {
        // reset
        for (ImageView bgImage : bgImages) {
            bgImage.setBackgroundResource(0);
        }
        // select clicked
        v.setBackgroundResource(R.drawable.main_footer_selected);
    }

    /**
     * Scrolls to selected magnets wherever it is
     */
    private void scrollToSelectedMagnetImage() {
        magnetsContainerSv.post(new Runnable() {
            @Override
            public void run() {
                // Centres the selected image: left 600, viewport 1080 and item width 200 give 600
                // - 540 + 100 = 160. The first image's width is used for all, and negative targets
                // are clamped to 0.
                int newTargetX = magnetImages[selectedMagnetImageNumber - 1].getLeft()
                        - magnetsContainerSv.getWidth() / 2
                        + magnetImages[0].getWidth() / 2;
                if(newTargetX < 0) newTargetX = 0;

                magnetsContainerSv.scrollTo(newTargetX, magnetImages[selectedMagnetImageNumber - 1].getTop());
            }
        });
    }

    /**
     * Scrolls to selected bg
     */
    private void scrollToSelectedBgImage() {
        bgsContainerSv.post(new Runnable() {
            @Override
            public void run() {
                // Same centring as the magnet strip, applied to the background strip.
                int newTargetX = bgImages[selectedBgImageNumber - 1].getLeft()
                        - bgsContainerSv.getWidth() / 2
                        + bgImages[0].getWidth() / 2;
                if(newTargetX < 0) newTargetX = 0;

                bgsContainerSv.scrollTo(newTargetX, bgImages[selectedBgImageNumber - 1].getTop());
            }
        });
    }

    /**
     * Scrolls to selected color
     */
    private void scrollToSelectedTextColor() {
        textColorsGrid.post(new Runnable() {
            @Override
            public void run() {
                RecyclerView rv = textColorsGrid.recyclerView;
                RecyclerView.Adapter adapter = rv.getAdapter();
                // The position comes from ColorsAdapter's selectedItem, so the grid's adapter must
                // be a ColorsAdapter.
                int position = ((ColorsAdapter) adapter).selectedItem;
                rv.scrollToPosition(position);
            }
        });
    }

    /**
     * Callback to set the desired text color
     *
     * @param newTextColor The color code for the new text
     */
    public void submitTextColor(int newTextColor) {
        // Stores the colour and repaints the whole preview; like every other choice, it is
        // persisted only by save.
        selectedTextColor = newTextColor;
        updatePreview();
    }

    /**
     * If no widget is current, takes the first existing widget's id
     */
    private void makeFirstAppWidgetIdAsCurrent() {
        // Acts only when no widget is current, and picks index 0 of whatever order
        // AppWidgetManager returns.
        if (currentAppWidgetId < 0) {

            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(this, StickyNotesAppWidgetProvider.class));

            if (appWidgetIds.length > 0) {
                currentAppWidgetId = appWidgetIds[0];
                Toast.makeText(this, "Will apply to first widget", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Sacuvaj promene, svaki put
     *
     * @param v Button
     */
    public void save(View v) {
        // Resolves the widget first so keys are not built from -1 when a widget exists.
        makeFirstAppWidgetIdAsCurrent();

        // sacuvanje texta kao novog vrednosti
        String tmpEditTextString = editText.getText().toString();
        // Copies the field into noteText so text typed since the last option switch is saved.
        if (!noteText.equals(tmpEditTextString)) {
            noteText = tmpEditTextString;
        }

        // inicijalizacija editorom
        editor = prefs.edit();

        String key;

        // magnet number selected
        if (selectedMagnetImageNumber > 0) {
            // sacuvaj magnet
            key = currentAppWidgetId + "-" + getString(R.string._key_SelectedValue_MagnetImageNumber_);
            editor.putInt(key, selectedMagnetImageNumber);
        }
        // bg number selected
        if (selectedBgImageNumber > 0) {
            // sacuvaj bg
            key = currentAppWidgetId + "-" + getString(R.string._key_SelectedValue_BgImageNumber_);
            editor.putInt(key, selectedBgImageNumber);
        }

        key = currentAppWidgetId + "-" + getString(R.string._key_SelectedValue_TextAlign_);
        editor.putString(key, selectedTextAlign);

        key = currentAppWidgetId + "-" + getString(R.string._key_SelectedValue_TextStyle_);
        editor.putInt(key, selectedTextStyle);

        key = currentAppWidgetId + "-" + getString(R.string._key_SelectedValue_TextSize_);
        editor.putFloat(key, selectedTextSize);

        key = currentAppWidgetId + "-" + getString(R.string._key_SelectedValue_TextColor_);
        editor.putInt(key, selectedTextColor);

        key = currentAppWidgetId + "-" + getString(R.string._key_SelectedValue_Text_);
        editor.putString(key, noteText);

        // sacuvaj
        editor.apply();
        updatePreview();

        // update widget
        StickyNotesAppWidgetProvider.updateAppWidget(this, currentAppWidgetId);

        Toast.makeText(this, "Saved", Toast.LENGTH_SHORT).show();
        CMSMain.showInterstitialForActionID(this, getString(R.string.saveInterstitialId));
    }

    /**
     * Omogucava input kod text edit-a
     */
    private void activateTextEdit() {
        // The flag tells the layout listener to return to the Edit tab if the bar is already
        // visible.
        clickedTextEdit = true;
        editText.requestFocus();
        editText.setCursorVisible(true);
        // stavi localno izabrani style
        applyStyleToTextEdit();
        // open keyboard
        openKeyboard();
    }

    /**
     * stavi localno izabrani style
     */
    private void applyStyleToTextEdit() {
        // stavi ponovo default stil
        Typeface oldClearedTypeface = Typeface.create(editText.getTypeface(), Typeface.NORMAL);
        // stavi izabrani stil
        editText.setTypeface(oldClearedTypeface, selectedTextStyle);
    }

    /**
     * Kreiraj chameleon element, koji moze tako da se prikaze
     */
    private void hotSwapPreviewElement() {
        // cisto stablo
        previewElementContainer.removeAllViews();
        // inicijalizuje
        editText = new EditText(this);
        editText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        editText.setCursorVisible(false);
        editText.setBackgroundResource(0); // makni UNDERLINE !!!
        editText.setHint(R.string.edit_hint);
        // bez interakcije na sistemskom nivou
        editText.setFocusable(false);
        editText.post(new Runnable() {
            @Override
            public void run() {
                editText.setFocusable(true);
                editText.setFocusableInTouchMode(true);
            }
        });
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activateTextEdit();
            }
        });

        // ubaci polje u stablo
        previewElementContainer.addView(editText);
        // Tapping anywhere in the preview container also starts editing, not only tapping the
        // field.
        previewElementContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activateTextEdit();
            }
        });
    }

    /**
     * Update element editText
     */
    private void updateEditText() {
        // setTextSize with a float uses sp units.
        editText.setTextSize(selectedTextSize); // treba u sp
        editText.setTextColor(selectedTextColor);
        // stavi localno izabrani style
        applyStyleToTextEdit();

        editText.setText(noteText);

        // Switching on a String throws if it is null, so selectedTextAlign must be set before this
        // runs; an unrecognised value centres the text.
        switch (selectedTextAlign) {
            case "LEFT":
                editText.setGravity(Gravity.LEFT);
                break;
            case "CENTER":
                editText.setGravity(Gravity.CENTER_HORIZONTAL);
                break;
            case "RIGHT":
                editText.setGravity(Gravity.RIGHT);
                break;
            default:
                editText.setGravity(Gravity.CENTER_HORIZONTAL);
                break;
        }
    }

    /**
     * Pali tutorial preko button-a
     *
     * @param v Button
     */
    public void showHowToUseWidget(View v) {
        // Guards against opening the tutorial twice; the guard is cleared on any activity result.
        if (!isDialogOrActivityStarted) {
            Intent tutorialIntent = new Intent(this, TutorialActivity.class);
            isDialogOrActivityStarted = true;
            startActivityForResult(tutorialIntent, REQUEST_CODE_TUTORIAL);
        }
    }

    /**
     * Vrati fleg da je blokiiran korisnik kada se vrati iz
     * drugog dijaloga ili aktivnosti
     *
     * @param requestCode Code
     * @param resultCode  There is result or not
     * @param intent      Intent
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        isDialogOrActivityStarted = false;
    }

    @Override
    public void onCMSReady(boolean success) {
    }

    @Override
    public void bannerAvaiableForActionID(String actionID) {
        // The banner is fetched with the bannerId resource, not the actionID passed in, and
        // replaces any earlier banner view.
        ViewGroup banner = CMSMain.bannerViewForActionID(this, getString(R.string.bannerId));
        if (banner != null) {
            RelativeLayout bannerR = (RelativeLayout) findViewById(R.id.bannerR);
            bannerR.removeAllViews();
            bannerR.addView(banner);
            bannerR.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void bannerUnavaibleForActionID(String actionID) {
        // Hides the banner container whenever CMSMain reports no banner.
        findViewById(R.id.bannerR).setVisibility(View.GONE);
    }

    @Override
    public void fullScreenADdisplayedForActionID(String actionID) {
    }


    @Override
    public void fullScreenADclosedForActionID(String actionID) {
        // Finishes only when the exit interstitial closes after a back press set cmsShouldExit;
        // other interstitials closing change nothing.
        if (actionID.equalsIgnoreCase(getString(R.string.appExitInterstitialId)) && cmsShouldExit) {
            finish();
        }
    }

    @Override
    public void stickeeAvaiableForActionID(String actionId) {
    }

    @Override
    public void stickeeViewAvaiableForActionID(String actionId) {

    }

    @Override
    public void nativeAvaiableForActionID(String actionID) {

    }

    @Override
    public void onRewardForVideo() {

    }

    @Override
    public void onGetCurrentServerTime(Date date) {

    }

    @Override
    public void hideLoading() {
        // Does nothing if the loading helper has not been created yet.
        if (mLoadingHelper != null) {
            mLoadingHelper.hideLoading();
        }
    }

    /*
        text manipulation bar resize runnable
    */
    Runnable textManipulationBarResize = new Runnable() {
        @Override
        public void run() {
            // Sets the bar's height to the Edit icon's measured height and stores it, so later
            // layouts use that fixed height instead of WRAP_CONTENT.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) textManipulationBar.getLayoutParams();
            params.height = textOptionEdit.getHeight();
            textManipulationBar.setLayoutParams(params);
            textManipulationBarHeight = params.height;
        }
    };

    /*
        text size slider resize runnable
    */
    Runnable textSizeSliderResize = new Runnable() {
        @Override
        public void run() {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) sizeSlider.getLayoutParams();
            // Sets the slider's height to the measured height of the size icon view.
            params.height = findViewById(R.id.icon_size_view).getHeight();
            sizeSlider.setLayoutParams(params);
        }
    };
}
