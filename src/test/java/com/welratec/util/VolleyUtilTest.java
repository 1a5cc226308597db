/*
 * Sends Volley POSTs through the app's queues to the back end that TestSupport.backend() serves.
 * They check host and port routing, the thread replies arrive on and certificate refusal, plus one
 * BaseParamsMap value. post() builds each request from BaseParamsMap plus a service name. It then
 * waits until result holds a response string or the error Volley reported.
 */
package com.welratec.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.welratec.TestSupport;
import com.welratec.base.BaseParamsMap;
import com.welratec.base.BaseStringRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import javax.net.ssl.SSLException;

@RunWith(RobolectricTestRunner.class)
public class VolleyUtilTest {

    /**
     * Holds the response text, a marker string when success arrives off the main looper, or the
     * error from the error listener; null means no reply yet.
     */
    private final AtomicReference<Object> result = new AtomicReference<>();
    private Context context;

    @Before
    public void setUp() {
        TestSupport.backend();
        context = RuntimeEnvironment.getApplication();
        // BaseParamsMap reads the user id from these preferences, so requests go out for user
        // 1001.
        SharedPreferenceUtil.setSharedStringData(context, "User_id", "1001");
    }

    private void post(RequestQueue queue, String url, final String service) {
        // The success listener checks the looper it runs on, so a reply delivered off the main
        // thread fails the later checks and shows its marker text.
        queue.add(new BaseStringRequest(Request.Method.POST, url,
                response -> result.set(Looper.myLooper() == Looper.getMainLooper() ? response : "off the main thread"),
                result::set, null) {
            @Override
            protected Map<String, String> getParams() {
                // Starting from BaseParamsMap keeps the stored user values in each request; only
                // service is added.
                Map<String, String> params = new BaseParamsMap();
                params.put("service", service);
                return params;
            }
        });
        TestSupport.waitFor(() -> result.get() != null);
    }

    @Test
    public void httpsRequestToACodeHostReachesTheBackEndAndRepliesOnTheMainThread() {
        post(VolleyUtil.getQueue(context), "https://devapi2.shop.example/Public/task3/", "UserCenter.UserInfo");
        // The message shows the actual reply; ret 10000 and the head_img address are what the
        // regex expects of UserCenter.UserInfo.
        assertTrue(String.valueOf(result.get()),
                String.valueOf(result.get()).matches("\\{\"ret\":10000,.*\"head_img\":\"http://api.example/files/head.png\".*"));
    }

    @Test
    public void httpRequestOnPort38700ReachesTheBackEnd() {
        post(VolleyUtil.getQueue(context), "http://service.example:38700/Public/task3/", "UserCenter.CheckRealname");
        assertTrue(String.valueOf(result.get()), String.valueOf(result.get()).contains("\"real_name\":\"张三\""));
    }

    @Test
    public void httpsCertificateThatTheKeyStoresDoNotHoldIsRefused() throws Exception {
        // load(null, null) creates an empty BKS store; it is serialised with a password and given
        // to the queue as its certificate store, so no server certificate can match.
        KeyStore empty = KeyStore.getInstance("BKS");
        empty.load(null, null);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        empty.store(bytes, "empty".toCharArray());
        post(Volley.createHttpsRequestQueue(context, null, new ByteArrayInputStream(bytes.toByteArray())),
                "https://api.example/Public/task3/", "UserCenter.UserInfo");
        Throwable error = (Throwable) result.get();
        // Volley wraps the handshake failure, so the cause chain is walked until it reaches an
        // SSLException or ends.
        while (!(error instanceof SSLException) && error.getCause() != null)
            error = error.getCause();
        assertEquals(true, error instanceof SSLException);
    }

    @Test
    public void baseParamsSendTheCardNumberThatLogInStores() {
        SharedPreferenceUtil.setSharedStringData(context, "Card_number", "530102199001011234");
        assertEquals("530102199001011234", new BaseParamsMap().get("cardNumber"));
    }
}
