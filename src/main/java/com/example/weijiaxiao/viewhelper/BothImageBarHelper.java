/*
 * Wraps a caller's layout and a toolbar into one full-size FrameLayout, with a tappable image area
 * on each side of the toolbar and a title between them. The constructor builds the frame first. It
 * then adds the inflated user layout, pushed down by the action bar height unless the theme
 * overlays the action bar, and inflates the toolbar last so it sits above the content. The Context
 * doubles as the ToolBarActionListener: it gets both ImageViews once to fill them in and receives
 * every left or right tap. getBaseLayout returns the finished frame, and the setters change title
 * and visibility afterwards.
 */
package com.example.weijiaxiao.viewhelper;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.weijiaxiao.R;
import com.example.weijiaxiao.interfaces.ToolBarActionListener;

public class BothImageBarHelper implements View.OnClickListener{
    private LayoutInflater mLayoutInflater;
    private Toolbar mToolbar;
    private RelativeLayout toolBarLeftLayout;
    private ImageView toolBarLeftContent;
    private RelativeLayout toolBarRightLayout;
    private ImageView toolBarRightContent;
    private TextView toolBarTitle;
    private ToolBarActionListener mToolBarActionListener;
    private View userView;
    private FrameLayout baseLayout;
    private Context mContext;
    /**
     * The positions matter: initUserView reads the overlay flag with index 0 and the bar height
     * with index 1.
     */
    private int[] ATTR = new int[] { R.attr.windowActionBarOverlay, R.attr.actionBarSize };

    /**
     * The three init calls must run in this order, because the user view and the toolbar are both
     * added to baseLayout, and a FrameLayout draws later children over earlier ones.
     */
    public BothImageBarHelper(int layoutid, Context context){
        mContext=context;
        // The context must implement ToolBarActionListener, or this cast throws
        // ClassCastException.
        mToolBarActionListener=(ToolBarActionListener)context;
        mLayoutInflater=LayoutInflater.from(context);
        initBaseLayout();
        initUserView(layoutid);
        initToolBar();
    }

    private void initToolBar() {
        // With a non-null root the inflated layout is attached to baseLayout and the returned view
        // is baseLayout itself, so the lookups below search the whole frame.
        View toolBarView=mLayoutInflater.inflate(R.layout.bothimagebar_layout,baseLayout);
        mToolbar=(Toolbar)toolBarView.findViewById(R.id.toolBar);
        toolBarTitle=(TextView)toolBarView.findViewById(R.id.toolBarTitle);
        toolBarLeftLayout=(RelativeLayout)mToolbar.findViewById(R.id.toolBarLeftLayout);
        toolBarLeftContent=(ImageView)mToolbar.findViewById(R.id.toolBarLeftContent);
        toolBarRightLayout=(RelativeLayout)mToolbar.findViewById(R.id.toolBarRightLayout);
        toolBarRightContent=(ImageView)mToolbar.findViewById(R.id.toolBarRightContent);
        toolBarRightLayout.setOnClickListener(this);
        toolBarLeftLayout.setOnClickListener(this);
        // The listener sets the initial content of each side here; later changes go through the
        // ImageViews it was handed.
        if(mToolBarActionListener!=null){
            mToolBarActionListener.changeLeftContent(toolBarLeftContent);
            mToolBarActionListener.changeRightContent(toolBarRightContent);
        }
    }

    private void initUserView(int layoutid) {
        // A null parent drops the root's XML layout params; the MATCH_PARENT params built below
        // replace them.
        userView = mLayoutInflater.inflate(layoutid, null);
        TypedArray a = mContext.obtainStyledAttributes(ATTR);
        boolean windowActionBarOverlay = a.getBoolean(0, false);
        // getDimension returns pixels and the cast truncates, so a themed height of 168.75 px
        // becomes 168; if actionBarSize is missing from the theme, the default material bar height
        // is used.
        int toolBarHeight=(int) a.getDimension(1, mContext.getResources().getDimension(R.dimen.abc_action_bar_default_height_material));
        FrameLayout.LayoutParams layoutParams=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
        // With an overlaid action bar the content starts at the top edge and the toolbar covers
        // it; otherwise the margin keeps the content just below the bar.
        layoutParams.topMargin = windowActionBarOverlay ? 0:toolBarHeight;
        baseLayout.addView(userView,layoutParams);
    }

    private void initBaseLayout() {
        baseLayout=new FrameLayout(mContext);
        FrameLayout.LayoutParams layoutParams=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
        baseLayout.setLayoutParams(layoutParams);
    }

    public Toolbar getmToolbar() {
        return mToolbar;
    }

    public FrameLayout getBaseLayout(){
        return baseLayout;
    }

    /**
     * Null or empty text is ignored, so this cannot clear an existing title.
     */
    public void setToolBarTitleContent(String s){
        if(TextUtils.isEmpty(s)){
            return;
        }
        toolBarTitle.setText(s);
    }

    /**
     * Values other than GONE, VISIBLE and INVISIBLE are silently ignored; the same check guards
     * the two layout setters below.
     */
    public void setToolBarTitleVisibility(int i){
        if(i==View.GONE||i==View.VISIBLE||i==View.INVISIBLE){
            toolBarTitle.setVisibility(i);
        }
    }
    public void setToolBarRightLayoutVisibility(int i){
        if(i==View.GONE||i==View.VISIBLE||i==View.INVISIBLE){
            toolBarRightLayout.setVisibility(i);
        }
    }
    public void setToolBarLeftLayoutVisibility(int i){
        if(i==View.GONE||i==View.VISIBLE||i==View.INVISIBLE){
            toolBarLeftLayout.setVisibility(i);
        }
    }

    @Override
    public void onClick(View v) {
        // Taps are routed by view id, and the listener receives the tapped layout, not the
        // ImageView inside it.
        switch (v.getId()){
            case R.id.toolBarRightLayout:
                if(mToolBarActionListener!=null){
                    mToolBarActionListener.onRightAction(v);
                }
                break;
            case R.id.toolBarLeftLayout:
                if(mToolBarActionListener!=null){
                    mToolBarActionListener.onLeftAction(v);
                }
                break;
        }
    }
}
