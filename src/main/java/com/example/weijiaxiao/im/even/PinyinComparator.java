package com.example.weijiaxiao.im.even;

import java.util.Comparator;

/**
 * Orders class members by the first letter of their name's pinyin, "#" after the letters.
 */
public class PinyinComparator implements Comparator<FriendBean.DataBean> {

    @Override
    public int compare(FriendBean.DataBean o1, FriendBean.DataBean o2) {
        String l1 = o1.getLetter();
        String l2 = o2.getLetter();
        // Members with the same letter compare equal. A stable sort such as Collections.sort keeps
        // their incoming order.
        if (l1.equals(l2)) {
            return 0;
        }
        // "#" sorts after every letter. For example, "#" against "A" gives 1.
        if (l1.equals("#")) {
            return 1;
        }
        if (l2.equals("#")) {
            return -1;
        }
        // Both are single upper-case letters here, so this is plain alphabetical order.
        return l1.compareTo(l2);
    }
}
