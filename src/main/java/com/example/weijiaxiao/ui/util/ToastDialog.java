/*
 * A two-button confirmation dialog using the ToastDialog style and the view_toast layout. Button
 * labels come from the constructor and are applied in onCreate, after the content view exists.
 * Each tap is passed to the OnToastDialogListener together with the dialog, and the listener
 * decides whether to dismiss it. setToastDialogListener must be called before the dialog is shown,
 * since clicks use the listener without a null check.
 */
package com.example.weijiaxiao.ui.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.weijiaxiao.R;

public class ToastDialog extends Dialog {

    private RelativeLayout layout_out;
    private RelativeLayout layout_toast;
    private TextView tv_left;
    private TextView tv_right;
    private String left_text;
    private String right_text;
    private Context context;
    private OnToastDialogListener onToastDialogListener;

    public ToastDialog(Context context, String left_text, String right_text) {
        super(context, R. style.ToastDialog);

        this.context = context ;
        this.left_text = left_text ;
        this. right_text = right_text;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R. layout.view_toast);
        // Requests a fullscreen window and lets it extend beyond the screen decorations. This must
        // follow setContentView, and initView must come before initData, which writes into the
        // views it finds.
        full(true);
        initView();
        initData();
        initListener();
    }

    private void full(boolean enable) {
        // Flags are changed on the window's current attributes and written back, so other
        // attributes are kept.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        if (enable) {
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        } else {
            lp.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        }
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    private void initView() {
        layout_out = (RelativeLayout) findViewById(R.id.layout_out);
        tv_left = (TextView) findViewById(R.id.tv_left);
        tv_right = (TextView) findViewById(R.id.tv_right);
    }

    private void initData() {
        tv_left .setText(left_text);
        tv_right.setText(right_text);
    }



    private void initListener() {
        tv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onToastDialogListener.onToastDialogLeft(ToastDialog.this) ;
            }
        });

        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onToastDialogListener.onToastDialogRight(ToastDialog.this) ;
            }
        });

    }


    /**
     * Neither callback dismisses the dialog itself; for example, ApkDownUtils calls dismiss in
     * both handlers.
     */
    public interface OnToastDialogListener {
        void onToastDialogLeft(Dialog dialog);
        void onToastDialogRight(Dialog dialog);
    }

    public void setToastDialogListener(OnToastDialogListener monToastDialogListener) {
        this. onToastDialogListener = monToastDialogListener;
    }


}
