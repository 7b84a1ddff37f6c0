/*
 * An AsyncTask whose background and completion steps do nothing; startTask queues it on the shared
 * thread pool.
 */
package fr.cyralin.sdk.android;

import android.os.AsyncTask;

class ISAsyncTask extends AsyncTask<Void, Void, Void> {
    public <T> void startTask() {
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    @Override
    protected Void doInBackground(Void... params) {
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {

    }
}
