/*
 * Wraps PopupWindow so that a subclass supplies only a layout and its own setup. The constructor
 * inflates the layout, sizes the window and hands the window and its content view to doSomething.
 * The chained setters return this, so options can be set in one expression before showing. Entry
 * and exit animations are loaded through the stored context.
 */
package com.example.weijiaxiao.viewhelper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;

/**
 * 封装的Popwindow的常用方法
 */

public abstract class WjxPopupWindow extends PopupWindow {

    private Context mContext;
    private Animation animationIn;
    private View contentView;
    private Animation animationOut;


    /**
     * @param mContext 上下文
     * @param layoutId 弹窗布局文件Id
     * @param width    弹窗宽
     * @param height   弹窗高
     */
    public WjxPopupWindow(Context mContext, int layoutId, int width, int height) {

        this.mContext = mContext;
        // The layout is inflated with no parent, so its root layout params are not applied; the
        // width and height passed in decide the size instead.
        contentView = LayoutInflater.from(mContext).inflate(layoutId, null);
        setContentView(contentView);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setHeight(height);
        setWidth(width);

        // This runs before any subclass constructor body or field initializer, so doSomething must
        // not depend on subclass fields.
        doSomething(this, contentView);
    }

    /**
     * @param focusable 是否可聚焦
     */

    public WjxPopupWindow setWjxFocusable(boolean focusable) {
        setFocusable(focusable);
        return this;
    }

    /**
     * @param layoutId .进入动画
     */

    public WjxPopupWindow setWjxAnimationIn(int layoutId) {
        animationIn = AnimationUtils.loadAnimation(mContext, layoutId);
        return this;
    }

    /**
     * @param layoutId .退出动画
     */

    public WjxPopupWindow setWjxAnimationOut(int layoutId) {
        animationOut =  AnimationUtils.loadAnimation(mContext, layoutId);
        return this;
    }

    /**
     * @param drawable ..背景色
     */

    public WjxPopupWindow setWjxBackgroundDrawable(Drawable drawable) {
        setBackgroundDrawable(drawable);
        return this;
    }

    public WjxPopupWindow setWjxAnimationStyle(int animationStyle) {
        setAnimationStyle(animationStyle);
        return this;
    }

    @Override
    public void dismiss() {
        // The exit animation is attached to the content view just before the window closes; it
        // stays null unless setWjxAnimationOut was called.
        contentView.setAnimation(animationOut);
        super.dismiss();
    }

    /**
     * 对弹窗进一步处理,子类必须继承
     *
     * @param popupWindow
     * @param contentView
     */
    public abstract void doSomething(PopupWindow popupWindow, View contentView);

}
