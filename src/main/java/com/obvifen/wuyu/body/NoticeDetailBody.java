/*
 * Holds a notice's title, body text and update time as read-only text with no setters.
 */
package com.obvifen.wuyu.body;

/**
 * One review notice of message/reviewDetail.
 */
public class NoticeDetailBody {

    private String title;
    private String body;
    private String updateTime;

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getUpdateTime() {
        return updateTime;
    }
}
