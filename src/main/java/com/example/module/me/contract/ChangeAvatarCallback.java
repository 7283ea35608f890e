package com.example.module.me.contract;

/**
 * Callbacks through which the avatar upload and the photo setting reach the view.
 */
public interface ChangeAvatarCallback {

    void onUploadUserPhotoSuc(String photoUrl);

    void onUploadUserPhotoFail(int type, String message);

    void onSetUserPhotoSuc(String photoUrl);

    void onSetUserPhotoFail(int type, String message);

    void onSetUserPhotoError(String message);
}
