/*
 * Has the same four fields as CommentRedPacketBody, for comments on works and ads. The two types
 * are separate, so a change to one does not reach the other.
 */
package com.obvifen.wuyu.body;

/**
 * One comment of work/commentList and advertising/commentList.
 */
public class CommentVideoBody {

    private String headImg;
    private String nickname;
    private String createTime;
    private String body;

    public String getHeadImg() {
        return headImg;
    }

    public String getNickname() {
        return nickname;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getBody() {
        return body;
    }
}
