/*
 * Contract for request data split into plain string fields and file attachments, each keyed by
 * name.
 */
package com.example.module.common.facematch;

import java.io.File;
import java.util.Map;

public interface RequestParams {
    public Map<String, String> getStringParams();

    public Map<String, File> getFileParams();
}
