/*
 * Covers the three-panel tool from picking an image to saving strips, plus the crop view's frame
 * and the number labels on the maker screen. The input images encode each pixel's coordinates, so
 * a crop can be checked by comparing single pixels. The first test walks SanLianAty through the
 * permission request, the picker result, CropImgAty and MakeLianAty in that order, handing each
 * started intent on by hand. The helpers build the input bitmaps, the PNG files, a touch drag and
 * a search for SeekBars in a view tree.
 */
package com.ixvatra.guangyin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixvatra.guangyin.atytool.CropImgAty;
import com.ixvatra.guangyin.atytool.MakeLianAty;
import com.ixvatra.guangyin.atytool.SanLianAty;
import com.ixvatra.guangyin.views.CropView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Three-panel cover; CropView's frame; MakeLianAty's numbers. */
public class SanLianTest extends AppCase {

    @Test
    public void pickedImageIsCroppedSplitAndSavedTwice() {
        user(true, 0);
        SanLianAty sanLian = open(SanLianAty.class);
        sanLian.findViewById(R.id.choose_pic_lay).performClick();
        // Choosing a picture first asks only for read access to external storage.
        assertArrayEquals(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE},
                shadowOf(sanLian).getLastRequestedPermission().requestedPermissions);
        answerAsNewerSystem(sanLian);
        Intent pick = shadowOf(sanLian).getNextStartedActivityForResult().intent;
        // The picker result points at a 300x200 image file, after which SanLianAty starts
        // CropImgAty for a result.
        shadowOf(sanLian).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png(coded(300, 200)))));

        Intent toCrop = shadowOf(sanLian).getNextStartedActivityForResult().intent;
        CropImgAty crop = open(CropImgAty.class, toCrop);
        crop.findViewById(R.id.confirm_crop_tv).performClick();
        // Idles the main looper for 1200 ms so the work posted after the confirm tap has run
        // before the result is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        // The result code is 200 rather than RESULT_OK, and the same code is passed back to
        // SanLianAty below.
        assertEquals(200, shadowOf(crop).getResultCode());
        Intent cropped = shadowOf(crop).getResultIntent();
        // 1080:640 frame, full width
        Bitmap framed = BitmapFactory.decodeFile(cropped.getStringExtra("data"));
        assertEquals(300, framed.getWidth());
        // 300 * 640 / 1080 = 177.8, which comes out as 178 rows.
        assertEquals(178, framed.getHeight());
        shadowOf(sanLian).receiveResult(toCrop, 200, cropped);
        assertEquals(View.VISIBLE, sanLian.findViewById(R.id.show_iv).getVisibility());

        sanLian.findViewById(R.id.to_mack_pic).performClick();
        Intent toMake = shadowOf(sanLian).getNextStartedActivityForResult().intent;
        assertEquals(MakeLianAty.class.getName(), toMake.getComponent().getClassName());
        MakeLianAty make = open(MakeLianAty.class, toMake);
        Bitmap strip = ((BitmapDrawable) ((ImageView) make.findViewById(R.id.show_image_iv3)).getDrawable()).getBitmap();
        // Each strip is a third of the crop's width: 300 / 3 = 100.
        assertEquals(100, strip.getWidth());

        File images = new File(Environment.getExternalStorageDirectory(), "Images");
        // Each save run writes three numbered strips, so after run n there are 3n files. The
        // dialog holding cancel_button_tv marks the end of a run and is dismissed before the next
        // one starts.
        for (int run = 1; run <= 2; run++) {
            make.findViewById(R.id.sync_file_lian).performClick();
            int expected = 3 * run;
            waitFor(() -> strips(images).length == expected && ShadowDialog.getLatestDialog().findViewById(R.id.cancel_button_tv) != null);
            ShadowDialog.getLatestDialog().dismiss();
        }
        for (File f : strips(images)) {
            Bitmap saved = BitmapFactory.decodeFile(f.getPath());
            // Every strip keeps the crop's full height of 178 rows.
            assertEquals(100, saved.getWidth());
            assertEquals(178, saved.getHeight());
        }
    }

    @Test // no strips to save: the run ends with 保存失败 and the loading dialog closes
    public void generateWithoutAnImageFails() {
        user(true, 0);
        // The path names no file, so the maker has nothing to split.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MakeLianAty.class).putExtra("image_path", "/no/such.png");
        MakeLianAty make = open(MakeLianAty.class, start);
        make.findViewById(R.id.sync_file_lian).performClick();
        // The loading dialog is captured right after the tap, while it is still the latest dialog,
        // so the test can check that it closed.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> "保存失败".equals(toast()));
        assertFalse(loading.isShowing());
    }

    @Test
    public void cropFrameKeepsAspectAndStaysInsideImage() {
        CropView view = new CropView(RuntimeEnvironment.getApplication(), null);
        // No drawable has been set yet, so there is nothing to crop.
        assertNull(view.getCropImage());

        Bitmap tall = coded(200, 600);
        view.setDrawable(new BitmapDrawable(view.getResources(), tall), 1080, 640);
        // 200 * 640 / 1080 = 118.5, giving 119 rows. Centring them in 600 rows leaves (600 - 119)
        // / 2 = 240.5 above, so source row 241 is the crop's first row.
        Bitmap part = view.getCropImage(); // full width, 200 * 640 / 1080 high, centred
        assertEquals(200, part.getWidth());
        assertEquals(119, part.getHeight());
        assertEquals(tall.getPixel(0, 241), part.getPixel(0, 0));

        Bitmap wide = coded(400, 100);
        view.setDrawable(new BitmapDrawable(view.getResources(), wide), 1080, 640);
        // An 800x200 view over a 400x100 image gives 800 / 400 = 200 / 100 = 2.
        view.layout(0, 0, 800, 200); // shown at scale 2
        part = view.getCropImage(); // full height, 100 * 1080 / 640 wide, centred
        assertEquals(169, part.getWidth());
        assertEquals(100, part.getHeight());
        // 400 - 169 = 231 columns are left over, half of that is 115.5, so the centred frame
        // starts at source column 116.
        assertEquals(wide.getPixel(116, 0), part.getPixel(0, 0));

        // The frame is clamped, so its last column is source column 399, the image's last.
        drag(view, 400, 5000); // far past the right edge: stops there
        part = view.getCropImage();
        assertEquals(169, part.getWidth());
        assertEquals(wide.getPixel(399, 99), part.getPixel(168, 99));
        // Dragging far to the left clamps the frame at column 0 instead.
        drag(view, 400, -5000);
        part = view.getCropImage();
        assertEquals(169, part.getWidth());
        assertEquals(wide.getPixel(0, 0), part.getPixel(0, 0));
    }

    @Test
    public void numbersToggleReverseAndTakeThePickedColour() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MakeLianAty.class)
                .putExtra("image_path", png(coded(90, 60)).getPath());
        MakeLianAty make = open(MakeLianAty.class, start);
        TextView clean = make.findViewById(R.id.clean_xu_tv);
        TextView order = make.findViewById(R.id.pai_xu_tv);
        // The labels start in order 1, 2, 3.
        assertEquals("123", numbers(make));

        clean.performClick();
        assertEquals("添加序号", clean.getText().toString());
        // Hiding the numbers sets the labels to GONE, and the button then offers to add them back.
        assertEquals(View.GONE, make.findViewById(R.id.tv_02).getVisibility());
        clean.performClick();
        assertEquals("移除序号", clean.getText().toString());
        assertEquals(View.VISIBLE, make.findViewById(R.id.tv_02).getVisibility());

        order.performClick();
        // Reversing rewrites the label texts themselves, not just their order on screen.
        assertEquals("321", numbers(make));
        assertEquals("倒序", order.getText().toString());
        order.performClick();
        assertEquals("123", numbers(make));
        assertEquals("正序", order.getText().toString());

        make.findViewById(R.id.change_color_tv).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        List<SeekBar> bars = new ArrayList<>();
        collect(picker.getWindow().getDecorView(), bars);
        // collect walks the dialog's whole view tree, so this counts every SeekBar in it.
        assertEquals(3, bars.size());
        bars.get(1).setProgress(100); // full saturation at hue 0, brightness 1: red
        // The picked colour is applied to the labels as soon as the bar moves; tv_03 stands for
        // all three.
        assertEquals(Color.RED, ((TextView) make.findViewById(R.id.tv_03)).getCurrentTextColor());
    }

    /** A bitmap whose every pixel tells its position. */
    private static Bitmap coded(int w, int h) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < w * h; i++) {
            // Red holds the high bits, (x >> 8) * 16 + (y >> 8); green is x & 255 and blue is y &
            // 255. E.g. (300, 2) gives red 16, green 44, blue 2. Alpha is always 255 so values
            // survive the PNG round trip; sizes must stay below 4096.
            b.setPixel(i % w, i / w, Color.argb(255, (i % w >> 8) * 16 + (i / w >> 8), i % w & 255, i / w & 255));
        }
        return b;
    }

    private static File png(Bitmap b) {
        // The file goes in the app's cache dir and is named with the uptime to keep separate picks
        // apart.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick " + SystemClock.uptimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return f;
    }

    /** The generated strips (the crop itself is 三联_<time>.png). */
    private static File[] strips(File dir) {
        // Only names made of digits then .png match, which leaves out the crop file saved in the
        // same folder.
        return dir.listFiles((d, name) -> name.matches("\\d+\\.png"));
    }

    private static String numbers(Activity make) {
        // The leading "" makes + string concatenation, since getText returns CharSequence.
        return "" + ((TextView) make.findViewById(R.id.tv_01)).getText() + ((TextView) make.findViewById(R.id.tv_02)).getText()
                + ((TextView) make.findViewById(R.id.tv_03)).getText();
    }

    private static void drag(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        // A DOWN at fromX then a single MOVE to toX at the same height; no UP is sent.
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, toX, 100, 0));
    }

    private static void collect(View v, List<SeekBar> out) {
        if (v instanceof SeekBar) out.add((SeekBar) v);
        // Only ViewGroups are recursed into; the instanceof test sits in the loop condition so
        // plain views skip the loop.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            collect(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
