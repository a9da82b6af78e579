/*
 * Holds the same four profile fields as MineBody, without the VIP days and upload limit, all as
 * read-only text.
 */
package com.obvifen.wuyu.body;

/**
 * The user's profile of user/findUserInfo.
 */
public class UserBody {

    private String headImg;
    private String nickname;
    private String sex;
    private String age;

    public String getHeadImg() {
        return headImg;
    }

    public String getNickname() {
        return nickname;
    }

    public String getSex() {
        return sex;
    }

    public String getAge() {
        return age;
    }
}
