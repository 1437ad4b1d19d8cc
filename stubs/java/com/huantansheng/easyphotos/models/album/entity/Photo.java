/*
 * Stand-in for EasyPhotos' picked-photo model (com.huantansheng.easyphotos.models.album.entity.Photo):
 * the app reads only the file path.
 */
package com.huantansheng.easyphotos.models.album.entity;

public class Photo {

    public String path; // 图片文件的绝对路径

    public Photo(String path) {
        this.path = path;
    }
}
