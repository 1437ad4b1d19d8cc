/*
 * Walks SetActivity's rows against the stub server: the version text, the agreement and privacy
 * pages, and cache clearing. It also covers logging out, deleting the account and the storage
 * permission the update download asks for. Tests that change shared server state, such as an extra
 * HTTP context or StubServer.latestVersion, undo it in finally so later tests start from the
 * defaults. deleteAccount opens the screen and confirms deletion in its dialog. text reads a
 * TextView's text.
 */
package com.ixvatra.guangyin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.ixvatra.guangyin.aty.SetActivity;
import com.ixvatra.guangyin.aty.WebActivity;
import com.ixvatra.guangyin.utils.baseutils.SharePManager;
import com.sun.net.httpserver.HttpContext;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

public class SettingsTest extends AppCase {

    @Test
    public void versionPagesCacheAndLogOut() {
        SetActivity out = open(SetActivity.class);
        // With no cached user, the logout and delete rows are hidden.
        assertEquals(View.GONE, out.findViewById(R.id.exit_login).getVisibility());
        assertEquals(View.GONE, out.findViewById(R.id.zhuxiao_lay).getVisibility());

        String uuid = user(false, 1);
        SetActivity set = open(SetActivity.class);
        assertEquals("1.0.0", text(set, R.id.banben_tv));
        // pages and rows are parallel arrays: the agreement row opens WebActivity with type "1",
        // the privacy row with "2".
        String[] pages = {"1", "2"};
        int[] rows = {R.id.xieyi_lay, R.id.yinsi_lay};
        for (int i = 0; i < 2; i++) {
            set.findViewById(rows[i]).performClick();
            Intent page = shadowOf(set).getNextStartedActivity();
            assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(pages[i], page.getStringExtra("type"));
        }
        set.findViewById(R.id.clean_lay).performClick();
        assertEquals("已清理", toast());
        // After clearing, the cache size text reads 0.0KB.
        assertEquals("0.0KB", text(set, R.id.clean_tv));

        // The first dialog is answered with know_user_app, which keeps the user. The second uses
        // exit_user_app, which empties the cached id and finishes the screen.
        set.findViewById(R.id.exit_login).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.know_user_app).performClick();
        assertEquals(uuid, SharePManager.getCachedUserid());
        set.findViewById(R.id.exit_login).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.exit_user_app).performClick();
        assertEquals("", SharePManager.getCachedUserid());
        assertTrue(set.isFinishing());
    }

    @Test
    public void deleteAccountAndFailedDeletion() throws Exception {
        String uuid = user(false, 1);
        SetActivity set = deleteAccount();
        // Deletion completes on a server reply, so the test waits for the screen to finish. The
        // user's id is then gone from StubServer.USERS and from the cache.
        waitFor(set::isFinishing);
        assertEquals("注销成功", toast());
        assertFalse(StubServer.USERS.containsValue(uuid));
        assertEquals("", SharePManager.getCachedUserid());

        String kept = user(false, 1);
        // A 1002 reply to user_log_off makes deletion fail: a toast is shown, the screen stays
        // open and the cached user is kept.
        HttpContext fake = HomeTest.answer("user_log_off", "{\"status\":\"1002\",\"message\":\"\"}");
        try {
            SetActivity again = deleteAccount();
            waitFor(() -> "注销失败".equals(toast()));
            assertFalse(again.isFinishing());
        } finally {
            fake.getServer().removeContext(fake);
        }
        assertEquals(kept, SharePManager.getCachedUserid());
    }

    @Test
    public void updateDownloadAsksStoragePermission() throws Exception {
        int latest = StubServer.latestVersion;
        // Raising latestVersion above the current one is what makes the version tap produce a
        // dialog to wait for.
        StubServer.latestVersion = latest + 1;
        try {
            SetActivity set = open(SetActivity.class);
            set.findViewById(R.id.banben_lay).performClick();
            waitFor(() -> ShadowDialog.getLatestDialog() != null);
            View progress = ShadowDialog.getLatestDialog().findViewById(R.id.update_progress_info);
            progress.performClick();
            // Without the permission, tapping the progress area only requests write access to
            // external storage.
            ShadowActivity.PermissionsRequest asked = shadowOf(set).getLastRequestedPermission();
            assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked.requestedPermissions);
            // Takes the permission screen's intent off the queue, so the later check sees the
            // download's own intent.
            shadowOf(set).getNextStartedActivity(); // the system's permission screen
            set.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                    new int[] {PackageManager.PERMISSION_DENIED});
            assertEquals("未授权相关权限，该功能无法使用", toast());

            // Once the permission is granted, the same tap proceeds. peek waits for the
            // ACTION_VIEW intent without removing it, so the next line can still read it.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            progress.performClick();
            assertEquals("已授权相关权限", toast());
            waitFor(() -> shadowOf(set).peekNextStartedActivity() != null);
            assertEquals(Intent.ACTION_VIEW, shadowOf(set).getNextStartedActivity().getAction());
        } finally {
            StubServer.latestVersion = latest;
        }
    }

    private static SetActivity deleteAccount() {
        SetActivity set = open(SetActivity.class);
        set.findViewById(R.id.zhuxiao_lay).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.queren_zhuxiao).performClick();
        return set;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
