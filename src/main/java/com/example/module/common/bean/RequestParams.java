/*
 * Supplies a request's text values and file values as two separate String-keyed maps.
 */
package com.example.module.common.bean;

import java.io.File;
import java.util.Map;

public interface RequestParams {
    /**
     * String参数
     * @return
     */
    public Map<String,String> getStringParams();

    /**
     * File文件参数
     * @return
     */
    public Map<String,File> getFileParams();
}
