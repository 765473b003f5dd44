/*
 * Interfaces for a shop page: the presenter loads it, and the view fills a slider and a content
 * area from URL lists, sets up a free-use list and summary data, then either shows the shop or
 * hides it with an error text.
 */
package com.example.weijiaxiao.mvp.contract;

import android.support.v7.widget.RecyclerView;

import com.example.weijiaxiao.databean.BaseBean;
import com.example.weijiaxiao.databean.ShopData;
import com.example.weijiaxiao.mvp.base.BasePresenter;
import com.example.weijiaxiao.mvp.base.BaseView;

public interface WjxShopContract {

    interface WjxShopView extends BaseView<WjxShopPresenter> {

        void addSliderView(String... urls);

        void setFreeUseView(RecyclerView.LayoutManager layoutManager,
                            RecyclerView.ItemDecoration itemDecoration, RecyclerView.Adapter adapter);

        void addContentView(String... urls);

        void setEasyData(ShopData.ShopBean data);

        void showShop();

        void hideShop(String errorMsg);

    }

    interface WjxShopPresenter extends BasePresenter {
        void loadShop();
    }

    interface WjxShopListener {
        /**
         * The int type lets a single success method serve more than one kind of result.
         */
        void success(BaseBean result, int type);

        void failure(String errorMsg);
    }
}
