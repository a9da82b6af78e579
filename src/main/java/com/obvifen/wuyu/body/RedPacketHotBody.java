/*
 * Holds one entry of the hot red packet list as text fields. Unlike the detail body, the comment
 * count, thumbs-up count and like flag have setters, so an entry already in a list can take new
 * values without the list being reloaded.
 */
package com.obvifen.wuyu.body;

/**
 * One red packet of redPaper/hotRedPaperList (records); uri is the image to scan, lat/lng decimal
 * text.
 */
public class RedPacketHotBody {

    private String id;
    private String name;
    private String address;
    private String uri;
    private String lat;
    private String lng;
    private String startTime;
    private String leftNum;
    private String shareNum;
    private String forwardNum;
    private String commentNum;
    private String thumbsUpNum;
    private String ifLikeIt;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getUri() {
        return uri;
    }

    /**
     * lat and lng are text. Parse them with Double.parseDouble before handing them to
     * MapHelper.showPoint; MapHelper.startIntentGaode takes them as strings.
     */
    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getLeftNum() {
        return leftNum;
    }

    public String getShareNum() {
        return shareNum;
    }

    public String getForwardNum() {
        return forwardNum;
    }

    public String getCommentNum() {
        return commentNum;
    }

    /**
     * The counter is text, so whoever raises it must parse and re-format it, e.g. "12" becomes
     * "13".
     */
    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    public String getThumbsUpNum() {
        return thumbsUpNum;
    }

    public void setThumbsUpNum(String thumbsUpNum) {
        this.thumbsUpNum = thumbsUpNum;
    }

    public String getIfLikeIt() {
        return ifLikeIt;
    }

    /**
     * Only this flag, the comment count and the thumbs-up count can change after the entry is
     * filled; every other field is read-only.
     */
    public void setIfLikeIt(String ifLikeIt) {
        this.ifLikeIt = ifLikeIt;
    }
}
