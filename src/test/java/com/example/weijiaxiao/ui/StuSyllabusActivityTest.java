/*
 * Robolectric tests of the timetable screen for both roles. rows builds the activity and checks
 * its title. It then lays the grid out at 1200x3000 and turns each row into its cells' texts
 * joined by commas, so an empty cell shows as nothing between two commas. A parent's view is keyed
 * by a student bean. A teacher's view is keyed by a class passed as classcourse, after the global
 * role and school are set. The tests pin the lunch row after the fourth lesson, its absence when a
 * day has fewer lessons, and the empty message.
 */
package com.example.weijiaxiao.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.weijiaxiao.R;
import com.example.weijiaxiao.WjxApp;
import com.example.weijiaxiao.databean.GroupClass;
import com.example.weijiaxiao.databean.StudentBean;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import testsupport.ServerTestBase;

@RunWith(RobolectricTestRunner.class)
public class StuSyllabusActivityTest extends ServerTestBase {

    @Test
    public void aParentSeesTheWeekWithTheLunchRowAfterTheFourthLesson() {
        // The role flag lives on the application singleton and outlives the activity, so each test
        // sets it before building the screen.
        WjxApp.getWjxApp().setIsTeacher(0);
        // Building the bean from JSON sets id, school and name in one step.
        StudentBean student = new Gson().fromJson("{\"id\":\"500001\",\"schoolid\":\"468243\",\"name\":\"张小明\"}", StudentBean.class);
        List<String> rows = rows(new Intent().putExtra("studentBean", student));
        // Eight rows are expected: a header, lessons one to four, the lunch row, then lessons five
        // and six.
        assertEquals(8, rows.size());
        assertEquals("日期,星期一,星期二,星期三,星期四,星期五", rows.get(0));
        assertEquals("第一节,语文,数学,,,", rows.get(1));
        assertEquals("第四节,,,,音乐,", rows.get(4));
        // The lunch row has a single cell, so it contains no commas.
        assertEquals("中午", rows.get(5));
        assertEquals("第五节,,,英语,,", rows.get(6));
        assertEquals("第六节,,,,,体育", rows.get(7));
    }

    @Test
    public void aTeachersClassWithFourLessonsOrFewerHasNoLunchRowAndAnEmptyOneSaysSo() {
        WjxApp.getWjxApp().setIsTeacher(1);
        WjxApp.getWjxApp().setSchoolID("468243");
        List<String> rows = rows(new Intent().putExtra("classcourse", new GroupClass.ClassData("201", "二年级", "1班")));
        // This grid has only three columns, the label plus two days, and three lessons with no
        // lunch row.
        assertEquals("[日期,星期一,星期二, 第一节,语文,, 第二节,,, 第三节,,美术]", rows.toString());

        // On the stub server, class 102 has no lessons, so the empty view appears instead of the
        // grid.
        StuSyllabusActivity empty = Robolectric.buildActivity(StuSyllabusActivity.class,
                intent().putExtra("classcourse", new GroupClass.ClassData("102", "一年级", "2班"))).setup().get();
        TextView emptyView = empty.findViewById(R.id.emptyView);
        waitFor(() -> emptyView.getVisibility() == View.VISIBLE);
        assertEquals("暂无课程", emptyView.getText().toString());
    }

    private static Intent intent() {
        return new Intent(RuntimeEnvironment.getApplication(), StuSyllabusActivity.class);
    }

    /** Each row of the grid as its cells' texts joined by commas. */
    private static List<String> rows(Intent extras) {
        StuSyllabusActivity activity = Robolectric.buildActivity(StuSyllabusActivity.class, intent().putExtras(extras)).setup().get();
        assertEquals("课程表", ((TextView) activity.findViewById(R.id.toolBarTitle)).getText().toString());
        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        waitFor(() -> grid.getAdapter() != null);
        // The grid creates rows only after a measure and layout pass, and 3000 pixels is tall
        // enough for all eight rows to exist.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1200, 3000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) grid.getChildAt(i);
            StringBuilder cells = new StringBuilder();
            for (int c = 0; c < row.getChildCount(); c++) {
                // Every cell is read as a TextView. The first cell gets no leading comma.
                cells.append(c == 0 ? "" : ",").append(((TextView) row.getChildAt(c)).getText());
            }
            rows.add(cells.toString());
        }
        return rows;
    }
}
