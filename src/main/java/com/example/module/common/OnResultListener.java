/*
 * Callback pair for an asynchronous call: onResult receives the result on success, onError
 * receives a FaceError otherwise.
 */
package com.example.module.common;

import com.example.module.common.exception.FaceError;

public interface OnResultListener<T> {
    void onResult(T result);

    void onError(FaceError error);
}
