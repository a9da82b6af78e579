/*
 * Keeps one notice as five text fields with getters only, so a list screen can read the title,
 * status, time and read flag but not change them.
 */
package com.obvifen.wuyu.body;

/**
 * One review notice of message/reviewList; msgRead "Y" means read.
 */
public class NoticeBody {

    private String msgId;
    private String title;
    private String updateTime;
    private String status;
    private String msgRead;

    public String getMsgId() {
        return msgId;
    }

    public String getTitle() {
        return title;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getStatus() {
        return status;
    }

    public String getMsgRead() {
        return msgRead;
    }
}
