/*
 * Shows grades as expandable rows whose single child is a three-column grid of that grade's
 * classes, and reports the class a user taps. getGroupView binds a GroupHolder that keeps a
 * checkbox in step with the row's expansion. getChildView binds a ChildHolder that gives the grid
 * a fresh ChildAdapter over the grade's class list. Expanding and collapsing go through the
 * ExpandableListView given to setmExpandableListView, and taps go to the listener given to
 * setmSelectClassListener; until each is set, that path does nothing.
 */
package com.example.weijiaxiao.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.example.weijiaxiao.R;
import com.example.weijiaxiao.databean.GroupClass;
import com.example.weijiaxiao.widgets.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class SelectClassAdapter extends BaseExpandableListAdapter {
	
	private List<GroupClass> groupClassList;
	private Context context;
	private LayoutInflater mLayoutInflater;
	/**
	 * Held only so group holders can expand or collapse groups; it stays null until
	 * setmExpandableListView is called, and until then checkbox changes have no effect.
	 */
	private ExpandableListView mExpandableListView;
	
	private SelectClassListener mSelectClassListener;

	public SelectClassAdapter(List<GroupClass> groupClassList, Context context) {
		super();
		this.groupClassList = groupClassList;
		this.context = context;
		mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getGroupCount() {
		return groupClassList != null ? groupClassList.size() : 0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// each grade shows all its classes in a single grid child
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupClassList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns the grade's whole class list, matching the single grid child per group;
		// childPosition is ignored because it can only be 0.
		return groupClassList.get(groupPosition).getClassDatas();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupHolder gh = null;
		// A recycled row reuses the holder stored in its tag; a new row is inflated without being
		// attached to parent and gets its holder tagged.
		if (convertView != null) {
			gh = (GroupHolder) convertView.getTag();
		}
		else {
			convertView = mLayoutInflater.inflate(R.layout.selectclass_grade, parent, false);
			gh = new GroupHolder(convertView);
			convertView.setTag(gh);
		}
		GroupClass gc = groupClassList.get(groupPosition);
		// A null grade entry is not bound, so a recycled row keeps the text and check state it
		// showed before.
		if (gc != null) {
			gh.bindData2View(isExpanded, gc, groupPosition);
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildHolder ch = null;
		if (convertView != null) {
			ch = (ChildHolder) convertView.getTag();
		} else {
			convertView = mLayoutInflater.inflate(R.layout.expand_child_list_item, parent, false);
			ch = new ChildHolder(convertView);
			convertView.setTag(ch);
		}
		GroupClass gc = groupClassList.get(groupPosition);
		if (gc != null) {
			// The grade name is passed along so a grid tap can report which grade the class
			// belongs to.
			ch.bindData2View(gc.getClassDatas(), gc.getGrade());
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	public void setmExpandableListView(ExpandableListView mExpandableListView) {
		this.mExpandableListView = mExpandableListView;
	}
	
	/**
	 * Binds one grade row; a row click toggles the checkbox, and the checkbox change drives
	 * expansion, so both inputs follow a single path.
	 */
	class GroupHolder implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
		private TextView gradeName;
		private CheckBox mCheckBox;
		private View groupLayout;
		private int position;
		public GroupHolder(View convertView) {
			gradeName = (TextView) convertView.findViewById(R.id.text);
			mCheckBox = (CheckBox) convertView.findViewById(R.id.img);
			groupLayout = convertView.findViewById(R.id.groupLayout);
		}
		
		/**
		 * 填充数据到view
		 * @param gc
		 */
		public void bindData2View(boolean isExpanded, GroupClass gc, int position) {
			try {
				// The position is stored before setChecked because on a recycled row this holder
				// is already the checkbox listener, and that call can fire onCheckedChanged, which
				// must then target the group now being shown.
				this.position = position;
				gradeName.setText(gc.getGrade());
				// Mirrors the list's expansion state, so an expanded row shows as checked.
				mCheckBox.setChecked(isExpanded);
				mCheckBox.setOnCheckedChangeListener(this);
				groupLayout.setOnClickListener(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (mExpandableListView != null) {
				// Checked means expanded: turning the box on calls expandGroup, and turning it off
				// calls collapseGroup.
				if (isChecked) {
					mExpandableListView.expandGroup(position);
				} else {
					mExpandableListView.collapseGroup(position);
				}
			}
			
		}

		@Override
		public void onClick(View v) {
			boolean isChecked = mCheckBox.isChecked();
			// Flips the checkbox; the expand or collapse itself happens in onCheckedChanged.
			mCheckBox.setChecked(isChecked?false:true);
		}
		
	}
	
	/**
	 * Holds the grid that lays out one grade's classes and forwards taps with the grade name kept
	 * from the last bind.
	 */
	class ChildHolder implements AdapterView.OnItemClickListener {
		private MyGridView myGridView;
		private String gradeName;
		ChildHolder(View child){
			myGridView= (MyGridView) child.findViewById(R.id.my_gridview);
			 // 设置网格视图显示为3列  
	        myGridView.setNumColumns(3);  
	        myGridView.setGravity(Gravity.CENTER);  
	        myGridView.setHorizontalSpacing(10);  
		}
		public void bindData2View(ArrayList<GroupClass.ClassData> childList, String gradeName) {
			this.gradeName = gradeName;
			// A new ChildAdapter is created on every bind, so the grid shows the current grade's
			// list rather than the one from a recycled row.
			myGridView.setAdapter(new ChildAdapter(childList, context));
			myGridView.setOnItemClickListener(this);
		}
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (mSelectClassListener != null) {
				// getItemAtPosition comes from ChildAdapter.getItem, so the item is the ClassData
				// at that grid position, and position is its index within the grade.
				GroupClass.ClassData classData = (GroupClass.ClassData) parent.getItemAtPosition(position);
				mSelectClassListener.onSelectClassListener(classData, gradeName, position);
			}
		}
	}
	
	/**
	 * Grid adapter over one grade's classes; each cell shows only the class name, and a null list
	 * yields an empty grid.
	 */
	class ChildAdapter extends BaseAdapter {
		private List<GroupClass.ClassData> list;
		private Context context;
		private LayoutInflater mLayoutInflater;

		public ChildAdapter(List<GroupClass.ClassData> list, Context context) {
			super();
			this.list = list;
			this.context = context;
			mLayoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return list != null ? list.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder h = null;
			if (convertView != null) {
				h = (Holder) convertView.getTag();
			} else {
				convertView = mLayoutInflater.inflate(R.layout.expand_list_item_clazz, parent, false);
				h = new Holder(convertView);
				convertView.setTag(h);
			}
			h.bindDate2View(list.get(position));
			return convertView;
		}
		class Holder {
			private TextView clazz;
			public Holder(View convertView){
				clazz = (TextView) convertView.findViewById(R.id.text);
			}
			public void bindDate2View(GroupClass.ClassData classData) {
				clazz.setText(classData.getClassName());
			}
		}
	}

	public void setmSelectClassListener(SelectClassListener mSelectClassListener) {
		this.mSelectClassListener = mSelectClassListener;
	}
	
	/**
	 * 
	 * 保存每个选项中点击的班级的信息
	 *
	 */
	public static interface SelectClassListener {
		void onSelectClassListener(GroupClass.ClassData classData, String gradeName, int childPosition);
	}
	
}
