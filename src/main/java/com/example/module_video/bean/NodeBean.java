/*
 * One chapter of a course (a section in Scorm courses), as decoded from the server or rebuilt from
 * the download table.
 */
package com.example.module_video.bean;

import java.io.Serializable;

/**
 * 课程章节（Scorm课程中为小节）；Status 为"C"表示已学完，Time 为已学习的整秒数
 */
public class NodeBean implements Serializable {
    private String NodeId;
    private String NodeName;
    /**
     * Per-node video address; only a getter exists, so it is set only by decoding.
     */
    private String Mp4;
    private String Status;
    private String Time;

    public NodeBean() {
    }

    /**
     * DownFileDao uses this with only the id set and name, time and status null, so a node rebuilt
     * from the download table carries nothing else.
     */
    public NodeBean(String nodeId, String nodeName, String time, String status) {
        this.NodeId = nodeId;
        this.NodeName = nodeName;
        this.Time = time;
        this.Status = status;
    }

    public String getNodeId() {
        return NodeId;
    }

    public String getNodeName() {
        return NodeName;
    }

    public String getMp4() {
        return Mp4;
    }

    public String getStatus() {
        return Status;
    }

    /**
     * Status is the only progress field that can be changed after construction.
     */
    public void setStatus(String status) {
        Status = status;
    }

    public String getTime() {
        return Time;
    }
}
