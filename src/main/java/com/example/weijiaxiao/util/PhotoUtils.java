package com.example.weijiaxiao.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Turns a picked or taken picture into a smaller JPEG ready to upload.
 */
public class PhotoUtils {

    /**
     * The file path behind a picture Uri: a file Uri gives its path, a content Uri the path the
     * media store keeps for it; null when there is none.
     */
    public static String getPicAddress(Uri uri, Context context) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // The DATA column holds the file path the media store keeps for the picture.
        String[] columns = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, columns, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            // No matching row gives null. The cursor is closed on every path.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    public static String handlePic(Uri uri, Context context, int width, int height) {
        return handlePic(getPicAddress(uri, context), context, width, height);
    }

    /**
     * Scales the picture down by a power of two until it fits width x height and saves it as a
     * JPEG in the post pictures folder; returns the new file's path. When the picture can't be
     * written there, the original path is returned.
     */
    public static String handlePic(String path, Context context, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds only: fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // width and height must be above zero for the loop to end. 4000x3000 into 1000x1000 gives
        // sample 2 (2000x1500), since a quarter (1000x750) would be shorter than 1000.
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // The file is named by the current time in milliseconds.
        File file = FileUtils.getSendNoticePicPath(context, System.currentTimeMillis() + ".jpg");
        // An unreadable picture, or no folder to write to, returns the path unchanged.
        if (bitmap == null || file == null) {
            return path;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            e.printStackTrace();
            return path;
        }
        return file.getAbsolutePath();
    }
}
