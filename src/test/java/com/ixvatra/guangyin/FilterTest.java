/*
 * Exercises the photo-filter screens end to end. Each screen loads its type list from the server,
 * and its choose button passes the login, membership and free-count gates before opening a photo
 * dialog. The picked or captured photo then leads to ConfirmChoseActivity with a StyleBean holding
 * the screen's tool type and attribute. upload confirms that screen, waits for the server call,
 * and checks that MakeResultActivity receives an image_path from the named endpoint and shows it.
 * Other tests cover saving a result, the slider's bounds, the read-access request, empty server
 * lists and ConfirmImageActivity. Storage and camera permissions are granted before each test, and
 * some tests deny them again.
 */
package com.ixvatra.guangyin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixvatra.guangyin.aty.ConfirmImageActivity;
import com.ixvatra.guangyin.aty.LoginActivity;
import com.ixvatra.guangyin.aty.MakeResultActivity;
import com.ixvatra.guangyin.aty.VipAty;
import com.ixvatra.guangyin.atymain.MainActivity;
import com.ixvatra.guangyin.atymenu.AgeActivity;
import com.ixvatra.guangyin.atymenu.Cartoon3D;
import com.ixvatra.guangyin.atymenu.ConfirmChoseActivity;
import com.ixvatra.guangyin.atymenu.FaXingAty;
import com.ixvatra.guangyin.atymenu.HeiBaiAty;
import com.ixvatra.guangyin.atymenu.KatongAty;
import com.ixvatra.guangyin.atymenu.MakeZjAty;
import com.ixvatra.guangyin.atymenu.SexActivity;
import com.ixvatra.guangyin.atymenu.ShipinanimActivity;
import com.ixvatra.guangyin.atymenu.ShouHuiAty;
import com.ixvatra.guangyin.atymenu.SumiaoAty;
import com.ixvatra.guangyin.atymenu.YiShuAty;
import com.ixvatra.guangyin.bean.StyleBean;
import com.ixvatra.guangyin.utils.baseutils.SharePManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;

import stubserver.StubServer;

/** The filter screens: gates, photo dialog, ConfirmChoseActivity upload, result and save. */
public class FilterTest extends AppCase {

    @Before
    public void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    @Test
    public void ageChangeFromServerListToResult() {
        user(true, 0);
        AgeActivity age = open(AgeActivity.class);
        RecyclerView list = age.findViewById(R.id.age_person_view);
        // Rows can be read only after an adapter is set, so the test polls for one before touching
        // the list.
        waitFor(() -> list.getAdapter() != null);
        assertEquals("变年轻", name(item(list, 1)));
        // Picking the second age row switches the before image to the young-before picture.
        item(list, 1).findViewById(R.id.bg_lay).performClick();
        ImageView before = age.findViewById(R.id.back_iv);
        assertEquals(R.mipmap.menu_young_before, shadowOf(before.getDrawable()).getCreatedFromResId());

        Intent confirm = choose(age, false);
        // Row 1 on the age screen gives tool type 5 with attribute "10", and the upload must go to
        // change_age.
        assertEquals(5, bean(confirm).getTool_type());
        assertEquals("10", bean(confirm).getAttribute_01());
        upload(confirm, "change_age");
    }

    @Test // by camera
    public void genderSwapFromCameraToResult() throws Exception {
        user(true, 0);
        SexActivity sex = open(SexActivity.class);
        RecyclerView list = sex.findViewById(R.id.nan_nv_view);
        waitFor(() -> list.getAdapter() != null);
        assertEquals("男变女", name(item(list, 0)));

        // This test takes the camera path, and the first gender row gives tool type 6 with
        // attribute "0".
        Intent confirm = choose(sex, true);
        assertEquals(6, bean(confirm).getTool_type());
        assertEquals("0", bean(confirm).getAttribute_01());
        upload(confirm, "change_gender");
    }

