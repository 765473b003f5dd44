/*
 * Feeds a contact list in which each row shows a name and a teacher-or-parent icon, plus a letter
 * header on the first row of each initial. The list is expected to be ordered by its sort letters
 * already. A header appears where getPositionForSection, scanning from the top, finds the row's
 * own section. updateListView swaps in a new list and redraws.
 */
package com.example.weijiaxiao.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.example.weijiaxiao.R;
import com.example.weijiaxiao.databean.SortModel;

import java.util.List;

public class SortAdapter extends BaseAdapter implements SectionIndexer{

    private List<SortModel> list = null;
    private Context mContext;

	/**
	 * Indexed by getIsTeacher, so that value must be 0 for the parent icon or 1 for the teacher
	 * icon; any other value throws.
	 */
	private static int[] imageId = {R.mipmap.parents_image,R.mipmap.teacher_image};
    
    public SortAdapter(Context mContext, List<SortModel> list) {
        this.mContext = mContext;
        this.list = list;
    }

    /**
     * 当ListView数据发生变化时,调用此方法来更新ListView
     * @param list
     */
    public void updateListView(List<SortModel> list){
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * The list must not be null, since size is called on it directly.
     */
    public int getCount() {
        return this.list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    public View getView(final int position, View view, ViewGroup arg2) {
        ViewHolder viewHolder = null;
        final SortModel mContent = list.get(position);
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.list_address_book, null);
            viewHolder.tvTitle = (TextView) view.findViewById(R.id.title);
            viewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
            viewHolder.line = view.findViewById(R.id.line);
            viewHolder.contactIsTeacher = (ImageView) view.findViewById(R.id.contactIsTeacher);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        //根据position获取分类的首字母的Char ascii值
        int section = getSectionForPosition(position);

        //如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
        if(position == getPositionForSection(section)){
            viewHolder.tvLetter.setVisibility(View.VISIBLE);
            viewHolder.tvLetter.setText(mContent.getSortLetters());
        }else{
            viewHolder.tvLetter.setVisibility(View.GONE);
        }

        viewHolder.tvTitle.setText(this.list.get(position).getName());
		viewHolder.contactIsTeacher.setImageResource(imageId[list.get(position).getIsTeacher()]);
        return view;

    }
	
	final static class ViewHolder {
        TextView tvLetter;
        TextView tvTitle;
		ImageView contactIsTeacher;
        View line;
    }


    /**
     * 根据ListView的当前位置获取分类的首字母的Char ascii值
     */
    public int getSectionForPosition(int position) {
        // Returns the character code of the first sort letter, e.g. 65 for A; the sort letters
        // must be non-empty.
        return list.get(position).getSortLetters().charAt(0);
    }

    /**
     * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
     */
    @SuppressLint("DefaultLocale")
	public int getPositionForSection(int section) {
    	// Linear scan from the top, so its cost grows with list size for every row drawn; returns
    	// -1 when no row matches or an exception is caught.
    	try {
    		for (int i = 0; i < getCount(); i++) {
                String sortStr = list.get(i).getSortLetters();
                char firstChar = sortStr.toUpperCase().charAt(0);
                if (firstChar == section) {
                    return i;
                }
            }	
		} catch (Exception e) {
			e.printStackTrace();
		}
        return -1;
    }

    /**
     * 提取英文的首字母，非英文字母用#代替。
     *
     * @param str
     * @return
     */
    @SuppressLint("DefaultLocale")
	private String getAlpha(String str) {
        // Example: " zhang" trims to "zhang", yields "Z" and passes the regex; a string that
        // starts with a digit or a Chinese character yields "#". A blank string makes substring
        // throw.
        String  sortStr = str.trim().substring(0, 1).toUpperCase();
        // 正则表达式，判断首字母是否是英文字母
        if (sortStr.matches("[A-Z]")) {
            return sortStr;
        } else {
            return "#";
        }
    }

    @Override
    public Object[] getSections() {
        return null;
    }
}
