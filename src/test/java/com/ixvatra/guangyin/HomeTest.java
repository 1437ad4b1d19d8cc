/*
 * Drives the main screen under Robolectric and checks which screen or toast each action yields:
 * the banner gallery, once it has filled from the server, then every feature tile and the exit
 * dialog shown on back press. The second test makes the banner request return an empty list by
 * adding a context to the shared StubServer HttpServer through answer. It removes that context in
 * finally, so later tests get the normal reply again. turnPage advances the main looper's clock,
 * and the tests rely on that to move the gallery to its next page between clicks.
 */
package com.ixvatra.guangyin;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.ixvatra.guangyin.aty.WebAllAty;
import com.ixvatra.guangyin.atymain.MainActivity;
import com.ixvatra.guangyin.atymenu.AgeActivity;
import com.ixvatra.guangyin.atymenu.Cartoon3D;
import com.ixvatra.guangyin.atymenu.FaXingAty;
import com.ixvatra.guangyin.atymenu.HeiBaiAty;
import com.ixvatra.guangyin.atymenu.KatongAty;
import com.ixvatra.guangyin.atymenu.MakeZjAty;
import com.ixvatra.guangyin.atymenu.SexActivity;
import com.ixvatra.guangyin.atymenu.ShipinanimActivity;
import com.ixvatra.guangyin.atymenu.ShouHuiAty;
import com.ixvatra.guangyin.atymenu.SumiaoAty;
import com.ixvatra.guangyin.atymenu.YiShuAty;
import com.ixvatra.guangyin.atytool.Md5Aty;
import com.ixvatra.guangyin.atytool.QuSyAty;
import com.ixvatra.guangyin.atytool.SanLianAty;
import com.sun.net.httpserver.HttpContext;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;

import stubserver.StubServer;

public class HomeTest extends AppCase {

    @Test
    public void serverBannerTilesAndExit() {
        MainActivity main = open(MainActivity.class);
        ViewGroup gallery = main.findViewById(R.id.adgallery);
        // The default reply gives two banner pages. Waiting on the child count keeps the first
        // click from landing before the asynchronous banner request has filled the gallery.
        waitFor(() -> gallery.getChildCount() == 2);
        // The first page opens WebAllAty, carrying the page address and title as the web_url and
        // web_title extras.
        gallery.performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebAllAty.class.getName(), web.getComponent().getClassName());
        assertEquals("https://api.service.example/lvjing_guangyin/page/huodong.html", web.getStringExtra("web_url"));
        assertEquals("光影活动", web.getStringExtra("web_title"));
        // After one page turn, the same click lands on the second banner, which opens
        // ShipinanimActivity.
        turnPage();
        gallery.performClick();
        assertEquals(ShipinanimActivity.class.getName(), nextScreen(main));

        // tiles and screens are parallel arrays with 13 entries each: the tile at index i must
        // open the screen at index i, so both arrays must be edited together.
        int[] tiles = {R.id.heibai_lay, R.id.yishu_lay, R.id.zhengjian_lay, R.id.katong_lay, R.id.yixing_lay,
                R.id.faxing_lay, R.id.shiguang_lay, R.id.sumiao_lay, R.id.gongzhu_3d_lay, R.id.sanlian_shibie_lay,
                R.id.md5_shibie_lay, R.id.shipin_shibie_lay, R.id.shouhui_lay};
        Class<?>[] screens = {HeiBaiAty.class, YiShuAty.class, MakeZjAty.class, KatongAty.class, SexActivity.class,
                FaXingAty.class, AgeActivity.class, SumiaoAty.class, Cartoon3D.class, SanLianAty.class,
                Md5Aty.class, QuSyAty.class, ShouHuiAty.class};
        for (int i = 0; i < tiles.length; i++) {
            main.findViewById(tiles[i]).performClick();
            assertEquals(screens[i].getName(), nextScreen(main));
        }
        // This tile starts nothing: it only shows a toast, so nextScreen returns null.
        main.findViewById(R.id.zhengjian_shibie_lay).performClick();
        assertEquals("开发中", toast());
        assertNull(nextScreen(main));

        // Back press shows the exit dialog. Its know_user_app button dismisses the dialog and
        // leaves the activity running.
        main.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        exit.findViewById(R.id.know_user_app).performClick();
        assertFalse(exit.isShowing());
        assertFalse(main.isFinishing());
    }

    @Test
    public void emptyBannerListShowsTheThreeFallbacks() throws Exception {
        HttpContext fake = answer("getlist_banner", "{\"status\":\"1001\",\"message\":\"成功\",\"data\":{\"banner_list\":[]}}");
        try {
            MainActivity main = open(MainActivity.class);
            ViewGroup gallery = main.findViewById(R.id.adgallery);
            // With an empty banner_list the gallery shows three fallback pages. They open
            // Cartoon3D, AgeActivity and SexActivity in that order, one page turn apart.
            waitFor(() -> gallery.getChildCount() == 3);
            for (Class<?> screen : new Class<?>[] {Cartoon3D.class, AgeActivity.class, SexActivity.class}) {
                gallery.performClick();
                assertEquals(screen.getName(), nextScreen(main));
                turnPage();
            }
        } finally {
            // The HttpServer is static and shared, so the context is removed even if an assertion
            // fails; otherwise every later banner request would still get the empty list.
            fake.getServer().removeContext(fake);
        }
    }

    private static void turnPage() {
        // Runs every main-looper message due within the next 2000 ms. The tests assume that is
        // long enough for the gallery to advance one page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
    }

    /** Makes the stand-in server give this answer to the api until the context is removed. */
    static HttpContext answer(String api, String json) throws Exception {
        // Reads StubServer's private static server field by reflection, so the new context is
        // added to the same HttpServer the app is talking to.
        Field f = StubServer.class.getDeclaredField("server");
        f.setAccessible(true);
        // The path is fixed up to the last segment, so api is only the endpoint name, e.g.
        // getlist_banner.
        return ((HttpServer) f.get(null)).createContext("/lvjing_guangyin/api_user/" + api, x -> {
            byte[] b = json.getBytes(UTF_8);
            // The request body is drained before replying. The length header uses the UTF-8 byte
            // count, not the char count: 成功 is 2 chars but 6 bytes. close ends the exchange.
            x.getRequestBody().readAllBytes();
            x.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            x.sendResponseHeaders(200, b.length);
            x.getResponseBody().write(b);
            x.close();
        });
    }
}
