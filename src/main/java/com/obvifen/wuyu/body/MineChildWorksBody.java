/*
 * Holds one work entry as plain mutable fields: a video URI, an image URI, a check time kept as a
 * string and an integer id, each with its own getter and setter.
 */
package com.obvifen.wuyu.body;

public class MineChildWorksBody {

    private String videoUri;
    private String checkTime;
    private String imgUri;
    /**
     * Reads as 0 until set, the int default.
     */
    private int id;

    public void setVideoUri(String videoUri) {
        this.videoUri = videoUri;
    }

    public void setCheckTime(String checkTime) {
        this.checkTime = checkTime;
    }

    public void setImgUri(String imgUri) {
        this.imgUri = imgUri;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getVideoUri() {
        return videoUri;
    }

    public String getCheckTime() {
        return checkTime;
    }

    public String getImgUri() {
        return imgUri;
    }

    public int getId() {
        return id;
    }
}
