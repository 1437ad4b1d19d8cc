/*
 * Checks that the crash handler, already the JVM's default handler, writes a crash log with device
 * details and the stack trace, then passes the throwable on to the handler that was the default
 * when init ran. The test installs a recording handler, calls init, and fires an exception by
 * hand. It then reads the log from the folder held in a private static field. The original default
 * handler is put back in finally, so later tests still run with it.
 */
package com.ixvatra.guangyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Build;
import android.os.Environment;

import com.ixvatra.guangyin.base.CrashHandler;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class CrashTest extends AppCase {

    @Test
    public void crashWritesLogThenCallsPreviousHandler() throws Exception {
        Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
        // Something run before this test has already made the singleton the default handler, and
        // it is saved so finally can restore it.
        assertSame(CrashHandler.getInstance(), installed);
        List<Throwable> passedOn = new ArrayList<>();
        // The recording handler takes the default slot before init, so it is the handler the crash
        // is forwarded to; passedOn collects what reaches it.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn.add(e));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        try {
            CrashHandler.getInstance().init(RuntimeEnvironment.getApplication());
            RuntimeException boom = new RuntimeException("boom");
            // The handler is called directly on the test thread instead of letting a thread die,
            // so the test keeps running to check the results.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), boom);
            // Exactly one throwable, the very same object, must arrive at the recording handler.
            assertEquals(List.of(boom), passedOn);
            // the folder is fixed when the class loads, which in this JVM may be an earlier test's external storage
            Field folder = CrashHandler.class.getDeclaredField("PATH");
            folder.setAccessible(true);
            assertTrue(((String) folder.get(null)).endsWith("/CrashLog/log/"));
            File log = new File((String) folder.get(null), "crash_dou.txt");
            List<String> lines = Files.readAllLines(log.toPath());
            // The log is deleted right after reading so a later run cannot pass on stale lines.
            log.delete();
            // Each device line is written as a label, a colon and the value, with no space between
            // them.
            assertTrue(lines.contains("Vendor:" + Build.MANUFACTURER));
            assertTrue(lines.contains("Model:" + Build.MODEL));
            assertTrue(lines.contains("CPU ABI:" + Build.CPU_ABI));
            assertTrue(lines.contains("java.lang.RuntimeException: boom"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(installed);
        }
    }
}
