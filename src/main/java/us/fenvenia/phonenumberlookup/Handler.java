/*
 * Every caller shares the one queue that getInstance builds on first use. The rewriter reads the
 * property on each request, not when the queue is built, so setting or clearing it later changes
 * where the next request goes.
 */
package us.fenvenia.phonenumberlookup;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

/**
 * The app's one Volley request queue. Where the system property phonelookup.server is set (e.g.
 * http://127.0.0.1:8080), requests addressed to SERWER go there instead; unset, URLs stay.
 */
public class Handler {

    private static final String SERWER = "https://www.phonelookup.example";
    private static Handler instance;
    private RequestQueue requestQueue;

    private Handler(Context context) {
        requestQueue = Volley.newRequestQueue(context, new HurlStack(new HurlStack.UrlRewriter() {
            @Override
            public String rewriteUrl(String originalUrl) {
                String serwer = System.getProperty("phonelookup.server");
                if (serwer == null || !originalUrl.startsWith(SERWER)) {
                    return originalUrl;
                }
                return serwer + originalUrl.substring(SERWER.length());
            }
        }));
    }

    /**
     * Synchronized so that two first calls racing each other can't build two queues.
     */
    public static synchronized Handler getInstance(Context context) {
        if (instance == null) {
            // The application context is kept instead of the caller's, so the queue doesn't hold
            // on to whichever activity asked first.
            instance = new Handler(context.getApplicationContext());
        }
        return instance;
    }

    public <T> void addToRequestQue(Request<T> request) {
        requestQueue.add(request);
    }
}
