/*
 * Stand-in for EasyPhotos' image-loading engine interface (com.huantansheng.easyphotos.engine.ImageEngine).
 * Nothing in the stand-in calls it, so it has no methods.
 */
package com.huantansheng.easyphotos.engine;

public interface ImageEngine {
}
