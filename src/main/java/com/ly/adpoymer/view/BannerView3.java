/*
 * Shows server ad creatives as image pages in a screen-wide, 50dp-high RelativeLayout and reports
 * their impressions and clicks. The constructor trims the list to its first creative when refresh
 * is 0. setupPages then builds one ImageView per creative, installs the pager adapter and, on the
 * UI thread, adds the pager, a close button and a badge before attaching itself to parentLayout.
 * With several creatives the adapter reports Integer.MAX_VALUE pages, and AutoScroller advances
 * currentPage every interval milliseconds; it pauses while the user drags and hands over to
 * VisibilityChecker while the banner is hidden. Touch coordinates recorded on the pages are shared
 * by click reports, impression reports and URL macro replacement.
 */
package com.ly.adpoymer.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ly.adpoymer.b.AdCache;
import com.ly.adpoymer.b.DownloadManager;
import com.ly.adpoymer.c.AdHelper;
import com.ly.adpoymer.c.ImageLoader;
import com.ly.adpoymer.c.ImageLoader.ImageLoadCallback;
import com.ly.adpoymer.c.LogUtil2;
import com.ly.adpoymer.c.ScreenUtil;
import com.ly.adpoymer.interfaces.BannerListener;
import com.ly.adpoymer.manager.AdManager;
import com.ly.adpoymer.model.ApkBean;
import com.ly.adpoymer.model.ConfigResponseModel;
import com.ly.adpoymer.model.ServerParam;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BannerView3 extends RelativeLayout implements ViewPager.OnPageChangeListener {

  private Activity activity;
  private ViewGroup parentLayout;
  private List<ServerParam.Creative> creatives;
  private BannerListener listener;
  private Context context;
  private ViewPager viewPager;
  private ImageView closeButton;
  private ImageView badgeView;
  private ConfigResponseModel.Config config;
  private AutoScroller scrollTask;
  private VisibilityChecker visibilityTask;

  /**
   * currentPage holds the raw pager position, not a creative index; it is reduced modulo the
   * creative count only where a creative is looked up.
   */
  private int adType, currentPage = 0;
  /**
   * Delay in milliseconds between auto-scroll steps, taken from refresh.
   */
  private long interval;
  /**
   * Raw screen coordinates of the last press and release on a page, reused by event reports and by
   * replaceMacros.
   */
  private float downX, downY, upX, upY;
  /**
   * Maps each creative index to true until onPageSelected first reports its impression, so paging
   * reports each creative at most once.
   */
  private Map<Integer, Boolean> pageShown = new HashMap<>();

  private BannerPagerAdapter adapter;
  /**
   * Starts true so the first startAutoScroll also clears any pending scrollTask.
   */
  private boolean autoScrolling = true;

  public BannerView3(Context context, ConfigResponseModel.Config config, int adtype, List<ServerParam.Creative> creatives, BannerListener listener, int refresh,
      ViewGroup parentLayout) {
    super(context);
    this.interval = refresh;
    this.context = context;
    this.adType = adtype;
    this.config = config;
    this.viewPager = new ViewPager(context);
    this.scrollTask = new AutoScroller();
    this.visibilityTask = new VisibilityChecker();
    // The context must be an Activity, because every listener callback is posted through
    // runOnUiThread.
    this.activity = (Activity) context;
    this.listener = listener;
    this.parentLayout = parentLayout;
    this.creatives = creatives;
    // With refresh 0 nothing scrolls, so a list of, say, three creatives is cut to a one-element
    // list holding the first; otherwise the list is kept as passed, possibly null or empty.
    if (refresh == 0 && creatives != null && creatives.size() > 1) {
      //展示一条广告
      List<ServerParam.Creative> tmp = new ArrayList<ServerParam.Creative>();
      tmp.add(creatives.get(0));
      this.creatives = tmp;
    } else {
      this.creatives = creatives;
    }
    int w[] = ScreenUtil.getScreenSize(context);
    ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(w[0], AdHelper.dip2px(context, 50));
    this.setLayoutParams(lp);
    viewPager.setOnPageChangeListener(this);
    setupPages();
  }

  /**
   * The ImageView stored under "view" is the single view reused by instantiateItem for every pager
   * position that maps to that creative.
   */
  public List<Map<String, Object>> buildPageItems(List<ServerParam.Creative> creatives) {
    List<Map<String, Object>> objects = new ArrayList<Map<String, Object>>();
    for (int i = 0; i < creatives.size(); i++) {
      Map<String, Object> map = new HashMap<String, Object>();
      ServerParam.Creative creative = creatives.get(i);
      map.put("url", creative.getBanner().getCreative_url());
      map.put("view", new ImageView(context));
      map.put("bean", creative);
      objects.add(map);
      pageShown.put(i, true);
    }

    return objects;
  }

  /**
   * A null or empty list sets AdManager.isNotRequestBanner and reports onAdFailed on the UI
   * thread; in that case no views are added and nothing is scheduled.
   */
  private void setupPages() {
    if (creatives != null && creatives.size() > 0) {
      List<Map<String, Object>> pageItems = buildPageItems(creatives);
      this.adapter = new BannerPagerAdapter(pageItems);
      viewPager.setAdapter(adapter);
      // With three creatives the pager starts at 0 + 3 * 20 = 60, which leaves 60 pages to swipe
      // back through; 60 % 3 = 0, so the first creative shows first.
      if (pageItems.size() > 1) {
        //pageItems.size()*20 允许在前后都可以进行无限轮播
        viewPager.setCurrentItem(currentPage + pageItems.size() * 20);
      }
      addOverlayViews();
    } else {
      AdManager.isNotRequestBanner = true;
      activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          listener.onAdFailed("无广告返回");
        }
      });
    }
  }

  /**
   * Runs on the UI thread because it creates and attaches views. scheduleRefresh comes only after
   * this banner is added to parentLayout, and reportImpression compares parentLayout's width with
   * the screen width.
   */
  private void addOverlayViews() {
    activity.runOnUiThread(new Runnable() {
      public void run() {
        try {
          closeButton = new ImageView(context);
          badgeView = new ImageView(context);
          RelativeLayout.LayoutParams noneLp = new LayoutParams(
              ViewGroup.LayoutParams.MATCH_PARENT,
              AdHelper.dip2px(context, 50));

          LayoutParams lp = new LayoutParams(
              AdHelper.dip2px(context, 20),
              AdHelper.dip2px(context, 20));
          lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
          lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
          lp.rightMargin = 5;
          lp.topMargin = 5;

          AdViewHelper.attachLogo("fmobizxr", badgeView, closeButton);

          LayoutParams badgeLayoutParams =
              new LayoutParams(
                  AdHelper.dip2px(context, 20),
                  AdHelper.dip2px(context, 16));
          badgeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
          badgeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

          // Both overlays stay hidden until some page image loads in instantiateItem.
          closeButton.setVisibility(View.GONE);
          badgeView.setVisibility(View.GONE);
          // Closing notifies onAdClose and then removes the pager and overlays from this layout;
          // the layout itself stays in parentLayout.
          closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
              LogUtil2.log("exitImg click");
              activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                  listener.onAdClose("");
                }
              });
              removeAllViews();
            }
          });

          try {
            viewPager.setId(627555);
            addView(viewPager, noneLp);
            addView(closeButton, lp);
            addView(badgeView, badgeLayoutParams);
            // A failure in any addView is only logged, and the refresh below is still scheduled.
            parentLayout.addView(BannerView3.this);
            parentLayout.invalidate();
          } catch (Exception e) {
            LogUtil2.log("loadbitmap addView bannerimg exception " + e);
          }

          scheduleRefresh(interval);
        } catch (Exception ex) {
          LogUtil2.log("bannerview ex " + ex);
        }
      }
    });
  }

  /**
   * When scrolling was on, the pending step is removed first; when it was off, stopAutoScroll has
   * already removed it. Either way one scrollTask is queued, even after repeated calls from each
   * ACTION_UP.
   */
  public void startAutoScroll() {
    if (autoScrolling) {
      stopAutoScroll();
    }
    autoScrolling = true;
    viewPager.postDelayed(scrollTask, interval);
  }

  public void stopAutoScroll() {
    autoScrolling = false;
    viewPager.removeCallbacks(scrollTask);
  }

  /**
   * Precondition: creatives is non-empty, which setupPages checks before this path is reached.
   * With several creatives, impressions come from onPageSelected as paging reaches each creative.
   */
  public void scheduleRefresh(long interval) {
    //当只有一个广告创意时立即上报（不需要滑动）
    if (creatives.size() == 1) {
      //上报曝光事件和曝光链接
      reportImpression(0);
    } else {
      startAutoScroll();
    }
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

  }

  /**
   * Example: raw position 61 with three creatives is index 1. Its impression is reported only the
   * first time, after which its pageShown entry is set to false.
   */
  @Override
  public void onPageSelected(int selectedPageIndex) {
    currentPage = selectedPageIndex;
    selectedPageIndex = currentPage % creatives.size();
    if (pageShown.get(selectedPageIndex) == true) {
      reportImpression(selectedPageIndex);
      pageShown.put(selectedPageIndex, false);
    }
  }

  //========================================================================
  // PagerAdapter
  //========================================================================
  private class BannerPagerAdapter extends PagerAdapter {
    List<Map<String, Object>> items;
    ImageLoader imageLoader;

    public BannerPagerAdapter(List<Map<String, Object>> items) {
      this.items = items;
      imageLoader = ImageLoader.getInstance();
    }

    /**
     * Integer.MAX_VALUE pages relies on instantiateItem reducing each position modulo the item
     * count.
     */
    @Override
    public int getCount() {
      //单条广告不允许滑动
      if (items.size() == 1) {
        return 1;
      } else {
        //无限轮播
        return Integer.MAX_VALUE;
      }
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
      return arg0 == arg1;
    }

    /**
     * Each creative owns one ImageView, so the view is first detached from whatever parent a
     * previous position gave it.
     */
    @Override
    public Object instantiateItem(final ViewGroup container, int position) {
      //取余
      int pos = position % items.size();
      // Java's % keeps the dividend's sign, so a negative position is shifted into range; for
      // example, -1 with three items becomes 2.
      if (pos < 0) {
        pos += items.size();
      }

      final ImageView view = (ImageView) items.get(pos).get("view");
      view.setScaleType(ImageView.ScaleType.FIT_CENTER);
      final ViewParent viewParent = view.getParent();
      if (viewParent != null) {
        ViewGroup parent = (ViewGroup) viewParent;
        parent.removeView(view);
      }

      final String bannerUrl = (String) items.get(pos).get("url");

      // The view joins the container only after its image loads. On failure the page stays empty,
      // and the overlays stay hidden unless another page has loaded.
      imageLoader.load(bannerUrl, new ImageLoadCallback() {
        @Override
        public void onSuccess(Drawable drawable) {
          view.setBackgroundDrawable(drawable);
          // Detached again because another position mapping to the same creative may have claimed
          // the view while the image was loading.
          ViewParent currentParent = view.getParent();
          if (currentParent != null) {
            ((ViewGroup) currentParent).removeView(view);
          }
          container.addView(view);
          closeButton.setVisibility(View.VISIBLE);
          badgeView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onFailure(Exception e) {
        }
      });

      // The reduced index is captured so that a click looks up the matching creative in the outer
      // list.
      final int clickIndex = pos;

      view.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          ServerParam.Creative creative = creatives.get(clickIndex);
          onCreativeClick(creative);
        }
      });

      // Returning false leaves the event unconsumed, so the click listener still fires after the
      // coordinates are recorded.
      view.setOnTouchListener(new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
          switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
              downX = event.getRawX();
              downY = event.getRawY();
              break;

            case MotionEvent.ACTION_MOVE:
              //手指移动时，停止自动滑动
              stopAutoScroll();
              break;
            case MotionEvent.ACTION_UP:
              upX = event.getRawX();
              upY = event.getRawY();
              //当松开时，继续启动滑动任务
              startAutoScroll();
              break;
            default:
              break;
          }
          return false;
        }
      });
      return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

    }
  }

  /**
   * Notifies the listener, reports a type 3 event and caches the click-tracking URLs, then acts
   * only on the first event. A link event opens event_value. An app event launches the installed
   * package, otherwise downloads from the resolved URL, or opens event_value when the creative has
   * no app data.
   */
  private void onCreativeClick(ServerParam.Creative creative) {
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        listener.onAdClick("");
      }
    });
    AdViewHelper.reportEvent(context, config, 3, 0, downX, downY, upX, upY);
    List<ServerParam.Event> events = creative.getEvent();
    reportUrls(creative.getClick());
    if (events != null && events.size() > 0) {
      ServerParam.Event event = events.get(0);
      ServerParam.AT event_key = event.getEvent_key();
      String event_value = event.getEvent_value();
      LogUtil2.log("fmobi click url " + event_value);

      if (event_key.equals(ServerParam.AT.link)) {
        AdHelper.openLink(context, event_value);
      } else if (event_key.equals(ServerParam.AT.app)) {
        String url = resolveClickUrl(event_value);
        ServerParam.App app = creative.getApp();
        if (app != null) {
          if (AdHelper.isAppInstalled(context, app.getApp_package())) {
            AdHelper.launchApp(context, app.getApp_package());
          } else {
            //apk下载
            ApkBean bean = new ApkBean(app.getApp_package(), app.getApp_name(), url);
            DownloadManager.download(context, bean);
            Toast.makeText(context, "正在下载，请耐心等待", Toast.LENGTH_SHORT).show();
          }
        } else {
          AdHelper.openLink(context, event_value);
        }
      }
    }
  }

  /**
   * A URL containing "__" only has its macros replaced. Otherwise the segment after the first
   * "target=" is URL-decoded, and if that still lacks "__", a second nested "target=" segment is
   * decoded before the macros are replaced. Without "target=" the URL comes back unchanged, and an
   * exception returns it as far as it had been decoded.
   */
  private String resolveClickUrl(String url) {
    if (!url.contains("__")) {
      try {
        String[] split = url.split("target=");
        if (split.length > 1) {
          url = URLDecoder.decode(split[1]);
          if (!url.contains("__")) {
            split = url.split("target=");
            if (split.length > 1) {
              url = URLDecoder.decode(split[1]);
            }
          }
          url = replaceMacros(url);
        }
      } catch (Exception e) {
        return url;
      }
    } else {
      url = replaceMacros(url);
    }
    return url;
  }

  /**
   * Each group is replaced only when its first macro is present. Touch macros become float
   * strings; for example, __DOWN_X__ with downX 120.5 becomes "120.5".
   */
  private String replaceMacros(String url) {
    if (url.contains("__LON__")) {
      url = url.replace("__LON__", "0.0").replace("__LAT__", "0.0");
    }
    if (url.contains("__DOWN_X__")) {
      url = url.replace("__DOWN_X__", downX + "")
          .replace("__DOWN_Y__", downY + "")
          .replace("__UP_X__", upX + "")
          .replace("__UP_Y__", upY + "");
    }
    return url;
  }

  /**
   * onAdReady is sent on every call. The display callback, type 2 event and impression URLs are
   * sent only when parentLayout is wider than 80% of the screen, for example more than 864px on a
   * 1080px-wide screen.
   */
  private void reportImpression(int clickIndex) {
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        listener.onAdReady("");
      }
    });

    //父布局宽度超过屏幕宽度的80%时才计为曝光
    int[] w = ScreenUtil.getScreenSize(context);
    if (parentLayout.getWidth() > w[0] * 0.8) {
      AdManager.isNotRequestBanner = true;
      activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          listener.onAdDisplay("");
        }
      });
      AdViewHelper.reportEvent(context, config, 2, 0, downX, downY, upX, upY);
      reportUrls(creatives.get(clickIndex).getImpresstion());
    } else {
      LogUtil2.log("banner宽度过小");
    }
  }

  /**
   * Each URL passes through resolveClickUrl, so its macros take the current touch coordinates,
   * before it is handed to AdCache; a null or empty list is ignored.
   */
  private void reportUrls(List<String> urls) {
    if (urls != null && urls.size() > 0) {
      AdCache adCache = AdCache.getInstance(context);
      for (int i = 0; i < urls.size(); i++) {
        adCache.cache(resolveClickUrl(urls.get(i)));
      }
    }
  }

  /**
   * While the banner is attached, shown and enabled, each step jumps one page without animation
   * and reposts itself. When hidden it stops and posts VisibilityChecker after 500ms; once
   * detached it only logs and stops rescheduling.
   */
  class AutoScroller implements Runnable {

    @SuppressLint("NewApi")
    @Override
    public void run() {
      if (isAttachedToWindow()) {
        if (isShown()) {
          if (autoScrolling) {
            currentPage++;
            viewPager.setCurrentItem(currentPage, false);
            viewPager.postDelayed(scrollTask, interval);
          }
        } else {
          stopAutoScroll();
          postDelayed(visibilityTask, 500);
        }
      } else {
        LogUtil2.log("banneractivity消失啦");
      }
    }
  }

  /**
   * Polls every 500ms until the banner is both attached and shown, then restarts auto-scrolling.
   */
  class VisibilityChecker implements Runnable {

    @SuppressLint("NewApi")
    @Override
    public void run() {
      if (isAttachedToWindow() && isShown()) {
        viewPager.removeCallbacks(visibilityTask);
        startAutoScroll();
      } else {
        viewPager.postDelayed(visibilityTask, 500);
      }
    }
  }

  /**
   * Affects only delays posted after this call; a step already queued keeps its old delay.
   */
  public void setRefresh(int refresh) {
    this.interval = refresh;
  }

  @Override
  public void onPageScrollStateChanged(int state) {

  }
}
