package com.example.module_video.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.example.module.common.activity.FaceDetectExpActivity;
import com.example.module.common.base.BaseApplication;
import com.example.module.common.bean.User;
import com.example.module.common.facematch.FaceCallBack;
import com.example.module.common.facematch.FaceMatchPresenter;
import com.example.module.common.http.HttpInfo;
import com.example.module.common.http.OkHttpUtil;
import com.example.module.common.http.util.JsonUitl;
import com.example.module.common.utils.NetworkStatus;
import com.example.module.common.utils.ProgressDlgUtil;
import com.example.module.common.utils.SPUtils;
import com.example.module.common.utils.ToastUtils;
import com.example.module_video.Constants;
import com.example.module_video.R;
import com.example.module_video.adapter.NodeItemAdapter;
import com.example.module_video.bean.CourseInfo;
import com.example.module_video.bean.NodeBean;
import com.example.module_video.bean.OnlineUrlBean;
import com.example.module_video.bean.PPtNodeBean;
import com.example.module_video.bean.QuestionBean;
import com.example.module_video.bean.optionsBean;
import com.example.module_video.callback.ChnnelCallBack;
import com.example.module_video.db.DownCourseIndoDao;
import com.example.module_video.db.DownFileDao;
import com.example.module_video.db.DownFinishCourseDao;
import com.example.module_video.db.NodeProgressDao;
import com.example.module_video.db.NodeSaveDao;
import com.example.module_video.db.NstdcProgressDao;
import com.example.module_video.downmanager.DownFileInfo;
import com.example.module_video.downmanager.DownInfoList;
import com.example.module_video.downmanager.DownManager;
import com.example.module_video.downmanager.Filehelper;
import com.example.module_video.ijkplayer.VideoControlView;
import com.example.module_video.listener.ChangeQuqlityBtnClickListener;
import com.example.module_video.listener.VideoProgressListener;
import com.example.module_video.presenter.PlayVideoCommentController;
import com.example.module_video.presenter.PlayVideoPresenter;
import com.example.module_video.utils.DlgAnimatorUtil;
import com.example.module_video.utils.ToastUtil;
import com.example.module_video.widget.MyRatingBar;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.x;

/**
 * 课程视频播放界面
 */
@Route(path = "/video/PlayVideoActivity")
public class PlayVideoActivity extends Activity implements View.OnClickListener, ChnnelCallBack.CourseDetailCallBack, VideoProgressListener, FaceCallBack.FaceMatchCallBack {
    /**
     * Order matters here: info has to hold a course before initview runs, because initview passes
     * info's course id to the comment controller. A non-empty COURSE_ID extra takes priority and
     * is written into info, creating a blank CourseInfo when no serialized one was passed. Without
     * that extra, the id is read back from the serialized info.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);  //屏幕常亮
        setContentView(R.layout.activity_play_video);

        // Sets up the xUtils library with the application context before this screen runs any
        // download work; showDialog later cancels xUtils Cancelable download tasks.
        x.Ext.init(BaseApplication.getIns());
        info = (CourseInfo) getIntent().getSerializableExtra("info");

        // -1 means no chapter index was passed. Any other value selects a chapter in playVideo,
        // allows offline playback in initdata, skips the network check in courseDown and makes
        // onPause save the node list into the download record.
        intentPosition = getIntent().getIntExtra("NODEPOSITION", -1);

        intentCourseId = getIntent().getStringExtra("COURSE_ID");

        if (!TextUtils.isEmpty(intentCourseId)){
            if (info == null){
                info = new CourseInfo();
            }
            info.setCourseId(intentCourseId);
        }else {
            if (info != null)
                intentCourseId = info.getCourseId();
        }
        // Lets the first item click through for trial courses. That first click is the automatic
        // one fired by playVideo; the handler clears the flag afterwards, so later manual switches
        // are refused on a trial.
        isFirstClickChapter = true;
        initview();
        initdata();

        //每30分钟触发一次人脸验证
        timer = new Timer();
        // The first run comes 30 minutes after creation and then every 30 minutes. The task runs
        // on the Timer's own thread, so it only posts MP4_VIDEO_REMINDE and the face check itself
        // runs inside videoHandler.
        mP4TimerTask = new mP4TimerTask();
        timer.schedule(mP4TimerTask, 1000 * 60 * 30, 1000 * 60 * 30);

        // Face-match results come back through faceMatchResult, getFaceInfoResult and
        // getFaceInfoError. This presenter is used only from onActivityResult, which is long after
        // onCreate.
        faceMatchPresenter = new FaceMatchPresenter(PlayVideoActivity.this);
    }

    /**
     * Request code for FaceDetectExpActivity; onActivityResult handles only results carrying this
     * code.
     */
    private static final int REQUEST_CODE_MARCH = 100;
    private ListView node_listview;
    private LinearLayout menu;
    private String intentCourseId;

    /**
     * Index of the chapter to open, or -1. A chapter index comes with an offline or downloaded
     * start, and several branches below test for -1.
     */
    private int intentPosition = -1;

    private LinearLayout detail_column;
    private LinearLayout nodeview_column;
    private LinearLayout comment_column;

    private TextView comment_column_tx;
    private TextView nodeview_column_tx;
    private TextView detail_column_tx;
    private ImageView detail_cursor;
    private ImageView nodeview_cursor;
    private ImageView comment_cursor;

    private ScrollView layout_detail;
    private LinearLayout layout_nodelv;
    private LinearLayout layout_evaluate;

    private TextView courseName;
    private MyRatingBar course_ratingBar;
    private TextView course_score;
    private TextView course_count;

    private TextView teacher;
    private TextView course_classify;
    private TextView course_credit;
    private TextView course_duration;
    private TextView course_progress;
    private TextView course_description;

    private Button down;
    private NodeItemAdapter nodeItemAdapter;
    private VideoControlView videoControlView;
    private PlayVideoPresenter playVideoPresenter;
    /**
     * Local stores created in initdata. Whole-course progress for single-file types is read from
     * nstdcProgressDao, progress per course and node from nodeProgressDao, the saved node index
     * from nodeSaveDao, and download records and files from downCourseIndoDao and downFileDao.
     */
    private NodeSaveDao nodeSaveDao;
    private NodeProgressDao nodeProgressDao;
    private NstdcProgressDao nstdcProgressDao;
    private DownFileDao downFileDao;
    private DownCourseIndoDao downCourseIndoDao;
    private DownFinishCourseDao downFinishCourseDao;
    private DownFinishCourseDao downFinishDao;

    /**
     * 课程是否已下载完成
     */
    private boolean finishCourse;

    /**
     * Created in onCreate and cancelled, together with timer, in onDestroy so that no face check
     * fires after the screen is gone.
     */
    private mP4TimerTask mP4TimerTask;
    private Timer timer;
    /**
     * The what-code sent by mP4TimerTask and handled by videoHandler.
     */
    private final int MP4_VIDEO_REMINDE = 2000;

