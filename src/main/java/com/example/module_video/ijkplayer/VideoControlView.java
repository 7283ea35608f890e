/*
 * Wraps a MediaPlayer-backed SurfaceView in a controller with title, play button, seek bar, time
 * text, quality menu and orientation toggle. start sets the source and begins a one-second ticker
 * on the main thread; each tick while playing updates the bar and time, reports a changed whole
 * second to the progress listener, and every sixtieth playing second uploads study progress
 * through the presenter given to setUpdateSigleTime. Player forwards prepare, completion and error
 * events to its owner and queues start and seek requests made before the media is prepared.
 */
package com.example.module_video.ijkplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.module_video.R;
import com.example.module_video.bean.CourseInfo;
import com.example.module_video.bean.NodeBean;
import com.example.module_video.bean.OnlineUrlBean;
import com.example.module_video.callback.ChnnelCallBack;
import com.example.module_video.listener.ChangeQuqlityBtnClickListener;
import com.example.module_video.listener.VideoProgressListener;
import com.example.module_video.presenter.PlayVideoPresenter;
import com.example.module_video.utils.ToastUtil;

import java.util.List;
import java.util.Locale;

/**
 * 课程播放器：标题、播放/暂停、进度条（可锁定）、清晰度菜单、全屏切换，
 * 每秒回调一次整秒进度，播放完成回调，并按固定间隔上传学习进度。
 * 视频通过系统的 MediaPlayer 播放（videoView）。
 */
public class VideoControlView extends FrameLayout implements View.OnClickListener {
    /** 播放时每隔多少秒上传一次进度 */
    private static final int UPLOAD_INTERVAL = 60;
    /**
     * Indexed by OnlineUrlBean.getQuality; out-of-range values are shown as the number itself.
     */
    private static final String[] QUALITY_NAMES = {"普清", "高清", "超清", "1080"};

    public Player videoView;
    public ProgressBar progressBar;
    public SeekBar videoSeekBar;
    public TextView videoControl_title;
    private TextView playBtn;
    private TextView timeTv;
    private TextView qualityBtn;

    private VideoProgressListener progressListener;
    private ChangeQuqlityBtnClickListener qualityClickListener;
    private ChnnelCallBack.VideoCompelteInterface compelteListener;
    private List<OnlineUrlBean> onlineUrlBeanList;

