/*
 * Holds one work's id, cover image and video address as read-only text with no setters.
 */
package com.obvifen.wuyu.body;

/**
 * One work of a user (friend/friendDetailInfo workImgUriList).
 */
public class WorksBody {

    private String id;
    private String imgUri;
    private String videoUri;

    public String getId() {
        return id;
    }

    public String getImgUri() {
        return imgUri;
    }

    public String getVideoUri() {
        return videoUri;
    }
}
