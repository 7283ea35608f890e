package com.example.module_video.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.example.module_video.R;
import com.example.module_video.callback.RichMeidaCourseCallBack;
import com.example.module_video.presenter.PlayVideoPresenter;
import com.example.module_video.utils.ToastUtil;

/**
 * 富媒体（H5富媒体、VR）课程：网页展示课程，页面中的各部分（视频、音频、文章、PPT、考试、评论）
 * 学完后通过 RichMedia.uploadProgress(json, 部分名称) 上传进度
 */
@Route(path = "/video/RichMediaActivity")
public class RichMediaActivity extends Activity implements RichMeidaCourseCallBack {
    private String uriHead = "https://www.academy.example/";
    private PlayVideoPresenter playVideoPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_course);
        String url = getIntent().getStringExtra("COURSE_URL");
        playVideoPresenter = new PlayVideoPresenter(this);
        ((TextView) findViewById(R.id.web_course_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebView webView = (WebView) findViewById(R.id.web_course_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(new JsBridge(), "RichMedia");
        webView.loadUrl(url.startsWith("http") ? url : uriHead + url);
    }

    /** 课程页面调用的接口 */
    public class JsBridge {
        @JavascriptInterface
        public void uploadProgress(final String json, final String part) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    playVideoPresenter.postUploadCourseProgress(json, part, RichMediaActivity.this);
                }
            });
        }
    }

    @Override
    public void VideoUploadSuccess() {
        ToastUtil.showToast("视频进度已提交");
    }

    @Override
    public void AudioUploadSuccess() {
        ToastUtil.showToast("音频进度已提交");
    }

    @Override
    public void TextUploadSuccess() {
        ToastUtil.showToast("文章进度已提交");
    }

    @Override
    public void PPTUploadSuccess() {
        ToastUtil.showToast("PPT进度已提交");
    }

    @Override
    public void ExamUploadSuccess() {
        ToastUtil.showToast("考试进度已提交");
    }

    @Override
    public void CommentUploadSuccess() {
        ToastUtil.showToast("评论进度已提交");
    }
}
