/*
 * Opens the photo screen on a three-byte local file and saves the shown photo from the options
 * menu twice, checking the toast after each try. A plain file placed where the image folder goes
 * makes the first save fail. Once that file is removed, the second save must leave exactly one
 * copy with the same bytes.
 */
package com.example.weijiaxiao.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.MenuItem;

import com.example.weijiaxiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import testsupport.ServerTestBase;

@RunWith(RobolectricTestRunner.class)
public class PhotoActivityTest extends ServerTestBase {

    @Test
    public void theShownPhotoIsSavedOnceItIsFetchedAndAFailedSaveIsToldAsSuch() throws Exception {
        // Three known bytes let the final check compare the saved copy byte for byte with the
        // shown photo.
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{1, 2, 3});
        }
        PhotoActivity screen = Robolectric.buildActivity(PhotoActivity.class,
                new Intent().putExtra("photo", Uri.fromFile(photo))).setup().get();
        File images = new File(Environment.getExternalStorageDirectory(), "RongCloud/Image");
        images.getParentFile().mkdirs();
        images.createNewFile(); // a file where the folder goes: the copy fails
        MenuItem save = new RoboMenuItem(R.id.icon);
        String downloading = screen.getString(R.string.Photo_now_downloading);
        // The save is fired again on each poll until the toast stops reading the downloading text,
        // because the photo is only ready to save once it has been fetched.
        waitFor(() -> {
            screen.onOptionsItemSelected(save);
            return !downloading.equals(ShadowToast.getTextOfLatestToast());
        });
        assertEquals(screen.getString(R.string.Photo_error), ShadowToast.getTextOfLatestToast());
        // With the blocking file gone, the next save can create the folder, so the same menu item
        // now gives the success toast.
        images.delete();
        screen.onOptionsItemSelected(save);
        assertEquals(screen.getString(R.string.Photo_success), ShadowToast.getTextOfLatestToast());
        File[] saved = new File(Environment.getExternalStorageDirectory(), "RongCloud/Image").listFiles();
        // Exactly one file in the folder shows that the failed save left nothing behind and the
        // second save wrote a single copy.
        assertEquals(1, saved.length);
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(saved[0].toPath()));
    }
}
