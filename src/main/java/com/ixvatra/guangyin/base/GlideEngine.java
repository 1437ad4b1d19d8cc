/*
 * Lazily created single instance of the EasyPhotos ImageEngine. getInstance is synchronized, so
 * concurrent first calls still create only one instance.
 */
package com.ixvatra.guangyin.base;

import com.huantansheng.easyphotos.engine.ImageEngine;

/**
 * Image engine handed to EasyPhotos.createAlbum; one shared instance.
 */
public class GlideEngine implements ImageEngine {
    private static GlideEngine instance;

    private GlideEngine() {
    }

    public static synchronized GlideEngine getInstance() {
        if (instance == null) {
            instance = new GlideEngine();
        }
        return instance;
    }
}
