/*
 * Covers the feedback screen. It sends typed text, which the server records in
 * StubServer.FEEDBACK, and checks that a reply arriving after the screen is destroyed still shows
 * success. It also checks the input filter, the character counter, the 200-character cap and the
 * rule that refuses text that is too short. Tests that send note FEEDBACK's size first, so they
 * check only the entry their own submit added.
 */
package com.ixvatra.guangyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvatra.guangyin.aty.FeedActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;


import stubserver.StubServer;

public class FeedTest extends AppCase {

    /** The typed text is sent, the screen says 提交成功 and closes. */
    @Test
    public void feedbackIsSent() throws Exception {
        user(false, 0);
        FeedActivity feed = open(FeedActivity.class);
        ((EditText) feed.findViewById(R.id.feed_edit)).setText("拍照很好用，希望多些模板。");
        feed.findViewById(R.id.tijiao_feed).performClick();
        // The submit completes asynchronously, so the test polls the latest toast for the reply.
        waitFor(() -> "提交成功".equals(toast()));
        assertTrue(StubServer.FEEDBACK.contains("拍照很好用，希望多些模板。"));
        assertTrue(feed.isFinishing());
    }

    /** The answer that comes after the screen has closed still reads 提交成功. */
    @Test
    public void answerAfterLeavingStillReadsSuccess() {
        user(false, 0);
        // The screen is built with an ActivityController instead of open, so the test can drive
        // pause, stop and destroy itself.
        ActivityController<FeedActivity> screen = Robolectric.buildActivity(FeedActivity.class).setup();
        ((EditText) screen.get().findViewById(R.id.feed_edit)).setText("换个滤镜试试看");
        int sent = StubServer.FEEDBACK.size();
        screen.get().findViewById(R.id.tijiao_feed).performClick();
        // The screen is destroyed before the reply arrives, so the success toast checked below has
        // to work without a live activity.
        screen.pause().stop().destroy();
        waitFor(() -> StubServer.FEEDBACK.size() > sent);
        settle();
        assertEquals("换个滤镜试试看", StubServer.FEEDBACK.get(sent));
        assertEquals("提交成功", toast());
    }

    /** Typing keeps only the allowed characters and counts them; more than 200 is cut; one character is refused. */
    @Test
    public void textIsFilteredCountedLimitedAndTooShortRefused() throws Exception {
        user(false, 0);
        FeedActivity feed = open(FeedActivity.class);
        EditText edit = feed.findViewById(R.id.feed_edit);
        TextView count = feed.findViewById(R.id.editcount_feed_tv);

        edit.setText(" 好 用#😀！ ");
        // The main looper is idled before reading, so any work the filter posted has finished.
        shadowOf(Looper.getMainLooper()).idle();
        // Spaces, # and the emoji are dropped, while the full-width ！ is kept and counted, giving
        // 3.
        assertEquals("好用！", edit.getText().toString());
        assertEquals("3", count.getText().toString());

        // 250 characters are cut to the first 200, with a toast, and the counter reads 200.
        edit.setText("很".repeat(250));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("输入内容不能超过200字", toast());
        assertEquals(200, edit.getText().length());
        assertEquals("200", count.getText().toString());

        int sent = StubServer.FEEDBACK.size();
        // A single character is refused with a prompt: nothing reaches the server and the screen
        // stays open.
        edit.setText("好");
        feed.findViewById(R.id.tijiao_feed).performClick();
        assertEquals("请输入意见反馈", toast());
        settle();
        assertEquals(sent, StubServer.FEEDBACK.size());
        assertFalse(feed.isFinishing());
    }
}