    private CourseInfo uploadInfo;
    private PlayVideoPresenter uploadPresenter;
    private NodeBean uploadNode;
    /**
     * Counts ticks during which the video was playing since the last setUpdateSigleTime; it drives
     * the upload interval.
     */
    private int playedSeconds;
    /**
     * Last whole second sent to progressListener; -1 forces the first tick after start to report.
     */
    private int lastSecond = -1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            // Reposting first keeps the loop alive while paused or not yet prepared; only playing
            // ticks do the work below.
            handler.postDelayed(this, 1000);
            if (!videoView.isPlaying()) return;
            tick(videoView.getCurrentPosition());
            // Example: uploads run at the 60th and 120th playing ticks; paused time is not
            // counted.
            if (++playedSeconds % UPLOAD_INTERVAL == 0) uploadProgress();
        }
    };

    public VideoControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.video_control_view, this, true);
        videoView = (Player) findViewById(R.id.video_player);
        progressBar = (ProgressBar) findViewById(R.id.video_loading);
        videoSeekBar = (SeekBar) findViewById(R.id.video_seekbar);
        videoControl_title = (TextView) findViewById(R.id.video_title);
        playBtn = (TextView) findViewById(R.id.video_play_btn);
        timeTv = (TextView) findViewById(R.id.video_time);
        qualityBtn = (TextView) findViewById(R.id.video_quality_btn);
        playBtn.setOnClickListener(this);
        qualityBtn.setOnClickListener(this);
        findViewById(R.id.video_fullscreen_btn).setOnClickListener(this);
        // Player calls back into this view, so owner must be set before any video path is given.
        videoView.owner = this;
        videoSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek; the setProgress calls in tick arrive with fromUser false
                // and would otherwise seek back to the position just read.
                if (fromUser) videoView.seekTo(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    public void setOnVideoProgress(VideoProgressListener listener) {
        this.progressListener = listener;
    }

    public void setChangeQualityClick(ChangeQuqlityBtnClickListener listener) {
        this.qualityClickListener = listener;
    }

    public void setOnlineUrlBeanList(List<OnlineUrlBean> list) {
        this.onlineUrlBeanList = list;
        // The quality button is hidden when there are no alternative urls.
        qualityBtn.setVisibility(list == null || list.isEmpty() ? GONE : VISIBLE);
    }

    public void setVideoCompelteListener(ChnnelCallBack.VideoCompelteInterface listener) {
        this.compelteListener = listener;
    }

    /** 播放时定时上传进度：多章节课程上传当前章节，其它课程上传时间节点；试看不上传 */
    public void setUpdateSigleTime(CourseInfo info, PlayVideoPresenter presenter, String courseType, String name, String id, NodeBean node) {
        // Also resets the played-second counter so the first upload comes a full interval after
        // this call.
        this.uploadInfo = info;
        this.uploadPresenter = presenter;
        this.uploadNode = node;
        this.playedSeconds = 0;
    }

    /** 播放地址（网络地址或本地文件） */
    public void start(String url, String environmentUrl, String courseType) {
        progressBar.setVisibility(VISIBLE);
        // Reset so the new source reports its first second even if it equals the last one
        // reported.
        lastSecond = -1;
        videoView.setVideoPath(url);
        videoView.start();
        // Removing first keeps exactly one ticker loop when start is called again.
        handler.removeCallbacks(ticker);
        handler.postDelayed(ticker, 1000);
    }

    public void seekTo(int ms) {
        videoView.seekTo(ms);
    }

    public void startPlayVideo() {
        videoView.start();
    }

    public void setFullScreen() {
        // Only the height changes; setNormalScreen restores a height given by the caller, in the
        // units layout params use.
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        setLayoutParams(lp);
    }

    public void setNormalScreen(int height) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.height = height;
        setLayoutParams(lp);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.video_play_btn) {
            if (videoView.isPlaying()) {
                videoView.pause();
            } else {
                videoView.start();
            }
            // startWhenPrepared covers a start requested before preparation, when isPlaying is
            // still false.
            playBtn.setText(videoView.isPlaying() || videoView.startWhenPrepared ? "暂停" : "播放");
        } else if (id == R.id.video_quality_btn) {
            showQualityMenu();
        } else if (id == R.id.video_fullscreen_btn) {
            // The context must be an Activity; only the orientation is requested here, and this
            // view's height is not changed.
            boolean portrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
            ((Activity) getContext()).setRequestedOrientation(portrait
                    ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    private void showQualityMenu() {
        // Without urls or a listener no menu is shown.
        if (onlineUrlBeanList == null || onlineUrlBeanList.isEmpty() || qualityClickListener == null) return;
        String[] names = new String[onlineUrlBeanList.size()];
        for (int i = 0; i < names.length; i++) {
            int q = onlineUrlBeanList.get(i).getQuality();
            names[i] = q >= 0 && q < QUALITY_NAMES.length ? QUALITY_NAMES[q] : String.valueOf(q);
        }
        new AlertDialog.Builder(getContext()).setTitle("清晰度").setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog index matches the list index, so the chosen name and bean always
                // correspond.
                qualityBtn.setText(names[which]);
                qualityClickListener.onChangeQualityClick(onlineUrlBeanList.get(which));
            }
        }).show();
    }

    /** 进度以整秒回调，同一秒只回调一次 */
    private void tick(int positionMs) {
        int duration = videoView.getDuration();
        // Max is the duration in ms and is 0 before preparation, because Player reports 0 then.
        videoSeekBar.setMax(Math.max(duration, 0));
        videoSeekBar.setProgress(positionMs);
        timeTv.setText(format(positionMs) + "/" + format(duration));
        // Example: positions 1999 and 2001 ms give seconds 1 and 2; further ticks within second 2
        // report nothing.
        int second = positionMs / 1000;
        if (second != lastSecond) {
            lastSecond = second;
            if (progressListener != null) progressListener.onVideoProgress(second);
        }
    }

    private void uploadProgress() {
        // No upload without course info or presenter, and none for a trial play.
        if (uploadInfo == null || uploadPresenter == null || uploadInfo.isTryPlay()) return;
        int position = videoView.getCurrentPosition();
        if (uploadNode != null) {
            List<NodeBean> nodes = uploadInfo.getNodeList();
            // Chapter courses send the chapter and its index in the node list, or -1 when there is
            // no list; a node missing from the list also gives -1 from indexOf.
            uploadPresenter.postUserStudyData(uploadInfo.getCourseId(), uploadNode, position, nodes == null ? -1 : nodes.indexOf(uploadNode));
        } else if ("Mp4".equals(uploadInfo.getCourseType()) || "JYScorm".equals(uploadInfo.getCourseType())) {
            // Example: position 3723000 ms formats as "01:02:03" and is sent as "010203" with the
            // raw ms; other course types without a node upload nothing.
            uploadPresenter.uploadTimeNode(format(position).replace(":", ""), uploadInfo.getCourseId(), position);
        }
    }

    private static String format(int ms) {
        // Negative values clamp to 0; hours are not wrapped, so 100 hours shows "100:00:00".
        int s = Math.max(ms, 0) / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }

    void onPrepared() {
        progressBar.setVisibility(GONE);
        // Shows the pause label when a queued start was applied during preparation.
        playBtn.setText(videoView.startWhenPrepared ? "暂停" : "播放");
    }

    void onCompletion() {
        int duration = videoView.getDuration();
        // Pushes the bar and time to the end and reports the final second before the completion
        // listener gets position and duration.
        tick(duration);
        playBtn.setText("播放");
        if (compelteListener != null) compelteListener.VideoCompelteListener(videoView.getCurrentPosition(), duration);
    }

    void onError() {
        progressBar.setVisibility(GONE);
        ToastUtil.showToast("视频加载失败");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the ticker so the handler no longer holds and reposts this view after it leaves
        // the window.
        handler.removeCallbacks(ticker);
    }

    /**
     * 播放视频的画面：系统 MediaPlayer 加上显示它的 SurfaceView。
     * 准备完成前的 seekTo/start 会记下来，准备好后再执行。
     */
    public static class Player extends SurfaceView implements SurfaceHolder.Callback {
        /**
         * Receives prepare, completion and error events; must be non-null before setVideoPath.
         */
        VideoControlView owner;
        private MediaPlayer mediaPlayer;
        private SurfaceHolder surfaceHolder;
        /**
         * Guards every MediaPlayer call that needs the prepared state.
         */
        private boolean prepared;
        /**
         * Requested play state; recorded when start is called before preparation and applied in
         * onPrepared.
         */
        boolean startWhenPrepared;
        /**
         * Pending seek target in ms, applied on preparation and reported as the position until
         * then.
         */
        private int seekWhenPrepared;

        public Player(Context context, AttributeSet attrs) {
            super(context, attrs);
            getHolder().addCallback(this);
        }

        public void setVideoPath(String path) {
            // The previous player is released and pending requests cleared, so nothing from the
            // old source carries over.
            release();
            seekWhenPrepared = 0;
            startWhenPrepared = false;
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    prepared = true;
                    // 0 means no pending seek, so a seek to 0 before preparation has no effect
                    // here.
                    if (seekWhenPrepared > 0) mp.seekTo(seekWhenPrepared);
                    if (startWhenPrepared) mp.start();
                    owner.onPrepared();
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Cleared so the play label is computed as stopped after the end.
                    startWhenPrepared = false;
                    owner.onCompletion();
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    owner.onError();
                    // Returning true marks the error as handled, so MediaPlayer does not also call
                    // the completion listener.
                    return true;
                }
            });
            try {
                // With no surface yet, surfaceCreated attaches the display later.
                if (surfaceHolder != null) mediaPlayer.setDisplay(surfaceHolder);
                mediaPlayer.setDataSource(path);
                mediaPlayer.prepareAsync();
            } catch (Exception e) {
                // A failure while setting the source leaves no player and prepared false, so later
                // start, pause and seek calls only record requests.
                release();
                owner.onError();
            }
        }

        public void start() {
            startWhenPrepared = true;
            // Before preparation the request is only recorded, and onPrepared starts playback.
            if (prepared) mediaPlayer.start();
        }

        public void pause() {
            startWhenPrepared = false;
            if (prepared && mediaPlayer.isPlaying()) mediaPlayer.pause();
        }

        public void seekTo(int ms) {
            if (prepared) {
                mediaPlayer.seekTo(ms);
            } else {
                seekWhenPrepared = ms;
            }
        }

        public int getCurrentPosition() {
            // Before preparation this returns the pending seek, e.g. 30000 after seekTo(30000), so
            // callers see the requested position.
            return prepared ? mediaPlayer.getCurrentPosition() : seekWhenPrepared;
        }

        public int getDuration() {
            return prepared ? mediaPlayer.getDuration() : 0;
        }

        public boolean isPlaying() {
            return prepared && mediaPlayer.isPlaying();
        }

        public void stopPlayback() {
            startWhenPrepared = false;
            release();
        }

        private void release() {
            if (mediaPlayer != null) {
                // reset stops playback before release frees the native player.
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            prepared = false;
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            surfaceHolder = holder;
            // Attaches the display to a player created before the surface existed.
            if (mediaPlayer != null) mediaPlayer.setDisplay(holder);
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            surfaceHolder = null;
            // Detaching keeps the player from drawing to a destroyed surface.
            if (mediaPlayer != null) mediaPlayer.setDisplay(null);
        }
    }
}
