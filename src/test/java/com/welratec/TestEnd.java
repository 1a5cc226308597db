package com.welratec;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.welratec.util.VolleyUtil;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Field;

/**
 * Robolectric ends every test by terminating its application: the requests still on the app's Volley queues are
 * cancelled then, so that a reply arriving after the test never runs its screen code inside the next test.
 */
@Implements(Application.class)
public class TestEnd extends ShadowApplication {

    @Implementation
    protected void onTerminate() throws Exception {
        for (String name : new String[] {"httpQueue", "httpsQueue"}) {
            Field field = VolleyUtil.class.getDeclaredField(name);
            field.setAccessible(true);
            RequestQueue queue = (RequestQueue) field.get(null);
            if (queue != null)
                queue.cancelAll(request -> true);
        }
    }
}
