/*
 * Drives the app with no device and writes rendered screens to files. HomeScreen plays the
 * launcher and the system: it places a widget and yields the list factory the launcher would bind.
 * The single test walks from widget to editor to tutorial, always reading the next started
 * activity from the application shadow. Two private helpers build an activity from a started
 * intent and turn a laid-out view into a PNG.
 */
package com.briravex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RemoteViewsService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start here: does the home screen's part, places a widget, opens the editor from it and
 * then the tutorial, and saves a PNG of each under target/screens/. Run: mvn -B test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        Application app = HomeScreen.app();
        int id = HomeScreen.place();
        View widget = HomeScreen.widget(id);

        // The launcher binds the widget's RemoteViewsService and shows the factory's rows
        final RemoteViewsService.RemoteViewsFactory factory = HomeScreen.factory(id);
        // A launcher calls onCreate before it asks for rows, so it runs first here too.
        factory.onCreate();
        ((ListView) widget.findViewById(R.id.widget_notes_list)).setAdapter(new BaseAdapter() {
            public int getCount() { return factory.getCount(); }
            public Object getItem(int position) { return null; }
            public long getItemId(int position) { return factory.getItemId(position); }
            public View getView(int position, View convertView, ViewGroup parent) {
                return factory.getViewAt(position).apply(parent.getContext(), parent);
            }
        });
        // A 220 dp square in pixels, for example 440 at density 2.0. The cast truncates any
        // fraction.
        int size = (int) (220 * app.getResources().getDisplayMetrics().density);
        widget.measure(View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY));
        // Layout gives the view a nonzero width and height, which save needs because
        // Bitmap.createBitmap throws on a zero size.
        widget.layout(0, 0, size, size);
        save(widget, "widget");

        widget.findViewById(R.id.widget).performClick();
        Activity editor = open(shadowOf(app).getNextStartedActivity());
        save(editor.getWindow().getDecorView(), "editor");

        editor.findViewById(R.id.how_to_use_button).performClick();
        Activity tutorial = open(shadowOf(app).getNextStartedActivity());
        save(tutorial.getWindow().getDecorView(), "tutorial");
    }

    private static Activity open(Intent intent) throws Exception {
        // The class comes from the intent's component, so one helper opens both the editor and the
        // tutorial. asSubclass throws a ClassCastException if the name is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Lets delayed work settle before capture, such as the editor's loading overlay, which
        // EditorTest expects gone by about three seconds.
        HomeScreen.idle(3000);
        return activity;
    }

    private static void save(View view, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // Transparent areas of the view come out dark grey in the PNG instead of clear.
        bitmap.eraseColor(Color.DKGRAY);
        view.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        // The result of mkdirs is ignored. If the directory cannot be made, the FileOutputStream
        // below throws.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(file.getAbsolutePath());
    }
}
