package com.ixvatra.guangyin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.ixvatra.guangyin.atymenu.KatongAty;
import com.ixvatra.guangyin.atymenu.ShipinanimActivity;
import com.ixvatra.guangyin.atytool.Md5Aty;
import com.ixvatra.guangyin.atytool.QuSyAty;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;

/** The video tools: video MD5, video without watermark, and the demo video screen. */
public class VideoToolsTest extends AppCase {

    @Before
    public void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void pickedVideoShowsMd5AndModifyChangesIt() throws Exception {
        user(true, 0);
        Md5Aty screen = open(Md5Aty.class);
        settle();
        // This file is never created. Picking it must toast an error and leave nothing selected,
        // so the modify button then asks for a video.
        File missing = new File(screen.getCacheDir(), "gone.mp4");
        screen.findViewById(R.id.choose_video_path).performClick();
        Intent first = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(first, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(missing)));
        assertEquals("文件错误,请重新选择", toast());
        screen.findViewById(R.id.update_file_md5).performClick();
        assertEquals("请选择需修改的视频文件", toast());
        // A failed modify must not create the missing file.
        assertFalse(missing.exists());

        // The space in the name makes the file URI carry an encoded space, which the screen must
        // still resolve to this file.
        File video = new File(screen.getCacheDir(), "my clip.mp4");
        byte[] original = "video-33".getBytes(StandardCharsets.US_ASCII); // its MD5 begins with 0
        Files.write(video.toPath(), original);
        String before = md5(video);

        screen.findViewById(R.id.choose_video_path).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals("video/*", pick.getType());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        assertEquals("修改前MD5值：" + before, text(screen, R.id.md5_yuan_tv));

        screen.findViewById(R.id.update_file_md5).performClick();
        byte[] changed = Files.readAllBytes(video.toPath());
        // The file grows and keeps its original bytes as a prefix, so the digest changes only
        // through bytes added after the content.
        assertTrue(changed.length > original.length);
        assertEquals("video-33", new String(changed, 0, original.length, StandardCharsets.US_ASCII));
        String after = md5(video);
        assertNotEquals(before, after);
        // The after-modify text view must be visible once the file has been changed.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.md5_update_tv).getVisibility());
        assertEquals("修改后MD5值：" + after, text(screen, R.id.md5_update_tv));
        assertEquals("MD5已修改并覆盖原视频", toast());
    }

    @Test
    public void douyinAndKuaishouLinksSaveTheVideoOtherLinksAreRefused() throws Exception {
        user(true, 0);
        QuSyAty screen = open(QuSyAty.class);
        settle();
        EditText link = screen.findViewById(R.id.video_url_et);
        File movies = new File(Environment.getExternalStorageDirectory(), "Movies");
        byte[] served = Files.readAllBytes(Paths.get("stubs/server/data/video.mp4"));

        // The link sits inside other text, and the site is not supported. The folder may not exist
        // yet; list() then gives null, so both null and empty count as "nothing saved".
        link.setText("看看 https://www.bilibili.com/video/BV1Ab411 ");
        screen.findViewById(R.id.qushuiyin_tv).performClick();
        waitFor(() -> "暂不支持该平台链接".equals(toast()));
        String[] none = movies.list();
        assertTrue(none == null || none.length == 0);

        link.setText("https://v.kuaishou.com/Gone404"); // no redirect: the loading dialog still closes
        screen.findViewById(R.id.qushuiyin_tv).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());

        // The URL is embedded between share text on both sides, so the screen must extract it
        // before requesting the video.
        link.setText("7.43 复制打开抖音 https://v.douyin.com/Ab12Cd3/ Mxb:/");
        screen.findViewById(R.id.qushuiyin_tv).performClick();
        // Dismissing this dialog matters: otherwise savedDialog() for the Kuaishou link would
        // return it at once, before the second video is saved.
        savedDialog().dismiss();
        assertArrayEquals(served, Files.readAllBytes(new File(movies, "光影抖音示例视频.mp4").toPath()));

        link.setText("https://v.kuaishou.com/Kx9Yz8 打开快手观看");
        screen.findViewById(R.id.qushuiyin_tv).performClick();
        Dialog saved = savedDialog();
        assertArrayEquals(served, Files.readAllBytes(new File(movies, "光影快手示例视频.mp4").toPath()));
        // The cancel button on the saved dialog closes the whole screen, not just the dialog.
        saved.findViewById(R.id.cancel_button_tv).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void nonMemberWithFreeUsesIsRefusedTheWatermarkTool() {
        user(false, 2);
        QuSyAty screen = open(QuSyAty.class);
        settle();
        ((EditText) screen.findViewById(R.id.video_url_et)).setText("https://v.douyin.com/Ab12Cd3/");
        screen.findViewById(R.id.qushuiyin_tv).performClick();
        assertEquals("该功能未提供免费试用\n请开通会员后使用", toast());
        // The refusal happens before any screen is started.
        assertNull(nextScreen(screen));
    }

    @Test
    public void demoVideoPlaysSeeksAndChooseOpensKatong() {
        ShipinanimActivity screen = open(ShipinanimActivity.class);
        VideoView video = screen.findViewById(R.id.video_play_view);
        ShadowVideoView player = shadowOf(video);
        // The source is the packaged raw resource, and the player must already be in the START
        // state after opening.
        assertEquals("android.resource://" + screen.getPackageName() + "/" + R.raw.shipin_demo, player.getVideoURIString());
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());

        SeekBar bar = screen.findViewById(R.id.videoplay_seekbar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // Progress 50 must seek to 4000 ms, that is 80 ms per progress step.
        bar.setProgress(50);
        assertEquals(4000, video.getCurrentPosition());
        // Finishing playback resets the bar to 0.
        player.getOnCompletionListener().onCompletion(null);
        assertEquals(0, bar.getProgress());

        screen.findViewById(R.id.manhua_choose_btn).performClick();
        assertEquals(KatongAty.class.getName(), nextScreen(screen));
    }

    /** Waits for the "saved to Movies" dialog (the loading dialog has no button). */
    private static Dialog savedDialog() {
        // A one-element array lets the lambda keep the dialog it found, since a lambda may only
        // capture effectively final locals.
        Dialog[] found = new Dialog[1];
        // The cancel-button check skips the loading dialog, which shows first and has no such
        // button.
        waitFor(() -> (found[0] = ShadowDialog.getLatestDialog()) != null && found[0].isShowing()
                && found[0].findViewById(R.id.cancel_button_tv) != null);
        assertTrue(texts(found[0].getWindow().getDecorView()).contains("视频已保存到手机的 Movies 文件夹"));
        return found[0];
    }

    /**
     * Depth-first, each TextView adds its text and a newline. A ViewGroup adds its children's
     * texts in child order. Any other view adds nothing.
     */
    private static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + "\n";
        StringBuilder s = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            s.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return s.toString();
    }

    private static String md5(File f) throws Exception {
        // BigInteger with signum 1 reads the 16-byte digest as a positive number, and %032x pads
        // it to 32 lowercase hex digits. Without the padding, a digest starting with a zero, like
        // the one for video-33, would come out short and fail to match the screen's text.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(Files.readAllBytes(f.toPath()))));
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
