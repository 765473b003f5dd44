/*
 * Checks that the help screen fills its title and text from string resources, and that the left
 * title button finishes the screen while staying visible.
 */
package com.peltera.NewestGps2013_Baidu_JM.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.peltera.NewestGps2013_Baidu_JM.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

    @Test
    public void helpScreenShowsTitleAndTextThroughTheCommittedIds() {
        HelpActivity activity = Robolectric.setupActivity(HelpActivity.class);
        TextView title = activity.findViewById(R.id.main_title_textview_center);
        assertEquals(activity.getString(R.string.app_help), title.getText().toString());
        TextView help = activity.findViewById(R.id.helpTxt);
        assertEquals(activity.getString(R.string.helpcontent), help.getText().toString());
        activity.findViewById(R.id.main_title_button_left).performClick();
        // The click finishes the activity at once, so no wait is needed.
        assertEquals(true, activity.isFinishing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_title_button_left).getVisibility());
    }
}
