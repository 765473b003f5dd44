/*
 * Shows a titleless confirm dialog with a message, a cancel button that dismisses it and an OK
 * button that hands the dialog to the caller's listener. OK does not dismiss by itself, so the
 * listener decides whether to close it.
 */
package com.example.weijiaxiao.viewhelper;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.weijiaxiao.R;

public class CommonDialog extends Dialog {
    /**
     * Holds this dialog so the anonymous OK handler can pass it to onOk.
     */
    private CommonDialog dialog = this;

    /**
     * listener must be non-null, since the OK handler calls it without a check.
     */
    public CommonDialog(Context context,String content,  final OnOkCommonDialogListener listener) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_common, null);
        TextView btn_cancel = (TextView) view.findViewById(R.id.btn_cancel);
        TextView btn_ok = (TextView) view.findViewById(R.id.btn_ok);
        TextView dialog_content = (TextView) view.findViewById(R.id.dialog_content);
        LinearLayout common_dialog_container = (LinearLayout) view.findViewById(R.id.common_dialog_container);
        dialog_content.setText(content);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onOk(dialog);
            }
        });

        // requestWindowFeature has to run before setContentView, so the title is removed here
        // before the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A failure to set the transparent background is only printed, leaving the default dialog
        // background.
        try {
            getWindow().setBackgroundDrawableResource(R.color.transparent_null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(common_dialog_container);
    }

    public interface OnOkCommonDialogListener {
        void onOk(CommonDialog dialog);
    }
}
