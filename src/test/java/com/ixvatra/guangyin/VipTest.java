/*
 * Covers the membership screen for a user created with user(false, 0). The screen loads three
 * plans, 年度会员 is selected, and the danmaku view runs. Each payment route must leave an order for
 * 年度会员 under the user's id in StubServer.ORDERS. Each route must also end with the toast 取消支付 and
 * a cached VIP value of 0. The WeChat route passes through WXPayEntryActivity, which finishes
 * itself; the Alipay route starts no other screen.
 */
package com.ixvatra.guangyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.ixvatra.guangyin.aty.VipAty;
import com.ixvatra.guangyin.utils.baseutils.SharePManager;
import com.ixvatra.guangyin.views.danmu.DanmakuView;
import com.ixvatra.guangyin.wxapi.WXPayEntryActivity;

import org.junit.Test;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

public class VipTest extends AppCase {

    /** Plans with the recommended one selected, danmaku running; WeChat Pay ends unpaid. */
    @Test
    public void plansShownAndWeChatPayEndsUnpaid() throws Exception {
        String uuid = user(false, 0);
        VipAty vip = open(VipAty.class);
        GridView plans = vip.findViewById(R.id.pay_guige_list);
        waitFor(() -> plans.getAdapter() != null);
        assertEquals(3, plans.getAdapter().getCount());
        for (int i = 0; i < 3; i++) { // the selected plan is drawn in white: the recommended one
            TextView name = plans.getAdapter().getView(i, null, plans).findViewById(R.id.guige_tv);
            // The plan name is the failure message. Comparing two booleans requires white text on
            // 年度会员 and on no other plan.
            assertEquals(name.getText().toString(), "年度会员".equals(name.getText().toString()),
                    name.getCurrentTextColor() == Color.WHITE);
        }
        // Runs the main looper 100 ms ahead, so the danmaku view has time to start before its
        // private list is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The private showing list is read by reflection; a non-empty list means the view has
        // begun showing items.
        Field showing = DanmakuView.class.getDeclaredField("showing");
        showing.setAccessible(true);
        assertFalse(((List<?>) showing.get(vip.findViewById(R.id.danmakuView))).isEmpty());

        vip.findViewById(R.id.tv_select_buy).performClick();
        // Waits until the buy tap has queued the next screen before the order and pay settings are
        // checked.
        waitFor(() -> shadowOf(vip).peekNextStartedActivity() != null);
        assertTrue(ordered(uuid));
        assertEquals("1900000109", SharePManager.getWX_SHANGHU_ID()); // the pay config reached the signer
        Activity payResult = follow(vip);
        assertEquals(WXPayEntryActivity.class, payResult.getClass());
        assertEquals("取消支付", toast());
        assertTrue(payResult.isFinishing());
        settle();
        assertEquals(0, SharePManager.getCachedVip());
    }

    /** The Alipay end: PayTask answers 6001, the screen says 取消支付, nothing is paid. */
    @Test
    public void alipayCancelledSaysSo() {
        String uuid = user(false, 0);
        VipAty vip = open(VipAty.class);
        waitFor(() -> ((GridView) vip.findViewById(R.id.pay_guige_list)).getAdapter() != null);
        // Selects Alipay before buying; without this tap the WeChat route of the test above would
        // run.
        vip.findViewById(R.id.zfb_lay).performClick();
        vip.findViewById(R.id.tv_select_buy).performClick();
        waitFor(() -> "取消支付".equals(toast()));
        assertTrue(ordered(uuid));
        assertNull(nextScreen(vip));
        assertEquals(0, SharePManager.getCachedVip());
    }

    /** The server holds an unpaid order of the recommended plan for this user. */
    private static boolean ordered(String uuid) {
        // Any order whose id_user and guige_name match counts. Other users' orders and other plans
        // are skipped.
        for (Map<String, String> order : StubServer.ORDERS.values()) {
            if (uuid.equals(order.get("id_user")) && "年度会员".equals(order.get("guige_name"))) {
                return true;
            }
        }
        return false;
    }
}
