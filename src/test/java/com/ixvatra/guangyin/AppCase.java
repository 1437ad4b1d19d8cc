package com.ixvatra.guangyin;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.ixvatra.guangyin.utils.baseutils.IsAvailable;
import com.ixvatra.guangyin.utils.baseutils.SharePManager;

import org.junit.Before;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Base of the app's tests: the stand-in server in this JVM, and the steps a user takes. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {

    static {
        StubServer.start();
    }

    /**
     * A fresh process on a device starts with these statics empty; here one JVM runs every test:
     * FileProvider's cached roots point at an earlier test's folders, and the double-tap guard holds
     * an earlier test's clock.
     */
    @Before
    public void freshProcess() throws Exception {
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        Field lastClick = IsAvailable.class.getDeclaredField("lastClick");
        lastClick.setAccessible(true);
        lastClick.setLong(null, -1000);
    }

    /** Runs the main looper until the condition holds (the server answers on other threads). */
    protected static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("condition not reached");
    }

    /** Lets outstanding requests finish and their answers reach the main thread. */
    protected static void settle() {
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Opens the screen that the activity started last, as the system would. */
    protected static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError("no screen started from " + from.getClass().getSimpleName());
        }
        try {
            return open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected static String nextScreen(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null || next.getComponent() == null ? null : next.getComponent().getClassName();
    }

    /** Answers the screen's last permission request as a newer system does: read access granted, write access refused. */
    protected static void answerAsNewerSystem(Activity screen) {
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        int[] results = new int[asked.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            boolean read = Manifest.permission.READ_EXTERNAL_STORAGE.equals(asked.requestedPermissions[i]);
            if (read) {
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions[i]);
            }
            results[i] = read ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        shadowOf(screen).getNextStartedActivityForResult(); // the system's permission screen
        shadowOf(screen).getNextStartedActivity();
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** A user the server knows, logged in on this device; paid only when the test says so. */
    protected static String user(boolean paid, int freeUses) {
        String uuid = UUID.randomUUID().toString().replace("-", "");
        StubServer.USERS.put("u_" + uuid, uuid);
        if (paid) {
            StubServer.PAID.add(uuid);
        }
        SharePManager.setCachedUserid(uuid);
        SharePManager.setCachedVip(paid ? 1 : 0);
        SharePManager.setCache_xingcount(freeUses);
        return uuid;
    }

    /** Consent given at the first start: the ad SDK flag that the filter screens read. */
    protected static void consented() {
        SharePManager.setIS_INIT_SDK(true);
        com.ixvatra.guangyin.utils.adutil.TTAdManagerHolder.init(RuntimeEnvironment.getApplication());
    }
}
