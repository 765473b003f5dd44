/*
 * Groups the insurance-info screen's interfaces: the view supplies name, ID card number, address
 * and two agreement flags, shows a Bitmap at an index and can move on; the presenter posts three
 * strings and the callback returns a message either way.
 */
package com.example.weijiaxiao.mvp.contract;

import android.graphics.Bitmap;

import com.example.weijiaxiao.mvp.base.BasePresenter;
import com.example.weijiaxiao.mvp.base.BaseView;

/*
* 投保信息页面接口类
* */
public interface PostInfoContract {
    // 投保信息页面View层
    interface PostInfoView extends BaseView<PostInfoContract.PostInfoPresenter> {
        String getName();
        String getIDCardNum();
        String getAddress();
        boolean isAgree();
        boolean isReadAgree();
        void jumpActivity();

        void setBitmap(int index, Bitmap bitmap);
    }

    // 投保信息页面Model层
    interface PostInfoListener {
        void successPostInfo(String msg);
        void failurePostInfo(String msg);
    }

    // 投保信息页面Presenter层
    interface PostInfoPresenter extends BasePresenter {
        void postData(String personString, String imgsIndex, String otherString);
    }
}
