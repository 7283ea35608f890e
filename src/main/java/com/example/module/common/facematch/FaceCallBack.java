/*
 * Groups two callback interfaces: one receives face-match results and errors from
 * FaceMatchPresenter, the other a detection's file path with an error message.
 */
package com.example.module.common.facematch;

public interface FaceCallBack {

    interface FaceMatchCallBack{
        void getFaceInfoResult(String filePath);
        void getFaceInfoError(String errorMessage);
        void faceMatchResult(String result);
    }

    interface FaceDetectCallBack{
        void faceDetectResult(String filePath, String errorMessage);
    }
}
