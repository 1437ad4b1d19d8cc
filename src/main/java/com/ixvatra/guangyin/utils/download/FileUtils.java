package com.ixvatra.guangyin.utils.download;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    public static boolean isFileExists(String path) {
        return path != null && new File(path).isFile();
    }

    /**
     * Makes the directory (and its parents) if missing; true when it exists afterwards.
     */
    public static boolean createOrExistsDir(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * Copies srcDir/name to destDir/name (destDir is created if missing); true on success.
     */
    public static boolean copy(String srcDir, String destDir, String name) {
        if (!createOrExistsDir(destDir)) return false;
        try (InputStream in = new FileInputStream(new File(srcDir, name));
             OutputStream out = new FileOutputStream(new File(destDir, name))) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
