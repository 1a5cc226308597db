package com.welratec.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.welratec.atylogin.LoginActivity;
import com.welratec.atymall.MallSearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /** A web link with ysandact opens that screen with the id under its name and closes the page; one that needs a log-in opens the log-in screen instead. */
    @Test
    public void webLinkOpensScreen() {
        BaseActivity page = Robolectric.buildActivity(BaseActivity.class).setup().get();
        assertTrue(page.parseUrl2App("https://api.shop.example/a?x=1&ysandact=atymall.MallSearchActivity&ysandid=12&ysandidname=cat_id"));
        Intent next = shadowOf(page).getNextStartedActivity();
        while (!MallSearchActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(page).getNextStartedActivity();
        }
        assertEquals("12", next.getStringExtra("cat_id"));
        assertTrue(page.isFinishing());

        BaseActivity other = Robolectric.buildActivity(BaseActivity.class).setup().get();
        assertTrue(other.parseUrl2App("https://api.shop.example/a?x=1&ysandact=atymall.MallSearchActivity&ysneedLogin=1"));
        Intent login = shadowOf(other).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }
}
