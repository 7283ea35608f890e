package com.example.module_video.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.example.module_video.R;
import com.example.module_video.presenter.UploadH5TimePresenter;

import java.util.Locale;

/**
 * H5课件：网页展示课件，离开页面时上传本次学习的时长（HHmmss）
 */
@Route(path = "/video/H5CourseActivity")
public class H5CourseActivity extends Activity {
    private String uriHead = "https://www.academy.example/";
    private UploadH5TimePresenter uploadH5TimePresenter;
    private String courseId;
    private long resumeTime;
    private long studySeconds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_course);
        courseId = getIntent().getStringExtra("COURSE_ID");
        String url = getIntent().getStringExtra("COURSE_URL");
        uploadH5TimePresenter = new UploadH5TimePresenter(this);
        ((TextView) findViewById(R.id.web_course_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebView webView = (WebView) findViewById(R.id.web_course_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url.startsWith("http") ? url : uriHead + url);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeTime = SystemClock.elapsedRealtime();
    }

    @Override
    protected void onPause() {
        super.onPause();
        studySeconds += (SystemClock.elapsedRealtime() - resumeTime) / 1000;
        uploadH5TimePresenter.uploadH5Time(String.format(Locale.US, "%02d%02d%02d",
                studySeconds / 3600, studySeconds / 60 % 60, studySeconds % 60), courseId);
    }
}
