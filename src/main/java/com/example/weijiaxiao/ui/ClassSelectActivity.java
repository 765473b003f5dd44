/*
 * Lets the user pick one class from an expandable list grouped by grade, then either returns the
 * choice to the caller or opens a follow-up screen, depending on the activityclass extra. initData
 * takes either the teacher's own class array or the full class array from the app object, chosen
 * by its open-all flag. It converts that array with createList into grade groups sorted by grade,
 * each holding its classes sorted by name. bindDataToView hands the groups to SelectClassAdapter,
 * which calls onSelectClassListener when a class is tapped, and the selection handler finishes
 * this activity afterwards.
 */
package com.example.weijiaxiao.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.example.weijiaxiao.R;
import com.example.weijiaxiao.WjxApp;
import com.example.weijiaxiao.adapters.SelectClassAdapter;
import com.example.weijiaxiao.baseui.ImageAndTextBaseActivity;
import com.example.weijiaxiao.databean.GroupClass;
import com.example.weijiaxiao.util.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassSelectActivity extends ImageAndTextBaseActivity implements SelectClassAdapter.SelectClassListener{
	
	private Intent dataIntent;
	private WjxApp mWjxApp;
	private List<GroupClass> groupClassList;
	private ExpandableListView expandListView;
	private SelectClassAdapter selectClassAdapter;
	private String activityName;
	
	@Override
	public void initData() {
		mWjxApp = WjxApp.getWjxApp();
		dataIntent = getIntent();
		activityName = dataIntent.getStringExtra("activityclass");
		
		// Flag 0 limits the list to the teacher's own classes. Any other value shows every class.
		if(mWjxApp.getOpenall_class() == 0){
			groupClassList = createList(mWjxApp.getTeacherListArray());
		}else{
			groupClassList = createList(mWjxApp.getClassListArray());
		}
	}

    //根据获取的班级列表数据创建普通班级列表
    private List<GroupClass> createList(JSONArray jsonArray){
        //年级：班级列表
        List<GroupClass> groupClassList = new ArrayList<>();
        //用于存储原始年级班级list
        HashMap<String,List<GroupClass.ClassData>> originGroupHashMap = new HashMap<>();
        try {
            for (int i = 0;i < jsonArray.length();i++){
                JSONObject classJson = jsonArray.getJSONObject(i);
                String classID = classJson.getString("id");
                String classFullName = classJson.getString("name");
                // A full name must split on spaces into exactly grade and class. For example,
                // "Grade1 Class2" gives grade "Grade1" and class "Class2", and any name that does
                // not give exactly two parts is dropped.
                String[] strArr = classFullName.split(" ");
                if(strArr.length != 2)
                    continue;
                String className = strArr[1];
                String grade = strArr[0];
                // Classes sharing a grade string collect into one list, so the map ends with one
                // entry per distinct grade.
                if(originGroupHashMap.containsKey(grade)){
                    originGroupHashMap.get(grade).add(new GroupClass.ClassData(classID,grade,className));
                }else{
                    List<GroupClass.ClassData> classDataList = new ArrayList<>();
                    classDataList.add(new GroupClass.ClassData(classID,grade,className));
                    originGroupHashMap.put(grade,classDataList);
                }
            }
            for (Map.Entry<String, List<GroupClass.ClassData>> entry : originGroupHashMap.entrySet()) {
                String key = entry.getKey();
                // The cast holds because every list put into the map is created as an ArrayList
                // above.
                ArrayList<GroupClass.ClassData> value = (ArrayList<GroupClass.ClassData>) entry.getValue();
                GroupClass gClass = new GroupClass(key,value);
                Collections.sort(gClass.getClassDatas(),new Comparator<GroupClass.ClassData>() {
                    @Override
                    public int compare(GroupClass.ClassData lhs, GroupClass.ClassData rhs) {
                        // This is plain String ordering, so "Class10" sorts before "Class2"
                        // because characters compare one at a time.
                        return lhs.getClassName().compareTo(rhs.getClassName());
                    }
                });
                groupClassList.add(gClass);
            }
            Collections.sort(groupClassList,new Comparator<GroupClass>() {
                @Override
                public int compare(GroupClass lhs, GroupClass rhs) {
                    // Grades use the same character-by-character ordering, so the group order
                    // follows the grade strings, not numbers inside them.
                    return lhs.getGrade().compareTo(rhs.getGrade());
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return groupClassList;
    }

	@Override
	public int getLayoutID() {
		return R.layout.activity_class_select;
	}

	@Override
	public void initToolBar() {
		setRightLayoutVisibility(View.GONE);
	}

	@Override
	public void initView() {
		expandListView = (ExpandableListView) findViewById(R.id.expandListView);
	}

	@Override
	public void initListener() {
		
	}

	@Override
	public void bindDataToView() {
		// An empty list passes this check and just shows an empty view.
		if(groupClassList == null){
			ToastUtil.toastString("获取班级列表失败");
			return;
		}
		selectClassAdapter = new SelectClassAdapter(groupClassList, this);
		// The adapter is given the list view as well as the data, and this activity becomes its
		// selection listener.
		selectClassAdapter.setmExpandableListView(expandListView);
		selectClassAdapter.setmSelectClassListener(this);
		expandListView.setAdapter(selectClassAdapter);
	}
	
	@Override
	public void onLeftAction(View leftView) {
		finish();
	}

	@Override
	public void onSelectClassListener(GroupClass.ClassData classData, String grade, int position) {
		Intent intent = new Intent();
		// A String switch compares with equals. An activityName that matches no case simply
		// finishes with no result set.
		switch(activityName){
			// These three callers get the class name, grade and class ID back under result code
			// 1000, delivered when finish runs below.
			case "SendNoticeNoticeActivity":
				intent.putExtra("className", classData.getClassName());
				intent.putExtra("gradeName", grade);
				intent.putExtra("classID", classData.getId());
				setResult(1000, intent);
				break;
			case "MakeHomeWorkActivity":
				intent.putExtra("className", classData.getClassName());
				intent.putExtra("gradeName", grade);
				intent.putExtra("classID", classData.getId());
				setResult(1000, intent);
				break;
			case "CommentStuActivity":
				intent.putExtra("className", classData.getClassName());
				intent.putExtra("gradeName", grade);
				intent.putExtra("classID", classData.getId());
				setResult(1000, intent);
				break;
			case "StuSyllabusActivity":
				// The syllabus and mark screens are launched instead of returning a result. The
				// ClassData object itself is passed here, which putExtra only accepts for
				// Serializable or Parcelable types.
				intent.setClass(ClassSelectActivity.this, StuSyllabusActivity.class);
				intent.putExtra("classcourse", classData);
				startActivity(intent);
				break;			
            case "SendStuMarkActivity":
                intent.setClass(ClassSelectActivity.this, SendStuMarkActivity.class);
                intent.putExtra("classID", classData.getId());
                startActivity(intent);
                break;					
		}
		// Runs after every case, so this picker never stays open once a class is chosen.
		finish();
	}
	
}
