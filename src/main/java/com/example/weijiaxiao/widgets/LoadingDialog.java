/*
 * A loading dialog that plays an animation on an image, with an optional message below it. All
 * three constructors inflate the same layout and load the same animation. They differ only in
 * whether they set cancelability and an initial message. show() starts the animation each time
 * before the dialog appears, and setText both sets the message and makes it visible.
 */
package com.example.weijiaxiao.widgets;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.weijiaxiao.R;

public class LoadingDialog extends Dialog {

    private ImageView img;
    private TextView mTextView;
    private Animation animation;

    public LoadingDialog(Context context) {
        super(context, R.style.WinDialog);
        setContentView(R.layout.de_ui_dialog_loading);
        img = (ImageView) findViewById(R.id.loadingImage);
        mTextView = (TextView) findViewById(R.id.tipTextView);
        animation = AnimationUtils.loadAnimation(context, R.anim.loading_animation);
    }

    public LoadingDialog(Context context, boolean isCancelable) {
        super(context, R.style.WinDialog);
        setContentView(R.layout.de_ui_dialog_loading);
        img = (ImageView) findViewById(R.id.loadingImage);
        mTextView = (TextView) findViewById(R.id.tipTextView);
        animation = AnimationUtils.loadAnimation(context, R.anim.loading_animation);
        // With false, the back key no longer cancels the dialog.
        setCancelable(isCancelable);
    }

    public LoadingDialog(Context context, String content, boolean isCancelable) {
        super(context, R.style.WinDialog);
        setContentView(R.layout.de_ui_dialog_loading);
        img = (ImageView) findViewById(R.id.loadingImage);
        mTextView = (TextView) findViewById(R.id.tipTextView);
        // A null or empty message keeps the layout's own text.
        if (!TextUtils.isEmpty(content)) mTextView.setText(content);
        animation = AnimationUtils.loadAnimation(context, R.anim.loading_animation);
        setCancelable(isCancelable);
    }

    public void show() {
        // Starting the animation before super.show() means it is already running when the dialog
        // appears.
        img.startAnimation(animation);

        super.show();
    }

    public void dismiss() {
        super.dismiss();
    }

    public void setText(String str) {
        // The view may be missing if the layout lacks that id, so nothing is done then.
        if (mTextView != null) {
            mTextView.setText(str);
            mTextView.setVisibility(View.VISIBLE);
        }
    }

    public void setText(int resId) {
        if (mTextView != null) {
            mTextView.setText(resId);
            mTextView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A down press is reported as not handled and never reaches Dialog's own touch handling;
        // every other action still does.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return false;
        }
        return super.onTouchEvent(event);
    }
}
