/*
 * Shows pushed LockMessage items over the lock screen. onCreate sets window flags so the activity
 * can appear over the keyguard and wake the display. It then puts the first message from the
 * "lockMessage" extra into a list the adapter reads, and messages from later intents delivered to
 * onNewIntent are appended to the same list. A receiver registered in onCreate and unregistered in
 * onDestroy finishes the activity through the handler once the user unlocks. Tapping an item
 * starts the activity class the message carries.
 */
package com.example.weijiaxiao.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.weijiaxiao.R;
import com.example.weijiaxiao.adapters.LockMessageAdapter;
import com.example.weijiaxiao.push.LockMessage;
import com.example.weijiaxiao.util.DeviceUtils;
import com.example.weijiaxiao.viewhelper.RecyclerViewItemListener;

import java.util.ArrayList;
import java.util.List;

public class LockMessageActivity extends Activity
{
    private LockMessageAdapter wjxRecyclerAdapter;

    /**
     * The same list object is given to the adapter and to the touch listener, so appending and
     * then notifying updates both the display and click lookups.
     */
    private List<LockMessage> messages = new ArrayList<>();
    private LockReceiver lockReceiver;
    /**
     * Any message finishes the activity, whatever its what value; the receiver posts here instead
     * of finishing directly.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            finish();
        }
    };

    @BindView(R.id.lockMessageList)
    RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化window,锁屏时显示,点亮屏幕,保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                 |WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                |WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                |WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                |WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        this.setContentView(R.layout.activity_lock_message);
        ButterKnife.bind(this);

        // The first message is loaded before setAdapter so the adapter starts with it.
        getData();
        setAdapter();

        registerReceiver();
    }
    private void registerReceiver(){

        lockReceiver = new LockReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_USER_PRESENT);
        // Unlocking sends USER_PRESENT, and waking sends SCREEN_ON; both are handled in
        // LockReceiver.
        filter.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(lockReceiver,filter);
    }

    private void setAdapter(){
        recyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        wjxRecyclerAdapter = new LockMessageAdapter(messages,this);
        recyclerView.addOnItemTouchListener(new RecyclerViewItemListener<LockMessage>(this, messages) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder itemHolder, int selectItemIndex, LockMessage lockMessage) {
                Class aClass = lockMessage.getaClass();
                Intent intent = new Intent(LockMessageActivity.this,aClass);
                // isTeacher 0 adds the student bean and marks the source as
                // "StuAttendanceActivity"; other values start the target with no extras.
                if(lockMessage.getIsTeacher() == 0){
                    intent.putExtra("studentBean",lockMessage.getStudentBean());
                    intent.putExtra("activityclass", "StuAttendanceActivity");
                }
                LockMessageActivity.this.startActivity(intent);
                // The keyguard is dismissed only if it is still up, after the target activity has
                // been started.
                if(DeviceUtils.isScreenLocked(LockMessageActivity.this))
                    DeviceUtils.openLock(LockMessageActivity.this);
            }

            @Override
            public void onLongItemClick(RecyclerView.ViewHolder itemHolder, int selectItemIndex, LockMessage lockMessage) {

            }


        });
        recyclerView.setAdapter(wjxRecyclerAdapter);
    }

    private void getData(){
        LockMessage lockmessage = (LockMessage) getIntent().getSerializableExtra("lockMessage");
        messages.add(lockmessage);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LockMessage lockMessage = (LockMessage) intent.getSerializableExtra("lockMessage");
        messages.add(lockMessage);
        if(wjxRecyclerAdapter != null){
            wjxRecyclerAdapter.notifyDataSetChanged();
            // New messages go to the end, so scrolling to size-1 brings the newest into view.
            recyclerView.scrollToPosition(messages.size()-1);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(lockReceiver);
    }

    class LockReceiver extends BroadcastReceiver{

        public LockReceiver() {
            super();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(Intent.ACTION_SCREEN_ON.equals(action)) {

                 // A screen turning on while still locked keeps this list up; only an unlocked
                 // wake closes it.
                 if(!DeviceUtils.isScreenLocked(LockMessageActivity.this))
                     handler.sendEmptyMessage(0);

            }else if(Intent.ACTION_SCREEN_OFF.equals(action)) {
            }else if(Intent.ACTION_USER_PRESENT.equals(action)) {

                 // USER_PRESENT means the user has unlocked, so the overlay is closed.
                 handler.sendEmptyMessage(0);

            }
        }

    }


    @Override
    public void onBackPressed() {
        // The task is sent to the background instead of finishing, so the collected messages
        // remain when it returns.
        moveTaskToBack(true);

    }
}
