/*
 * Sorts FileItem objects by ascending getDate value, so a date of 5 comes before 9.
 */
package com.example.weijiaxiao.im.historyfile.view;

import com.example.weijiaxiao.im.even.FileItem;

import java.util.Comparator;

public class YMComparator implements Comparator<FileItem> {
	@Override
	public int compare(FileItem item1, FileItem item2) {
		Long date1 = item1.getDate();
		Long date2 = item2.getDate();
		return date1.compareTo(date2);
	}
}
