/*
 * Shared audio player: one lazily created MediaPlayer is reused for every file, and flags record
 * whether it is playing and which path it holds. play(path) must come before play(); pause() acts
 * only while playing; stop() empties the path.
 */
package com.example.weijiaxiao.util;

import android.media.MediaPlayer;

/**
 * 播放录音的单例：一次只播放一个音频文件
 */
public class MediaPlayerUtils {

    private static MediaPlayerUtils instance;

    public MediaPlayer mediaPlayer;
    private String currentAudioPath = "";
    private boolean playing;
    private boolean complete;

    public static synchronized MediaPlayerUtils getInstance() {
        if (instance == null) {
            instance = new MediaPlayerUtils();
        }
        return instance;
    }

    /**
     * 从头播放 path 的音频，播放完毕时回调 listener
     */
    public void play(String path, MediaPlayer.OnCompletionListener listener) {
        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            } else {
                // reset returns the player to its idle state, which setDataSource needs when the
                // player already holds a file.
                mediaPlayer.reset();
            }
            mediaPlayer.setDataSource(path);
            mediaPlayer.setOnCompletionListener(listener);
            // prepare blocks the calling thread until the file is ready.
            mediaPlayer.prepare();
            mediaPlayer.start();
            currentAudioPath = path;
            playing = true;
            complete = false;
        } catch (Exception e) {
            e.printStackTrace();
            // On failure, the path and the complete flag keep their old values; only playing is
            // cleared.
            playing = false;
        }
    }

    /**
     * 继续播放暂停的音频
     */
    public void play() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
            // Resumes the file from where pause left it.
            playing = true;
        }
    }

    public void pause() {
        if (mediaPlayer != null && playing) {
            mediaPlayer.pause();
            playing = false;
        }
    }

    /**
     * 停止播放，下次从头播放
     */
    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
        playing = false;
        currentAudioPath = "";
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public boolean isComplete() {
        return complete;
    }

    /**
     * complete becomes true only through this setter; play(path) sets it back to false.
     */
    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public String getCurrentAudioPath() {
        return currentAudioPath;
    }
}
