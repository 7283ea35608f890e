/*
 * Contract for turning a raw response string into a typed result, which may fail with FaceError.
 */
package com.example.module.common.parser;

import com.example.module.common.exception.FaceError;

public interface Parser<T> {
    T parse(String retData) throws FaceError;
}
