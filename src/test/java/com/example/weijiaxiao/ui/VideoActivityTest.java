/*
 * A Robolectric test that the feature video list loads two entries from the stub server, and that
 * clicking the second title starts PlayVideoActivity, whose web view then loads that video's URL.
 */
package com.example.weijiaxiao.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.weijiaxiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.ServerTestBase;

@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest extends ServerTestBase {

    @Test
    public void theFeatureVideosAreListedAndTheChosenOnePlays() {
        VideoActivity list = Robolectric.setupActivity(VideoActivity.class);
        RecyclerView rows = list.findViewById(R.id.videoList);
        // Two children means both rows from the server have been bound.
        waitFor(() -> rows.getChildCount() == 2);
        TextView second = rows.getChildAt(1).findViewById(R.id.textTitle);
        assertEquals("如何发布通知", second.getText().toString());
        second.performClick();
        // The player is built from the intent the click started, so the URL it loads comes from
        // the list's data for that row.
        PlayVideoActivity player = Robolectric.buildActivity(PlayVideoActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        WebView video = player.findViewById(R.id.videoWebView);
        assertEquals("http://app1.school-portal.example/video/notice.mp4", shadowOf(video).getLastLoadedUrl());
    }
}
