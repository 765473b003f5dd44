/*
 * Combines a caller's layout and a toolbar in one full-size FrameLayout, with an image on the
 * left, a text label on the right and a title. The constructor creates the frame, adds the user
 * layout below the action bar height unless the theme overlays the action bar, then inflates the
 * toolbar last so it draws above the content. The Context is taken as the ToolBarActionListener:
 * it fills in both side views once and receives each left or right tap. Each init step catches and
 * prints its own exception, so a failed step leaves its fields null while construction goes on.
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

public class OrImageBarHelper implements View.OnClickListener {
    private FrameLayout mFrameLayout;
    private LayoutInflater mLayoutInflater;
    private Toolbar mToolbar;
    private RelativeLayout toolBarLeftLayout;
    private ImageView toolBarLeftContent;
    private RelativeLayout toolBarRightLayout;
    private TextView toolBarRightContent;
    private TextView toolBarTitle;
    private ToolBarActionListener mToolBarActionListener;
    private View userView;
    private Context mContext;
    /**
     * Read by position in initUserView: index 0 is the overlay flag, index 1 the bar height.
     */
    private int[] ATTR = new int[] { R.attr.windowActionBarOverlay, R.attr.actionBarSize };

    /**
     * The context must implement ToolBarActionListener, otherwise this cast throws
     * ClassCastException before any try block is reached.
     */
    public OrImageBarHelper(int layoutid, Context context){
        mToolBarActionListener=(ToolBarActionListener)context;
        this.mContext=context;
        this.mLayoutInflater=LayoutInflater.from(context);
        // Order matters: both later steps add children to mFrameLayout, and the toolbar must be
        // added after the user view to sit on top of it.
        initBaseFrameLayout();
        initUserView(layoutid);
        initToolBar();
    }

    private void initToolBar() {
        try{
            // Passing mFrameLayout as root attaches the layout and returns the frame itself, so
            // the toolbar is looked up across the whole frame.
            View view=mLayoutInflater.inflate(R.layout.orimagebar_layout,mFrameLayout);
            mToolbar=(Toolbar)view.findViewById(R.id.toolBar);
            toolBarTitle=(TextView)mToolbar.findViewById(R.id.toolBarTitle);
            toolBarLeftLayout=(RelativeLayout)mToolbar.findViewById(R.id.toolBarLeftLayout);
            toolBarLeftContent=(ImageView)mToolbar.findViewById(R.id.toolBarLeftContent);
            toolBarRightLayout=(RelativeLayout)mToolbar.findViewById(R.id.toolBarRightLayout);
            toolBarRightContent=(TextView)mToolbar.findViewById(R.id.toolBarRightContent);
            toolBarLeftLayout.setOnClickListener(this);
            toolBarRightLayout.setOnClickListener(this);
            if(mToolBarActionListener!=null){
                mToolBarActionListener.changeLeftContent(toolBarLeftContent);
                // The right side here is a TextView, where BothImageBarHelper passes an ImageView
                // to the same callback.
                mToolBarActionListener.changeRightContent(toolBarRightContent);
            }
        }catch (Exception e){
            // The exception is only printed; any toolbar fields after the failing step remain
            // null.
            e.printStackTrace();
        }
    }

    private void initUserView(int layoutid) {
        try{
            // A null parent drops the root's XML layout params; the MATCH_PARENT params below
            // replace them.
            userView=mLayoutInflater.inflate(layoutid,null);
            TypedArray a = mContext.obtainStyledAttributes(ATTR);
            boolean windowActionBarOverlay = a.getBoolean(0, false);
            // The pixel size is truncated by the cast, so 168.75 px becomes 168; without
            // actionBarSize in the theme the default material bar height is used.
            int toolBarHeight=(int) a.getDimension(1,mContext.getResources().getDimension(R.dimen.abc_action_bar_default_height_material));
            FrameLayout.LayoutParams layoutParams=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
            // An overlaid action bar lets the content start at the top under the toolbar;
            // otherwise the margin keeps it just below.
            layoutParams.topMargin=windowActionBarOverlay ? 0:toolBarHeight;
            mFrameLayout.addView(userView,layoutParams);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void initBaseFrameLayout() {
        try{
            mFrameLayout=new FrameLayout(mContext);
            FrameLayout.LayoutParams layoutParams=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
            mFrameLayout.setLayoutParams(layoutParams);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public Toolbar getmToolbar() {
        return mToolbar;
    }

    public FrameLayout getmFrameLayout(){
        return mFrameLayout;
    }

    /**
     * Null or empty text is ignored, so the title cannot be cleared through this method.
     */
    public void setToolBarTitleContent(String s){
        if(TextUtils.isEmpty(s)){
            return;
        }
        toolBarTitle.setText(s);
    }

    /**
     * Values other than GONE, VISIBLE and INVISIBLE are ignored here and in the two layout setters
     * below.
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

    /**
     * Unlike the title setter, this accepts null or empty text, which clears the right label.
     */
    public void setRightText(String s){
        toolBarRightContent.setText(s);
    }

    @Override
    public void onClick(View v) {
        // Taps are routed by view id, and the listener receives the tapped layout view.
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
