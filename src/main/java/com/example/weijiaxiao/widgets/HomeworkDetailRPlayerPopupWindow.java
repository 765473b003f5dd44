/*
 * Shows a full-screen popup that lists homework audio clips and plays them one at a time. A
 * background task takes each clip from local storage or downloads it, then adds its path and a row
 * with its duration to two parallel lists, where index i in recordPathList matches row i in tList.
 * The previous, next, play/pause and list-tap handlers move currentAudioPos, start, pause or
 * resume playback through the shared MediaPlayerUtils, and call markTrupet so only the current row
 * carries a non-"off" mark. While audio plays, a Timer ticks once a second and posts to a Handler,
 * which moves the seek bar and the elapsed-time text. Dismissing the popup stops both the player
 * and the timer.
 */
package com.example.weijiaxiao.widgets;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.weijiaxiao.R;
import com.example.weijiaxiao.adapters.HomeworkDetailRecordAdapter;
import com.example.weijiaxiao.databean.StuHomeBean;
import com.example.weijiaxiao.util.FileUtils;
import com.example.weijiaxiao.util.MediaPlayerUtils;
import com.example.weijiaxiao.util.UtilTime;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 作业详情   媒体播放器
 */

public class HomeworkDetailRPlayerPopupWindow extends PopupWindow implements View.OnClickListener, AdapterView.OnItemClickListener, MediaPlayer.OnCompletionListener {
    /**
     * Local file paths in the same order as tList; currentAudioPos indexes both lists.
     */
    private List<String> recordPathList = new ArrayList<>();  //音频文件集合
    /**
     * Entries passed in by the caller; the background task reads only their audio URLs.
     */
    private List<StuHomeBean.DataBean.OrgaudioBean> urlList = new ArrayList<>();
    /**
     * One map per playable clip, with "mark" (set by markTrupet) and "time" (the formatted
     * duration); the adapter is built over this same list object.
     */
    private List<HashMap<String, String>> tList = new ArrayList<HashMap<String, String>>();
    private HomeworkDetailRecordAdapter adapter;
    /**
     * Index of the selected clip; playNext and playPre wrap it around at either end.
     */
    private int currentAudioPos = 0;
    private MediaPlayerUtils mediaPlayerUtils;
    private Context mContext;
    private TextView tvDuration, tvCurrTime;
    private ImageView playPauseBtn;
    private ProgressBar pBar;
    private SeekBar seekBar;
    /**
     * Both are recreated on every createTimerAndRun call and are null whenever progress updates
     * are off.
     */
    private Timer mTimer;
    private TimerTask mTimerTask;

