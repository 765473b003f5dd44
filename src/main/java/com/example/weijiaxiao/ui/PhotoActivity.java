/*
 * Fetches a photo whose Uri arrives in the intent and lets the user save a copy to external
 * storage from an options menu item. bindDataToView starts the download and records the cached
 * file in mDownloaded when it is ready. onOptionsItemSelected reads that field, builds a target
 * path and hands both paths to copyFile, which streams the bytes and reports the outcome by toast.
 * Because the two methods share mDownloaded, saving works only after the download callback has
 * run.
 */
package com.example.weijiaxiao.ui;

import android.net.Uri;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.example.weijiaxiao.R;
import com.example.weijiaxiao.baseui.ImageAndTextBaseActivity;
import com.example.weijiaxiao.util.ToastUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class PhotoActivity extends ImageAndTextBaseActivity {

    Uri mUri;
    Uri mDownloaded;

    @Override
    public int getLayoutID() {
        return R.layout.de_ac_photo;
    }

    @Override
    public void initToolBar() {
        setRightLayoutVisibility(View.GONE);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void bindDataToView() {
        try {
            // If the "photo" extra is missing the Uri is null; any exception thrown while starting
            // the load is caught and printed, so mDownloaded stays null and saving keeps reporting
            // a download in progress.
            Uri photo = getIntent().getParcelableExtra("photo");
            Uri thumbnail = getIntent().getParcelableExtra("thumbnail");

            mUri = photo;
            // The photo is fetched into the image loader's cache; saving copies that file.
            Glide.with(this).load(photo).downloadOnly(new SimpleTarget<File>() {
                @Override
                public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
                    // Runs later, once the file is in the cache; the Uri is built from a local
                    // file so that its path can be opened directly when saving.
                    mDownloaded = Uri.fromFile(resource);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLeftAction(View v) {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            if (item.getItemId() == R.id.icon) {
                // Until the photo has been fetched, this branch shows the downloading toast.
                if (mDownloaded == null) {
                    ToastUtil.toastString(R.string.Photo_now_downloading);
                    return true;
                }
                File sdcardFileDir = Environment.getExternalStorageDirectory(); // 获取sd卡根目录
                // The target folder is a fixed subdirectory of the external storage root, created
                // together with its parents on the first save.
                File picFileDir = new File(sdcardFileDir, "RongCloud/Image");
                if (!picFileDir.exists()) {
                    picFileDir.mkdirs();
                }
                File file = new File(mDownloaded.getPath());
                // The saved name is the cached file's name with ".jpg" appended, so a cache file
                // named x becomes x.jpg, and saving the same cached file twice maps to the same
                // target.
                String fileName = file.getName() + ".jpg";
                File file0 = new File(picFileDir.getAbsolutePath(), fileName);
                // An existing target counts as already saved: the success toast is shown and
                // nothing is copied.
                if (file0.exists()) {
                    ToastUtil.toastString(R.string.Photo_success);
                    return true;
                }
                // After the copy, control falls through to the base class handling, whereas the
                // early returns above consume the event.
                copyFile(file.getAbsolutePath(), file0.getAbsolutePath());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * If oldPath is missing, nothing is copied and no toast is shown.
     */
    public void copyFile(String oldPath, String newPath) {
        try {
            // byteSum totals the bytes copied and is printed after each chunk; for a 3000-byte
            // file with the 1444-byte buffer the reads return 1444, 1444 and 112, printing 1444,
            // 2888 and 3000.
            int byteSum = 0;
            int byteRead;
            File oldFile = new File(oldPath);
            if (oldFile.exists()) { // 文件存在时
                InputStream inStream = new FileInputStream(oldPath); // 读入原文件
                FileOutputStream fs = new FileOutputStream(newPath);
                byte[] buffer = new byte[1444];
                while ((byteRead = inStream.read(buffer)) != -1) {
                    byteSum += byteRead; // 字节数 文件大小
                    System.out.println(byteSum);
                    fs.write(buffer, 0, byteRead);
                }
                inStream.close();
                fs.close();
                // Success is reported only after both streams have closed without an exception.
                ToastUtil.toastString(R.string.Photo_success);
            }
        } catch (Exception e) {
            // Any exception while opening, reading, writing or closing ends the copy with the
            // error toast instead.
            ToastUtil.toastString(R.string.Photo_error);
            e.printStackTrace();
        }
    }

}
