/*
 * Checks the launch flow with the consent dialog. On first start a dialog shows the user agreement
 * and two links; each link opens WebActivity with type 1 or 2. Accepting opens MainActivity and
 * finishes the start screen. Declining finishes it with no next screen, and a later start shows a
 * new consent dialog. After accepting, a later start goes to MainActivity again.
 */
package com.ixvatra.guangyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.ixvatra.guangyin.aty.WebActivity;
import com.ixvatra.guangyin.atymain.MainActivity;
import com.ixvatra.guangyin.atymain.StartActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class StartTest extends AppCase {

    @Test
    public void firstStartAsksConsentThenHome() {
        Activity start = open(StartActivity.class);
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) consent.findViewById(R.id.xieyi_content)).getText().toString().contains("《用户协议》"));
        consent.findViewById(R.id.yes_tv).performClick();
        assertEquals(MainActivity.class.getName(), nextScreen(start));
        assertTrue(start.isFinishing());

        // A new StartActivity instance must still lead home, so the acceptance has to outlive the
        // first activity.
        Activity again = open(StartActivity.class);
        assertEquals(MainActivity.class.getName(), nextScreen(again));
    }

    @Test
    public void consentLinksOpenBothPagesAndNoCloses() {
        Activity start = open(StartActivity.class);
        Dialog consent = ShadowDialog.getLatestDialog();
        TextView text = consent.findViewById(R.id.xieyi_content);
        Spanned s = (Spanned) text.getText();
        // The spans are expected in text order: the first covers 《用户协议》 and opens type "1", the
        // second covers 《 隐私政策》 and opens type "2".
        ClickableSpan[] links = s.getSpans(0, s.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        // The space inside the second title is part of the expected text and must match exactly.
        String[] titles = {"《用户协议》", "《 隐私政策》"};
        for (int i = 0; i < 2; i++) {
            assertEquals(titles[i], s.subSequence(s.getSpanStart(links[i]), s.getSpanEnd(links[i])).toString());
            links[i].onClick(text);
            Intent page = shadowOf(start).getNextStartedActivity();
            assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(String.valueOf(i + 1), page.getStringExtra("type"));
        }
        // Opening either page must leave the dialog up, so the user can still answer it.
        assertTrue(consent.isShowing());

        consent.findViewById(R.id.no_tv).performClick();
        assertTrue(start.isFinishing());
        assertNull(nextScreen(start));
        open(StartActivity.class);
        // The dialog must be a new instance, not the one declined above.
        assertTrue(ShadowDialog.getLatestDialog() != consent);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
