/*
 * AsyncTask with no parameters, progress or result whose two callbacks do nothing in this class;
 * startTask launches it.
 */
package fr.cyralin.grandeecole.utils;

import android.os.AsyncTask;
import android.os.Build;

public class GEAsyncTask extends AsyncTask<Void, Void, Void> {

    public <T> void startTask() {
        // From HONEYCOMB on, the shared thread pool lets tasks run side by side; older releases
        // use plain execute.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
        } else {
            execute();
        }
    }

    @Override
    protected Void doInBackground(Void... voids) {
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {

    }
}