    /**
     * A Handler built with no Looper argument binds to the Looper of the thread that creates the
     * Activity, which is the main thread. The face-check dialogs and activity start therefore run
     * on the UI thread.
     */
    private Handler videoHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MP4_VIDEO_REMINDE:
                    // The current account is compared with the two fixed account strings here;
                    // when it matches either one, the periodic face check is skipped.
                    if (!User.getInstance().getUserAccount().equals("13800000001")
                            && !User.getInstance().getUserAccount().equals("13800000002")) {
                        facematch_match();
                    }
                    break;
            }
        }
    };

    /**
     * Stays true while the "play next chapter" dialog is open. In that state onResume neither
     * seeks nor restarts playback, so the finished chapter is not resumed underneath the dialog.
     */
    boolean nextDialogShow = false;
    /**
     * Prefix added to media paths that do not start with "http". The same prefix is repeated as a
     * literal in courseDown.
     */
    private String uriHead = "https://www.academy.example/";//地址头 正式

    /**
     * Section list of a Scorm course, parsed from its JSON config. It is null until
     * getScormJsonConfigRequest succeeds, and while it is null onVideoProgress does no section
     * checks.
     */
    List<PPtNodeBean> pPtNodeBeanList;

    /**
     * Binds every view and sets the tab, download and quality listeners. It runs before initdata,
     * so the chapter list has no adapter yet at this point.
     */
    private void initview() {
        videoControlView = (VideoControlView) findViewById(R.id.common_videoView);
        videoControlView.setOnVideoProgress(this);

        detail_column = (LinearLayout) findViewById(R.id.detail_column);
        nodeview_column = (LinearLayout) findViewById(R.id.nodeview_column);
        comment_column = (LinearLayout) findViewById(R.id.comment_column);

        comment_column_tx = (TextView) findViewById(R.id.comment_column_tx);

        nodeview_column_tx = (TextView) findViewById(R.id.nodeview_column_tx);
        detail_column_tx = (TextView) findViewById(R.id.detail_column_tx);

        detail_cursor = (ImageView) findViewById(R.id.cursor1);
        nodeview_cursor = (ImageView) findViewById(R.id.cursor2);
        comment_cursor = (ImageView) findViewById(R.id.cursor3);

        layout_detail = (ScrollView) findViewById(R.id.layout_detail);
        layout_nodelv = (LinearLayout) findViewById(R.id.layout_nodelv);
        layout_evaluate = (LinearLayout) findViewById(R.id.layout_evaluate);


        courseName = (TextView) findViewById(R.id.courseName);
        course_ratingBar = (MyRatingBar) findViewById(R.id.course_RatingBar);
        course_score = (TextView) findViewById(R.id.course_score);
        course_count = (TextView) findViewById(R.id.course_count);

        teacher = (TextView) findViewById(R.id.teacher);

        course_classify = (TextView) findViewById(R.id.Course_classify);
        course_credit = (TextView) findViewById(R.id.course_credit);
        course_duration = (TextView) findViewById(R.id.Course_Duration);
        course_progress = (TextView) findViewById(R.id.course_progress);
        course_description = (TextView) findViewById(R.id.course_description);

        down = (Button) findViewById(R.id.course_down);
        down.setText("点击下载");

        node_listview = (ListView) findViewById(R.id.node_list);

        // The controller receives the course id known at this moment. A later swap of info in
        // onCourseDetail is not passed on to it.
        new PlayVideoCommentController(PlayVideoActivity.this, findViewById(R.id.layout_evaluate), info.getCourseId());

        detail_column.setOnClickListener(this);
        nodeview_column.setOnClickListener(this);
        comment_column.setOnClickListener(this);
        down.setOnClickListener(this);

        // On a quality switch the current position is captured first, the player is restarted on
        // the chosen URL and then seeks back. For example, a switch at 75 000 ms restarts the
        // stream and resumes at 75 000 ms.
        videoControlView.setChangeQualityClick(new ChangeQuqlityBtnClickListener() {
            @Override
            public void onChangeQualityClick(OnlineUrlBean onlineUrlBean) {
                //OnlineUrlBean 为点击列表的对象 保存了Quality和播放url
                int current = videoControlView.videoView.getCurrentPosition();

                String videoQualityName = null;
                // Quality codes 0 to 3 map to the four display names in the toast. A code outside
                // that range leaves the name null.
                if (onlineUrlBean.getQuality() == 0) {
                    videoQualityName = "普清";
                } else if (onlineUrlBean.getQuality() == 1) {
                    videoQualityName = "高清";
                } else if (onlineUrlBean.getQuality() == 2) {
                    videoQualityName = "超清";
                } else if (onlineUrlBean.getQuality() == 3) {
                    videoQualityName = "1080";
                }

                Toast toast = Toast.makeText(PlayVideoActivity.this, "正在切换" + videoQualityName + "模式...", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.TOP, 0, 280);
                toast.show();
                // Absolute URLs are used as they are. Relative paths get uriHead put in front.
                if (onlineUrlBean.getUrl().startsWith("http")) {
                    videoControlView.start(onlineUrlBean.getUrl(), info.getEnvironmentUrl(), info.getCourseType());
                } else {
                    videoControlView.start(uriHead + onlineUrlBean.getUrl(), info.getEnvironmentUrl(), info.getCourseType());
                }
                // The seek has to come after start, because start loads the new source. Seeking
                // before it would act on the old stream.
                videoControlView.seekTo(current);
                videoControlView.videoView.start();
            }
        });
    }

    public FaceMatchPresenter faceMatchPresenter;

    AlertDialog alertDialog;
    AlertDialog alertDialog1;

    /**
     * The current JYAicc chapter. It starts as a blank bean, and the item handler does nothing
     * while its id is empty, so playVideo picks the target node before it fires the first click.
     */
    private NodeBean node = new NodeBean();
    private CourseInfo info = null;


    /**
     * Chapter list of a JYAicc course. faceMatchResult and showExit replace it from the course
     * info before playVideo runs, and courseDown reads it to build the chapter downloads.
     */
    public List<NodeBean> nodeList = new ArrayList<>();

    /**
     * Creates the DAOs, the presenter and the chapter adapter, and installs the item-click and
     * completion handlers. Only then does it start the detail request, so the handlers are in
     * place before any detail callback arrives.
     */
    private void initdata() {
        downCourseIndoDao = new DownCourseIndoDao();
        downFinishDao = new DownFinishCourseDao();
        nstdcProgressDao = new NstdcProgressDao();
        nodeProgressDao = new NodeProgressDao();
        nodeSaveDao = new NodeSaveDao();
        downFileDao = new DownFileDao();
        downFinishCourseDao = new DownFinishCourseDao();

        playVideoPresenter = new PlayVideoPresenter(this, this, nstdcProgressDao, nodeSaveDao);
        nodeItemAdapter = new NodeItemAdapter(this);
        node_listview.setAdapter(nodeItemAdapter);
        // Checks are made in order: trial lock, then the Scorm jump, then the JYAicc chapter
        // switch. The Scorm branch always returns here, so the progress bar and node logic below
        // apply only to chapter courses.
        node_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (info.isTryPlay() && !isFirstClickChapter) {
                    ToastUtil.showToast("试看版，不支持切换章节");
                    return;
                }
                isFirstClickChapter = false;
                if ("JYScorm".equals(info.getCourseType())) {// Scorm课程只有学完后才能跳转章节
                    if (info.getBrowseScore().contains("100")) {
                        // Section times are in seconds. A section starting at 120.5 s seeks to 120
                        // 500 ms. A Scorm tap before the course is fully watched does nothing.
                        Double time = pPtNodeBeanList.get(position).getTime();
                        videoControlView.seekTo((int) (time * 1000));
                        videoControlView.videoView.start();
                        videoControlView.progressBar.setVisibility(View.GONE);
                        nodeItemAdapter.selected(position);
                    }
                    return;
                }
                videoControlView.progressBar.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(node.getNodeId())) {
                    return;
                }

                // A tap on the chapter already playing is refused unless auto is set. playVideo
                // sets auto because it has already stored the target in node, so its simulated
                // click still starts playback.
                if (node.getNodeId().equals(nodeItemAdapter.getItem(position).getNodeId()) && !auto) {
                    ToastUtil.showToast("该课程已经在播放了！");
                    videoControlView.progressBar.setVisibility(View.GONE);
                } else {
                    auto = false;
                    // Progress is saved only when really leaving a different chapter, and never on
                    // a trial. The thread receives the old node and the old nodePosition before
                    // both are replaced below, so the record goes to the chapter being left.
                    if (!node.getNodeId().equals(nodeItemAdapter.getItem(position).getNodeId())
                            && !info.isTryPlay()) {
                        int currentPosition = videoControlView.videoView.getCurrentPosition();
                        NodeSave_UploadThread nodeSave_uploadThread = new NodeSave_UploadThread(info.getCourseId(), node, currentPosition, nodePosition);
                        nodeSave_uploadThread.start();
                    }

                    nodePosition = position;
                    nodeItemAdapter.selected(position);
                    node = nodeItemAdapter.getItem(position);
                    // playNextNode chooses a local or remote source and decides whether seeking is
                    // allowed. setUpdateSigleTime then hands the same chapter to the player.
                    playNextNode(info.getCourseName(), node);

                    videoControlView.setUpdateSigleTime(info, playVideoPresenter, info.getCourseType(), node.getNodeName(), node.getNodeId(), node);
                }
            }
        });
        //新增监听函加载在getDetail之前。
        init_node_video();


        //拿到当前课程的最后一次观看时间
        if (NetworkStatus.getNetWorkStatus(this) > 0) {
            // Network status above 0 counts as connected here. The result arrives in
            // onCourseDetail, which starts the face check or the trial prompt before anything
            // plays.
            playVideoPresenter.GetCourseDetail(intentCourseId);
        } else {
            // Offline, playback goes on only when a chapter index was passed, using the CourseInfo
            // serialized into the intent; that path skips the face check.
            if (intentPosition != -1) {
                playVideo(info);
            } else {
                ToastUtil.showToast("网络连接失败.");
            }
        }
    }

    /***
     * 切换章节：本地已下载则播放本地文件，否则在线播放
     * @param node
     */
    private void playNextNode(String CourseName, NodeBean node) {
        // Checks for a downloaded copy at downrootPath + course name + "/" + nodeId + "." +
        // extension and plays it when present. Otherwise it streams the node URL; here any URL
        // containing "http" counts as absolute.
        String extensionName = Filehelper.getInstance().getExtensionName(node.getMp4());
        String filepath = Constants.downrootPath + CourseName + "/" + node.getNodeId() + "." + extensionName;
        boolean fileExists = Filehelper.getInstance().fileIsExists(filepath);
        if (fileExists) {
            videoControlView.start(filepath, info.getEnvironmentUrl(), info.getCourseType());
        } else {
            if (node.getMp4().contains("http")) {
                videoControlView.start(node.getMp4(), info.getEnvironmentUrl(), info.getCourseType());
            } else {
                videoControlView.start(uriHead + node.getMp4(), info.getEnvironmentUrl(), info.getCourseType());
            }
        }

        // Status "C" marks a finished chapter: it plays from 0 with seeking allowed. Any other
        // chapter locks the seek bar and resumes from the larger of the server time and the local
        // progress.
        if (node.getStatus().equals("C")) {
            videoControlView.seekTo(0);
            videoControlView.videoSeekBar.setEnabled(true);
        } else {
            videoControlView.videoSeekBar.setEnabled(false);
            int nodeTime = 0;
            // The server gives seconds and the local store gives milliseconds. With a time of "90"
            // (90 000 ms) and local progress 120 000, playback resumes at 120 000; with an empty
            // time it resumes at the local value.
            if (node.getTime() == null || node.getTime().equals("")) {
                nodeTime = 0;
            } else {
                nodeTime = Integer.parseInt(node.getTime()) * 1000;
            }
            int findNodeProgress = nodeProgressDao.findNodeProgress(info.getCourseId(), node.getNodeId());
            if (nodeTime > findNodeProgress) {
                findNodeProgress = nodeTime;
            }
            videoControlView.seekTo(findNodeProgress);
        }
    }

    /***
     * 章节播放完成的处理
     */
    public void init_node_video() {
        // Called from initdata before the detail request, so the listener is set up before any
        // course can play. JYAicc chapters are marked done and lead to a next-chapter prompt. Mp4
        // and Scorm courses show 100%, unlock seeking and upload their final position.
        videoControlView.setVideoCompelteListener(new ChnnelCallBack.VideoCompelteInterface() {
            @Override
            public void VideoCompelteListener(int currentPosition, int totalTime) {
                if ("JYAicc".equals(info.getCourseType())) {
                    if (node != null) {
                        node.setStatus("C");
                        nodeItemAdapter.notifyDataSetChanged();
                    }
                    nextDialogShow = true;
                    // This dialog cannot be cancelled, so its button is the only way out. On the
                    // last chapter the button only closes it.
                    final AlertDialog nextNodeDialog = new AlertDialog.Builder(PlayVideoActivity.this).create();
                    nextNodeDialog.setCancelable(false);
                    nextNodeDialog.show();
                    Window window = nextNodeDialog.getWindow();
                    window.setContentView(R.layout.dialog_playnextnode);
                    Button btn_confim = (Button) window.findViewById(R.id.btn_confim);
                    TextView dialog_content = (TextView) window.findViewById(R.id.dialog_content);
                    dialog_content.setText("播放下一章节");
                    //点击确认后播放下一节
                    btn_confim.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            nextNodeDialog.dismiss();
                            nextDialogShow = false;
                            // With 5 chapters, index 3 moves on to 4, but index 4 fails the check
                            // and nothing more plays. The simulated click goes through the item
                            // handler with auto false, which saves the finished chapter and starts
                            // the next; the handler only reads the position, not the view.
                            if (nodePosition != -1 && (nodePosition + 1 < nodeItemAdapter.getCount())) {
                                nodePosition = nodePosition + 1;
                                videoControlView.progressBar.setVisibility(View.VISIBLE);
                                Toast.makeText(PlayVideoActivity.this, "正在准备下一个章节", Toast.LENGTH_SHORT).show();
                                node_listview.performItemClick(node_listview.getChildAt(nodePosition), nodePosition, node_listview.getItemIdAtPosition(nodePosition));
                                videoControlView.startPlayVideo();
                            }
                        }
                    });
                }
                if ("Mp4".equals(info.getCourseType()) || "JYScorm".equals(info.getCourseType())) {
                    course_progress.setText("100%");
                    videoControlView.videoSeekBar.setEnabled(true);
                    // 视频播放完后上传播放时间
                    currentPosition = videoControlView.videoView.getCurrentPosition();
                    String videoTime = getVideoTime(currentPosition);
                    playVideoPresenter.uploadTimeNode(videoTime, info.getCourseId(), currentPosition);
                }
            }
        });
    }

    /**
     * Adapter index of the playing chapter; -1 until one has been chosen.
     */
    private int nodePosition = -1;
    /**
     * Set by playVideo just before its simulated click and cleared by the item handler on that
     * same click.
     */
    private boolean auto = false;
    // 是否是第一次加载 默认不是 如果是第一次进来的话需要设置播放当前的节点
    private boolean isFirstClickChapter;

    /**
     * Each tab branch highlights its own title, shows its own layout and cursor and hides the
     * other two. showComment is true only while the comment tab is selected.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.detail_column) {
            showComment = false;
            detail_column_tx.setTextColor(getResources().getColor(R.color.colorPrimaryBlue));
            comment_column_tx.setTextColor(getResources().getColor(R.color.black));
            nodeview_column_tx.setTextColor(getResources().getColor(R.color.black));
            layout_detail.setVisibility(View.VISIBLE);
            layout_nodelv.setVisibility(View.GONE);
            layout_evaluate.setVisibility(View.GONE);
            detail_cursor.setVisibility(View.VISIBLE);
            nodeview_cursor.setVisibility(View.GONE);
            comment_cursor.setVisibility(View.GONE);
        } else if (id == R.id.nodeview_column) {
            showComment = false;
            nodeview_column_tx.setTextColor(getResources().getColor(R.color.colorPrimaryBlue));
            comment_column_tx.setTextColor(getResources().getColor(R.color.black));
            detail_column_tx.setTextColor(getResources().getColor(R.color.black));
            layout_nodelv.setVisibility(View.VISIBLE);
            layout_detail.setVisibility(View.GONE);
            layout_evaluate.setVisibility(View.GONE);
            detail_cursor.setVisibility(View.GONE);
            comment_cursor.setVisibility(View.GONE);
            nodeview_cursor.setVisibility(View.VISIBLE);
        } else if (id == R.id.comment_column) {
            showComment = true;
            comment_column_tx.setTextColor(getResources().getColor(R.color.colorPrimaryBlue));
            nodeview_column_tx.setTextColor(getResources().getColor(R.color.black));
            detail_column_tx.setTextColor(getResources().getColor(R.color.black));
            layout_evaluate.setVisibility(View.VISIBLE);
            layout_detail.setVisibility(View.GONE);
            layout_nodelv.setVisibility(View.GONE);
            detail_cursor.setVisibility(View.GONE);
            comment_cursor.setVisibility(View.VISIBLE);
            nodeview_cursor.setVisibility(View.GONE);
        } else if (id == R.id.course_down) {
            courseDown();
        }
    }

    /***
     * seek上次播放到的最长位置
     */
    private void seekAndPeogressUpTime() {
        // Resumes single-file and Scorm courses at the larger of the local progress (ms) and the
        // server's last location (seconds). For example, a last location of "42.5" gives 42 500,
        // which beats a local 30 000. Seeking stays locked until the browse score contains "100".
        int findProgress = nstdcProgressDao.findProgress(info.getCourseId());
        int lastlocation = 0;
        if (TextUtils.isEmpty(info.getLastLocation()) || "".equals(info.getLastLocation())) {
            lastlocation = 0;
        } else {
            lastlocation = (int) (Double.parseDouble(info.getLastLocation()) * 1000);
        }
        if (lastlocation > findProgress) {
            findProgress = lastlocation;
        }
        videoControlView.videoView.seekTo(findProgress);
        videoControlView.videoView.start();

        if (info.getBrowseScore() != null && info.getBrowseScore().contains("100")) {// 已学完才允许拖动进度条
            videoControlView.videoSeekBar.setEnabled(true);
        } else {
            videoControlView.videoSeekBar.setEnabled(false);
        }
        // For whole-course types the course name and course id stand in for the chapter name and
        // id, and no node is passed.
        videoControlView.setUpdateSigleTime(info, playVideoPresenter, info.getCourseType(), info.getCourseName(), info.getCourseId() + "", null);
    }

    /***
     * 绑定课程信息并按课程类型开始播放
     * @param info
     */
    public void playVideo(CourseInfo info) {
        facePassed = true;
        videoControlView.setOnlineUrlBeanList(info.getOnlineUrls());
        String avgScore = info.getAvgScore();
        // 绑定数据
        float score = Float.parseFloat(avgScore);
        course_score.setText(info.getAvgScore() + "分");
        course_ratingBar.setStar(score);
        course_count.setText(info.getUserCount() + "人学过");
        course_classify.setText(info.getChannelName());
        course_description.setText(info.getDescription());
        courseName.setText(info.getCourseName());
        teacher.setText("讲师: " + info.getTeacherName());
        if (info.getCredit().contains(".")) {
            course_credit.setText(info.getCredit() + "");
        } else {
            course_credit.setText(info.getCredit() + ".0");}

        course_duration.setText(info.getDuration() + "分钟");
        course_progress.setText(info.getBrowseScore());
        videoControlView.videoControl_title.setText(info.getCourseName());
        /***
         * 以下为课程缓存的逻辑：已下载的内容
         */
        if ("JYScorm".equals(info.getCourseType())) {// Scorm课程
            nodeview_column.setVisibility(View.VISIBLE);
            if (info.getOnlineUrl().startsWith("http")) {
                videoControlView.start(info.getOnlineUrl(), info.getEnvironmentUrl(), info.getCourseType());
            } else {
                videoControlView.start(uriHead + info.getOnlineUrl(), info.getEnvironmentUrl(), info.getCourseType());
            }
            // 初始化Scorm所需的json数据
            getScormJsonConfigRequest(info.getJsonDataUrl(), info);
            seekAndPeogressUpTime();
        } else if ("Mp4".equals(info.getCourseType()) || "Mp3".equals(info.getCourseType())) {// 如果是mp4课程
            nodeview_column.setVisibility(View.GONE);
            String extensionName = Filehelper.getInstance().getExtensionName(info.getOnlineUrl());
            // A downloaded single-file course is looked up as course name + "/" + course name +
            // "." + extension under downrootPath.
            String filePath = Constants.downrootPath + info.getCourseName() + "/" + info.getCourseName() + "." + extensionName;
            boolean fileExists = Filehelper.getInstance().fileIsExists(filePath);
            if (fileExists) {
                // 本地视频播放
                videoControlView.start(filePath, info.getEnvironmentUrl(), info.getCourseType());
            } else {
                if (info.getOnlineUrl().startsWith("http")) {
                    videoControlView.start(info.getOnlineUrl(), info.getEnvironmentUrl(), info.getCourseType());
                } else {
                    videoControlView.start(uriHead + info.getOnlineUrl(), info.getEnvironmentUrl(), info.getCourseType());
                }
            }
            seekAndPeogressUpTime();
        } else if ("JYAicc".equals(info.getCourseType())) {// 多章节课程
            //存在网络，请求网络课程
            if (NetworkStatus.getNetWorkStatus(this) >= 0) {// 有网络
                if (intentPosition == -1) {// 未指定章节
                    for (int i = 0; i < nodeList.size(); i++) {
                        if (info.getLastNodeId() != null) {
                            if (info.getLastNodeId().equals(nodeList.get(i).getNodeId())) {
                                node = nodeList.get(i);
                                nodePosition = i;
                                break;
                            }
                        } else {
                            node = nodeList.get(0);
                            nodePosition = 0;
                            break;
                        }
                    }
                } else {
                    node = nodeList.get(intentPosition);
                    nodePosition = intentPosition;
                }
            } else {
                // Offline, the chapter list comes from the serialized course. It starts at the
                // passed index, or else at the position nodeSaveDao saved, where -1 means nothing
                // was saved.
                this.nodeList = info.getNodeList();
                nodeItemAdapter.setData(this.nodeList);
                if (intentPosition != -1) {
                    node = nodeList.get(intentPosition);
                    nodePosition = intentPosition;
                } else {
                    int findPosition = nodeSaveDao.findPosition(info.getCourseId());
                    if (findPosition != -1) {
                        node = nodeList.get(findPosition);
                        nodePosition = findPosition;
                    }
                }
            }
            // The automatic click goes through the item handler, which then starts the chosen
            // chapter. Downloads are hidden for chapter courses in this screen.
            auto = true;// 自动播放当前章节
            node_listview.performItemClick(node_listview.getChildAt(nodePosition), nodePosition, node_listview.getItemIdAtPosition(nodePosition));
            down.setVisibility(View.GONE);
        } else {
            ToastUtil.showToast("视频类型不正确");
        }
    }

    /**
     * 将播放位置(毫秒)转换为HHmmss格式的字符串
     *
     * @param progress
     * @return
     */
    private String getVideoTime(int progress) {
        // Treats the milliseconds as an instant, and subtracting the zone offset makes the
        // local-time formatting show elapsed time. For example, 3 725 000 ms becomes "01:02:05"
        // and then "010205". HH wraps after 24 hours.
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        String uptime = formatter.format(progress - TimeZone.getDefault().getRawOffset());
        uptime = uptime.replace(":", "");
        uptime = uptime.replace(" ", "");
        return uptime;
    }

    /**
     * Refreshes the download label. Unless the next-chapter dialog is open, playback resumes at
     * the saved local progress, with a missing record (-1) counting as 0: whole-course progress
     * for Mp4, node progress for JYAicc.
     */
    @Override
    protected void onResume() {
        super.onResume();
        finishCourse = downFinishCourseDao.findFinishCourse(info.getCourseId());
        if (finishCourse) {
            down.setText("下载完成");
        }
        if (!nextDialogShow) {
            if ("Mp4".equals(info.getCourseType())) {
                int findProgress = nstdcProgressDao.findProgress(info.getCourseId());
                if (findProgress == -1) {
                    findProgress = 0;
                }
                videoControlView.seekTo(findProgress);
            } else if ("JYAicc".equals(info.getCourseType()) && node != null && node.getNodeId() != null) {
                int nodeFinish = nodeProgressDao.findNodeProgress(info.getCourseId(), node.getNodeId());
                if (nodeFinish == -1) {
                    nodeFinish = 0;
                }
                videoControlView.seekTo(nodeFinish);
            }
            videoControlView.videoView.start();
        }
    }

    /**
     * 正确答案的长度
     */
    int length;

    /**
     * Sorts the selected flags into ascending order in place with a simple exchange sort, so the
     * order of taps does not matter: taps on D then B give "BD". The result is compared with the
     * correct answer, which therefore has to be in the same order.
     */
    private String answerSort(char[] asc) {
        //对数组进行排序
        for (int index1 = 0; index1 < asc.length; index1++) {
            for (int index2 = index1 + 1; index2 < asc.length; index2++) {
                if (asc[index1] > asc[index2]) {
                    char temp = asc[index1];
                    asc[index1] = asc[index2];
                    asc[index2] = temp;
                }
            }
        }
        return new String(asc);
    }

    /**
     * 展示问题的弹窗
     */
    AlertDialog showQuestionDlg;

    /**
     * Pauses playback and shows a dialog that cannot be cancelled. It can only be closed by
     * choosing the correct answer, which also resumes the video. The layout follows the current
     * orientation, and between 2 and 4 options are shown.
     */
    public void showQuestionDialog(QuestionBean courseQuestion) {
        videoControlView.videoView.pause();
        if (showQuestionDlg == null) {
            showQuestionDlg = new AlertDialog.Builder(this, R.style.NoBackGroundDialog).create();
        }
        showQuestionDlg.setCancelable(false);
        showQuestionDlg.show();
        Window window = showQuestionDlg.getWindow();
        DlgAnimatorUtil.showDialogAnimator(500, window.getDecorView());
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {//竖屏
            window.setContentView(R.layout.dialog_show_question_v);
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
            window.setContentView(R.layout.dialog_show_question_h);
        }

        TextView question_title = (TextView) window.findViewById(R.id.question_title);
        final TextView trueAnswerTv = (TextView) window.findViewById(R.id.trueAnswerTv);
        question_title.setText(courseQuestion.getTitle());

        final String correctAnswer = courseQuestion.getAnswer();//正确答案
        trueAnswerTv.setText("正确答案:" + correctAnswer);
        this.length = correctAnswer.length();//正确答案的长度

        // Holds the flags chosen so far. It is local to this call, so every question starts with
        // an empty selection.
        final StringBuilder selectedAnswer = new StringBuilder();//保存已选中的答案

        int optionCount = courseQuestion.getOptions().size();// 选项数量

        final TextView question_optionA = (TextView) window.findViewById(R.id.question_optionA);
        final TextView question_optionB = (TextView) window.findViewById(R.id.question_optionB);
        final TextView question_optionC = (TextView) window.findViewById(R.id.question_optionC);
        final TextView question_optionD = (TextView) window.findViewById(R.id.question_optionD);

        final Button question_confirmBtn = (Button) window.findViewById(R.id.question_confirmBtn);

        final List<optionsBean> optionsBeanList = courseQuestion.getOptions();

        // The first two options are read without checking, so a question needs at least two
        // options.
        question_optionA.setText(optionsBeanList.get(0).getFlag() + ":" + optionsBeanList.get(0).getTitle());
        question_optionB.setText(optionsBeanList.get(1).getFlag() + ":" + optionsBeanList.get(1).getTitle());
        if (optionCount == 2) {
            question_optionC.setVisibility(View.GONE);
            question_optionD.setVisibility(View.GONE);
        } else if (optionCount == 3) {
            question_optionC.setText(optionsBeanList.get(2).getFlag() + ":" + optionsBeanList.get(2).getTitle());
            question_optionD.setVisibility(View.GONE);
        } else if (optionCount == 4) {
            question_optionC.setText(optionsBeanList.get(2).getFlag() + ":" + optionsBeanList.get(2).getTitle());
            question_optionD.setText(optionsBeanList.get(3).getFlag() + ":" + optionsBeanList.get(3).getTitle());
        }

        // In multi-select mode a tap toggles this option's flag in the selection and its colour.
        // In single-answer mode it replaces the whole selection with this flag and highlights only
        // this option. Options B, C and D follow the same rule.
        question_optionA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String flag = courseQuestion.getOptions().get(0).getFlag();//获取A的id
                if (length > 1) {//多个正确答案
                    if (selectedAnswer.toString().contains(flag)) {
                        int indexof = selectedAnswer.indexOf(flag);
                        selectedAnswer.deleteCharAt(indexof);
                        question_optionA.setTextColor(getResources().getColor(R.color.textcolortwo));
                    } else {
                        question_optionA.setTextColor(getResources().getColor(R.color.colorPrimary));
                        selectedAnswer.append(flag);
                    }
                } else {//只有一个正确答案
                    question_optionA.setTextColor(getResources().getColor(R.color.colorPrimary));
                    question_optionB.setTextColor(getResources().getColor(R.color.textcolortwo));
                    question_optionC.setTextColor(getResources().getColor(R.color.textcolortwo));
                    question_optionD.setTextColor(getResources().getColor(R.color.textcolortwo));
                    selectedAnswer.delete(0, selectedAnswer.length());
                    selectedAnswer.append(flag);
                }
            }
        });

        // Same as option A, for the second option.
        View.OnClickListener optionBListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String flag = courseQuestion.getOptions().get(1).getFlag();//获取B的id
                if (length > 1) {//多个正确答案
                    if (selectedAnswer.toString().contains(flag)) {
                        int indexof = selectedAnswer.indexOf(flag);//如果已经选中过B这个答案
                        selectedAnswer.deleteCharAt(indexof);
                        question_optionB.setTextColor(getResources().getColor(R.color.textcolortwo));
                    } else {
                        question_optionB.setTextColor(getResources().getColor(R.color.colorPrimary));
                        selectedAnswer.append(flag);
                    }

                } else {
                    question_optionA.setTextColor(getResources().getColor(R.color.textcolortwo));
                    question_optionC.setTextColor(getResources().getColor(R.color.textcolortwo));
                    question_optionD.setTextColor(getResources().getColor(R.color.textcolortwo));
                    question_optionB.setTextColor(getResources().getColor(R.color.colorPrimary));
                    selectedAnswer.delete(0, selectedAnswer.length());
                    selectedAnswer.append(flag);
                }
            }
        };
        question_optionB.setOnClickListener(optionBListener);

        // Same as option A, for the third option. It is only reachable when the view is visible,
        // which needs at least three options.
        View.OnClickListener optionCListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String flag = courseQuestion.getOptions().get(2).getFlag();//获取C的id
                if (length > 1) {//多个正确答案
                    if (selectedAnswer.toString().contains(flag)) {
                        int indexof = selectedAnswer.indexOf(flag);//如果已经选中过C这个答案
                        selectedAnswer.deleteCharAt(indexof);
                        question_optionC.setTextColor(getResources().getColor(R.color.textcolortwo));
                    } else {
                        question_optionC.setTextColor(getResources().getColor(R.color.colorPrimary));
                        selectedAnswer.append(flag);
                    }
                } else {//只有一个正确答案
                    question_optionA.setTextColor(getResources().getColor(R.color.textcolortwo));
                    question_optionC.setTextColor(getResources().getColor(R.color.colorPrimary));
                    question_optionD.setTextColor(getResources().getColor(R.color.textcolortwo));
                    question_optionB.setTextColor(getResources().getColor(R.color.textcolortwo));
                    selectedAnswer.delete(0, selectedAnswer.length());
                    selectedAnswer.append(flag);
                }
            }
        };
        question_optionC.setOnClickListener(optionCListener);
        // Same as option A, for the fourth option, shown only with four options.
        question_optionD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String flag = courseQuestion.getOptions().get(3).getFlag();//获取D的id
                if (length > 1) {//多个正确答案
                    if (selectedAnswer.toString().contains(flag)) {
                        int indexof = selectedAnswer.indexOf(flag);//如果已经选中过D这个答案
                        selectedAnswer.deleteCharAt(indexof);
                        question_optionD.setTextColor(getResources().getColor(R.color.textcolortwo));
                    } else {
                        question_optionD.setTextColor(getResources().getColor(R.color.colorPrimary));
                        selectedAnswer.append(flag);
                    }
                } else {//只有一个正确答案
                    question_optionA.setTextColor(getResources().getColor(R.color.textcolortwo));
                    question_optionC.setTextColor(getResources().getColor(R.color.textcolortwo));
                    question_optionD.setTextColor(getResources().getColor(R.color.colorPrimary));
                    question_optionB.setTextColor(getResources().getColor(R.color.textcolortwo));
                    selectedAnswer.delete(0, selectedAnswer.length());
                    selectedAnswer.append(flag);
                }
            }
        });

        // Empty selection: a prompt. Wrong answer: the correct answer is revealed and the dialog
        // stays open. For example, with a correct answer "AC", taps on C then A give "CA", which
        // sorts to "AC" and is accepted.
        question_confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //排序后选中的答案
                char asc[] = new char[selectedAnswer.length()];
                //把值加到数组中
                for (int index = 0; index < selectedAnswer.length(); index++) {
                    asc[index] = selectedAnswer.charAt(index);
                }
                String selectAnswerStr = answerSort(asc);
                if (selectAnswerStr.equals("")) {
                    ToastUtil.showToast("请选择答案");
                    return;
                } else if (!selectAnswerStr.equals(correctAnswer)) {
                    trueAnswerTv.setVisibility(View.VISIBLE);
                    ToastUtil.showToast("答案错误，请重新选择！");
                    return;
                } else {
                    ToastUtil.showToast("答案正确！");
                    videoControlView.videoView.start();
                    showQuestionDlg.dismiss();
                }
            }
        });
    }

    /**
     * Mp3 courses are not paused here, so audio goes on in the background. Without a logged-in
     * user name nothing is saved.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (info == null) {
            return;
        }

        if (info.getCourseType() != null && !info.getCourseType().equals("Mp3")) {
            videoControlView.videoView.pause();
        }
        if (TextUtils.isEmpty(User.getInstance().getUsername())) return;
        int currentPosition = videoControlView.videoView.getCurrentPosition();
        // For node courses (JYAicc), the node's local progress is updated, or created if absent, and then
        // posted. Here the current position is stored even if it is smaller than the saved one.
        if ("JYAicc".equals(info.getCourseType()) && nodeItemAdapter.getNodeList() != null && nodeItemAdapter.getNodeList().size() > 0 && !info.isTryPlay()) {
            int findNodeProgress = nodeProgressDao.findNodeProgress(info.getCourseId(), node.getNodeId());
            if (findNodeProgress != -1) {
                nodeProgressDao.updateNodeProgress(info.getCourseId(), node.getNodeId(), currentPosition);
            } else {
                nodeProgressDao.addNodeProgress(User.getInstance().getUsername(), info.getCourseId(), node.getNodeId(), currentPosition);
            }
            playVideoPresenter.postUserStudyData(info.getCourseId(), node, currentPosition, nodePosition);
        }
        // 上传当前播放的时间
        if (("Mp4").equals(info.getCourseType()) && !info.isTryPlay()) {
            String videoTime = getVideoTime(currentPosition);
            playVideoPresenter.uploadTimeNode(videoTime, info.getCourseId(), currentPosition);
        }

        // 保存当前传入的节点
        if (intentPosition != -1 && "JYAicc".equals(info.getCourseType())) {// 多章节课程
            info.setNodeList(nodeItemAdapter.getNodeList());
            downCourseIndoDao.updateDownCoureseInfo(info.getCourseId(), info);
        }

    }

    /**
     * Stops the player except for Mp3. It cancels the timer and the task so that no face check
     * reaches videoHandler after the Activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (info.getCourseType() != null && !info.getCourseType().equals("Mp3")) {
            videoControlView.videoView.stopPlayback();
        }

        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }

        if (mP4TimerTask != null) {
            mP4TimerTask.cancel();
            mP4TimerTask = null;
        }

        if (alertDialog != null)
            alertDialog.dismiss();
    }

    /**
     * 请求Scorm课程的章节json配置
     *
     * @param jsonFileUrl json地址
     */
    public void getScormJsonConfigRequest(String jsonFileUrl, final CourseInfo courseInfo) {
        // Inside this callback, info is the HTTP response, not the course field; course data comes
        // from courseInfo. On success the "node" array fills pPtNodeBeanList and the adapter. On
        // failure nothing is set, and pPtNodeBeanList stays null.
        OkHttpUtil.getDefault(this).doGetAsync(HttpInfo.Builder().setUrl(jsonFileUrl).setRequestType(HttpInfo.GET).build(), new com.example.module.common.http.callback.Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException, Exception {
                JSONObject jsonObject = new JSONObject(info.getRetDetail());
                JSONArray nodeArray = jsonObject.getJSONArray("node");
                pPtNodeBeanList = JsonUitl.stringToList(nodeArray.toString(), PPtNodeBean.class);

                List<NodeBean> nodeList = new ArrayList<>();
                // The last location is in seconds and is truncated to a whole second. The duration
                // is in minutes and is converted to seconds. A section ends where the next one
                // starts, and the last one ends at the full duration. For example, with starts 0,
                // 120 and 300, a duration of "8" (480 s) and a last location of "150.7" (150),
                // only the first section (ending at 120) is marked "C". An empty last location
                // (never watched) counts as 0.
                int LastLocation = TextUtils.isEmpty(courseInfo.getLastLocation()) ? 0 : (int) Double.parseDouble(courseInfo.getLastLocation());
                int duration = (int) (Double.parseDouble(courseInfo.getDuration()) * 60);
                // 根据上次播放位置标记已完成的小节
                for (int i = 0; i < pPtNodeBeanList.size(); i++) {
                    double Time = 0;
                    if (i + 1 < pPtNodeBeanList.size()) { // 小节结束时间为下一小节开始时间
                        Time = pPtNodeBeanList.get(i + 1).getTime();
                    } else if (i + 1 == pPtNodeBeanList.size()) { // 最后一节以课程总时长为结束时间
                        Time = duration;
                    }
                    if (Time < LastLocation || Time == LastLocation) { // 表示这一小结播放完毕
                        nodeList.add(new NodeBean(pPtNodeBeanList.get(i).getId(), pPtNodeBeanList.get(i).getName(), pPtNodeBeanList.get(i).getTime() + "", "C"));
                    } else {
                        // Only a browse score of exactly "100%" marks every remaining section as
                        // done.
                        if (courseInfo.getBrowseScore().equals("100%")) {
                            nodeList.add(new NodeBean(pPtNodeBeanList.get(i).getId(), pPtNodeBeanList.get(i).getName(), pPtNodeBeanList.get(i).getTime() + "", "C"));
                        } else {
                            nodeList.add(new NodeBean(pPtNodeBeanList.get(i).getId(), pPtNodeBeanList.get(i).getName(), pPtNodeBeanList.get(i).getTime() + "", ""));
                        }
                    }
                }
                nodeItemAdapter.setData(nodeList);
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
            }
        });
    }

    /**
     * Player height in portrait, measured on the first switch to landscape and used to restore the
     * normal size. It stays 0 until a landscape switch has happened.
     */
    private int hight = 0;

    /**
     * Landscape hides the status bar and makes the player full screen. Portrait clears the flag
     * and puts the player back at the remembered height.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // 这里重新实现旋转逻辑
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {// 横屏
            if (hight == 0) {
                hight = videoControlView.getMeasuredHeight();
            }
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            videoControlView.setFullScreen();
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            videoControlView.setNormalScreen(hight);
        }
    }

    /**
     * Back in portrait stops playback and closes the screen. Back in landscape only forces
     * portrait, which afterwards stays locked to portrait. Either way the key is not handed to the
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 监听过回退键
            int orientation = getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {//竖屏
                if (videoControlView.videoView.isPlaying()) {
                    videoControlView.videoView.stopPlayback();
                }
                finish();
            } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Runs the progress save and post off the UI thread when the user leaves a chapter. It keeps
     * the larger of the saved and current positions, while onPause stores the current one as it
     * is.
     */
    private class NodeSave_UploadThread extends Thread {
        NodeBean node;
        int currentPosition;
        String CourseId;
        // The position of the node being left, taken before the click moves nodePosition on.
        int nodePosition;

        public NodeSave_UploadThread(String CourseId, NodeBean node, int currentPosition, int nodePosition) {
            this.CourseId = CourseId;
            this.node = node;
            this.currentPosition = currentPosition;
            this.nodePosition = nodePosition;
        }

        @Override
        public void run() {
            // The lookup and update use the course id of info at run time, while the post below
            // uses the id captured in the constructor.
            int findNodeProgress = nodeProgressDao.findNodeProgress(info.getCourseId(), node.getNodeId());
            if (findNodeProgress != -1) {
                int progress;
                // For example, with 200 000 saved and 150 000 current, 200 000 is kept. A missing
                // record (-1) is created with the current position.
                if (findNodeProgress > currentPosition) {// 记录最大进度保存本地
                    progress = findNodeProgress;
                } else {
                    progress = currentPosition;
                }
                nodeProgressDao.updateNodeProgress(info.getCourseId(), node.getNodeId(), progress);
            } else {
                nodeProgressDao.addNodeProgress(User.getInstance().getUsername(), info.getCourseId(), node.getNodeId(), currentPosition);
            }
            playVideoPresenter.postUserStudyData(CourseId, node, currentPosition, nodePosition);
        }
    }

    private boolean showComment = false;

    /***
     * 获取课程详情回调，请求人脸识别
     */
    @Override
    public void onCourseDetail(CourseInfo courseInfo) {
        if (courseInfo == null) {
            ToastUtil.showToast("获取课程信息失败");
            return;
        }
        info = courseInfo;
        if (!info.isTryPlay()) {
            facematch_match();
        } else {
            showExit(alertDialog, this, courseInfo);
        }
    }

    /**
     * 提示试看的弹窗
     */
    public void showExit(AlertDialog alertDialog, Context context, final CourseInfo courseInfo) {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        final AlertDialog finalAlertDialog = new AlertDialog.Builder(context).create();
        finalAlertDialog.setCanceledOnTouchOutside(true);
        finalAlertDialog.show();
        Window window = finalAlertDialog.getWindow();
        window.setContentView(R.layout.dialog_title_cont_can_con);
        TextView dialog_title_tv = (TextView) window.findViewById(R.id.dialog_title_tv);
        dialog_title_tv.setText(R.string.dialog_kanke_title);
        TextView dialog_content = (TextView) window.findViewById(R.id.dialog_content_tv);
        dialog_content.setText(R.string.dialog_exit_kanke_content);
        Button btn_cancel = (Button) window.findViewById(R.id.dialog_cancel_btn);
        Button btn_confirm = (Button) window.findViewById(R.id.dialog_confirm_btn);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finalAlertDialog.dismiss();
                PlayVideoActivity.this.finish();
            }
        });
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finalAlertDialog.dismiss();
                if ("JYAicc".equals(courseInfo.getCourseType())) {
                    nodeList = courseInfo.getNodeList();
                    nodeItemAdapter.setData(nodeList);
                }
                // Any positive status other than WIFI shows the mobile-data prompt. WIFI and
                // non-positive statuses play directly.
                if (NetworkStatus.getNetWorkStatus(PlayVideoActivity.this) > 0) {// 有网络
                    if (NetworkStatus.getNetWorkStatus(PlayVideoActivity.this) != NetworkStatus.WIFI) {
                        NoWifiAlert(PlayVideoActivity.this);
                    } else {
                        playVideo(courseInfo);
                    }
                } else {
                    playVideo(courseInfo);
                }
            }
        });
    }

    /**
     * 当前界面的进度回调
     */
    @Override
    public void onCurrentProgress(String currentProgress) {
        if (currentProgress.contains("%")) {
            course_progress.setText(currentProgress);
        } else {
            course_progress.setText(currentProgress + "%");
        }
    }

    @Override
    public void onVideoProgress(int currentProgress) {
        Log.e("isTryPlay", info.isTryPlay() + "  " + currentProgress);
        if (currentProgress == 180 && info.isTryPlay()) {
            videoControlView.videoView.stopPlayback();
            showVideoDialog();
            return;
        }

        if (pPtNodeBeanList == null) return;
        if (info.getCourseType().equals("JYScorm") && null != pPtNodeBeanList) {
            for (int i = 0; i < pPtNodeBeanList.size(); i++) {
                double Time = 0;
                // Worked through with section starts 0, 120 and 300 and a duration of "8": the
                // sections end at 120, 300 and 480. At 120 section 0 finishes, so its question
                // appears once and its status becomes "C".
                if (i + 1 < pPtNodeBeanList.size()) { // 小节结束时间为下一小节开始时间
                    Time = pPtNodeBeanList.get(i + 1).getTime();
                } else if (i + 1 == pPtNodeBeanList.size()) { // 最后一节以课程总时长为结束时间
                    Time = Double.parseDouble(info.getDuration()) * 60;
                }
                if (Time < currentProgress || currentProgress == Time) {// 该小节已播放完，弹出小节问题
                    nodeItemAdapter.selected(i);
                    NodeBean nodeBean = nodeItemAdapter.getItem(i);
                    if (!nodeBean.getStatus().equals("C")) {
                        nodeBean.setStatus("C");
                        nodeItemAdapter.notifyDataSetChanged();
                        QuestionBean questionBean = pPtNodeBeanList.get(i).getQuestion();
                        showQuestionDialog(questionBean);
                    }
                }
            }
        }
    }

    /**
     * Runs on the Timer thread, so it posts the message to videoHandler instead of touching the
     * UI.
     */
    class mP4TimerTask extends TimerTask {
        @Override
        public void run() {
            videoHandler.sendEmptyMessage(MP4_VIDEO_REMINDE);
        }
    }

    //---------------------------------人脸验证-----------------------------------
    //---------------------------------人脸验证-----------------------------------

    public void facematch_match() {
        if (User.getInstance().isFace()) {
            faceMatchResult("success");
            User.getInstance().setNeedFace(false);
            User.getInstance().save();
        } else if (User.getInstance().isNeedFace()) {
            Intent intent = new Intent(PlayVideoActivity.this, FaceDetectExpActivity.class);
            startActivityForResult(intent, REQUEST_CODE_MARCH);
        } else {
            // The draw is 0 to 8. With a face number of 3, draws 0 to 2 (3 in 9) trigger the
            // camera; a number of 9 or more always does and 0 or less never does.
            int randomDraw = (int) (0 + (Math.random() * 9));
            Log.e("sx", "刷脸2randomDraw===" + randomDraw + "   getFaceNumber==" + User.getInstance().getFaceNumber());
            if (randomDraw < User.getInstance().getFaceNumber()) {
                Intent intent = new Intent(PlayVideoActivity.this, FaceDetectExpActivity.class);
                startActivityForResult(intent, REQUEST_CODE_MARCH);
            } else {
                faceMatchResult("success");
                User.getInstance().setNeedFace(false);
                User.getInstance().save();
            }
        }
    }

    /**
     * Set once playVideo has started playback (after the first passed face check, or directly for
     * an offline or trial start). The 30-minute checks that pass later leave the running video alone.
     */
    private boolean facePassed = false;

    @Override
    public void faceMatchResult(String result) {
        if (progressDialog != null)
            progressDialog.dismiss();
        if (result.equals("success")) {
            if (facePassed) {
                return;
            }
            if ("JYAicc".equals(info.getCourseType())) {
                nodeList = info.getNodeList();
                nodeItemAdapter.setData(nodeList);
            }

            if (NetworkStatus.getNetWorkStatus(PlayVideoActivity.this) > 0) {// 有网络
                if (NetworkStatus.getNetWorkStatus(PlayVideoActivity.this) != NetworkStatus.WIFI) {
                    NoWifiAlert(PlayVideoActivity.this);
                } else {
                    playVideo(info);
                }
            } else {
                playVideo(info);
            }
        } else {
            ToastUtils.showShortToast("抱歉，您没有通过人脸验证");
            finish();
        }
    }

    /**
     * "继续播放" plays the course held in info. "暂不播放" leaves nothing playing and facePassed false, so
     * a later passing periodic check offers playback again.
     */
    public void NoWifiAlert(Context context) {
        new AlertDialog.Builder(context)
                .setTitle("警告")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setMessage("目前网络状态为:数据流量，是否继续播放视频?")
                .setCancelable(false)
                .setPositiveButton("继续播放", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        playVideo(info);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("暂不播放", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    @Override
    public void getFaceInfoResult(String result) {//获取到人脸图片

        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void getFaceInfoError(String error) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        ToastUtil.showToast(error);
        finish();
    }

    /**
     * Shown in onActivityResult and closed by whichever face callback answers first.
     */
    private ProgressDialog progressDialog = null;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_MARCH && resultCode == Activity.RESULT_OK && null != data) {
            progressDialog = ProgressDlgUtil.showPD(PlayVideoActivity.this, "验证中...");

            String filePath = data.getStringExtra("file_path");
            String Imagepath = (String) SPUtils.get(PlayVideoActivity.this, "FACE_URL", "");
            Log.e("ImagePath", Imagepath + "        " + filePath + "   ");

            faceMatchPresenter.face_match(Imagepath, filePath);
        } else if (requestCode == REQUEST_CODE_MARCH && resultCode == Activity.RESULT_CANCELED) {
            finish();
        }
    }


    //---------------------------------课程下载-----------------------------------
    //---------------------------------课程下载-----------------------------------


    private void courseDown() {
        // Checks are made in order: trial, missing URL, offline (only when no chapter index was
        // passed) and already finished. Each one ends the call with a toast.
        if (info.isTryPlay()) {
            ToastUtil.showToast("试看版，不支持下载");
            return;
        }
        if (info == null || info.getOnlineUrl() == null || info.getOnlineUrl().equals("")) {
            ToastUtil.showToast("下载链接异常");
            return;
        }
        if (intentPosition == -1 && NetworkStatus.getNetWorkStatus(this) < 0) { //判断当前网络是否可用
            ToastUtil.showToast("网络连接失败.");
            return;
        }

        if (finishCourse) {
            ToastUtil.showToast("已经下载完成!");
            down.setText("下载完成");
            return;
        }

        // New downloads are queued with state 2. For an existing record, a file in state 1 is
        // paused and any other state resumes, so the button toggles. A single-file course is
        // looked up by the key course name + course name.
        if ("Mp4".equals(info.getCourseType())) {//判断当前视频类型
            String extensionName = Filehelper.getInstance().getExtensionName(info.getOnlineUrl());
            String uri = "";
            if (info.getOnlineUrl().startsWith("http")) {
                uri = info.getOnlineUrl();
            } else {
                uri = "https://www.academy.example/" + info.getOnlineUrl();
            }
            if (downCourseIndoDao.findCourseInfo(info.getCourseId()) == null) {
                ArrayList<DownFileInfo> downFileInfos = new ArrayList<>();
                DownFileInfo downloadInfo = new DownFileInfo(info.getCourseName(), null, uri);
                downloadInfo.setState(2);
                DownManager.getInstance().download(downloadInfo);
                info.setExtensionName(extensionName);
                downFileInfos.add(downloadInfo);
                ToastUtil.showToast("正在下载.....");
                downCourseIndoDao.insertDownCoureseInfo(User.getInstance().getUsername(), info.getCourseId(), info, downFileInfos);
            } else {
                ToastUtil.showToast("下载列表已存在");
                DownFileInfo downFile = downFileDao.findDownFileInfo(info.getCourseName() + info.getCourseName());
                if (downFile != null) {
                    if (downFile.getState() != 1) {
                        DownManager.getInstance().download(downFile);
                    } else {
                        DownManager.getInstance().pause(downFile);
                    }
                } else {
                    DownFileInfo downloadInfo = new DownFileInfo(info.getCourseName(), null, uri);
                    downloadInfo.setState(2);
                    DownManager.getInstance().download(downloadInfo);
                }
            }
        } else if ("JYAicc".equals(info.getCourseType())) {
            // The node list is stored in info before the empty check. The first chapter's
            // extension is applied to the whole course.
            info.setNodeList(nodeList);
            if (nodeList.size() <= 0) {
                return;
            }
            String extensionName = Filehelper.getInstance().getExtensionName(this.nodeList.get(0).getMp4());
            info.setExtensionName(extensionName);
            ArrayList<DownFileInfo> downFileInfos = new ArrayList<>();
            // Without a record, every chapter is queued and one record holding all the files is
            // saved.
            if (downCourseIndoDao.findCourseInfo(info.getCourseId()) == null) {
                ToastUtil.showToast("正在下载.....");
                for (int i = 0; i < nodeList.size(); i++) {
                    NodeBean nodeBeanItem = this.nodeList.get(i);
                    String uri = "";
                    if (nodeBeanItem.getMp4().startsWith("http")) {
                        uri = nodeBeanItem.getMp4();
                    } else {
                        uri = "https://www.academy.example/" + nodeBeanItem.getMp4();
                    }
                    DownFileInfo downloadInfo = new DownFileInfo(info.getCourseName(), nodeBeanItem, uri);
                    downloadInfo.setState(2);
                    downFileInfos.add(downloadInfo);
                    DownManager.getInstance().download(downloadInfo);
                }
                downCourseIndoDao.insertDownCoureseInfo(User.getInstance().getUsername(), info.getCourseId(), info, downFileInfos);
            } else {
                ToastUtil.showToast("下载列表已存在");
                for (int i = 0; i < nodeList.size(); i++) {
                    NodeBean nodeBeanItem = this.nodeList.get(i);
                    String uri = "";
                    if (nodeBeanItem.getMp4().startsWith("http")) {
                        uri = nodeBeanItem.getMp4();
                    } else {
                        uri = "https://www.academy.example/" + nodeBeanItem.getMp4();
                    }
                    // Chapter files are keyed by course name + node id. The toggle then runs per
                    // chapter, and chapters without a file entry are queued fresh.
                    DownFileInfo downFile = downFileDao.findDownFileInfo(info.getCourseName() + nodeBeanItem.getNodeId());
                    if (downFile != null) {
                        if (downFile.getState() != 1) {
                            DownManager.getInstance().download(downFile);
                        } else {
                            DownManager.getInstance().pause(downFile);
                        }
                    } else {
                        DownFileInfo downloadInfo = new DownFileInfo(info.getCourseName(), nodeBeanItem, uri);
                        downloadInfo.setState(2);
                        DownManager.getInstance().download(downloadInfo);
                    }
                }
            }
        } else {
            ToastUtil.showToast("视频类型不正确");
            return;
        }
    }

    /**
     * Stops playback and shows the dialog_401 layout. Its button cancels every task in
     * DownInfoList.downloadInfoMap, resets the user and opens the login route before closing this
     * screen.
     */
    public void showDialog() {
        videoControlView.videoView.stopPlayback();
        final AlertDialog alertDialog = new AlertDialog.Builder(PlayVideoActivity.this).create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_401);
        Button btn_confim = (Button) window.findViewById(R.id.btn_confim);
        btn_confim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                //取消所有下载任务
                for (org.xutils.common.Callback.Cancelable downFiles : DownInfoList.downloadInfoMap.values()) {
                    if (downFiles != null) {
                        downFiles.cancel();
                    }
                }
                User.getInstance().reset();
                ARouter.getInstance().build("/main/LoginActivity").navigation();
                finish();
            }
        });
    }


    /***
     * 获取当前下载进度
     */
    private int getDownlaodProgress() {
        double downProgress = 0;
        if ("Mp4".equals(info.getCourseType())) { // 获取mp4的下载进度
            DownFileInfo downFile = DownInfoList.downMap.get(info.getCourseName() + info.getCourseName());
            if (downFile != null) {
                downProgress = downFile.getProgress();
            }
        } else if ("JYAicc".equals(info.getCourseType())) {
            float downprogress = 0;
            List<DownFileInfo> downFileList = downCourseIndoDao.findDownFileList(info.getCourseId());
            for (int i = 0; i < downFileList.size(); i++) {
                DownFileInfo DBdownFileInfo = downFileList.get(i);
                DownFileInfo downFile = DownInfoList.downMap.get(DBdownFileInfo.getCourseName() + DBdownFileInfo.getDownName());
                if (downFile != null) {
                    int progress = downFile.getProgress();// 当前是0-100的数
                    downprogress += progress * 1.0f / downFileList.size();
                }
            }
            downProgress = downprogress;
        }
        return (int) downProgress;
    }

    /***
     * 获取当前下载状态
     */
    private int getDownLoadStatus() {
        if ("Mp4".equals(info.getCourseType())) { // 获取mp4的下载状态
            DownFileInfo downFile = DownInfoList.downMap.get(info.getCourseName() + info.getCourseName());
            return downFile != null ? downFile.getState() : 0;
        } else if ("JYAicc".equals(info.getCourseType())) {
            List<DownFileInfo> downFileList = downCourseIndoDao.findDownFileList(info.getCourseId());
            if (downFileList != null) {
                int state = 0;
                for (int i = 0; i < downFileList.size(); i++) {
                    DownFileInfo DBdownFileInfo = downFileList.get(i);
                    DownFileInfo downFile = DownInfoList.downMap.get(DBdownFileInfo.getCourseName() + DBdownFileInfo.getDownName());
                    if (downFile == null) {
                        return 0;
                    }
                    int fileState = downFile.getState();
                    if (fileState == 1) {
                        return 1;
                    }
                    if (fileState == 4) {
                        state += 4;
                    }
                }
                // 所有章节都下载完成
                if (state != 0 && state == downFileList.size() * 4) {
                    return 4;
                }
            } else {//课程尚未加入下载列表
                // 获取课程章节
                if (nodeList.size() == 0) {
                    return 0;
                }
                String courseDir = Constants.downrootPath + "/" + info.getCourseName();
                String extensionName = Filehelper.getInstance().getExtensionName(info.getOnlineUrl());
                int fileCount = Filehelper.getInstance().GetMp4Num(courseDir, extensionName);
                if (fileCount == nodeList.size()) {
                    return 4;
                }
            }

        }
        return 2;
    }

    /**
     * The end-of-trial dialog is not closed by an outside touch, and its button closes the screen.
     */
    public void showVideoDialog() {
        final AlertDialog alertDialog = new AlertDialog.Builder(PlayVideoActivity.this).create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_401);
        Button btn_confim = (Button) window.findViewById(R.id.btn_confim);
        TextView dialogContentTv = (TextView) window.findViewById(R.id.dialogContentTv);
        dialogContentTv.setText("因未加入培训，仅支持试看3分钟");
        btn_confim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
