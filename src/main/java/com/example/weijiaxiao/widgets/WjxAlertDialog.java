/*
 * Shows a two-button alert built from alert_layout in the WinDialog style. The constructor
 * inflates the layout, finds its five text views and wires the two button views. Because of that,
 * each setter works right after construction and can be chained, since it returns the same dialog.
 * A tap on the sure or cancel view is passed to the registered AlertOnClick along with this
 * dialog, and the dialog does nothing else on those taps.
 */
package com.example.weijiaxiao.widgets;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.example.weijiaxiao.R;

public class WjxAlertDialog extends Dialog {

    private TextView alertTitle, alertHint, alertContent, alertSure, alertCancel;
    private AlertOnClick mAlertOnClick;

    public WjxAlertDialog(@NonNull Context context) {
        super(context, R.style.WinDialog);
        // Must run before initListener, which attaches handlers to the views found here.
        initView();
        initListener();
    }

    private void initView() {
        setContentView(R.layout.alert_layout);
        alertTitle = (TextView) findViewById(R.id.alertTitle);
        alertHint = (TextView) findViewById(R.id.alertHint);
        alertContent = (TextView) findViewById(R.id.alertContent);
        alertSure = (TextView) findViewById(R.id.alertSure);
        alertCancel = (TextView) findViewById(R.id.alertCancel);
    }

    public WjxAlertDialog setAlertTitleText(String text) {
        alertTitle.setText(text);
        return this;
    }

    public WjxAlertDialog setAlertHintText(String text) {
        alertHint.setText(text);
        return this;
    }

    public WjxAlertDialog setAlertContentText(String text) {
        alertContent.setText(text);
        return this;
    }

    public WjxAlertDialog setAlertSureText(String text) {
        alertSure.setText(text);
        return this;
    }

    public WjxAlertDialog setAlertCancelText(String text) {
        alertCancel.setText(text);
        return this;
    }

    /**
     * Can be set before or after showing, since the handlers read the field at tap time; a null
     * listener makes taps do nothing.
     */
    public WjxAlertDialog setmAlertOnClick(AlertOnClick mAlertOnClick) {
        this.mAlertOnClick = mAlertOnClick;
        return this;
    }

    private void initListener() {
        alertSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mAlertOnClick != null) mAlertOnClick.sureListener(WjxAlertDialog.this);
            }
        });
        alertCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mAlertOnClick != null) mAlertOnClick.cancelListener(WjxAlertDialog.this);
            }
        });
    }

    public interface AlertOnClick {
        void sureListener(Dialog dialog);

        void cancelListener(Dialog dialog);
    }
}
