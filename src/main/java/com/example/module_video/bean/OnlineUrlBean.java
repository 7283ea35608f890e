/*
 * One playable address per quality level; Quality is the int code described above, and the bean is
 * read-only after decoding.
 */
package com.example.module_video.bean;

import java.io.Serializable;

/**
 * 课程的一个清晰度：Quality 0 普清、1 高清、2 超清、3 1080，Url 为播放地址
 */
public class OnlineUrlBean implements Serializable {
    private int Quality;
    private String Url;

    public int getQuality() {
        return Quality;
    }

    public String getUrl() {
        return Url;
    }
}
