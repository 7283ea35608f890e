/*
 * Checked exception that pairs a numeric error code with its message. The message also goes to
 * Exception, so getMessage and getErrorMessage return the same text.
 */
package com.example.module.common.exception;

/**
 * 人脸服务的错误
 */
public class FaceError extends Exception {
    private int errorCode;
    private String errorMessage;

    public FaceError(int errorCode, String errorMessage) {
        super(errorMessage);
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
