/*
 * Checks that the fault list screen loads a first page of faults for device 3003 into its list and
 * into the local SQLite cache. It also checks that the diagnostic list opens the fault list, and
 * that row 12 of the more menu opens the about page with its text.
 */
package com.peltera.NewestGps2013_Baidu_JM.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import com.peltera.NewestGps2013_Baidu_JM.R;
import com.peltera.NewestGps2013_Baidu_JM.logic.FaultListSQLiteDAL;
import com.peltera.NewestGps2013_Baidu_JM.model.FaultModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import testsupport.ServerTestBase;

@RunWith(RobolectricTestRunner.class)
public class FaultListActivityTest extends ServerTestBase {

    @Test
    public void firstPageOfFaultsIsShownAndCached() {
        Context app = RuntimeEnvironment.getApplication();
        // DeviceID and TimeZone are written before the screen is set up, so the load it starts
        // uses them.
        app.getSharedPreferences("globalvariable", Context.MODE_PRIVATE).edit()
                .putInt("DeviceID", 3003).putString("TimeZone", "China Standard Time").commit();
        FaultListActivity activity = Robolectric.setupActivity(FaultListActivity.class);
        ListView list = activity.findViewById(R.id.faultList_ListView);
        // The list ends up with 11 rows while the cache holds 10 faults under the key passed here.
        // Both counts are awaited because the fetch and the caching run asynchronously.
        waitFor(() -> list.getAdapter().getCount() == 11 && new FaultListSQLiteDAL().selFault(app, "30030").size() == 10);
        TextView code = list.getAdapter().getView(0, null, list).findViewById(R.id.faultlist_faultCode_content);
        assertEquals("P0112", code.getText().toString());
        List<FaultModel> cached = new FaultListSQLiteDAL().selFault(app, "30030");
        // The tenth cached fault is checked as well as the first shown row, so the whole first
        // page is known to be saved, not just its first entry.
        assertEquals("P0103", cached.get(9).faultCodeStr);
    }

    @Test
    public void diagnosticListOpensTheFaultListAndTheMoreMenuTheAboutPage() {
        DiagnosticActivity activity = Robolectric.setupActivity(DiagnosticActivity.class);
        ListView list = activity.findViewById(R.id.more_ListView);
        shadowOf(list).performItemClick(0);
        assertEquals(FaultListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        MoreActivity more = Robolectric.setupActivity(MoreActivity.class);
        // Row 12 of the more menu starts the about screen; its intent is passed on so that screen
        // is built as the menu would start it.
        shadowOf((ListView) more.findViewById(R.id.more_ListView)).performItemClick(12);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(more).getNextStartedActivity()).setup().get();
        assertEquals(about.getString(R.string.aboutcontent), ((TextView) about.findViewById(R.id.aboutTxt)).getText().toString());
    }
}
