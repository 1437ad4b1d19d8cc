/*
 * Mutable pair of public fields, index and bitmap, set directly with no constructor or checks.
 */
package com.ixvatra.guangyin.bean;

import android.graphics.Bitmap;

/**
 * 切图的一块：序号和图片
 */
public class ImagePiece {
    public int index;
    public Bitmap bitmap;
}
