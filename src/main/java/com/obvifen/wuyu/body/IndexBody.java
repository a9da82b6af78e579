package com.obvifen.wuyu.body;

import java.io.Serializable;

/**
 * One work of the feed (index/hot, index/cityWide records) or one ad (advertising/getAdUri, with
 * workId the ad id and outLink its page). Counters are whole numbers as text, ifLikeIt "Y" when
 * the caller likes it. play and advertising are kept by the screens (playing now, is an ad).
 * Serializable: lists of it are handed to other screens in a Bundle.
 */
public class IndexBody implements Serializable {

    private String workId;
    private String authorId;
    private String nickname;
    private String headImg;
    private String releaseTime;
    private String imgUri;
    private String videoUri;
    private String descriptions;
    private String outLink;
    private String forwardNum;
    private String commentNum;
    private String thumbsUpNum;
    private String ifLikeIt;
    private boolean play;
    private boolean advertising;

    public String getWorkId() {
        return workId;
    }

    public String getAuthorId() {
        return authorId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getReleaseTime() {
        return releaseTime;
    }

    public String getImgUri() {
        return imgUri;
    }

    public String getVideoUri() {
        return videoUri;
    }

    public String getDescriptions() {
        return descriptions;
    }

    public String getOutLink() {
        return outLink;
    }

    public String getForwardNum() {
        return forwardNum;
    }

    public void setForwardNum(String forwardNum) {
        this.forwardNum = forwardNum;
    }

    public String getCommentNum() {
        return commentNum;
    }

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

    public void setIfLikeIt(String ifLikeIt) {
        this.ifLikeIt = ifLikeIt;
    }

    public boolean isPlay() {
        return play;
    }

    public void setPlay(boolean play) {
        this.play = play;
    }

    public boolean isAdvertising() {
        return advertising;
    }

    public void setAdvertising(boolean advertising) {
        this.advertising = advertising;
    }
}
