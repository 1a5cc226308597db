package com.welratec.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import com.welratec.base.BaseParamsMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UtilFunctionTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        UtilFunction.getInstance().setContext(context);
    }

    /** The token is the MD5 of the values in the order of their names, whatever the map's order; a token already in the map is left out. */
    @Test
    public void tokenIsMd5OfValuesInNameOrder() {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("service", "UserCenter.UserInfo");
        params.put("user_id", "7");
        params.put("timestamp", "100");
        UtilFunction util = UtilFunction.getInstance();
        String token = util.calParamsMD5(params);
        assertEquals(util.getMD5String("UserCenter.UserInfo" + "100" + "7"), token);
        params.put("token", token);
        assertEquals(token, util.calParamsMD5(params));
        params.put("user_id", "8");
        assertNotEquals(token, util.calParamsMD5(params));
        assertEquals("e10adc3949ba59abbe56e057f20f883e", util.getMD5String("123456"));
    }

    /** Every request sends the stored user values: before any log-in they are "", never null (Volley refuses null values). */
    @Test
    public void baseParamsHaveNoNullBeforeLogin() {
        SharedPreferenceUtil.clear(context);
        assertEquals("", SharedPreferenceUtil.getSharedStringData(context, "User_id"));
        BaseParamsMap params = new BaseParamsMap();
        assertFalse(params.containsValue(null));
        assertEquals("", params.get("userid"));
        assertEquals("", params.get("sessionkey"));
    }

    /** Only http(s) addresses open a web page. */
    @Test
    public void networkUrls() {
        UtilFunction util = UtilFunction.getInstance();
        assertEquals(true, util.isNetWorkUrl("https://api.shop.example/a"));
        assertEquals(true, util.isNetWorkUrl("http://media.shop.example/b.png"));
        assertFalse(util.isNetWorkUrl(null));
        assertFalse(util.isNetWorkUrl("caoteng://index"));
    }
}
