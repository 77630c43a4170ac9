/*
 * Keeps a static reference to the running application, created together with the alarm store, so
 * code without a Context can reach the shared Volley queue through getInstance.
 */
package elrebex.com.sriguru.nineweekslifestylecode.utility;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The application: holds the shared Volley queue and the alarm store.
 */
public class ApplicationLaunch extends Application {

    private static ApplicationLaunch instance;
    public static DatabaseManager databaseManagerStatic;
    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        databaseManagerStatic = new DatabaseManager(this);
    }

    /**
     * Null until the framework has run onCreate.
     */
    public static ApplicationLaunch getInstance() {
        return instance;
    }

    /**
     * The queue is created on first use from the application context and reused for every later
     * request.
     */
    public <T> void addToRequestQueue(Request<T> request) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        requestQueue.add(request);
    }
}
