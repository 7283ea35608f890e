/*
 * Shared screen for web-based courses: a back button, a title and a JavaScript-enabled WebView.
 * Subclasses hook in through initWebView, which runs before anything is loaded. When COURSE_URL is
 * in the intent, it is loaded at once. Otherwise the course detail is fetched for COURSE_ID and
 * its OnlineUrl is loaded, and only in that case is the title set.
 */
package com.example.module_video.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.example.module_video.R;
import com.example.module_video.bean.CourseInfo;
import com.example.module_video.listener.VideoDetailInterface;
import com.example.module_video.source.CourseDetailSource;
import com.example.module_video.utils.ToastUtil;

/**
 * 网页课程（H5、富媒体、文档）的页面：返回键、标题和课程网页。没有传入 COURSE_URL 时
 * （如首页轮播图只传 COURSE_ID）先取课程详情，再打开课程的 OnlineUrl
 */
public abstract class WebCourseActivity extends Activity implements VideoDetailInterface.GetCoursesDetailCallback {
    /**
     * Prefix for relative course addresses; it ends with "/", so a relative path must not start
     * with one.
     */
    private String uriHead = "https://www.academy.example/";
    /**
     * Read from the COURSE_ID extra; it is null when the intent does not carry one, and subclasses
     * use it for their own uploads.
     */
    protected String courseId;
    protected WebView webView;
    private TextView titleTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_course);
        courseId = getIntent().getStringExtra("COURSE_ID");
        titleTv = (TextView) findViewById(R.id.web_course_title);
        findViewById(R.id.web_course_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView = (WebView) findViewById(R.id.web_course_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // Setting a WebViewClient keeps link navigation inside this WebView instead of handing it
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        initWebView(webView);
        String url = getIntent().getStringExtra("COURSE_URL");
        if (url != null) {
            load(url);
        } else {
            new CourseDetailSource(this).getCourseDetail(courseId, this);
        }
    }

    /** 加载课程页面之前调用（子类在此添加页面调用的接口） */
    protected void initWebView(WebView webView) {
    }

    private void load(String url) {
        // Any value starting with "http" (which includes "https") is loaded as is; for example
        // "course/7/index.html" becomes uriHead followed by that path.
        webView.loadUrl(url.startsWith("http") ? url : uriHead + url);
    }

    @Override
    public void onGetCoursesDetailSuccess(CourseInfo courseInfo) {
        // The title is set only on this path; when COURSE_URL was given, the title keeps its
        // layout value.
        titleTv.setText(courseInfo.getCourseName());
        load(courseInfo.getOnlineUrl());
    }

    @Override
    public void onGetCoursesDetailError() {
        ToastUtil.showToast("获取课程信息失败");
    }

    @Override
    public void onGetCoursesDetailFail(int type, String msg) {
        // Shows the server's own message for a failed detail request.
        ToastUtil.showToast(msg);
    }
}
