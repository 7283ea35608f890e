/*
 * Rich-media course page. Before the page loads, it exposes a JavaScript object named RichMedia.
 * When the page calls RichMedia.uploadProgress with a progress JSON and a part name, the call is
 * passed to PlayVideoPresenter on the UI thread. The presenter reports success through one of the
 * six part callbacks below, each of which only shows a toast.
 */
package com.example.module_video.activity;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.example.module_video.callback.RichMeidaCourseCallBack;
import com.example.module_video.presenter.PlayVideoPresenter;
import com.example.module_video.utils.ToastUtil;

/**
 * 富媒体（H5富媒体、VR）课程：网页展示课程，页面中的各部分（视频、音频、文章、PPT、考试、评论）
 * 学完后通过 RichMedia.uploadProgress(json, 部分名称) 上传进度
 */
@Route(path = "/video/RichMediaActivity")
public class RichMediaActivity extends WebCourseActivity implements RichMeidaCourseCallBack {
    private PlayVideoPresenter playVideoPresenter;

    @Override
    protected void initWebView(WebView webView) {
        playVideoPresenter = new PlayVideoPresenter(this);
        // WebCourseActivity calls initWebView before any URL is loaded, so the RichMedia object
        // already exists when the page's scripts run.
        webView.addJavascriptInterface(new JsBridge(), "RichMedia");
    }

    /** 课程页面调用的接口 */
    public class JsBridge {
        @JavascriptInterface
        public void uploadProgress(final String json, final String part) {
            // WebView runs JavascriptInterface methods on a background thread, so the upload is
            // posted to the UI thread before it touches the presenter and, through the callbacks,
            // the toasts.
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
