/*
 * Lists videos fetched as one JSON object whose keys become video names and whose values become
 * their URLs, and opens PlayVideoActivity for a tapped entry. The adapter wraps videoBeanList
 * directly, so the response handler appends to that same list and then calls notifyDataSetChanged.
 * VideoBean is the per-entry holder shared by the list, the adapter and the click handler.
 */
package com.example.weijiaxiao.ui;

import android.content.Intent;
import android.os.Parcel;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.example.weijiaxiao.R;
import com.example.weijiaxiao.adapters.GongNengVideoAdapter;
import com.example.weijiaxiao.baseui.ImageAndImageBaseActivity;
import com.example.weijiaxiao.httputil.OKHttpUtils;
import com.example.weijiaxiao.interfaces.BaseCallBack;
import com.example.weijiaxiao.util.ToastUtil;
import com.example.weijiaxiao.util.UrlUtil;
import com.example.weijiaxiao.widgets.JustItemDecoration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class VideoActivity extends ImageAndImageBaseActivity implements GongNengVideoAdapter.OnVideoItemClickListener{


    private String gnVideoUrl;
    /**
     * Backing list owned by this activity and shared by reference with the adapter; entries are
     * only ever appended.
     */
    private List<VideoBean> videoBeanList;
    private GongNengVideoAdapter videoAdapter;
    private RecyclerView videoListView;

    @Override
    public int getLayoutID() {
        return R.layout.activity_video;
    }

    @Override
    public void initToolBar() {

        // 8 is View.GONE, which hides the right toolbar area.
        setRightLayoutVisibility(8);
    }

    @Override
    public void initData() {

        videoBeanList = new ArrayList<VideoBean>();
        videoAdapter = new GongNengVideoAdapter(videoBeanList, this);
        gnVideoUrl = UrlUtil.getGNVideoUrl();
        // An empty URL only produces a toast.
        if(TextUtils.isEmpty(gnVideoUrl)){
            ToastUtil.toastString("获取视屏列表失败");
            return;
        }
    }

    @Override
    public void initView() {

        videoListView = (RecyclerView) findViewById(R.id.videoList);
        videoListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The decoration is given the size the list has when initView runs.
        videoListView.addItemDecoration(new JustItemDecoration(this, LinearLayoutManager.VERTICAL, videoBeanList.size(),
                R.dimen.wjx_padding15));

    }

    @Override
    public void bindDataToView() {

        videoListView.setAdapter(videoAdapter);
        // The body is taken as a raw String and parsed by hand below.
        OKHttpUtils.getInstance().doGetOnMain(gnVideoUrl, false, new BaseCallBack<String>() {
            @Override
            public void onSuccess(Call call, String json) {
                // An empty body returns early; a body that fails to parse as a JSON object is
                // caught and logged, so the list stays empty.
                if(TextUtils.isEmpty(json)) return;
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    Iterator<String> keys = jsonObject.keys();
                    // Each key/value pair becomes one VideoBean, with the key as its name and the
                    // value as its URL.
                    while (keys.hasNext()) {
                        String key = keys.next().toString();
                        String url = jsonObject.getString(key);
                        videoBeanList.add(new VideoBean(key, url));
                    }
                    videoAdapter.notifyDataSetChanged();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // HTTP errors and failures are ignored, and the list simply stays as it is.
            @Override
            public void onError(Call call, Response response) {

            }

            @Override
            public void onFailure(Call call, Exception e) {

            }
        });
    }

    @Override
    public void initListener() {
        videoAdapter.setmOnVideoItemClickListener(this);
    }

    @Override
    public void onLeftAction(View v) {
        finish();
    }

    @Override
    public void onItemClick(View v, int position) {
        // position indexes videoBeanList directly, matching the adapter that wraps the same list.
        VideoBean bean = videoBeanList.get(position);
        if (bean == null) return;
        Intent intent = new Intent(this, PlayVideoActivity.class);
        // PlayVideoActivity receives this class's simple name, plus the entry's name and URL.
        intent.putExtra("activityclass",VideoActivity.class.getSimpleName());
        intent.putExtra("name", bean.getName());
        intent.putExtra("url", bean.getUrl());
        startActivity(intent);
    }




    /**
     * Inner, non-static class, so each instance keeps a reference to its enclosing VideoActivity.
     */
    public class VideoBean implements Serializable{
        private String name;
        private String url;

        public VideoBean(){}

        public VideoBean(String name, String url){
            this.name = name;
            this.url = url;
        }

        /**
         * Reads the fields in the order name, then url.
         */
        protected VideoBean(Parcel in) {
            name = in.readString();
            url = in.readString();
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

    }
}
