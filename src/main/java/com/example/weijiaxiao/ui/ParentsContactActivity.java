/*
 * Shows the address book for both roles, reading the logged-in role from the application. In
 * initData a parent builds the request URL from the student passed in the intent, and a teacher
 * builds it from the user id. The presenter registers through setPresenter, loads contacts and
 * hands back adapters through setIMeiAdapter and setSortListAdapter. A teacher picks a class from
 * the right toolbar button, and a parent loads contacts directly. Typing in the search box asks
 * the presenter to filter. A letter on the side bar jumps to that section. Tapping a contact asks
 * for confirmation and then dials its number.
 */
package com.example.weijiaxiao.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.weijiaxiao.R;
import com.example.weijiaxiao.WjxApp;
import com.example.weijiaxiao.adapters.SortAdapter;
import com.example.weijiaxiao.baseui.ImageAndTextBaseActivity;
import com.example.weijiaxiao.databean.SortModel;
import com.example.weijiaxiao.databean.StudentBean;
import com.example.weijiaxiao.mvp.contract.ContactContract;
import com.example.weijiaxiao.mvp.presenter.ContactPresenterImp;
import com.example.weijiaxiao.util.LogUtil;
import com.example.weijiaxiao.util.UrlUtil;
import com.example.weijiaxiao.widgets.ClearEditText;
import com.example.weijiaxiao.widgets.LoadingDialog;
import com.example.weijiaxiao.widgets.SideBar;

/**
 * 用于家长用户显示通讯录
 */
public class ParentsContactActivity extends ImageAndTextBaseActivity implements ContactContract.ContactView {

    // 输入框
    private ClearEditText mClearEditText;
    // parentIMei、phone、studentName
    private ListView mListView;
    // 按字母排序的联系人列表
    private ListView sortListView;

    private WjxApp wjxApp;

    private Intent dataIntent;
    // 展示dialog
    private TextView dialog;
    // 字母索引栏
    private SideBar sideBar;

    private LoadingDialog loadingDialog;
    //当前登录的角色 0 家长 1教师
    private int isTeacher;

    /**
     * Filled from the intent extra "studentBean", and only for a parent.
     */
    private StudentBean studentBean;
    //请求的url
    private String contactUrl;
    //通讯录presenter
    private ContactContract.ContactPresenter presenter;

    @Override
    public void initToolBar() {
        setToolBarTitle("通讯录");
        // Reads the role set in initData, so initData must run first; otherwise the default 0
        // hides the right button even for a teacher.
        if (isTeacher == 0) {
            setRightLayoutVisibility(View.GONE);
        } else {
            setRightLayoutVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initData() {
        dataIntent = getIntent();
        wjxApp = WjxApp.getWjxApp();
        isTeacher = wjxApp.getIsTeacher();
        if (isTeacher == 0) {   //家长
            studentBean = (StudentBean) dataIntent.getSerializableExtra("studentBean");
            if (studentBean != null) {
                // Parent URL from the student id with role 0; without the extra the URL is empty.
                contactUrl = UrlUtil.getContactUrl(studentBean.getId(), 0);
            } else {
                contactUrl = "";
            }
        } else if (isTeacher == 1) {  //老师
            String userId = wjxApp.getUserID();
            // Teacher URL from the logged-in user id with role 1.
            contactUrl = UrlUtil.getContactUrl(userId, 1);
        }

        // The instance is not kept here; it arrives through setPresenter.
        new ContactPresenterImp(this);

        loadingDialog = new LoadingDialog(this, true);

        LogUtil.printUrlLog(TAG + ":" + contactUrl);
    }

    @Override
    public void initView() {
        mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
        mListView = (ListView) findViewById(R.id.address_book_activity_children_mobile);
        sortListView = (ListView) findViewById(R.id.country_lvcountry);

        dialog = (TextView) this.findViewById(R.id.dialog);
        sideBar = (SideBar) this.findViewById(R.id.sidrbar);
    }

    @Override
    public void bindDataToView() {
        try {
            if (isTeacher == 0 && presenter != null) {  //家长
                // A parent also gets the IMEI list prepared before contacts are loaded.
                presenter.initIMeiList();
            }
            sideBar = (SideBar) this.findViewById(R.id.sidrbar);
            dialog = (TextView) this.findViewById(R.id.dialog);
            // Links the side bar to the overlay TextView that shows the touched letter.
            sideBar.setTextView(dialog);
            if (isTeacher == 1) {
                if (presenter != null) {
                    // A teacher first chooses a class; this call passes false, while the right
                    // toolbar button passes true.
                    presenter.showSelectClass(false, contactUrl);
                }
            } else {
                // Not null-checked; a missing presenter throws here, and the catch below only
                // prints it, leaving the list empty.
                presenter.loadContact(contactUrl);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initListener() {
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {
                new AlertDialog.Builder(mContext)
                        .setTitle("提示")
                        .setMessage("您确定要拨打该用户电话吗？")
                        .setPositiveButton("是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The row name is expected to hold the name and the number
                                // separated by six spaces, e.g. "A      123" splits into "A" and
                                // "123"; without that separator s[1] throws
                                // ArrayIndexOutOfBoundsException.
                                String str = ((SortModel) parent.getAdapter().getItem(position)).getName();
                                String[] s = str.split("      ");
                                String phone_number = s[1];
                                // ACTION_CALL places the call directly instead of opening the
                                // dialler.
                                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone_number));
                                startActivity(intent);
                            }
                        }).setNegativeButton("否", null).show();
            }
        });

        mClearEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (presenter != null) {
                    // Every keystroke triggers a search; the presenter reads the text back through
                    // getSearchContent.
                    presenter.searchContact();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_parents;
    }

    @Override
    public void onRightAction(View view) {
        if (presenter != null) {
            // Only reachable for a teacher, because initToolBar hides this button for a parent.
            presenter.showSelectClass(true, contactUrl);
        }
    }

    @Override
    public void changeRightContent(View view) {
        TextView textView = (TextView) view;
        // Label for the right toolbar button.
        textView.setText("选择班级");
    }

    @Override
    public void onLeftAction(View view) {
        this.finish();
    }

    @Override
    public void showLoading() {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void disLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void setPresenter(ContactContract.ContactPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public String getSearchContent() {
        return mClearEditText.getText().toString().trim();
    }

    @Override
    public void setIMeiAdapter(BaseAdapter adapter) {
        // The list of parent IMEI, phone and student entries is shown in its own ListView.
        mListView.setAdapter(adapter);
    }

    @Override
    public void setSortListAdapter(final SortAdapter adapter) {
        sortListView.setAdapter(adapter);
        // The letter listener is replaced each time an adapter is set, so it always looks up
        // positions in the latest adapter.
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                try {
                    // The first letter maps to the position of its section; -1 means no contact
                    // starts with it, and the list stays where it is.
                    int position = adapter.getPositionForSection(s.charAt(0));
                    if (position != -1) {
                        sortListView.setSelection(position);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The presenter is released before the reference is dropped; later callbacks find null and
        // do nothing.
        if (presenter != null) {
            presenter.onDestroy();
            presenter = null;
        }
        super.onDestroy();
    }
}
