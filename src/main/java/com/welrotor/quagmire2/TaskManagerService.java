/*
 * Holds one DBAdapter, opened in onCreate and closed in onDestroy, and hands clients the service
 * itself through the binder's getService. Clients then call its three methods, which pass straight
 * to that adapter, so they work only between those two callbacks.
 */
package com.welrotor.quagmire2;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.util.List;

/**
 * Bound service through which the activities reach the stored sources; it holds the open
 * DBAdapter for as long as it lives.
 */
public class TaskManagerService extends Service {

    private final IBinder binder = new MyBinder();
    private DBAdapter dbAdapter;

    public class MyBinder extends Binder {
        public TaskManagerService getService() {
            return TaskManagerService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The adapter stays open for the service's whole life. Before onCreate the field is null,
        // and any call made then would throw.
        dbAdapter = new DBAdapter(this).open();
    }

    @Override
    public void onDestroy() {
        // Closing before super.onDestroy releases the database while the service is still in a
        // consistent state.
        dbAdapter.close();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void addSource(String theURL, String theFolder, String theRegex, boolean saveTextYesNo) {
        dbAdapter.addSource(theURL, theFolder, theRegex, saveTextYesNo);
    }

    public List<Source> getSources() {
        return dbAdapter.loadSources();
    }

    public void updateSource(Source src) {
        dbAdapter.updateSource(src);
    }
}
