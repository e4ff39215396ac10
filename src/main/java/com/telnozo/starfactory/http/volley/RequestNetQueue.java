/*
 * Holds one Volley RequestQueue for the whole process. The holder class creates the singleton on
 * the first getQueenInstance call, and the queue itself is built on the first addTask, so callers
 * only pass a Context and a request.
 */
package com.telnozo.starfactory.http.volley;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class RequestNetQueue {

    private RequestQueue volleyqueen = null;

    private static class RequestNetQueueHolder {
        private static RequestNetQueue myqueen = new RequestNetQueue();
    }

    private RequestNetQueue() {
    }

    public static RequestNetQueue getQueenInstance() {
        return RequestNetQueueHolder.myqueen;
    }

    public void addTask(Context context, Request jor) {
        // A null request is dropped without building the queue.
        if (jor != null) {
            newVolleyqueen(context);
            //超时时间 5000 毫秒，重试 1 次，退避系数 1.0
            DefaultRetryPolicy defaultRetryPolicy = new DefaultRetryPolicy(5000, 1, 1.0f);
            jor.setRetryPolicy(defaultRetryPolicy);
            volleyqueen.add(jor);
        }
    }


    private void newVolleyqueen(Context context) {
        if (volleyqueen == null) {
            synchronized (RequestNetQueue.class) {
                // The second check under the lock makes sure that two threads passing the first
                // check build only one queue. Only the first caller's Context is used.
                if (volleyqueen == null) {
                    volleyqueen = Volley.newRequestQueue(context);
                }
            }
        }
    }
}
