// Stands in for the labels view of the YH helper library (org.yh.library): a row of labels the
// user selects by tapping.
package org.yh.library.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class YHLabelsView extends LinearLayout {

    /** MULTI: any number of labels may be selected, up to the max (0: no limit). */
    public enum SelectType {
        MULTI
    }

    private int maxSelect;

    public YHLabelsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setLabels(List<String> labels) {
        removeAllViews();
        for (String label : labels) {
            final TextView tv = new TextView(getContext());
            tv.setText(label);
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(8, 8, 8, 8);
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tv.isSelected() || maxSelect <= 0 || getSelectLabels().size() < maxSelect) {
                        select(tv, !tv.isSelected());
                    }
                }
            });
            select(tv, false);
            addView(tv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void setSelectType(SelectType type) {
    }

    public void setMaxSelect(int maxSelect) {
        this.maxSelect = maxSelect;
    }

    /** Selects the labels at these positions and no others. */
    public void setSelects(int... positions) {
        for (int i = 0; i < getChildCount(); i++) {
            select((TextView) getChildAt(i), false);
        }
        for (int p : positions) {
            if (p >= 0 && p < getChildCount()) {
                select((TextView) getChildAt(p), true);
            }
        }
    }

    /** Positions of the selected labels, in order. */
    public ArrayList<Integer> getSelectLabels() {
        ArrayList<Integer> selected = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).isSelected()) {
                selected.add(i);
            }
        }
        return selected;
    }

    private static void select(TextView tv, boolean selected) {
        tv.setSelected(selected);
        tv.setBackgroundColor(selected ? Color.parseColor("#1E88E5") : Color.TRANSPARENT);
        tv.setTextColor(selected ? Color.WHITE : Color.DKGRAY);
    }
}
