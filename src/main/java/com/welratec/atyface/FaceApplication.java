/*
 * Stateless static helper; no instance is needed.
 */
package com.welratec.atyface;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 人脸采集用的图片工具。
 */
public class FaceApplication {

    /**
     * 按原尺寸解码图片文件；文件不存在或无法解码时返回 null。
     */
    public static Bitmap decodeImage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // ARGB_8888 keeps four bytes per pixel, so a full-size photo costs width x height x 4
        // bytes.
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeFile(path, options);
    }
}
