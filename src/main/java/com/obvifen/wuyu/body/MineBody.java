package com.obvifen.wuyu.body;

/**
 * The user's own profile of mine/findUserInfo: sex is "M" for 男, vipleftDays and workLimitLeft are
 * whole numbers as text.
 */
public class MineBody {

    private String headImg;
    private String nickname;
    private String sex;
    private String age;
    private String vipleftDays;
    private String workLimitLeft;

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

    public String getVipleftDays() {
        return vipleftDays;
    }

    public String getWorkLimitLeft() {
        return workLimitLeft;
    }
}
