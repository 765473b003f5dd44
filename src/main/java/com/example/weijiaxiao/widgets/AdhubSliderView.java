/*
 * Supplies a slider page that shows a native ad instead of a fixed image. getView inflates the
 * banner layout once and starts an ad load, and the load callback fills the page in one of two
 * ways. If the response carries ready-made ad views, they replace the contents of the express
 * container and the plain container is hidden. Otherwise updateView loads the response images into
 * three image views, adds the ad logo and registers tracking. The fields hold the views that the
 * asynchronous callback needs after getView has returned.
 */
package com.example.weijiaxiao.widgets;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.example.weijiaxiao.R;
import com.hubcloud.adhubsdk.NativeAd;
import com.hubcloud.adhubsdk.NativeAdListener;
import com.hubcloud.adhubsdk.NativeAdResponse;
import com.hubcloud.adhubsdk.internal.nativead.NativeAdEventListener;
import com.hubcloud.adhubsdk.internal.nativead.NativeAdUtil;

import java.util.List;

public class AdhubSliderView extends BaseSliderView {
    View view;
    List<? extends View> mAdViewList;
    private LinearLayout parent;
    private LinearLayout ad_container;


    public AdhubSliderView(Context context) {
        super(context);
    }

    NativeAd nativeAd;

    @Override
    public View getView() {
        // The view is built and the ad requested only on the first call; later calls return the
        // same view without loading again.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_banner_adhub, null);
            parent = (LinearLayout) view.findViewById(R.id.ad_container).getParent();
            final LinearLayout adsParent = (LinearLayout) view.findViewById(R.id.express_ad_container);// 广告内容父布局
            ad_container = (LinearLayout) view.findViewById(R.id.ad_container);
            nativeAd = new NativeAd(mContext, this.getDescription(), 1, new NativeAdListener() {

                @Override
                public void onAdLoaded(NativeAdResponse nativeAdResponse) {
                    if (nativeAdResponse.getNativeInfoListView() != null) {
                        ad_container.setVisibility(View.GONE);
                        mAdViewList = nativeAdResponse.getNativeInfoListView();
                        adsParent.removeAllViews();
                        for (int i = 0; i < mAdViewList.size(); i++) {
                            View view = mAdViewList.get(i);
                            adsParent.addView(view);
                            // Each ready-made view is added to the layout before it is passed to
                            // nativeRender.
                            nativeAd.nativeRender(view);
                        }
                    } else {
                        updateView(view, nativeAdResponse);
                    }
                }

                @Override
                public void onAdFailed(int i) {

                }
            });
            nativeAd.loadAd();
        }
        return view;
    }

    private void updateView(View view, NativeAdResponse nativeAdResponse) {
        try {
            // Up to three images are loaded in order. With fewer URLs, get throws at the first
            // missing index, the remaining loads are skipped, and the logo and tracking below
            // still run.
            Glide.with(mContext).load(Uri.parse(nativeAdResponse.getImageUrls().get(0))).into((ImageView) view.findViewById(R.id.iv_native1));
            Glide.with(mContext).load(Uri.parse(nativeAdResponse.getImageUrls().get(1))).into((ImageView) view.findViewById(R.id.iv_native2));
            Glide.with(mContext).load(Uri.parse(nativeAdResponse.getImageUrls().get(2))).into((ImageView) view.findViewById(R.id.iv_native3));
        } catch (IndexOutOfBoundsException e) {

        }
        FrameLayout adLogo = NativeAdUtil.addADLogo(ad_container, nativeAdResponse);
        LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 17.0f);
        l.gravity = 17;
        // The logo is inserted as the first child of the container's parent, ahead of the ad
        // content.
        parent.addView(adLogo, 0, l);
        NativeAdUtil.registerTracking(nativeAdResponse, view.findViewById(R.id.ad_container), new NativeAdEventListener() {
            @Override
            public void onAdWasClicked() {

            }

            @Override
            public void onAdWillLeaveApplication() {

            }
        });
    }
}
