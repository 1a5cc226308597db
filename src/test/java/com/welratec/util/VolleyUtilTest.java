package com.welratec.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.welratec.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import javax.net.ssl.SSLException;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VolleyUtilTest {

    private final AtomicReference<Object> result = new AtomicReference<>();

    @Before
    public void setUp() {
        TestSupport.backend();
    }

    private void post(RequestQueue queue, String url) {
        queue.add(new StringRequest(Request.Method.POST, url,
                response -> result.set(Looper.myLooper() == Looper.getMainLooper() ? response : "off the main thread"),
                result::set) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("version", "1.3.0");
                return params;
            }
        });
        TestSupport.waitFor(() -> result.get() != null);
    }

    @Test
    public void httpsRequestToACodeHostReachesTheBackEndAndRepliesOnTheMainThread() {
        post(VolleyUtil.getQueue(RuntimeEnvironment.getApplication()), "https://api.example/home/login/version");
        assertTrue(String.valueOf(result.get()), String.valueOf(result.get()).startsWith("{\"code\":10000,"));
    }

    @Test
    public void httpRequestOnPort38700ReachesTheBackEnd() {
        post(VolleyUtil.getQueue(RuntimeEnvironment.getApplication()), "http://service.example:38700/home/login/version");
        assertTrue(String.valueOf(result.get()), String.valueOf(result.get()).contains("\"serverVersion\":\"1.4.0\""));
    }

    @Test
    public void httpsCertificateThatTheKeyStoresDoNotHoldIsRefused() throws Exception {
        KeyStore empty = KeyStore.getInstance("BKS");
        empty.load(null, null);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        empty.store(bytes, "empty".toCharArray());
        post(Volley.createHttpsRequestQueue(RuntimeEnvironment.getApplication(), null,
                new ByteArrayInputStream(bytes.toByteArray())), "https://api.example/home/login/version");
        Throwable error = (Throwable) result.get();
        while (!(error instanceof SSLException) && error.getCause() != null)
            error = error.getCause();
        assertEquals(true, error instanceof SSLException);
    }
}
