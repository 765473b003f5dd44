/*
 * Shows a list of student notices in a RecyclerView, one notice_parent_item row each, and lets the
 * user send a reply for a notice. onBindViewHolder hands each StuNotice to
 * ViewHolder.bindData2View. That method fills the text views and sets the reply button state from
 * getFlag_reply(). It also lays out thumbnails in a MyGridView whose columns are sized from the
 * screen width read in the constructor. Tapping the reply view requests the reply URL built from
 * the student ID and the notice ID. On state 200 the notice's flag is set to 1 in the shared list,
 * so later binds show it as replied.
 */
package com.example.weijiaxiao.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.weijiaxiao.R;
import com.example.weijiaxiao.WjxApp;
import com.example.weijiaxiao.databean.ReplyBean;
import com.example.weijiaxiao.databean.StuNotice_Bean;
import com.example.weijiaxiao.httputil.OKHttpUtils;
import com.example.weijiaxiao.interfaces.BaseCallBack;
import com.example.weijiaxiao.util.OtherUtils;
import com.example.weijiaxiao.util.UrlUtil;
import com.example.weijiaxiao.widgets.MyGridView;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class StuNoticeListAdapter extends RecyclerView.Adapter<StuNoticeListAdapter.ViewHolder> {
    /**
     * Kept by reference from the caller; onClick sets the reply flag on these same objects, so the
     * change survives rebinding.
     */
    private List<StuNotice_Bean.StuNotice> list;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Combined with each notice id to build the reply URL.
     */
    private String studentID;
    private int phoneW;//手机屏幕宽度
    private int imageW;//图片展示宽度
    private int dp5topx;//dp5转px

    public StuNoticeListAdapter(List<StuNotice_Bean.StuNotice> list, Context context, String studentID) {
        this.list = list;
        this.mContext = context;
        this.studentID = studentID;
        mLayoutInflater = LayoutInflater.from(context);
        // Screen width in pixels, read once; bindData2View derives the picture grid's column count
        // from it.
        phoneW = context.getResources().getDisplayMetrics().widthPixels;
        imageW = OtherUtils.dp2px(80,context);//图片宽度80dp
        dp5topx = OtherUtils.dp2px(5,context);//5dp转px
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.notice_parent_item,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        StuNotice_Bean.StuNotice notice = list.get(position);
        // A null entry is skipped, leaving the holder with whatever it showed before.
        if (notice == null) return;
        holder.bindData2View(list.get(position));
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private MyGridView noticePictureView;
        private TextView gradeClass;
        private TextView noticeTitle;
        private TextView poster;
        private TextView postTime;
        private TextView noticeContent;
        private TextView reply;
        public ViewHolder(View itemView) {
            super(itemView);
            noticePictureView = (MyGridView)itemView.findViewById(R.id.noticePictureView);
            noticeTitle = (TextView)itemView.findViewById(R.id.noticeTitle);
            noticeContent = (TextView)itemView.findViewById(R.id.noticeContent);
            gradeClass = (TextView)itemView.findViewById(R.id.grade_class);
            poster = (TextView)itemView.findViewById(R.id.poster);
            postTime = (TextView)itemView.findViewById(R.id.postTime);
            reply = (TextView)itemView.findViewById(R.id.reply);
            // The holder handles reply taps itself and looks up the notice at click time rather
            // than keeping a reference to one.
            reply.setOnClickListener(this);


        }
        public void bindData2View(final StuNotice_Bean.StuNotice notice){
            try{
                // A flag of 1 marks a replied notice: the view is selected and labelled 已回复;
                // otherwise it offers 回复.
                if (notice.getFlag_reply() == 1){
                    reply.setSelected(true);
                    reply.setText("已回复");
                }else {
                    reply.setSelected(false);
                    reply.setText("回复");
                }
                reply.setSelected(notice.getFlag_reply() == 1);
                noticeContent.setText(notice.getContent());
                gradeClass.setText(notice.getClassX());
                poster.setText("发布者:"+notice.getSenduser());
                postTime.setText("时间:"+notice.getCreate());//发布时间
                noticeTitle.setText(notice.getTitle());
                //处理图片
                List<String> imageThumb = notice.getThumb();
                List<String> orgImgs = notice.getOrgimg();
                // With no thumbnails the grid is hidden, so a recycled holder does not keep
                // showing the previous notice's pictures.
                if (imageThumb != null && imageThumb.size() > 0){
                    // Each cell takes the image width plus 5dp margin on each side, and the 6 x
                    // 5dp taken from the width covers the container padding. Example, a 1080px
                    // screen at 3x density: dp5topx 15, imageW 240, num = (1080-90)/270 = 3.
                    int num = (phoneW - dp5topx * 6)/(imageW+dp5topx*2);//一行摆放几张,扣除左右每张图片的margin和父容器的padding
                    // Continuing the example: (1080-30-270*3)/2 = 120px of padding on each side,
                    // which centres the three columns.
                    int dis1 = (phoneW-dp5topx*2-(imageW+dp5topx*2)*num)/2;//剩余空间平均分配在左右
                    noticePictureView.setPadding(dis1,dp5topx,dis1,dp5topx*2);
                    // When there are fewer thumbnails than fit, each gets its own column, so two
                    // pictures make a two-column grid.
                    noticePictureView.setNumColumns(imageThumb.size()<num?imageThumb.size():num);
                    noticePictureView.setVisibility(View.VISIBLE);
                    // Full-size image URLs go along with the thumbnails to the nested adapter.
                    noticePictureView.setAdapter(new NoticeImagesAdapter(imageThumb,orgImgs,mContext));
                }else {
                    noticePictureView.setVisibility(View.GONE);
                }

            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onClick(final View v) {
            // The position is captured now and reused in the callback to refresh the same row.
            final int layoutPosition = getLayoutPosition();
            final StuNotice_Bean.StuNotice stuNotice = list.get(layoutPosition);
            // An already replied notice only shows a toast and sends no request.
            if (stuNotice.getFlag_reply() == 1){
                WjxApp.toastResult("已回复");
                return;
            }
            String replyUrl = UrlUtil.getReplyUrl(studentID, stuNotice.getNoticeid());
            OKHttpUtils.getInstance().doGetOnMain(replyUrl, false, new BaseCallBack<ReplyBean>() {

                @Override
                public void onSuccess(Call call, ReplyBean bean) {
                    // A null body ends the callback with no message.
                    if (bean==null){
                        return;
                    }
                    if (bean.getState()!= 200){
                        WjxApp.toastResult("回复失败");
                    }else {
                        // On state 200 the view is updated at once and the model flag is set, so
                        // the rebind triggered by notifyItemChanged keeps the replied look.
                        reply.setSelected(true);
                        reply.setText("已回复");
                        stuNotice.setFlag_reply(1);
                        notifyItemChanged(layoutPosition);
                        WjxApp.toastResult("回复成功");
                    }
                }


                @Override
                public void onFailure(Call call, Exception e) {
                }

                @Override
                public void onError(Call call, Response response) {
                }
            });
        }

    }
}
