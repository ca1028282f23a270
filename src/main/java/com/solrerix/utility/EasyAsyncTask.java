/*
 * Wraps AsyncTask so that one listener supplies both the background work and the result handling:
 * doInBackground runs the listener's work off the main thread, and onPostExecute passes the result
 * back on the main thread.
 */
package com.solrerix.utility;

import android.os.AsyncTask;

public class EasyAsyncTask extends AsyncTask<Object, Object, Object> {
    EasyAsyncTaskListener _listener;

    public void setListener(EasyAsyncTaskListener listener) {
        _listener = listener;
    }

    @Override
    protected Object doInBackground(Object... params) {
        // The whole params array is passed as a single Object. setListener must be called before
        // execute, because this line does not check for null.
        return _listener.doInBackground(params);
    }

    @Override
    protected void onProgressUpdate(Object... progress) {
    }

    @Override
    protected void onPostExecute(Object result) {
        if (_listener != null) {
            _listener.onSuccess(result);
        }
    }

    public interface EasyAsyncTaskListener {
        Object doInBackground(Object object);
        void onSuccess(Object object);
    }
}
