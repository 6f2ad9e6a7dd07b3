/*
 * Lazily creates one shared manager whose constructor builds an HttpRequestController on a
 * background AsyncTask. Callers ask for the controller through requestController. If the
 * controller exists, the listener is called at once; otherwise it is queued. When the task
 * finishes, its onPostExecute passes the controller to every queued listener and empties the
 * queue. If construction threw IOException, the listeners receive null.
 */
package com.solbetor.finder.application;

import android.os.AsyncTask;

import com.solbetor.finder.controllers.HttpRequestController;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SFHttpManager {

    private static SFHttpManager instance;
    private HttpRequestController httpRequestController;
    private List<HttpManagerListener> listeners;

    private SFHttpManager() {
        if (httpRequestController == null) {
            initListeners();
            new CreateHttpRequestAsync().execute();
        }
    }

    /**
     * The instance check has no lock, so the first call should come from a single thread.
     */
    public static SFHttpManager getInstance() {
        if (instance == null) {
            instance = new SFHttpManager();
        }

        return instance;
    }

    /**
     * While the controller is still null, the listener waits in the queue until the task's
     * onPostExecute delivers the result.
     */
    public void requestController(HttpManagerListener listener) {
        if (this.httpRequestController == null || listener == null) {
            this.listeners.add(listener);
        } else {
            listener.onControllerReady(this.httpRequestController);
        }

    }

    public class CreateHttpRequestAsync extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... voids) {
            return createController(voids);
        }

        @Override
        protected void onPostExecute(String s) {
            notifyListeners(s);
        }

        protected String createController(Void... voids) {
            try {
                httpRequestController = new HttpRequestController(GBApplication.getInstance());
            } catch (IOException e) {
                httpRequestController = null;
            }
            return "Executed";
        }

        /**
         * Called from onPostExecute, so listeners run on the main thread; null entries are
         * skipped, and the queue is cleared afterwards.
         */
        protected void notifyListeners(String s) {
            for (HttpManagerListener listener : listeners) {
                if (listener != null)
                    listener.onControllerReady(httpRequestController);
            }
            listeners.clear();

        }
    }

    public interface HttpManagerListener{
        void onControllerReady(HttpRequestController controller);
    }

    private void initListeners() {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
    }
}