    @Test
    public void hairstyleTemplateFollowsCategoryAndGender() {
        user(true, 0);
        FaXingAty fa = open(FaXingAty.class);
        // The top list holds hairstyle categories, and the lower list holds the templates of the
        // chosen category.
        RecyclerView types = fa.findViewById(R.id.faxing_top_view), items = fa.findViewById(R.id.faxing_item_view);
        waitFor(() -> items.getAdapter() != null);
        assertEquals("长发", name(item(types, 1)));
        assertEquals("波波头", name(item(items, 0)));

        TextView toggle = fa.findViewById(R.id.ruhe_gongzuo_tv);
        View row = (View) toggle.getParent(); // both lines of the toggle show inside its row
        assertTrue(toggle.getTop() >= row.getPaddingTop() && toggle.getBottom() <= row.getHeight() - row.getPaddingBottom());
        // After the first tap the toggle label offers 女性, meaning the templates now belong to the
        // other gender, whose first template is 寸头.
        toggle.performClick();
        assertEquals("切换为\n女性", toggle.getText().toString());
        assertEquals("寸头", name(item(items, 0)));
        // Choosing category 1 while the toggle is in this state reloads the templates, whose first
        // entry becomes 中分.
        item(types, 1).findViewById(R.id.tv_item_name).performClick();
        assertEquals("中分", name(item(items, 0)));

        Intent confirm = choose(fa, false);
        assertEquals(7, bean(confirm).getTool_type());
        // For hairstyles, the attribute is the chosen template's image address rather than a short
        // code.
        assertEquals("https://api.service.example/files/image.png?t=m21", bean(confirm).getAttribute_01());
        upload(confirm, "ai_face_change");

        // Toggling again brings the label back to 男性, and the first template is 波波头 once more.
        toggle.performClick();
        assertEquals("切换为\n男性", toggle.getText().toString());
        assertEquals("波波头", name(item(items, 0)));
    }

    @Test
    public void blackAndWhiteForMembers() {
        user(true, 0);
        Intent confirm = choose(open(HeiBaiAty.class), false);
        assertEquals(2, bean(confirm).getTool_type());
        upload(confirm, "img_shangse");
    }

    @Test // each style screen passes its aitype to the img_manhua upload
    public void cartoonStylesUploadTheirAitype() {
        user(true, 0);
        // Each pair holds a screen class and the aitype it must send; all five use tool type 1 and
        // the img_manhua endpoint.
        Object[][] screens = {{Cartoon3D.class, "3d"}, {KatongAty.class, "anime"}, {SumiaoAty.class, "sketch"},
                {ShouHuiAty.class, "handdrawn"}, {YiShuAty.class, "artstyle"}};
        for (Object[] s : screens) {
            Intent confirm = choose(open(((Class<?>) s[0]).asSubclass(Activity.class)), false);
            assertEquals(s[1], bean(confirm).getAttribute_01());
            assertEquals(1, bean(confirm).getTool_type());
            upload(confirm, "img_manhua");
        }
    }

    @Test
    public void idPhotoWithSizeAndColour() {
        user(true, 0);
        MakeZjAty zj = open(MakeZjAty.class);
        // The size dialog is already showing when MakeZjAty opens; choosing 二寸 closes it and
        // labels the screen (二寸).
        Dialog size = ShadowDialog.getLatestDialog();
        assertTrue(size.isShowing());
        size.findViewById(R.id.ercun_lay).performClick();
        assertFalse(size.isShowing());
        assertEquals("(二寸)", ((TextView) zj.findViewById(R.id.chicun_show_tv)).getText().toString());

        RecyclerView colours = zj.findViewById(R.id.zhengjian_item_view);
        waitFor(() -> colours.getAdapter() != null);
        assertEquals("蓝底", name(item(colours, 1)));
        item(colours, 1).findViewById(R.id.bg_lay).performClick();

        Intent confirm = choose(zj, false);
        assertEquals(4, bean(confirm).getTool_type());
        // 二寸 is stored as chicun 2, and colour row 1 (蓝底) is stored as attribute "1".
        assertEquals(2, bean(confirm).getChicun());
        assertEquals("1", bean(confirm).getAttribute_01());
        upload(confirm, "get_zhengjian");
    }

