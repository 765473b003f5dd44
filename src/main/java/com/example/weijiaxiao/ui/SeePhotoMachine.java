/*
 * Shows a swipeable, full-screen set of pictures whose paths or URLs arrive in the launching
 * intent, together with a start index and a flag saying whether the strings are local file paths.
 * initData must run before initView and bindDataToView, because those read the list and its size,
 * which initData fills. The inner pager adapter builds one zoomable image view per page and loads
 * it with Glide, reading the outer isLocalFile flag. The page-change callback keeps the
 * "current/total" counter text in step with the visible page.
 */
package com.example.weijiaxiao.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.weijiaxiao.R;
import com.example.weijiaxiao.baseui.ImageAndTextBaseActivity;
import com.example.weijiaxiao.widgets.zoomimage_view.ZoomImageView;

import java.io.File;
import java.util.ArrayList;

public class SeePhotoMachine extends ImageAndTextBaseActivity implements ViewPager.OnPageChangeListener {
    ViewPager viewPager;
    private Intent dataIntent;
    private int position;
    private int size;
    /**
     * When true, each string is wrapped in a File before loading; otherwise it is handed to Glide
     * as a URL string. It defaults to false when the extra is absent.
     */
    private boolean isLocalFile;
    private ArrayList<String> urlList;
    private TextView pagerCountTV;

    @Override
    public void initToolBar() {
        setRightLayoutVisibility(View.GONE);
        setToolBarTitleVisibility(View.GONE);
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_see_photo_machine;
    }

    @Override
    public void initData() {
        dataIntent = getIntent();
        urlList = dataIntent.getStringArrayListExtra("listData");
        // A missing "listData" extra makes the list null, and this line then throws, since size is
        // read straight from the list.
        size = urlList.size();
        position = dataIntent.getIntExtra("position", 0);
        isLocalFile = dataIntent.getBooleanExtra("isLocalFile", false);
    }

    @Override
    public void initView() {
        pagerCountTV = (TextView) findViewById(R.id.pager_count);
        pagerCountTV.setText("1/" + size);
        viewPager = (ViewPager) findViewById(R.id.zoomViewPager);
    }

    @Override
    public void bindDataToView() {
        viewPager.setAdapter(new SamplePagerAdapter(this, urlList));
        viewPager.setCurrentItem(position);
        // The cast applies to density alone, before the multiply by 10, so a density of 3.0 gives
        // a 30 px gap between pages.
        viewPager.setPageMargin((int) getResources().getDisplayMetrics().density * 10);
    }

    @Override
    public void initListener() {
        viewPager.setOnPageChangeListener(this);
    }

    @Override
    public void onLeftAction(View v) {
        finish();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Pager positions are zero-based, so selecting position 2 of 5 pictures shows "3/5".
        pagerCountTV.setText((position + 1) + "/" + size);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * 展示图片的adapter
     */
    private class SamplePagerAdapter extends PagerAdapter {
        private Context context;
        private ArrayList<String> urls;

        public SamplePagerAdapter(Context context, ArrayList<String> urls) {
            this.context = context;
            this.urls = urls;
        }

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // The returned view itself serves as the page key, which is why isViewFromObject
            // compares by identity.
            ZoomImageView image = new ZoomImageView(container.getContext());
            String url = urls.get(position);
            Glide.with(context)
                    .load(isLocalFile ? new File(url) : url)
                    .placeholder(R.mipmap.placeholderimage)
                    .centerCrop()
                    .error(R.mipmap.ic_error)
                    .into(image);

            container.addView(image, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            // The removed page's request is cleared so its bitmap goes back to the image loader,
            // which owns it.
            Glide.clear((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }
    }
}
