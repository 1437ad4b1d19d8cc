package com.ixvatra.guangyin.base;

import androidx.core.content.FileProvider;

/**
 * The app's FileProvider (authority "com.ixvatra.guangyin.myfileprovider", paths in
 * res/xml/file_paths.xml); used to hand the downloaded update apk to the installer.
 */
public class MyFileProvider extends FileProvider {
}
