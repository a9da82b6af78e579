/*
 * Holds one row of a user search result as plain string fields, each with a getter and setter and
 * no checks. AddFriendAty parses the records array of a nickname query into a list of these and
 * hands that list to its adapter. The relation flags ifFollowed, ifFriends and friendStatus are
 * kept as strings, not booleans.
 */
package com.obvifen.wuyu.body;

public class SearchFriendBody {

    /**
     * Every field is stored exactly as set; nothing is trimmed, converted or validated.
     */
    private String friendStatus;
    private String headImg;
    private String ifFollowed;
    /**
     * The id is a string here, unlike the int id used by MineChildWorksBody.
     */
    private String id;
    private String merchantName;
    private String merchantType;
    private String nickname;
    private String rfollowedId;
    private String type;
    private String anchorName;
    private String ifFriends;

    public String getIfFriends() {
        return ifFriends;
    }

    public void setIfFriends(String ifFriends) {
        this.ifFriends = ifFriends;
    }

    public String getAnchorName() {
        return anchorName;
    }

    public void setAnchorName(String anchorName) {
        this.anchorName = anchorName;
    }

    public String getFriendStatus() {
        return friendStatus;
    }

    public void setFriendStatus(String friendStatus) {
        this.friendStatus = friendStatus;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIfFollowed() {
        return ifFollowed;
    }

    public void setIfFollowed(String ifFollowed) {
        this.ifFollowed = ifFollowed;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getMerchantType() {
        return merchantType;
    }

    public void setMerchantType(String merchantType) {
        this.merchantType = merchantType;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getRfollowedId() {
        return rfollowedId;
    }

    public void setRfollowedId(String rfollowedId) {
        this.rfollowedId = rfollowedId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
