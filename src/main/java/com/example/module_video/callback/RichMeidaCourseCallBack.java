/*
 * One success callback per rich-media part whose progress was uploaded.
 */
package com.example.module_video.callback;

/**
 * 富媒体课程各部分进度上传成功的回调
 */
public interface RichMeidaCourseCallBack {
    void VideoUploadSuccess();

    void AudioUploadSuccess();

    void TextUploadSuccess();

    void PPTUploadSuccess();

    void ExamUploadSuccess();

    void CommentUploadSuccess();
}
