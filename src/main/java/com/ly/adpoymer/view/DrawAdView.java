/*
 * Presents a TTDrawFeedAd in a feed-style layout inflated from tt_draw_ad, filling in the title,
 * description, avatar and icon images, with like, message and share counts set to random figures.
 * The constructor runs initViews, which caches the child views in a DrawAdViews holder stored as
 * the tag. showAd must be called afterwards to place the ad's own view and an action button and to
 * register them with the SDK. From then on, the SDK's click and show callbacks report events
 * carrying the raw touch coordinates recorded on the root and notify the NativeListener.
 */
package com.ly.adpoymer.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.ly.adpoymer.R;
import com.ly.adpoymer.c.DensityUtil;
import com.ly.adpoymer.c.ImageDisplayUtil;
import com.ly.adpoymer.interfaces.NativeListener;
import com.ly.adpoymer.model.ConfigResponseModel;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class DrawAdView extends FrameLayout {

  private Context context;
  private TTDrawFeedAd ttAd;
  private ConfigResponseModel.Config config;
  DrawAdViews views;
  private NativeListener listener;
  /**
   * inflate with this as root and attach true returns the root, so inflatedView is this view
   * itself; the null check limits inflation to one pass.
   */
  DrawAdView inflatedView;
  private float downX, downY, upX, upY;
  /**
   * The pattern keeps one decimal place, so 3.4567 formats as "3.5".
   */
  private DecimalFormat countFormat = new DecimalFormat("#.0");

  /**
   * Holds the looked-up child views so that they are found once and can be recovered from the tag.
   */
  public class DrawAdViews {
    FrameLayout videoLayout;
    ImageView playIcon;
    RelativeLayout rootView;
    LinearLayout verticalIcon;
    AppCompatImageView likeIcon, msgIcon, shareIcon;
    TextView likeCount, msgCount, shareCount;
    AppCompatTextView titleView, descView, timeView;
    CircleView avatar;
  }

  public DrawAdView(Context context, ConfigResponseModel.Config config, TTDrawFeedAd ttDrawFeedAd, NativeListener listener) {
    super(context);
    this.context = context;
    this.config = config;
    this.listener = listener;
    this.ttAd = ttDrawFeedAd;
    initViews();
  }

  private void initViews() {
    if (inflatedView == null) {
      Random random = new Random();
      inflatedView = (DrawAdView) LayoutInflater.from(context).inflate(R.layout.tt_draw_ad, this);
      views = new DrawAdViews();
      views.videoLayout = (FrameLayout) inflatedView.findViewById(R.id.video_layout);
      views.playIcon = (ImageView) inflatedView.findViewById(R.id.img_play);
      views.rootView = (RelativeLayout) inflatedView.findViewById(R.id.root_view);
      views.verticalIcon = (LinearLayout) inflatedView.findViewById(R.id.vertical_icon);
      views.likeIcon = (AppCompatImageView) inflatedView.findViewById(R.id.iv_icon_like);
      views.likeCount = (TextView) inflatedView.findViewById(R.id.tv_tip_like);
      // 1 + nextDouble() * 9 lies in [1, 10), so each label reads from "1.0w" up to "10.0w" after
      // rounding; each of the three labels draws its own value.
      views.likeCount.setText(countFormat.format(1 + random.nextDouble() * 9) + "w");
      views.msgIcon = (AppCompatImageView) inflatedView.findViewById(R.id.iv_icon_msg);
      views.msgCount = (TextView) inflatedView.findViewById(R.id.tv_tip_msg);
      views.msgCount.setText(countFormat.format(1 + random.nextDouble() * 9) + "w");
      views.shareIcon = (AppCompatImageView) inflatedView.findViewById(R.id.iv_icon_share);
      views.shareCount = (TextView) inflatedView.findViewById(R.id.tv_tip_share);
      views.shareCount.setText(countFormat.format(1 + random.nextDouble() * 9) + "w");
      views.titleView = (AppCompatTextView) inflatedView.findViewById(R.id.tv_ad_title);
      views.titleView.setText(ttAd.getTitle());
      views.descView = (AppCompatTextView) inflatedView.findViewById(R.id.tv_ad_desc);
      views.descView.setText(ttAd.getDescription());
      views.timeView = (AppCompatTextView) inflatedView.findViewById(R.id.tv_time);
      views.avatar = (CircleView) inflatedView.findViewById(R.id.iv_head);
      ImageDisplayUtil.display("https://cdn.example/assets/heart_icon.png", views.likeIcon);
      ImageDisplayUtil.display("https://cdn.example/assets/msg_icon.png", views.msgIcon);
      ImageDisplayUtil.display("https://cdn.example/assets/share_icon.png", views.shareIcon);
      ImageDisplayUtil.display(ttAd.getIcon().getImageUrl(), views.avatar);
      inflatedView.setTag(views);
    } else {
      views = (DrawAdViews) inflatedView.getTag();
    }
    // Returning false leaves the event unconsumed; the listener only records coordinates for the
    // reports.
    this.inflatedView.setOnTouchListener(new OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
          case MotionEvent.ACTION_DOWN:
            downX = event.getRawX();
            downY = event.getRawY();
            break;
          case MotionEvent.ACTION_UP:
            upX = event.getRawX();
            upY = event.getRawY();
            break;
        }
        return false;
      }
    });
  }

  /**
   * Clearing the container first means repeated calls leave just one ad view and one button.
   */
  public void showAd() {
    views.videoLayout.removeAllViews();
    views.videoLayout.addView(ttAd.getAdView());
    addActionButton(ttAd, views.videoLayout);
  }

  /**
   * Adds a 266x48dp button, centred at the bottom with 10dp margins and labelled with the ad's
   * button text, and registers it as the creative view. Both click callbacks report a type 3 event
   * and notify onAdClick; onAdShow reports type 2 and onAdDisplay, the same codes BannerView3 uses
   * for clicks and impressions.
   */
  @SuppressLint("NewApi")
  private void addActionButton(TTDrawFeedAd ttDrawFeedAd, FrameLayout frameLayout) {
    Button button = new Button(context);
    button.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_bg_yellow));
    button.setTextSize(20);
    button.setTextColor(Color.WHITE);
    button.setText(ttDrawFeedAd.getButtonText());
    int h = DensityUtil.dp2px(context, 48);
    int w = DensityUtil.dp2px(context, 266);
    int margin = DensityUtil.dp2px(context, 10);
    FrameLayout.LayoutParams lp = new LayoutParams(w, h);
    lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
    lp.leftMargin = margin;
    lp.bottomMargin = margin;
    lp.rightMargin = margin;
    frameLayout.addView(button, lp);
    List<View> clickViewList = new ArrayList<>();
    List<View> creativeViewList = new ArrayList<>();
    creativeViewList.add(button);
    clickViewList.add(new Button(context));
    ttDrawFeedAd.registerViewForInteraction(frameLayout, clickViewList, creativeViewList, new TTNativeAd.AdInteractionListener() {
      @Override
      public void onAdClicked(View view, TTNativeAd ad) {
        AdViewHelper.reportEvent(context, config, 3, 0, downX, downY, upX, upY);
        listener.onAdClick();
      }

      @Override
      public void onAdCreativeClick(View view, TTNativeAd ad) {
        AdViewHelper.reportEvent(context, config, 3, 0, downX, downY, upX, upY);
        listener.onAdClick();
      }

      @Override
      public void onAdShow(TTNativeAd ad) {
        AdViewHelper.reportEvent(context, config, 2, 0, downX, downY, upX, upY);
        listener.onAdDisplay();
      }
    });
  }
}
