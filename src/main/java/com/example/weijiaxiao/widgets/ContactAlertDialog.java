/*
 * Shows a titled list inside an AlertDialog and leaves both row text and click handling to one
 * DialogClickListener. The constructor inflates the layout and builds the dialog at once, so the
 * caller only sets the listener and then calls show and dissmiss. The adapter and item clicks both
 * forward to the listener, and neither does anything while it is null.
 */
package com.example.weijiaxiao.widgets;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.weijiaxiao.R;
import com.example.weijiaxiao.adapters.ContactClassListAdapter;

import java.util.List;

public class ContactAlertDialog<T> implements AdapterView.OnItemClickListener {

    private Context context;
    private View alertContentView;
    private LayoutInflater mLayoutInflater;
    private ListView classListView;
    private boolean isCancelable=false;
    private AlertDialog alertDialog;
    private DialogClickListener mDialogClickListener;
    private List<T> list;


    public DialogClickListener getmDialogClickListener() {
        return mDialogClickListener;
    }

    public void setmDialogClickListener(DialogClickListener mDialogClickListener) {
        this.mDialogClickListener = mDialogClickListener;
    }

    public ContactAlertDialog(Context context, List<T> list, String title, boolean isCancelable) {
        this.mLayoutInflater=LayoutInflater.from(context);
        this.list=list;
        this.context=context;
        // When false, the dialog ignores the back key and outside touches, so it closes only
        // through dissmiss.
        this.isCancelable=isCancelable;
        intiDialog(title);
    }

    private void intiDialog(String title) {
        alertContentView=mLayoutInflater.inflate(R.layout.contact_chooselist_layout,null);
        TextView listView = (TextView) alertContentView.findViewById(R.id.list_title);
        listView.setText(title);
        classListView = (ListView) alertContentView.findViewById(R.id.class_list);
        classListView.setAdapter(new ContactClassListAdapter<T>(list,context) {
            @Override
            public void bindAnyData(TextView tv, int position) {
                // The listener is read each time a row is bound, so a listener set after
                // construction still fills rows bound later; without it, the row text is left as
                // the adapter leaves it.
                if(mDialogClickListener!=null){
                    mDialogClickListener.bindAdapterData(tv,position);
                }
            }
        });
        classListView.setOnItemClickListener(this);

        alertDialog=new AlertDialog.Builder(context).setView(alertContentView).setCancelable(isCancelable).create();


    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(mDialogClickListener!=null){
            // Position and id come straight from the ListView, so position indexes the list passed
            // to the constructor.
            mDialogClickListener.onDialogItemClick(parent, view, position, id);
        }
    }

    public void show(){
        alertDialog.show();
    }

    public void dissmiss(){
        alertDialog.dismiss();
    }
    //对话框事件回调接口
    public interface DialogClickListener{

        void bindAdapterData(TextView tv,int position);

        void onDialogItemClick(AdapterView<?> parent, View view, int position, long id);
    }
}
