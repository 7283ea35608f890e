/*
 * Takes one photo with the system camera and returns its absolute path. onCreate requests the
 * camera permission when needed. capture() then creates a timestamped file in app-specific
 * external storage and gives the camera a FileProvider URI to write into. onActivityResult accepts
 * the shot only when the camera reports success and the file is non-empty. The path is saved
 * across recreation, so a recreated activity waits for the camera's result instead of launching
 * the camera again.
 */
package com.example.module.common.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;

import com.example.module.common.utils.ToastUtils;

import java.io.File;

/**
 * 人脸采集：用系统相机拍一张照片，返回 RESULT_OK 与其路径 file_path；取消或失败返回 RESULT_CANCELED
 */
public class FaceDetectExpActivity extends Activity {
    private static final int REQUEST_CAPTURE = 1;
    private static final int REQUEST_CAMERA_PERMISSION = 2;
    private static final String KEY_PATH = "file_path";
    /**
     * The target of the current capture; null before capture() runs, and restored from saved state
     * after recreation.
     */
    private File photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A saved path means a capture is already under way for this activity, and launching again
        // would start a second one.
        if (savedInstanceState != null && savedInstanceState.getString(KEY_PATH) != null) {
            photo = new File(savedInstanceState.getString(KEY_PATH));
            return;
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            capture();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
        }
    }

    private void capture() {
        File dir = getExternalFilesDir("face_capture");
        dir.mkdirs();
        photo = new File(dir, "face_" + System.currentTimeMillis() + ".jpg");
        // The authority must match a FileProvider declared as this package name plus
        // .fileprovider, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photo);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .putExtra("android.intent.extras.CAMERA_FACING", Camera.CameraInfo.CAMERA_FACING_FRONT)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            startActivityForResult(intent, REQUEST_CAPTURE);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showShortToast("未找到相机");
            cancel();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults array, as when the request is interrupted, counts as a denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            capture();
        } else {
            ToastUtils.showShortToast("没有相机权限，无法进行人脸采集");
            cancel();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAPTURE) {
            return;
        }
        // A zero-length file means the camera reported OK without writing a photo; that case, like
        // any code other than OK, cancels.
        if (resultCode == RESULT_OK && photo != null && photo.length() > 0) {
            setResult(RESULT_OK, new Intent().putExtra(KEY_PATH, photo.getAbsolutePath()));
            finish();
        } else {
            cancel();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (photo != null) {
            outState.putString(KEY_PATH, photo.getAbsolutePath());
        }
    }

    private void cancel() {
        setResult(RESULT_CANCELED);
        finish();
    }
}
