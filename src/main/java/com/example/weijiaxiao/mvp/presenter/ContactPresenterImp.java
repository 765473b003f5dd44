/*
 * Drives the contact screen: a call and SMS list of students that have a device IMEI, and a
 * contact list loaded by ContactModelImp, sorted and filtered by pinyin. When the teacher list on
 * WjxApp has more than one class, showSelectClass opens a dialog. The picked class id is kept in
 * classID, and loadContact passes it to the model together with isAlone and the URL saved in
 * selectClassUrl. The model answers through successGet, which stores the list and adapter that
 * searchContact later filters, or through failure.
 */
package com.example.weijiaxiao.mvp.presenter;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.example.weijiaxiao.R;
import com.example.weijiaxiao.WjxApp;
import com.example.weijiaxiao.adapters.CommonAdapter;
import com.example.weijiaxiao.adapters.SortAdapter;
import com.example.weijiaxiao.adapters.ViewHolder;
import com.example.weijiaxiao.baseui.BaseActivity;
import com.example.weijiaxiao.databean.Contact_Bean;
import com.example.weijiaxiao.databean.IMEIStudentModel;
import com.example.weijiaxiao.databean.SortModel;
import com.example.weijiaxiao.databean.StudentBean;
import com.example.weijiaxiao.mvp.contract.ContactContract;
import com.example.weijiaxiao.mvp.model.modelImp.ContactModelImp;
import com.example.weijiaxiao.ui.ParentsContactActivity;
import com.example.weijiaxiao.util.CharacterParser;
import com.example.weijiaxiao.util.LogUtil;
import com.example.weijiaxiao.util.ToastUtil;
import com.example.weijiaxiao.viewhelper.PinyinComparator;
import com.example.weijiaxiao.widgets.ContactAlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContactPresenterImp implements ContactContract.ContactPresenter,ContactContract.ContactListener,ContactAlertDialog.DialogClickListener{
	private BaseActivity mBaseActivity;
	private ContactContract.ContactView mContactView;
	/**
	 * Backs the IMEI adapter; initIMeiList appends to it, so each call adds the students again.
	 */
	private List<IMEIStudentModel> mData =  new ArrayList<>();
	private CommonAdapter<IMEIStudentModel> commonAdapter;
	private ContactModelImp contactModelImp;
	private String classID;
	/**
	 * True when the teacher list has at most one entry; passed to the model with classID on every
	 * load.
	 */
	private boolean isAlone = false;
	private List<Contact_Bean> contact_beens = new ArrayList<>();
	private ContactAlertDialog<Contact_Bean> contactAlertDialog;
	private SortAdapter adapter;
	private List<SortModel> sourceDateList;
	private String selectClassUrl;
	public ContactPresenterImp(BaseActivity mBaseActivity){
		this.mBaseActivity = mBaseActivity;
		// The activity must implement ContactView, or the cast fails.
		this.mContactView =(ContactContract.ContactView) mBaseActivity;
		mContactView.setPresenter(this);
		contactModelImp = new ContactModelImp(this);
	}
	@Override
	public void initIMeiList() {
		try {
			List<StudentBean> studentBeans = WjxApp.getWjxApp().getStudentBeanArrayList();
			for (int i = 0; i < studentBeans.size(); i++) {
				StudentBean bean = studentBeans.get(i);
				// Only students with a non-empty IMEI are listed.
				if(!TextUtils.isEmpty(bean.getImei())){
					IMEIStudentModel imeiStudentModel = new IMEIStudentModel();
					imeiStudentModel.setStudentName(bean.getName());
					imeiStudentModel.setDeviceTel(bean.getDevicetel());
					mData.add(imeiStudentModel);
				}
			}
			commonAdapter = new CommonAdapter<IMEIStudentModel>(mBaseActivity, mData, 
					R.layout.address_book_student_mobile_item) {
				@Override
				public void convert(ViewHolder holder, final IMEIStudentModel item) {
					holder.setText(R.id.address_book_student_mobile_item_name, item.getStudentName());
					holder.setText(R.id.address_book_student_mobile_item_mobile, item.getDeviceTel());
					holder.getView(R.id.address_book_student_mobile_item_call_imageview).setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// ACTION_CALL dials directly, which needs the call-phone permission on
							// the Android platform.
							Intent intent = new Intent(Intent.ACTION_CALL,Uri
									.parse("tel:"+item.getDeviceTel()));
							mBaseActivity.startActivity(intent);
						}
					});
					holder.getView(R.id.sendMsg).setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// The smsto: URI opens a messaging app addressed to the device number.
							Uri smsToUri = Uri.parse("smsto:"+item.getDeviceTel());
							Intent intent = new Intent(Intent.ACTION_VIEW,smsToUri);
							mBaseActivity.startActivity(intent);
							
						}
					});
				}
				
			};
			mContactView.setIMeiAdapter(commonAdapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void searchContact() {
		try {
			filterData(mContactView.getSearchContent());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void filterData(String filterStr){
		try {
			List<SortModel> filterDateList = new ArrayList<SortModel>();
			// An empty query shows the whole source list. Because the same list object is used,
			// the sort below then reorders sourceDateList itself.
			if(TextUtils.isEmpty(filterStr)){
				filterDateList = sourceDateList;
			}else{
				filterDateList.clear();
				for(SortModel sortModel : sourceDateList){
					String name = sortModel.getName();
					// A model matches when the query occurs anywhere in its name, or when the
					// name's spelling from CharacterParser starts with it; e.g. query "zh" matches
					// any name whose spelling begins with "zh".
					if(name.indexOf(filterStr.toString()) !=-1 || CharacterParser.getInstance().getSelling(name).startsWith(filterStr.toString())){
						filterDateList.add(sortModel);
					}
				}
			}
			Collections.sort(filterDateList, new PinyinComparator());
			// Requires successGet to have set adapter and sourceDateList.
			adapter.updateListView(filterDateList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}	
	@Override
	public void loadContact(String url) {
		try {
			// An empty URL is reported through failure, which also hides any loading indicator.
			if(!TextUtils.isEmpty(url)){
				mContactView.showLoading();
				contactModelImp.getContactData(url,isAlone,classID);
			}else{
				failure("获取用户信息失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	@Override
	public void showSelectClass(boolean selectState,final String url) {
		try {
			JSONArray jsonArray = WjxApp.getWjxApp().getTeacherListArray();
			// With no teacher list, nothing loads and no dialog is shown.
			if(jsonArray == null) return;
			int size = jsonArray.length();
			// With zero or one class, no choice is offered. The activity, cast to
			// ParentsContactActivity, hides its right layout, and contacts load at once with the
			// current classID.
			if(size<=1){
				isAlone = true;
				((ParentsContactActivity)mBaseActivity).setRightLayoutVisibility(View.GONE);
				loadContact(url);
			}else{
				contact_beens.clear();
				isAlone = false;
				// Saved because the load happens later, in onDialogItemClick.
				selectClassUrl = url;
				for(int i=0;i<size;i++){
					JSONObject jsonObject = jsonArray.getJSONObject(i);
				    // Each entry needs string fields "id" and "name"; a missing one throws before
				    // the dialog is shown.
				    String classID = jsonObject.getString("id");
					String className = jsonObject.getString("name");
				    contact_beens.add(new Contact_Bean(classID, className));
				}
				contactAlertDialog = new ContactAlertDialog<Contact_Bean>(mBaseActivity,contact_beens,"选择要查看的班级",selectState);
				contactAlertDialog.setmDialogClickListener(this);
				contactAlertDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.printDataLog("dev:"+e.toString());
		}
	}
	@Override
	public void onDialogItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			// A load runs on the first pick or when a different class is picked. Picking the
			// current class again only closes the dialog.
			if(TextUtils.isEmpty(classID)){
				classID = contact_beens.get(position).getId();
				loadContact(selectClassUrl);
			}else{
				if(!classID.equals(contact_beens.get(position).getId())){
					classID = contact_beens.get(position).getId();
					loadContact(selectClassUrl);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			// Closes the dialog on every click, even when the lookup throws.
			contactAlertDialog.dissmiss();
		}
		
	}
	@Override
	public void bindAdapterData(TextView title, int position) {
		try {
			// Called by the dialog to label each row with its class name.
			title.setText(contact_beens.get(position).getName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@SuppressWarnings("deprecation")
	@Override
	public void successGet(List<SortModel> contactData) {
		try {
			// Kept as the unfiltered source for filterData; a fresh SortAdapter replaces any
			// earlier one.
			this.sourceDateList = contactData;
			adapter = new SortAdapter(mBaseActivity, contactData);
			mContactView.setSortListAdapter(adapter);
			mContactView.disLoading();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
		@Override
		public void failure(String error) {
			try {
				ToastUtil.toastString(error);
				mContactView.disLoading();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			
		}
		@Override
		public void onDestroy() {
			// Nulls every object field, including the lists, so no method should be called
			// afterwards.
			mBaseActivity=null;
			mContactView=null; 
			mData=null;
			commonAdapter=null;
			contactModelImp=null;
			classID=null;
			contact_beens=null;
			contactAlertDialog=null; 
			adapter=null;  
			sourceDateList=null;
			selectClassUrl=null;
			
		}


}
