/*
 * Runs doInBackground on a new worker thread and then onPostExecute on the activity's UI thread,
 * in that order, once per execute call. Subclasses supply both steps; each execute starts a
 * separate thread, so two calls can run doInBackground at the same time.
 */
package com.minelix.twofa.Util;

import android.app.Activity;
import android.util.Log;

public abstract class BackgroundTask {

    private Activity activity;
    int count;

    public BackgroundTask(Activity activity) {
        this.activity = activity;
        count = 1;
    }

    private void startBackground() {
        new Thread(new Runnable() {
            public void run() {
                Log.d("Count  -:","count doInBackground:- "+ count);
                doInBackground();
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        onPostExecute();
                        Log.d("Count -:","count onPostExecute:- "+ count);
                    }
                });
            }
        }).start();
    }

    public abstract void doInBackground();

    public abstract void onPostExecute();

    public void execute() {
        startBackground();
    }
}