    @Test // a result that can't be downloaded says so and closes the loading dialog
    public void saveDownloadsResultThenHome() throws Exception {
        Intent gone = new Intent(RuntimeEnvironment.getApplication(), MakeResultActivity.class)
                .putExtra("image_path", "https://api.service.example/files/none.png").putExtra("image_type", 6);
        open(MakeResultActivity.class, gone).findViewById(R.id.shig_save_btn).performClick();
        // Right after the save tap, the latest dialog is the loading dialog, which must close once
        // the failed download is reported.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> "保存失败".equals(toast()));
        assertFalse(loading.isShowing());

        Intent shown = new Intent(RuntimeEnvironment.getApplication(), MakeResultActivity.class)
                .putExtra("image_path", "https://api.service.example/files/image.png").putExtra("image_type", 6);
        MakeResultActivity result = open(MakeResultActivity.class, shown);
        // t0 is taken before the tap so that the timestamp in the saved file name can be bounded
        // on both sides.
        long t0 = System.currentTimeMillis();
        result.findViewById(R.id.shig_save_btn).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.cancel_button_tv) != null);

        File[] saved = new File(Environment.getExternalStorageDirectory(), "Images").listFiles();
        assertEquals(1, saved.length);
        String name = saved[0].getName();
        assertTrue(name, name.matches("性别\\d+\\.png"));
        // The name is 性别, then a millisecond time, then .png, so cutting 2 characters from the
        // front and 4 from the end leaves the number; for example 性别123.png gives 123.
        long time = Long.parseLong(name.substring(2, name.length() - 4));
        assertTrue(time >= t0 && time <= System.currentTimeMillis());
        // The saved file must be exactly as long as the server's source image, so the bytes are
        // stored as downloaded.
        assertEquals(Files.size(Paths.get("stubs/server/data/image.png")), saved[0].length());

        Dialog savedDialog = ShadowDialog.getLatestDialog();
        assertTrue(savedDialog.isShowing());
        savedDialog.findViewById(R.id.cancel_button_tv).performClick();
        assertEquals(MainActivity.class.getName(), nextScreen(result));
        assertTrue(result.isFinishing());
    }

    @Test // the reward-video trial and the free-count gate
    public void freeTrialByRewardVideoUntilCountRunsOut() {
        // The free count starts at 2, and each trial by reward video uses one, as the loop checks.
        user(false, 2);
        consented();
        KatongAty katong = open(KatongAty.class);
        // Each pass opens ConfirmChoseActivity with the trial toast, and the count left falls to 1
        // and then 0.
        for (int left = 1; left >= 0; left--) {
            assertEquals(ConfirmChoseActivity.class.getName(), choose(katong, false).getComponent().getClassName());
            assertEquals("视频结束后即可免费试用", toast());
            assertEquals(left, SharePManager.getCache_xingcount());
        }
        // With the count at zero the tap opens VipAty with a toast, and no new dialog appears: the
        // latest dialog is still the earlier one, now closed.
        Dialog last = ShadowDialog.getLatestDialog();
        katong.findViewById(R.id.manhua_choose_btn).performClick();
        assertEquals("开通会员后可使用全部滤镜功能", toast());
        assertEquals(VipAty.class.getName(), nextScreen(katong));
        assertTrue(last == ShadowDialog.getLatestDialog() && !last.isShowing());
    }

    @Test // login gate, membership gate (HeiBai), MakeZjAty's free trial without the ad SDK
    public void gatesBeforeThePhotoDialog() {
        // With no user set, the choose button goes to LoginActivity before any photo dialog is
        // shown.
        AgeActivity age = open(AgeActivity.class);
        age.findViewById(R.id.manhua_choose_btn).performClick();
        assertEquals(LoginActivity.class.getName(), nextScreen(age));
        assertNull(ShadowDialog.getLatestDialog());

        user(false, 2);
        HeiBaiAty heibai = open(HeiBaiAty.class);
        heibai.findViewById(R.id.manhua_choose_btn).performClick();
        // HeiBai refuses a free-count user even with 2 trials left, showing a toast with no new
        // screen; once the count is 0 it opens VipAty instead.
        assertEquals("该功能未提供免费试用\n请开通会员后使用", toast());
        assertNull(nextScreen(heibai));
        assertNull(ShadowDialog.getLatestDialog());
        SharePManager.setCache_xingcount(0);
        heibai.findViewById(R.id.manhua_choose_btn).performClick();
        assertEquals(VipAty.class.getName(), nextScreen(heibai));
        assertNull(ShadowDialog.getLatestDialog());

        // With the count back at 2, MakeZjAty opens the photo dialog straight away.
        SharePManager.setCache_xingcount(2);
        MakeZjAty zj = open(MakeZjAty.class);
        waitFor(() -> ((RecyclerView) zj.findViewById(R.id.zhengjian_item_view)).getAdapter() != null);
        zj.findViewById(R.id.manhua_choose_btn).performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.tv_choose_name));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test // the before/after slider: screen-wide images of two colours; crops follow the finger within 100..900 px
    @Config(qualifiers = "w360dp-h720dp-xhdpi")
    public void sliderCropStaysWithinBounds() {
        AgeActivity age = open(AgeActivity.class);
        settle();
        ImageView front = age.findViewById(R.id.front_iv), handle = age.findViewById(R.id.gundong_iv);
        Bitmap before = ((BitmapDrawable) ((ImageView) age.findViewById(R.id.back_iv)).getDrawable()).getBitmap();
        Bitmap after = ((BitmapDrawable) front.getDrawable()).getBitmap();
        int width = age.getResources().getDisplayMetrics().widthPixels;
        float offset = 20 * age.getResources().getDisplayMetrics().density;
        assertEquals(width, before.getWidth());
        // The after image must be at least nine tenths of the screen width, for example 648 of 720
        // px.
        assertTrue(after.getWidth() >= width * 9 / 10);
        // The middle pixels differ, so the two images really are of different colours.
        assertTrue(before.getPixel(width / 2, 0) != after.getPixel(width / 2, 0));

        touch(front, MotionEvent.ACTION_DOWN, 800);
        // After a press at 800 px, moving to 150 px crops the front image to 150 px wide and moves
        // the handle to 150 - 40 = 110.
        touch(front, MotionEvent.ACTION_MOVE, 150); // left: crop at the finger
        assertEquals(150, shown(front));
        assertEquals(150 - offset, handle.getX(), 0.5f);
        // 60 px is below the 100 px floor, so both the crop and the handle keep their previous
        // values.
        touch(front, MotionEvent.ACTION_MOVE, 60); // under 100 px: ignored
        assertEquals(150, shown(front));
        assertEquals(150 - offset, handle.getX(), 0.5f);
        touch(front, MotionEvent.ACTION_UP, 60);

        touch(front, MotionEvent.ACTION_DOWN, 150);
        touch(front, MotionEvent.ACTION_MOVE, 850); // right: crop at the finger
        assertEquals(850, shown(front));
        // 950 px is past the 900 px ceiling, so the crop stays at 850 and the handle stays at 810.
        touch(front, MotionEvent.ACTION_MOVE, 950); // past 900 px: ignored
        assertEquals(850, shown(front));
        assertEquals(850 - offset, handle.getX(), 0.5f);
    }

    @Test // the photo screens ask for the read access that they check, which newer systems grant
    public void choosingAsksForReadAccess() {
        user(true, 0);
        Class<?>[] screens = {AgeActivity.class, SexActivity.class, FaXingAty.class, HeiBaiAty.class, MakeZjAty.class,
                Cartoon3D.class, KatongAty.class, SumiaoAty.class, ShouHuiAty.class, YiShuAty.class, ShipinanimActivity.class};
        for (Class<?> s : screens) {
            // The access is denied again on every pass, so each screen starts without it and must
            // ask.
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            Activity screen = open(s.asSubclass(Activity.class));
            settle();
            screen.findViewById(R.id.manhua_choose_btn).performClick();
            ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
            // Only the read permission may be requested, not the write permission as well.
            assertArrayEquals(s.getSimpleName(), new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, asked.requestedPermissions);
            answerAsNewerSystem(screen);
            // ShipinanimActivity opens KatongAty instead of showing a photo dialog.
            if (s == ShipinanimActivity.class) {
                assertEquals(KatongAty.class.getName(), nextScreen(screen));
            } else {
                Dialog photoDialog = ShadowDialog.getLatestDialog();
                assertTrue(s.getSimpleName(), photoDialog.isShowing() && photoDialog.findViewById(R.id.tv_choose_name) != null);
                // The dialog is dismissed so that it cannot be mistaken for the next screen's
                // dialog.
                photoDialog.dismiss();
            }
        }
    }

    @Test // no type to choose (an empty list from the server): choosing asks for one, no photo dialog
    public void emptyListsLeaveNothingToChoose() throws Exception {
        user(true, 0);
        // StubServer's private static DATA is read by reflection so its lists can be emptied in
        // place.
        Field field = StubServer.class.getDeclaredField("DATA");
        field.setAccessible(true);
        JSONObject data = (JSONObject) field.get(null), lists = data.getJSONObject("gongneng");
        Object[][] screens = {{AgeActivity.class, lists, "bianlao"}, {SexActivity.class, lists, "xingbie"},
                {MakeZjAty.class, lists, "zhengjian"}, {FaXingAty.class, data, "template_list"}};
        for (Object[] s : screens) {
            JSONObject list = (JSONObject) s[1];
            // put returns the previous list, which finally puts back so later tests see the full
            // data; FaXingAty's list sits at the top level, not under gongneng.
            Object kept = list.put((String) s[2], new JSONArray());
            try {
                Activity screen = open(((Class<?>) s[0]).asSubclass(Activity.class));
                settle();
                Dialog before = ShadowDialog.getLatestDialog();
                screen.findViewById(R.id.manhua_choose_btn).performClick();
                assertEquals(s[2].toString(), "请选择服务类型", toast());
                // The same dialog reference as before the tap shows that no photo dialog was
                // opened.
                assertTrue(before == ShadowDialog.getLatestDialog());
            } finally {
                list.put((String) s[2], kept);
            }
        }
    }

    @Test // ConfirmImageActivity: a re-chosen photo is uploaded by its tool type
    public void confirmImageUploadsTheRechosenPhoto() {
        user(true, 0);
        StyleBean bean = new StyleBean();
        bean.setTool_type(5);
        bean.setAttribute_01("10");
        // The bean carries tool type 5 and attribute "10", the same values the age screen
        // produces.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ConfirmImageActivity.class).putExtra("choose_bean", bean);
        ConfirmImageActivity screen = open(ConfirmImageActivity.class, start);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screen.findViewById(R.id.rechoose_title_tv).performClick();
        answerAsNewerSystem(screen);
        answerPhoto(screen, false);
        waitFor(() -> MakeResultActivity.class.getName().equals(nextScreen(screen)));
        assertTrue(screen.isFinishing());
    }

    // --- the shared path ---

    /** Choose → photo dialog → album (or camera) answered with a PNG; returns the ConfirmChoseActivity intent. */
    private static Intent choose(Activity screen, boolean camera) {
        screen.findViewById(R.id.manhua_choose_btn).performClick();
        answerPhoto(screen, camera);
        Intent next, confirm = null;
        // The loop drains every started intent and keeps the last one that has an explicit
        // component; the album and camera intents carry only an action.
        while ((next = shadowOf(screen).getNextStartedActivity()) != null) { // the picker's intent stays listed too
            confirm = next.getComponent() != null ? next : confirm;
        }
        assertEquals(ConfirmChoseActivity.class.getName(), confirm.getComponent().getClassName());
        return confirm;
    }

    /** The photo dialog → album (or camera) answered with a PNG whose name has a space. */
    private static void answerPhoto(Activity screen, boolean camera) {
        Dialog photoDialog = ShadowDialog.getLatestDialog();
        assertTrue(photoDialog.isShowing());
        photoDialog.findViewById(camera ? R.id.tv_paishe_name : R.id.tv_choose_name).performClick();
        assertFalse(photoDialog.isShowing());
        // The picker or camera request is read from the list of activities started for a result.
        Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
        Intent answer = null;
        if (camera) {
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.getAction());
            Uri out = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            // The camera gets its photo under the external Pictures folder, using the output Uri's
            // last path segment as the file name.
            png(new File(screen.getExternalFilesDir(Environment.DIRECTORY_PICTURES), out.getLastPathSegment()));
        } else {
            assertEquals(Intent.ACTION_PICK, asked.getAction());
            answer = new Intent().setData(Uri.fromFile(png(new File(screen.getCacheDir(), "my face.png"))));
        }
        // For the camera the answer data is null, so the screen must use the file it asked for.
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, answer);
    }

    /** ConfirmChoseActivity's confirm → the upload to api → MakeResultActivity showing the returned image. */
    private static void upload(Intent confirm, String api) {
        ConfirmChoseActivity chosen = open(ConfirmChoseActivity.class, confirm);
        chosen.findViewById(R.id.confirm_sync_btn).performClick();
        // Peeking leaves the intent queued instead of removing it.
        waitFor(() -> shadowOf(chosen).peekNextStartedActivity() != null);
        Intent shown = shadowOf(chosen).peekNextStartedActivity();
        // For example, the api name change_age requires the path to contain /files/change_age_.
        assertTrue(shown.getStringExtra("image_path"), shown.getStringExtra("image_path").contains("/files/" + api + "_"));
        MakeResultActivity result = (MakeResultActivity) follow(chosen);
        assertTrue(chosen.isFinishing());
        ImageView image = result.findViewById(R.id.final_show_iv);
        waitFor(() -> image.getDrawable() != null);
    }

    private static StyleBean bean(Intent confirm) {
        return (StyleBean) confirm.getSerializableExtra("choose_bean");
    }

    private static File png(File file) {
        file.getParentFile().mkdirs();
        // The photo is a 48 by 64 solid magenta PNG; PNG is lossless, so the quality argument has
        // no effect.
        Bitmap bitmap = Bitmap.createBitmap(48, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.MAGENTA);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return file;
    }

    /** The list's row at position, laid out. */
    private static View item(RecyclerView list, int position) {
        // The list is measured and laid out at exactly 2000 by 400 px so that rows get bound;
        // findViewHolderForAdapterPosition has no holder for a row that is not laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 2000, 400);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.tv_item_name)).getText().toString();
    }

    private static int shown(ImageView front) {
        // The width of the front bitmap is the crop position that the slider tests compare against
        // the finger's x.
        return ((BitmapDrawable) front.getDrawable()).getBitmap().getWidth();
    }

    private static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        // Each event uses the same down and event time, y = 50 and no meta state.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 50, 0));
    }
}
