/*
 * Video player view that combines a VideoView with a loading spinner, seek bar, time labels and
 * play, sound and fullscreen buttons from the custom_video_player layout. setVideoPath and
 * setVideoPathWithTime rewrite the path through AppVideoCacheUtils to the caching proxy. Once
 * prepared, the view applies any pending mute, sizes the seek bar and starts playback. start picks
 * the start position; a Runnable then refreshes the seek bar and time every 500 ms while playing,
 * reports progress and records the position per URL. Fullscreen only flips a flag and notifies a
 * FullscreenListener.
 */
package com.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.gartatec.hngh.R;

import java.util.HashMap;
import java.util.Map;

public class CustomVideoPlayer extends FrameLayout implements View.OnClickListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, SeekBar.OnSeekBarChangeListener {
    private VideoView videoView;
    private ProgressBar loadingProgress;
    private LinearLayout controlBar;
    private SeekBar seekBar;
    private ImageView playPauseBtn;
    private TextView currentTimeTv;
    private TextView totalTimeTv;
    private ImageView fullscreenBtn;
    private ImageView playSoundBtn;
    /**
     * Created without a Looper argument, so it posts to the looper of the thread that constructs
     * the view; progress and hide callbacks run there.
     */
    private Handler handler = new Handler();
    /**
     * Set by start and cleared by pause, stop, completion and error. start reads it before setting
     * it, so it is still true only when playback never stopped, for example when a new source is
     * prepared while the old one was playing.
     */
    private boolean isPlaying = false;
    private boolean isFullscreen = false;
    /**
     * Desired mute state; setVideoMute only records it, and onPrepared applies it to the
     * MediaPlayer.
     */
    private boolean isMute = false;


    /**
     * Kept from onPrepared because VideoView exposes no volume control; it is null until the first
     * prepare.
     */
    private MediaPlayer mediaPlayerTmp;
    private boolean isNeedLoopPlay = false;
    /**
     * Last reported position in ms for each source URL, filled by the progress Runnable and read
     * back in start.
     */
    private Map<String, Integer> saveUrlAndPlayTimeMap = new HashMap<>();
    /**
     * Key for saved positions and progress callbacks.
     */
    private String playVideoUrl = "";
    /**
     * Start position in ms; when above 0 it wins over the saved position, and it is cleared once
     * start() has sought to it, and by completion.
     */
    int playTime = 0;
    private OnViewTimeProgress onViewTimeProgress;

    public CustomVideoPlayer(Context context) {
        this(context, null);
    }

