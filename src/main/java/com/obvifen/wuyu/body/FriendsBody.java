package com.obvifen.wuyu.body;

/**
 * One friend (friend/showFriendsList, keyed by friendId) or followed user (friend/showFollowedList,
 * keyed by followedUserId). check is the selection state of the friend picker.
 */
public class FriendsBody {

    private String friendId;
    private String followedUserId;
    private String headImg;
    private String nickname;
    private String alphabet;
    private boolean check;

    public String getFriendId() {
        return friendId;
    }

    public String getFollowedUserId() {
        return followedUserId;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAlphabet() {
        return alphabet;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
