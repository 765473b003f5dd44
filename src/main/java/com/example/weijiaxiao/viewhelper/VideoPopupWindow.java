/*
 * Records a voice clip while the popup's image is held down, writing AAC audio into an MPEG-4
 * file. The constructor inflates the view, wires the listeners and prepares a MediaRecorder
 * pointed at a new file. Pressing the image starts recording; releasing or cancelling stops it,
 * fills the result fields and dismisses the popup, and the recorder is then released and set to
 * null. A later recording needs initRecorderFile first, which rebuilds the recorder in that case.
 * Callers read isSuccess, isTimeEnough, getVoicePath and getVoiceTime after dismissal.
 */
package com.example.weijiaxiao.viewhelper;

import android.content.Context;
import android.media.MediaRecorder;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.weijiaxiao.R;
import com.example.weijiaxiao.util.FileUtils;
import com.example.weijiaxiao.util.LogUtil;

import java.io.File;
import java.io.IOException;

public class VideoPopupWindow extends PopupWindow implements View.OnClickListener,View.OnTouchListener,View.OnLongClickListener {
    //录音文件是否创建成功
    private boolean canRecorder=true;
    private TextView cancelVoice;
    private ImageView imageVoice;
    private MediaRecorder mediaRecorder;
    private File file;
    private long startTime;
    private long endTime;
    /**
     * Reset to true by initRecorder and cleared when a press lasts under one second.
     */
    private boolean isTimeEnough=true;
    /**
     * Becomes true once a press ends and the recorder stops without an exception.
     */
    private boolean success=false;
    private String voicePath;
    /**
     * Length of the last press in milliseconds, measured between the down and up events.
     */
    private long voiceTime;

    public VideoPopupWindow(Context context,int width,int height){
        super(context);
        View view= LayoutInflater.from(context).inflate(R.layout.voice_popuplayout,null);
        setContentView(view);
        setAnimationStyle(R.style.popupWindowAnimation);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setWidth(width);
        setHeight(height);
        initView(view);
        initRecorder();
    }

    /**
     * The calls follow MediaRecorder's required sequence: audio source, then output format, then
     * encoder, then output file, then prepare.
     */
    private void initRecorder() {
        isTimeEnough=true;
        success=false;
        mediaRecorder=new MediaRecorder();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        file= FileUtils.checkOrCreateRadioFile();
        // Without a file the recorder stays unprepared, so a later start fails and is caught in
        // handlerDownAction.
        if(file==null)
        {
            canRecorder=false;
            return;
        }
        mediaRecorder.setOutputFile(file.getPath());
        try {
            mediaRecorder.prepare();
        }catch (IOException e){
            e.printStackTrace();
        }
    }
    /**
     * When the recorder still exists only its output file is swapped for a new one; otherwise a
     * full initRecorder runs, which also resets the result flags.
     */
    public void initRecorderFile(){
        if(mediaRecorder==null){
            initRecorder();
        }else{
            file= FileUtils.checkOrCreateRadioFile();
            if(file==null){
                canRecorder=false;
                return;
            }
            mediaRecorder.setOutputFile(file.getPath());
        }
    }

    private void initView(View view) {
        cancelVoice=(TextView)view.findViewById(R.id.cancelVoice);
        imageVoice=(ImageView)view.findViewById(R.id.imageVoice);
        cancelVoice.setOnClickListener(this);
        imageVoice.setOnTouchListener(this);
        imageVoice.setOnClickListener(this);
        imageVoice.setOnLongClickListener(this);
    }

    /**
     * Handles taps on both the cancel text and the record image by closing the popup.
     */
    @Override
    public void onClick(View v) {
            dismiss();
    }

    /**
     * Only the record image drives recording; ACTION_CANCEL is handled like a release, so the
     * recorder also stops when the gesture is taken away.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        LogUtil.printDataLog(event.getAction()+","+MotionEvent.ACTION_DOWN+","+MotionEvent.ACTION_UP+","+(R.id.imageVoice==v.getId()));
        if(R.id.imageVoice==v.getId()){
            switch (event.getAction()){
                case MotionEvent.ACTION_DOWN:
                    handlerDownAction();
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    handlerUpAction();
                    break;
            }
        }
        // Returning false lets the click and long-click listeners also receive the gesture.
        return false;
    }

    private  void handlerDownAction(){
        try{
            // The clock starts before start(), so the measured duration includes recorder
            // start-up.
            startTime=System.currentTimeMillis();
            mediaRecorder.start();
            imageVoice.setImageResource(R.mipmap.press_the_icon);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void handlerUpAction(){
        try{
            imageVoice.setImageResource(R.mipmap.un_press_the_icon);
            endTime=System.currentTimeMillis();
            mediaRecorder.stop();
            long l=endTime-startTime;
            // Integer division makes anything under 1000 ms too short: 850/1000 is 0 and fails,
            // 1200/1000 is 1 and passes.
            if(l/1000<1){
                isTimeEnough=false;
                FileUtils.deleteFile(file.getPath());
            }
            // For a short press the file is already deleted, yet path, duration and success are
            // still set, so callers must check isTimeEnough before using the file.
            voiceTime=l;
            setVoicePath(file.getPath());
            LogUtil.printDataLog(file.getPath());
           success=true;
            dismiss();
        }catch (Exception e){
            e.printStackTrace();
            success=false;
            voicePath=null;
            if(file!=null){
                FileUtils.deleteFile(file.getPath());
            }
            dismiss();
        }finally {
            // Runs on both paths, so after every press the recorder is null and initRecorderFile
            // must rebuild it before the next one.
            if(mediaRecorder!=null){
                mediaRecorder.release();
                mediaRecorder=null;
            }
        }
    }


    public String getVoicePath() {
        return voicePath;
    }

    public void setVoicePath(String voicePath) {
        this.voicePath = voicePath;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public long getVoiceTime() {
        return voiceTime;
    }

    public void setVoiceTime(long voiceTime) {
        this.voiceTime = voiceTime;
    }

    public boolean isTimeEnough() {
        return isTimeEnough;
    }

    public void setTimeEnough(boolean isTimeEnough) {
        this.isTimeEnough = isTimeEnough;
    }

    /**
     * Returning false leaves the long press unconsumed, so the click listener still fires on
     * release and dismisses the popup.
     */
    @Override
    public boolean onLongClick(View v) {
        return false;
    }
}
