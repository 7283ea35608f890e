package com.example.module_video.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.example.module_video.R;
import com.example.module_video.bean.CourseInfo;
import com.example.module_video.listener.VideoDetailInterface;
import com.example.module_video.source.CourseDetailSource;
import com.example.module_video.utils.ToastUtil;

/**
 * 文档（Office）课程：取课程详情后展示课程文档
 */
@Route(path = "/video/PlayPdfActivity")
public class PlayPdfActivity extends Activity implements VideoDetailInterface.GetCoursesDetailCallback {
    private String uriHead = "https://www.academy.example/";
    private TextView titleTv;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_course);
        titleTv = (TextView) findViewById(R.id.web_course_title);
        ((TextView) findViewById(R.id.web_course_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView = (WebView) findViewById(R.id.web_course_webview);
        webView.setWebViewClient(new WebViewClient());
        new CourseDetailSource(this).getCourseDetail(getIntent().getStringExtra("COURSE_ID"), this);
    }

    @Override
    public void onGetCoursesDetailSuccess(CourseInfo courseInfo) {
        titleTv.setText(courseInfo.getCourseName());
        String url = courseInfo.getOnlineUrl();
        webView.loadUrl(url.startsWith("http") ? url : uriHead + url);
    }

    @Override
    public void onGetCoursesDetailError() {
        ToastUtil.showToast("获取课程信息失败");
    }

    @Override
    public void onGetCoursesDetailFail(int type, String msg) {
        ToastUtil.showToast(msg);
    }
}
