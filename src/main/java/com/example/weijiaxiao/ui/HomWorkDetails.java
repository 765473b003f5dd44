/*
 * Displays one homework item that arrives in the Intent as a StuHomeBean.DataBean under
 * Globals.IntentKey.HOMEWORK. bindDataToView fills the title, content, class, sender and dates. It
 * hides the picture or audio marker when that list is null or empty. Tapping the picture area
 * opens SeePhotoMachine at the first image, and tapping the audio area opens a popup player at the
 * bottom of the screen. Each action toasts instead when there is no content.
 */
package com.example.weijiaxiao.ui;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.weijiaxiao.R;
import com.example.weijiaxiao.baseui.ImageAndTextBaseActivity;
import com.example.weijiaxiao.databean.StuHomeBean;
import com.example.weijiaxiao.util.Globals;
import com.example.weijiaxiao.util.ToastUtil;
import com.example.weijiaxiao.widgets.HomeworkDetailRPlayerPopupWindow;
import com.example.weijiaxiao.widgets.LinedTextView;

/**
 * 家庭作业
 */
public class HomWorkDetails extends ImageAndTextBaseActivity implements View.OnClickListener {
	private ImageView imageView1, imagePicMark, imageAudioMark;
	private LinearLayout picInfo, audioInfo, banner;
	private TextView homeworkTitle, homeworkDownload, postName, postTime, className, finishTime;
	private LinedTextView homeWorkContent;
	private RelativeLayout homework_detail_container;
	/**
	 * Set only in initData; every later reader wraps its access in try/catch, so a null bean
	 * prints a stack trace instead of stopping the screen.
	 */
	private StuHomeBean.DataBean dataBean;

	@Override
	public void initData() {
		dataBean = getIntent().getParcelableExtra(Globals.IntentKey.HOMEWORK);
	}

	@Override
	public int getLayoutID() {
		return R.layout.activity_hom_work_details;
	}

	@Override
	public void initToolBar() {
		setRightLayoutVisibility(View.GONE);
	}

	@Override
	public void initView() {
		homeworkDownload = (TextView) findViewById(R.id.homeworkDownload);
		imageView1 = (ImageView) findViewById(R.id.imageView1);
		picInfo = (LinearLayout) findViewById(R.id.picInfo);
		imagePicMark = (ImageView) findViewById(R.id.imagePicMark);
		audioInfo = (LinearLayout) findViewById(R.id.audioInfo);
		imageAudioMark = (ImageView) findViewById(R.id.imageAudioMark);
		banner = (LinearLayout) findViewById(R.id.banner);
		homeworkTitle = (TextView) findViewById(R.id.homeworkTitle);
		postName = (TextView) findViewById(R.id.postName);
		postTime = (TextView) findViewById(R.id.postTime);
		className = (TextView) findViewById(R.id.className);
		finishTime = (TextView) findViewById(R.id.finishTime);
		homework_detail_container = (RelativeLayout) findViewById(R.id.homework_detail_container);
		homeWorkContent = (LinedTextView) findViewById(R.id.homeworkContent);

	}

	@Override
	public void bindDataToView() {
			try {
				// Hiding the marker leaves the audio area clickable; showAudio then answers with a
				// toast.
				if (dataBean.getOrgaudio() == null || dataBean.getOrgaudio().isEmpty()){
					imageAudioMark.setVisibility(View.GONE);
				}
				if (dataBean.getOrgimg() == null || dataBean.getOrgimg().isEmpty()){
					imagePicMark.setVisibility(View.GONE);
				}
				// An exception on any line of this block skips the remaining setText calls,
				// leaving those views at their layout defaults.
				homeworkTitle.setText(dataBean.getTitle());
				homeWorkContent.setText(dataBean.getContent());
				className.setText("班    级：" + dataBean.getClassX());
				postName.setText("发布人：" + dataBean.getSenduser());
				postTime.setText("发布时间：" + dataBean.getCreate());
				finishTime.setText("完成时间：" + dataBean.getFinish());
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	@Override
	public void initListener() {
		picInfo.setOnClickListener(this);
		audioInfo.setOnClickListener(this);
	}

	@Override
	public void onLeftAction(View v) {
		finish();
	}

	@Override
	public void onClick(View view) {
		// Only the picture and audio areas are registered in initListener, so other ids never
		// reach this switch.
		switch (view.getId()) {
			case R.id.picInfo:
				showImage();
				break;

			case R.id.audioInfo:
				showAudio();
				break;
		}

	}

	private void showAudio() {
		try {
			// A null list and an empty list are treated the same: both give the no-audio toast.
			if (dataBean.getOrgaudio()==null||dataBean.getOrgaudio().isEmpty()){
				ToastUtil.toastString("作业无音频内容");
				return;
			}
			HomeworkDetailRPlayerPopupWindow window = new HomeworkDetailRPlayerPopupWindow(this, dataBean.getOrgaudio(), dataBean.getTitle());
			// BOTTOM | CENTER_HORIZONTAL with zero offsets places the player at the bottom centre
			// of the window that holds the container.
			window.showAtLocation(homework_detail_container, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showImage() {
		try {
			if (dataBean.getOrgimg()==null||dataBean.getOrgimg().isEmpty()){
				ToastUtil.toastString("作业无图片内容");
				return;
			}
			Intent intent = new Intent(HomWorkDetails.this, SeePhotoMachine.class);
			// The whole image list is passed, and position 0 makes the viewer start at the first
			// image.
			intent.putStringArrayListExtra("listData", dataBean.getOrgimg());
			intent.putExtra("position", 0);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


}
