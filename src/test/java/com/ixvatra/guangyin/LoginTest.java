package com.ixvatra.guangyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ixvatra.guangyin.aty.LoginActivity;
import com.ixvatra.guangyin.atytool.QuSyAty;
import com.ixvatra.guangyin.utils.baseutils.SharePManager;
import com.ixvatra.guangyin.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class LoginTest extends AppCase {

    /** From a login gate: no cached user, a gated action opens LoginActivity; WeChat login caches the user. */
    @Test
    public void gateOpensLoginAndWeChatLoginCachesTheUser() {
        SharePManager.setCachedVip(1); // stale membership from an earlier session: the login refreshes it
        QuSyAty tool = open(QuSyAty.class);
        tool.findViewById(R.id.qushuiyin_tv).performClick();
        Intent toLogin = shadowOf(tool).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());

        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup();
        login.get().findViewById(R.id.login_lay).performClick();
        assertEquals("请先勾选并同意用户协议", toast());
        assertNull(nextScreen(login.get()));

        String uuid = weChatLogin(login);
        assertTrue(login.get().isFinishing()); // back to the caller
        assertEquals(3, SharePManager.getCache_xingcount());
        assertEquals("光影用户", SharePManager.getCachedUsername());
        waitFor(() -> SharePManager.getCachedVip() == 0);

        SharePManager.clearCache(); // logged out; the same WeChat user logs in again
        Intent again = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("type", 1);
        assertEquals(uuid, weChatLogin(Robolectric.buildActivity(LoginActivity.class, again).setup()));
    }

    /** Ticks the agreement, taps login, lets WeChat answer, comes back to the login screen. */
    private static String weChatLogin(ActivityController<LoginActivity> login) {
        login.get().findViewById(R.id.wx_gouxuan_iv).performClick();
        login.get().findViewById(R.id.login_lay).performClick();
        Activity weChat = follow(login.get());
        assertEquals(WXEntryActivity.class, weChat.getClass());
        waitFor(weChat::isFinishing);
        assertTrue(SharePManager.getCACHED_WX_INFO().contains("光影用户"));
        login.pause().resume();
        waitFor(() -> !SharePManager.getCachedUserid().isEmpty());
        return SharePManager.getCachedUserid();
    }
}
