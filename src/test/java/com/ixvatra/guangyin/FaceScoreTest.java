/*
 * Drives the face-score flow twice: once from the home screen's middle tab, and once from
 * YanZhiActivity's retake and confirm buttons. takePhoto plays the camera app: it writes a JPEG to
 * the capture intent's output Uri and delivers RESULT_OK, after which the screen uploads the photo
 * and starts YanZhiResultActivity. The first test recomputes every value shown from the byte
 * length of the uploaded file. It then taps share, which saves a PNG card and leaves one result
 * dialog open. Camera permission is granted before each test.
 */
package com.ixvatra.guangyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;


import com.ixvatra.guangyin.atymain.MainActivity;
import com.ixvatra.guangyin.atymenu.YanZhiActivity;
import com.ixvatra.guangyin.atymenu.YanZhiResultActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/** Face score from the home middle tab, and from YanZhiActivity. */
public class FaceScoreTest extends AppCase {

    @Before
    public void setUp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @Test
    public void middleTabScoresCameraPhotoAndShareSavesCard() {
        user(true, 0);
        MainActivity main = open(MainActivity.class);
        settle();
        // Tapping the middle tab starts the capture intent, which takePhoto answers.
        main.findViewById(R.id.middle_lay).performClick();
        takePhoto(main);
        Intent[] next = new Intent[1];
        // The upload finishes asynchronously, so the test polls until the result screen's intent
        // appears; the one-element array lets the lambda hand that intent out.
        waitFor(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(YanZhiResultActivity.class.getName(), next[0].getComponent().getClassName());

        Activity result = open(YanZhiResultActivity.class, next[0]);
        // the stand-in server derives the numbers from the size of the uploaded (compressed) photo
        File[] sent = new File(result.getCacheDir(), "compress").listFiles();
        assertEquals(1, sent.length);
        // Worked example: for n = 12345 the score is 60 + 25 = 85, the age is 18 + 15 = 33, the
        // sex is 男 because n is odd, and the expression is 无表情 because n / 2 = 6172 is even.
        long n = sent[0].length();
        long score = 60 + n % 40;
        assertEquals(score + "分", text(result, R.id.pingfen_tv));
        assertEquals((18 + n % 30) + "岁", text(result, R.id.age_tv));
        assertEquals(n % 2 == 0 ? "女" : "男", text(result, R.id.sex_tv));
        assertEquals(n / 2 % 2 == 0 ? "无表情" : "开心", text(result, R.id.biaoqing_tv));
        // The description bands are 85 and up, 70 to 84, and below 70, so the score range of
        // 60..99 reaches all three.
        assertEquals(score >= 85 ? "颜值爆表，气质出众" : score >= 70 ? "五官端正，清新自然" : "耐看型，笑一笑更好看",
                text(result, R.id.yanzhi_desc_tv));

        result.findViewById(R.id.yanzhi_share_tv).performClick();
        result.findViewById(R.id.yanzhi_share_tv).performClick(); // a second tap: still one loading and one result dialog
        // The card must appear in Images under external storage, named 颜值_ plus digits plus .png,
        // and its width must match the crop area's width.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "Images").listFiles();
        assertTrue(saved[0].getName().matches("颜值_\\d+\\.png"));
        Bitmap card = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(result.findViewById(R.id.crop_image_lay).getWidth(), card.getWidth());

        // The main looper is advanced 1.5 seconds before counting, and only dialogs still showing
        // are counted, because getShownDialogs also keeps dialogs that were already dismissed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        int loading = 0, results = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            loading += d.isShowing() && d.findViewById(R.id.dialog_loading_view) != null ? 1 : 0;
            results += d.isShowing() && d.findViewById(R.id.cancel_button_tv) != null ? 1 : 0;
        }
        assertEquals(0, loading);
        assertEquals(1, results);
        Dialog done = ShadowDialog.getLatestDialog();
        // Closing the result dialog must open MainActivity and finish the result screen.
        done.findViewById(R.id.cancel_button_tv).performClick();
        assertEquals(MainActivity.class.getName(), nextScreen(result));
        assertTrue(result.isFinishing());
    }

    @Test
    public void yanZhiScreenRetakesPhotoThenUploads() {
        user(true, 0);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), YanZhiActivity.class)
                .putExtra("choose_img", "/no/such/photo.jpg");
        YanZhiActivity screen = open(YanZhiActivity.class, start);
        screen.findViewById(R.id.re_up_tv).performClick();
        File photo = takePhoto(screen);

        screen.findViewById(R.id.confirm_sync_btn).performClick();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals(YanZhiResultActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(photo.getPath(), next[0].getStringExtra("image_path"));
        // Two digits followed by 分 fits the 60..99 score range that the first test derives.
        assertTrue(text(open(YanZhiResultActivity.class, next[0]), R.id.pingfen_tv).matches("\\d{2}分"));
        assertTrue(screen.isFinishing());
    }

    /** Answers the camera intent as a camera app does: writes a photo to the Uri it asked for. */
    private static File takePhoto(Activity screen) {
        // getNextStartedActivity also removes the intent from the shadow's list, so this must be
        // the capture intent the screen started last.
        Intent camera = shadowOf(screen).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap bitmap = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        // the Uri is content://<authority>/ext_files/<path under the external files dir>
        assertEquals("ext_files", out.getPathSegments().get(0));
        // The /ext_files/ prefix is stripped and the rest of the path is resolved under
        // getExternalFilesDir(null); for example /ext_files/Pictures/a.jpg becomes <external
        // files>/Pictures/a.jpg.
        File photo = new File(screen.getExternalFilesDir(null), out.getPath().substring("/ext_files/".length()));
        try (OutputStream os = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
        } catch (Exception e) {
            // Write errors become test failures instead of checked exceptions.
            throw new AssertionError(e);
        }
        // The result data is null, as a camera app that wrote to EXTRA_OUTPUT returns it, so the
        // screen must read the photo from the file itself.
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        return photo;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
