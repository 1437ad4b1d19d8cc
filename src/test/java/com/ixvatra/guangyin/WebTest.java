/*
 * Checks that the web screens show the right title and load the right page. WebActivity maps type
 * 1, 2 and 3 to the agreement, privacy and how-it-works pages under PAGES. WebAllAty takes both
 * its URL and its title from the extras.
 */
package com.ixvatra.guangyin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixvatra.guangyin.aty.WebActivity;
import com.ixvatra.guangyin.aty.WebAllAty;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class WebTest extends AppCase {

    private static final String PAGES = "https://api.service.example/lvjing_guangyin/page/";

    @Test
    public void pagesLoadTheirUrlWithTitle() {
        // Each row holds the type extra, the expected title and the page name; for example, type 3
        // must show 工作原理 and load PAGES + use_h5.html.
        String[][] pages = {{"1", "用户协议", "yonghuxieyi"}, {"2", "隐私政策", "yinsizhengce"}, {"3", "工作原理", "use_h5"}};
        for (String[] p : pages) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("type", p[0]);
            assertPage(open(WebActivity.class, intent), p[1], PAGES + p[2] + ".html");
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebAllAty.class)
                .putExtra("web_url", PAGES + "huodong.html").putExtra("web_title", "光影活动");
        assertPage(open(WebAllAty.class, intent), "光影活动", PAGES + "huodong.html");
    }

    private static void assertPage(Activity page, String title, String url) {
        assertEquals(title, ((TextView) page.findViewById(R.id.page_title)).getText().toString());
        // The WebView must be the first child of the id_web_wv_lay frame.
        WebView web = (WebView) ((FrameLayout) page.findViewById(R.id.id_web_wv_lay)).getChildAt(0);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
    }
}
