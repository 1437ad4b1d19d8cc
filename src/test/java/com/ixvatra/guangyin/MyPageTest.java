/*
 * Checks the personal page reached through the main screen's my_lay tab: its name and membership
 * texts, and where each row leads. It runs once with no user and once with a member created
 * through user. myPage clicks the tab, follows the started activity to a live MyInfoActivity and
 * returns it. text reads a TextView's text as a String.
 */
package com.ixvatra.guangyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.TextView;

import com.ixvatra.guangyin.aty.FeedActivity;
import com.ixvatra.guangyin.aty.LoginActivity;
import com.ixvatra.guangyin.aty.SetActivity;
import com.ixvatra.guangyin.aty.VipAty;
import com.ixvatra.guangyin.atymain.MainActivity;
import com.ixvatra.guangyin.atymain.MyInfoActivity;
import com.ixvatra.guangyin.utils.baseutils.SharePManager;

import org.junit.Test;

import java.time.LocalDate;

public class MyPageTest extends AppCase {

    @Test
    public void loggedOutEntriesGoThroughLogin() {
        Activity my = myPage(open(MainActivity.class));
        assertEquals("点击登录", text(my, R.id.my_name_tv));
        assertEquals("未开通会员", text(my, R.id.my_vip_tv));
        // rows and screens are parallel arrays. Logged out, both the user row and the VIP row lead
        // to LoginActivity.
        int[] rows = {R.id.my_user_lay, R.id.my_vip_lay, R.id.my_set_lay, R.id.my_feed_lay};
        Class<?>[] screens = {LoginActivity.class, LoginActivity.class, SetActivity.class, FeedActivity.class};
        for (int i = 0; i < rows.length; i++) {
            my.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), nextScreen(my));
        }
    }

    @Test
    public void loggedInShowsNameAndMembership() {
        user(true, 2);
        SharePManager.setCachedUsername("光影用户");
        MainActivity main = open(MainActivity.class);
        // The membership type arrives through a request the main screen starts, so the test waits
        // until it is cached before opening the page.
        waitFor(() -> "年度会员".equals(SharePManager.getCACHED_VIP_TYPE()));
        Activity my = myPage(main);
        assertEquals("光影用户", text(my, R.id.my_name_tv));
        // The expiry shown is one year after today's date, e.g. if today were the 1st of a month,
        // the same day next year.
        assertEquals("会员类型：年度会员\n到期时间：" + LocalDate.now().plusYears(1), text(my, R.id.my_vip_tv));
        my.findViewById(R.id.my_user_lay).performClick();
        // Once logged in, the user row starts no screen.
        assertNull(nextScreen(my));
        my.findViewById(R.id.my_vip_lay).performClick();
        assertEquals(VipAty.class.getName(), nextScreen(my));
    }

    private static Activity myPage(MainActivity main) {
        main.findViewById(R.id.my_lay).performClick();
        Activity my = follow(main);
        assertEquals(MyInfoActivity.class, my.getClass());
        return my;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