    public CustomVideoPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.custom_video_player, this, true);

        videoView = findViewById(R.id.video_view);
        loadingProgress = findViewById(R.id.loading_progress);
        controlBar = findViewById(R.id.control_bar);
        seekBar = findViewById(R.id.seek_bar);
        playPauseBtn = findViewById(R.id.play_pause_btn);
        currentTimeTv = findViewById(R.id.current_time);
        totalTimeTv = findViewById(R.id.total_time);
        playSoundBtn = findViewById(R.id.play_sound_btn);
        fullscreenBtn = findViewById(R.id.fullscreen_btn);

        // 设置视频准备监听
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);

        // 设置按钮点击监听
        playPauseBtn.setOnClickListener(this);
        playSoundBtn.setOnClickListener(this);
        fullscreenBtn.setOnClickListener(this);

        // 设置进度条监听
        seekBar.setOnSeekBarChangeListener(this);

        // 设置视频点击显示/隐藏控制栏
        videoView.setOnClickListener(v -> toggleControlBar());

        // Reschedules itself only while the VideoView is playing, so the chain ends on its own
        // once playback halts. Its setProgress call reaches onProgressChanged with fromUser false,
        // so it causes no seek.
        updateProgressRunnable = new Runnable() {
            @Override
            public void run() {
                if (videoView.isPlaying()) {
                    int currentPosition = videoView.getCurrentPosition();
                    seekBar.setProgress(currentPosition);
                    updateTimeText(currentPosition);

                    handler.postDelayed(this, 500);

                    if (getOnViewTimeProgress() != null) {
                        getOnViewTimeProgress().onViewTimeProgress(playVideoUrl, currentPosition);
                    }

                    // The stored value lags by up to 500 ms; after a pause at 42 s, the map holds
                    // the position from the last tick before it.
                    saveUrlAndPlayTimeMap.put(playVideoUrl, currentPosition);
                }
            }
        };
    }

    // 设置视频源
    public void setVideoPath(String playVideoUrl) {
        // The loading spinner stays visible until onPrepared or onError hides it, and VideoView
        // opens the proxy URL rather than the original.
        this.playVideoUrl = playVideoUrl;
        loadingProgress.setVisibility(VISIBLE);
        videoView.setVideoPath(AppVideoCacheUtils.getInstance().backProxyUrl(playVideoUrl));
    }

    public void setVideoPathWithTime(String playVideoUrl, int playTime) {
        this.playVideoUrl = playVideoUrl;
        // A positive playTime overrides any saved position for this URL when onPrepared calls
        // start.
        this.playTime = playTime;
        loadingProgress.setVisibility(VISIBLE);
        videoView.setVideoPath(AppVideoCacheUtils.getInstance().backProxyUrl(playVideoUrl));
    }

    public void setVideoURI(Uri uri) {
        loadingProgress.setVisibility(VISIBLE);
        // Bypasses the caching proxy and leaves playVideoUrl unchanged, so progress for a URI
        // source is reported and saved under the previous path.
        videoView.setVideoURI(uri);
    }

    // 播放视频
    public void start() {
        // The guard makes a second call while already playing a no-op.
        if (!videoView.isPlaying()) {
            videoView.start();
            // The seek comes after videoView.start(). For example, setVideoPathWithTime(url,
            // 30000) seeks to 30 s and zeroes playTime, so a later pause and resume does not jump
            // back to 30 s.
            if (playTime > 0) {
                videoView.seekTo(playTime);
                playTime = 0;
            } else {
                // The saved position is used only while isPlaying is still true from earlier
                // playback; after pause, stop, completion or error, no seek is made.
                if (saveUrlAndPlayTimeMap.containsKey(playVideoUrl) && isPlaying) {
                    int tempPlayTime = saveUrlAndPlayTimeMap.get(playVideoUrl);
                    if (tempPlayTime > 0) {
                        videoView.seekTo(tempPlayTime);
                    }
                }
            }
            isPlaying = true;
            playPauseBtn.setImageResource(R.mipmap.icon_video_stop);
            startProgressUpdate();
        }
    }

    // 暂停视频
    public void pause() {
        if (videoView.isPlaying()) {
            videoView.pause();
            isPlaying = false;
            playPauseBtn.setImageResource(R.mipmap.icon_video_play);
            stopProgressUpdate();
        }
    }

    // 停止视频并释放资源
    public void stop() {
        // stopPlayback releases the player, so a new source must be set before playing again.
        videoView.stopPlayback();
        isPlaying = false;
        playPauseBtn.setImageResource(android.R.drawable.ic_media_play);
        stopProgressUpdate();
        loadingProgress.setVisibility(GONE);
    }

    // 全屏切换
    public void toggleFullscreen() {
        // Only flips the flag and notifies the listener; the view does not resize itself.
        isFullscreen = !isFullscreen;
        if (fullscreenListener != null) {
            fullscreenListener.onFullscreenToggle(isFullscreen);
        }
    }

    // 全屏监听器接口
    public interface FullscreenListener {
        void onFullscreenToggle(boolean isFullscreen);
    }

    private FullscreenListener fullscreenListener;

    public void setFullscreenListener(FullscreenListener listener) {
        this.fullscreenListener = listener;
    }

    private OnClickListener videoClickListener;
    // 切换控制栏显示状态
    private void toggleControlBar() {
        // A listener set with setVideoClick replaces the built-in show and hide of the control
        // bar.
        if (videoClickListener != null) {
            videoClickListener.onClick(videoView);
        } else {
            if (controlBar.getVisibility() == VISIBLE) {
                controlBar.setVisibility(GONE);
            } else {
                // Each show posts its own hide 3000 ms later on the shared handler.
                controlBar.setVisibility(VISIBLE);
                // 3秒后自动隐藏
                handler.postDelayed(() -> controlBar.setVisibility(GONE), 3000);
            }
        }
    }

    // 进度更新Runnable
    private Runnable updateProgressRunnable;

    private void startProgressUpdate() {
        // Removing first keeps only one chain of the Runnable pending, so start, release of the
        // seek bar and resume cannot run two refresh loops at once.
        stopProgressUpdate();
        handler.post(updateProgressRunnable);
    }

    private void stopProgressUpdate() {
        handler.removeCallbacks(updateProgressRunnable);
    }

    // 更新时间文本
    private void updateTimeText(int currentPosition) {
        currentTimeTv.setText(formatTime(currentPosition));
    }

    private void updateTotalTime(int duration) {
        // The seek bar range is the duration in ms, matching the positions that the Runnable and
        // onProgressChanged use.
        totalTimeTv.setText("/" + formatTime(duration));
        seekBar.setMax(duration);
    }

    // 格式化时间为00:00格式
    private String formatTime(int milliseconds) {
        // Integer division truncates: 125400 ms gives 125 s, shown as 02:05. Minutes are not
        // wrapped into hours, so 3700000 ms shows 61:40.
        int seconds = milliseconds / 1000;
        int minutes = seconds / 60;
        seconds = seconds % 60;
        return String.format("%02d:%02d", minutes, seconds);
    }

    // MediaPlayer准备完成监听
    @Override
    public void onPrepared(MediaPlayer mp) {
        mediaPlayerTmp = mp;
        // Trace: after setVideoMute(true), isMute is reset to false here. The toggle in
        // onPlaySoundBtnClick then flips it back to true and applies zero volume to the new
        // MediaPlayer.
        if (isMute) {
            isMute = false;
            onPlaySoundBtnClick();
        }
        loadingProgress.setVisibility(GONE);
        updateTotalTime(videoView.getDuration());
        seekBar.setProgress(0);
        // Playback begins as soon as the source is prepared, without a user tap.
        start();
    }

    // MediaPlayer播放完成监听
    @Override
    public void onCompletion(MediaPlayer mp) {
        isPlaying = false;
        playPauseBtn.setImageResource(android.R.drawable.ic_media_play);
        stopProgressUpdate();

        // With playTime and isPlaying both cleared, a looping start begins at 0 without applying
        // any stored position.
        playTime = 0;

        // 需要循环播放时从头重新播放
        if (getIsNeedLoopPlay()) {
            videoView.seekTo(0);
            start();
        }
    }

    // MediaPlayer错误监听
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        loadingProgress.setVisibility(GONE);
        isPlaying = false;
        playPauseBtn.setImageResource(android.R.drawable.ic_media_play);
        stopProgressUpdate();
        // Returning true marks the error as handled, so MediaPlayer does not go on to call
        // onCompletion.
        return true;
    }

    // 按钮点击事件
    @Override
    public void onClick(View v) {
        if (v == playPauseBtn) {
            if (videoView.isPlaying()) {
                pause();
            } else {
                start();
            }
        } else if (v == fullscreenBtn) {
            toggleFullscreen();
        }else if(v == playSoundBtn){
            onPlaySoundBtnClick();
        }
    }



    // 进度条改变监听
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags seek; updates coming from the Runnable arrive with fromUser false.
        if (fromUser) {
            videoView.seekTo(progress);
            updateTimeText(progress);
        }
    }

    // 开始拖动进度条
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Refresh stops during a drag so the Runnable does not move the thumb under the finger.
        stopProgressUpdate();
    }

    // 停止拖动进度条
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Refresh restarts after the drag; the Runnable posts nothing further if the video is not
        // playing.
        startProgressUpdate();
    }

    public void onStartPlay() {
        start();
    }

    public void onResume() {
        if (!videoView.isPlaying()) {
            start();
        }
    }

    public void onPause() {
        if (videoView.isPlaying()) {
            pause();
        }
    }

    public void onDestroy() {
        stop();
        // Drops every pending callback on the handler, including delayed control-bar hides, not
        // just the progress Runnable.
        handler.removeCallbacksAndMessages(null);

        // Unregisters the cache listeners for every URL held by the shared AppVideoCacheUtils,
        // including those added by other players.
        AppVideoCacheUtils.getInstance().onDestroy();
    }


    private void onPlaySoundBtnClick() {
        if (mediaPlayerTmp != null) {
            // The toggle applies only once a MediaPlayer exists; before the first onPrepared, a
            // click leaves both isMute and the icon unchanged.
            isMute = !isMute;
            if (isMute) {
                mediaPlayerTmp.setVolume(0f, 0f);
                playSoundBtn.setImageResource(R.mipmap.icon_jy);
            } else {
                mediaPlayerTmp.setVolume(1f, 1f);
                playSoundBtn.setImageResource(R.mipmap.icon_yy);
            }

        }
    }

    public void setVideoMute(boolean isMute) {
        this.isMute = isMute;
    }

    public void setShowControlBar(boolean isShow) {
        controlBar.setVisibility(isShow ? VISIBLE : GONE);
    }

    public void setVideoClick(OnClickListener videoClickListener){
        this.videoClickListener = videoClickListener;
    }


    /**
     * Reads the live position from VideoView, not the playTime field that setPlayTime writes.
     */
    public int getPlayTime() {
        return videoView.getCurrentPosition();
    }
    public void setPlayTime(int playTime) {
        // Takes effect on the next start call, which seeks there if the value is above 0.
        this.playTime = playTime;
    }

    public boolean getIsNeedLoopPlay() {
        return isNeedLoopPlay;
    }

    public void setIsNeedLoopPlay(boolean needLoopPlay) {
        // Read in onCompletion to decide whether playback restarts from 0.
        isNeedLoopPlay = needLoopPlay;
    }

    public OnViewTimeProgress getOnViewTimeProgress() {
        return onViewTimeProgress;
    }

    public void setOnViewTimeProgress(OnViewTimeProgress onViewTimeProgress) {
        this.onViewTimeProgress = onViewTimeProgress;
    }

    public interface OnViewTimeProgress {
        /**
         * Receives the source URL and the position in ms every 500 ms while the video plays.
         */
        void onViewTimeProgress(String playUrl,int currentTime);
    }
}
