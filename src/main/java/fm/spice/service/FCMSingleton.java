/*
 * Holds one Volley queue for the whole process. getmInstance creates it on the first call and
 * returns that same object on every later call.
 */
package fm.spice.service;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * One Volley request queue for the whole process, used for the notification images.
 */
public class FCMSingleton {

    private static FCMSingleton mInstance;
    private RequestQueue requestQueue;

    private FCMSingleton(Context context) {
        // Uses the application context so the queue does not keep alive the activity or service
        // that first asked for it.
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    /**
     * Synchronized so that two threads calling at once cannot build two queues.
     */
    public static synchronized FCMSingleton getmInstance(Context context) {
        if (mInstance == null) {
            mInstance = new FCMSingleton(context);
        }
        return mInstance;
    }

    public <T> void addToRequestQue(Request<T> request) {
        requestQueue.add(request);
    }
}
