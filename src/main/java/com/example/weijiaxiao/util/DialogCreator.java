/*
 * Builds loading dialogs from a layout that holds a text and a spinning image.
 */
package com.example.weijiaxiao.util;

import android.app.Dialog;
import android.content.Context;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.weijiaxiao.R;

public class DialogCreator {

    /**
     * A loading dialog with the given text, the same look as LoadingDialog.
     */
    public static Dialog createLoadingDialog(Context context, String msg) {
        Dialog dialog = new Dialog(context, R.style.WinDialog);
        dialog.setContentView(R.layout.de_ui_dialog_loading);
        ((TextView) dialog.findViewById(R.id.tipTextView)).setText(msg);
        ImageView image = (ImageView) dialog.findViewById(R.id.loadingImage);
        // The animation starts before the dialog is shown, so it is already running when the
        // caller shows the returned dialog; this method never calls show.
        image.startAnimation(AnimationUtils.loadAnimation(context, R.anim.loading_animation));
        return dialog;
    }
}
