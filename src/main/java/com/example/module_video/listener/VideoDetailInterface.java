/*
 * Data operations for course details, study progress uploads, login checks and comments, each
 * reporting its result through a callback interface rather than a return value. Progress arrives
 * as time nodes or JSON strings, and both time-node methods answer through UploadTimeNodeCallback.
 * Comment lists come in two shapes: getEvaluateList delivers bean lists, while getEvaluateInfoList
 * delivers a CourseEvaInfo, which PlayVideoCommentController reads.
 */
package com.example.module_video.listener;

import com.example.module_video.bean.CourseEvaInfo;
import com.example.module_video.bean.CourseEvaluateBean;
import com.example.module_video.bean.CourseInfo;
import com.example.module_video.bean.NodeBean;
import com.example.module_video.bean.UpLoadCallInfo;

import java.util.List;

/**
 * 课程详情、进度与评论的数据接口
 */
public interface VideoDetailInterface {

    void upLoadTimeNode(String timeNodeStr, String couserId, int time, UploadTimeNodeCallback uploadTimeNodeCallback);

    void getCourseList(int id, LoadCoursesCallback loadCoursesCallback);

    void getCourseDetail(String CourseId, GetCoursesDetailCallback coursesDetailCallback);

    void commonUploadProgress(String json, CommonUploadProgressCallback uploadProgressCallback);

    void getEvaluateList(int courseId, String keyword, int page, int rows, LoadEvaluateCallback loadEvaluateCallback);

    void addCourseComment(String courseId, String content, String score, AddCourseCommentCallback addCourseCommentCallback);

    void deleteCourseComment(String commentId, int position, DeleteCourseCommentCallback deleteCourseCommentCallback);

    void CheckLoginStatus(String mac, CheckLoginStatusCallback loginStatusCallback);

    void upNewPlayTime(String json, UploadTimeNodeCallback commonLoadedCallback);

    void getEvaluateInfoList(int courseId, String keyword, int page, int rows, LoadEvaluateInfoCallback evaluateInfoCallback);

    interface UploadTimeNodeCallback {
        void onUploaded(UpLoadCallInfo upLoadCallInfo);

        /**
         * The failure carries course id, chapter and data rather than a code.
         */
        void onUploadedFailure(String courseId, NodeBean node, String data);
    }

    interface LoadCoursesCallback {
        void onCourseLoaded(CourseInfo courseInfo);

        void onCourseLoadError(int code);
    }

    /**
     * Three outcomes: success with the course, an error with no details, or a failure with a type
     * and message.
     */
    interface GetCoursesDetailCallback {
        void onGetCoursesDetailSuccess(CourseInfo courseInfo);

        void onGetCoursesDetailError();

        void onGetCoursesDetailFail(int type, String msg);
    }

    interface CommonUploadProgressCallback {
        void onUploadedSuccess();

        void onUploadedError();

        void onUploadedFailure(int type, String msg);
    }

    interface LoadEvaluateCallback {
        void onGetEvaluateList(List<CourseEvaluateBean> list);

        void onGetEvaluateListFailure(int code);
    }

    interface LoadEvaluateInfoCallback {
        void onGetEvaluateList(CourseEvaInfo courseEvaInfo);

        void onGetEvaluateListFailure(int code);
    }

    /**
     * The failure carries a message that PlayVideoCommentController shows as is; the error carries
     * a code.
     */
    interface AddCourseCommentCallback {
        void onAddCommentSuccess();

        void onAddcommentFailure(String msg);

        void onAddcommentError(int code);
    }

    interface DeleteCourseCommentCallback {
        void onDeleteCommentSuccess(int position);

        void onDeletecommentFailure(String msg);
    }

    interface CheckLoginStatusCallback {
        void onLoginOut();
    }
}
