/*
 * Tests the update check against StubServer's advertised version. When that version is one above
 * the app's, the home screen shows an update dialog. Tapping its progress text downloads
 * update.apk to the app's external files folder and starts an install intent. When the versions
 * match, the version row in settings only shows a 已是最新版本 toast.
 */
package com.ixvatra.guangyin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;


import com.ixvatra.guangyin.aty.SetActivity;
import com.ixvatra.guangyin.atymain.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import stubserver.StubServer;

public class UpdateTest extends AppCase {

    @Test
    public void newerVersionDownloadsAndInstalls() throws Exception {
        int latest = StubServer.latestVersion;
        // One above the current value makes the server offer a newer build. The field is static,
        // so the finally block puts it back for the other tests.
        StubServer.latestVersion = latest + 1;
        try {
            // Write access is granted before the tap; the toast checked after the tap expects this
            // grant.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            MainActivity main = open(MainActivity.class);
            waitFor(() -> ShadowDialog.getLatestDialog() != null);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("软件更新1.0.0", ((TextView) dialog.findViewById(R.id.update_title)).getText().toString());
            assertEquals("1.修复已知问题\n2.优化使用体验", ((TextView) dialog.findViewById(R.id.update_info)).getText().toString());
            TextView progress = dialog.findViewById(R.id.update_progress_info);
            progress.performClick();
            assertEquals("已授权相关权限", toast());
            // The install intent marks the end of the download. peekNextStartedActivity leaves it
            // queued, so getNextStartedActivity below can still read it.
            waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
            assertEquals("100%", progress.getText().toString());
            File apk = new File(main.getExternalFilesDir(null), "download/update.apk");
            // The downloaded file must match the server's file byte for byte.
            assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/update.apk")), Files.readAllBytes(apk.toPath()));
            Intent install = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
        } finally {
            StubServer.latestVersion = latest;
        }
    }

    @Test
    public void latestVersionSaysSoInSettings() {
        SetActivity set = open(SetActivity.class);
        set.findViewById(R.id.banben_lay).performClick();
        waitFor(() -> "已是最新版本".equals(toast()));
        // With no newer version, no dialog may be shown at all.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
