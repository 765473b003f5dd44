/*
 * Orders SortModel entries by their sort letters, placing "@" before every other key, "#" after
 * every other key, and comparing all remaining keys as plain strings.
 */
package com.example.weijiaxiao.viewhelper;

import com.example.weijiaxiao.databean.SortModel;

import java.util.Comparator;

public class PinyinComparator implements Comparator<SortModel> {

    /**
     * Both sort letters must be non-null; for example "@" against "#" gives -1 from the first
     * matching branch, and "B" against "A" gives 1 from compareTo.
     */
    public int compare(SortModel o1, SortModel o2) {
        // Two "@" or two "#" entries are equal keys and are reported as 0.
        if (o1.getSortLetters().equals(o2.getSortLetters())) {
            return 0;
        } else if (o1.getSortLetters().equals("@")
                || o2.getSortLetters().equals("#")) {
            return -1;
        } else if (o1.getSortLetters().equals("#")
                || o2.getSortLetters().equals("@")) {
            return 1;
        } else {
            return o1.getSortLetters().compareTo(o2.getSortLetters());
        }
    }

}
