package com.obvifen.wuyu.body;

/**
 * One pending friend application of message/applyList. headImg is a full URL.
 */
public class FriendApply {

    private String friendId;
    private String headImg;
    private String nickname;
    private String validationMessage;

    public String getFriendId() {
        return friendId;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getNickname() {
        return nickname;
    }

    public String getValidationMessage() {
        return validationMessage;
    }
}
