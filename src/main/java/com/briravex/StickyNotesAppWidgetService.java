/*
 * Gives each widget's collection a new StackRemoteViewsFactory built from the request intent,
 * which carries that widget's id.
 */
package com.briravex;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class StickyNotesAppWidgetService extends RemoteViewsService {
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new StackRemoteViewsFactory(this.getApplicationContext(), intent);
    }
}