    /**
     * Audio loading starts in the background right away, so recordPathList is empty until
     * LoadingAudioTask finishes; play controls used before then do nothing.
     */
    public HomeworkDetailRPlayerPopupWindow(Context context, List<StuHomeBean.DataBean.OrgaudioBean> urlList, String title) {
        View view = LayoutInflater.from(context).inflate(R.layout.homework_detail_mplayer_pop_window, null);
        setContentView(view);
        this.urlList = urlList;
        mContext = context;

        setFocusable(true);
        // MATCH_PARENT in both directions makes the popup cover the whole screen.
        setWindowLayoutMode(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        setAnimationStyle(R.style.recordPopupWindowAnimation);
        setBackgroundDrawable(new ColorDrawable(0xD0000000));

        ImageView imgvPre = (ImageView) view.findViewById(R.id.imgv_pre);
        ImageView imgvNext = (ImageView) view.findViewById(R.id.imgv_next);
        playPauseBtn = (ImageView) view.findViewById(R.id.imgv_play_pause);
        ImageView goBackBtn = (ImageView) view.findViewById(R.id.goBack);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvTitle.setText(title);

        pBar = (ProgressBar) view.findViewById(R.id.pbar_loading);
        seekBar = (SeekBar) view.findViewById(R.id.voice_sb);
        // A max of 100 makes the progress a percentage of the clip; see handleProgress.
        seekBar.setMax(100);
        tvCurrTime = (TextView) view.findViewById(R.id.curr_time_tv);
        tvDuration = (TextView) view.findViewById(R.id.duration_time_tv);

        // Started before the adapter is built; tList is only filled in onPostExecute, where the
        // list is also refreshed.
        new LoadingAudioTask().execute();

        ListView listView = (ListView) view.findViewById(R.id.lv_record_list);
        adapter = new HomeworkDetailRecordAdapter(mContext, R.layout.list_item_homework_record_player, tList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        //点击事件
        imgvPre.setOnClickListener(this);
        imgvNext.setOnClickListener(this);
        playPauseBtn.setOnClickListener(this);
        goBackBtn.setOnClickListener(this);

        mediaPlayerUtils = MediaPlayerUtils.getInstance();
    }

    //读取音频文件，放到列表和adapter中
    class LoadingAudioTask extends AsyncTask<String, Integer, String> {
        /**
         * Filled off the UI thread; they reach the shared lists only in onPostExecute.
         */
        private List<HashMap<String, String>> loadedTList = new ArrayList<HashMap<String, String>>();
        private List<String> loadedPathList = new ArrayList<>();

        @Override
        protected String doInBackground(String... params) {
            // The cached file is tried first, so a clip is downloaded only when
            // isHomeworkAudioExit reports it missing.
            for (int i = 0; i < urlList.size(); i++) {
                String name = FileUtils.getNameFromUrl(urlList.get(i).getAudiourl());
                File audioPath;
                if (FileUtils.isHomeworkAudioExit(name)) {
                    audioPath = FileUtils.getAudioPath(name);
                } else {
                    audioPath = FileUtils.downloadNetAudioByUrl(urlList.get(i).getAudiourl());
                }
                // A failed download gives null and is left out of the list.
                if (audioPath == null) {
                    continue;
                }
                // The duration is read from the file itself and shown as hh:mm:ss in the row.
                long reSys = FileUtils.getDurationOfSound(mContext, audioPath);
                String fileTime = UtilTime.formatMillTimeTohhmmss(reSys);
                HashMap<String, String> map = new HashMap<String, String>();
                // Every row starts unmarked; markTrupet changes it once playback begins.
                map.put("mark", "off");
                map.put("time", fileTime);
                loadedTList.add(map);
                // Collected on the background thread; onPostExecute copies them into the shared
                // lists and notifies the adapter, on the UI thread.
                loadedPathList.add(audioPath.getPath());
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // The loading bar is hidden even when no clip could be loaded.
            pBar.setVisibility(View.GONE);
            tList.addAll(loadedTList);
            recordPathList.addAll(loadedPathList);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Built with the no-argument Handler constructor, so it runs on the thread that created the
     * popup, and the Timer thread updates views only through it. For example, 30000 ms into a
     * 120000 ms clip gives 100 * 30000 / 120000 = 25 on the seek bar and 30 seconds of elapsed
     * time.
     */
    private Handler handleProgress = new Handler() {
        public void handleMessage(Message msg) {
            int position = mediaPlayerUtils.mediaPlayer.getCurrentPosition();
            int duration = mediaPlayerUtils.mediaPlayer.getDuration();

            // Skips the update while the player reports no duration, which avoids dividing by
            // zero.
            if (duration > 0) {
                long pos = seekBar.getMax() * position / duration;
                seekBar.setProgress((int) pos);
                int showPos = position / 1000;
                tvCurrTime.setText(UtilTime.formatSecondTommss(showPos));
            }
        }

    };

    /**
     * Cancels any running timer first, so only one ticks at a time. After the cancel both fields
     * are null, so a fresh Timer and task are always made. The task runs at once and then every
     * 1000 ms. It posts only while audio plays and the user is not holding the seek bar, so a drag
     * is not overwritten.
     */
    private void createTimerAndRun() {
        cancelTimer();
        if (mTimer == null) {
            mTimer = new Timer();
        }
        if (mTimerTask == null) {
            mTimerTask = new TimerTask() {
                public void run() {
                    if (mediaPlayerUtils == null) {
                        return;
                    }
                    if (mediaPlayerUtils.isPlaying() && !seekBar.isPressed()) {
                        handleProgress.sendEmptyMessage(0);
                    }
                }
            };
        }
        mTimer.schedule(mTimerTask, 0, 1000);
    }

    /**
     * A cancelled Timer cannot be scheduled again, which is why both fields are cleared.
     */
    private void cancelTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgv_pre:
                playPre();
                break;
            case R.id.imgv_play_pause:
                playOrPause();
                break;
            case R.id.imgv_next:
                playNext();
                break;
            case R.id.goBack:
                goBack();
                break;
        }
    }

    //返回上一个页面
    private void goBack() {
        dismiss();
    }

    /**
     * Starts the clip at currentAudioPos with this popup as the completion listener. It shows the
     * file's length in mm:ss; for example, 95000 ms becomes 95 seconds.
     */
    private void play() {
        String path = recordPathList.get(currentAudioPos);
        mediaPlayerUtils.play(path, this);
        long reSys = FileUtils.getDurationOfSound(mContext, new File(path));
        tvDuration.setText(UtilTime.formatSecondTommss(reSys / 1000));
    }

    /**
     * An empty current path or a finished clip starts currentAudioPos from the beginning.
     * Otherwise the button pauses a playing clip or resumes a paused one, swapping the icon and
     * starting or stopping the timer to match.
     */
    private void playOrPause() {
        if (recordPathList.isEmpty()) {
            return;
        }
        if (mediaPlayerUtils.getCurrentAudioPath().equals("") || mediaPlayerUtils.isComplete()) {  //是空或者播放完毕重新播放
            playPauseBtn.setImageResource(R.mipmap.homework_voice_btn_play);
            markTrupet("on");
            play();
            createTimerAndRun();
        } else {
            if (mediaPlayerUtils.isPlaying()) {
                mediaPlayerUtils.pause();
                playPauseBtn.setImageResource(R.mipmap.homework_voice_btn_suspended);
                markTrupet("stop");
                cancelTimer();
            } else {
                mediaPlayerUtils.play();
                playPauseBtn.setImageResource(R.mipmap.homework_voice_btn_play);
                markTrupet("on");
                createTimerAndRun();
            }
        }
    }

    /**
     * Wraps around: with 3 clips, next from index 2 goes to 0, and previous from index 0 goes to
     * 2.
     */
    private void playNext() {
        if (recordPathList.isEmpty()) {
            return;
        }
        playPauseBtn.setImageResource(R.mipmap.homework_voice_btn_play);
        if (currentAudioPos < (recordPathList.size() - 1)) {
            currentAudioPos = currentAudioPos + 1;
            play();
        } else {
            currentAudioPos = 0;
            play();
        }
        markTrupet("on");
        createTimerAndRun();
    }

    private void playPre() {
        if (recordPathList.isEmpty()) {
            return;
        }
        playPauseBtn.setImageResource(R.mipmap.homework_voice_btn_play);
        if (currentAudioPos > 0) {
            currentAudioPos = currentAudioPos - 1;
            play();
        } else {
            currentAudioPos = recordPathList.size() - 1;
            play();
        }
        markTrupet("on");
        createTimerAndRun();
    }

    /**
     * currentAudioPos is set first so that play() and markTrupet act on the tapped row. Tapping
     * the clip already loaded pauses it, restarts it if it has finished, or else resumes it.
     * Tapping any other clip starts that clip.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        currentAudioPos = position;
        String path = recordPathList.get(position);

        if (mediaPlayerUtils.getCurrentAudioPath().equals(path)) {
            if (mediaPlayerUtils.isPlaying()) {
                mediaPlayerUtils.pause();
                markTrupet("stop");
                playPauseBtn.setImageResource(R.mipmap.homework_voice_btn_suspended);
                cancelTimer();
            } else {
                if (mediaPlayerUtils.isComplete()) {
                    playPauseBtn.setImageResource(R.mipmap.homework_voice_btn_play);
                    play();
                    markTrupet("on");
                    createTimerAndRun();
                } else {
                    playPauseBtn.setImageResource(R.mipmap.homework_voice_btn_play);
                    mediaPlayerUtils.play();
                    markTrupet("on");
                    createTimerAndRun();
                }
            }
        } else {
            playPauseBtn.setImageResource(R.mipmap.homework_voice_btn_play);
            play();
            markTrupet("on");
            createTimerAndRun();
        }
    }

    /**
     * 播放完毕
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Marks the row stopped, fills the seek bar and resets the elapsed-time text. The complete
        // flag makes the next play request start over through play() instead of resuming.
        markTrupet("stop");
        seekBar.setProgress(seekBar.getMax());
        tvCurrTime.setText("00:00");
        cancelTimer();
        playPauseBtn.setImageResource(R.mipmap.homework_voice_btn_suspended);
        mediaPlayerUtils.setPlaying(false);
        mediaPlayerUtils.setComplete(true);
        mediaPlayer.stop();
    }

    @Override
    public void dismiss() {
        // Playback and the timer are stopped before the window closes, so no audio or ticks remain
        // after it is gone.
        mediaPlayerUtils.stop();
        cancelTimer();
        super.dismiss();
    }

    /**
     * Writes the given mark only on the current row and "off" on every other row, then refreshes
     * the list. With no rows it only notifies the adapter.
     */
    private void markTrupet(String mark) {
        for (int i = 0; i < tList.size(); i++) {
            if (i == currentAudioPos) {
                tList.get(currentAudioPos).put("mark", mark);
            } else {
                tList.get(i).put("mark", "off");
            }
        }
        adapter.notifyDataSetChanged();
    }
}
