/*
 * Sends JSON POST requests through one lazily created Volley queue and hands each answer to a
 * ResponseCallback as a string. A success passes on the server's JSON as it is. A failure is
 * turned into a JSON string of the same shape, so callers parse both cases alike and tell them
 * apart by the "code" value.
 */
package weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONObject;

public class ApiClient {
    // One queue, and so one set of dispatcher threads, for every request of the process.
    private static RequestQueue requestQueue;

    public static void postJson(Context context, String url, JSONObject parameterObject, ResponseCallback callback) {
        String data[] = url.split("/");
        Request<JSONObject> request = null;
        Response.Listener<JSONObject> success = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (callback != null)
                    callback.onResponse(response.toString());
            }
        };
        Response.ErrorListener failure = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failure reaches the callback as an answer whose code is not "200".
                if (callback != null)
                    callback.onResponse("{\"code\":\"" + (error.networkResponse != null ? error.networkResponse.statusCode : 0) + "\",\"msg\":" + JSONObject.quote(error.toString()) + "}");
            }
        };
        request = new JsonObjectRequest(Request.Method.POST, url, parameterObject, success, failure);
        int socketTimeout = 60000;
        // Each attempt waits up to 60 seconds, and one retry is allowed. Volley grows the timeout
        // by timeout times the multiplier, so the retry waits 120 seconds.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        // The queue is built from the application context, so it does not hold on to the first
        // caller's activity.
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        request.setRetryPolicy(policy);
        requestQueue.add(request);
    }

    public ApiClient() {
    }


}
