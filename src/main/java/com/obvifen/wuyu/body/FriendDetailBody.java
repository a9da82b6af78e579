package com.obvifen.wuyu.body;

import java.util.List;

/**
 * A user's page of friend/friendDetailInfo: profile and the works shown on it.
 */
public class FriendDetailBody {

    private String headImg;
    private String nickname;
    private String age;
    private String sex;
    private List<WorksBody> workImgUriList;

    public String getHeadImg() {
        return headImg;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAge() {
        return age;
    }

    public String getSex() {
        return sex;
    }

    public List<WorksBody> getWorkImgUriList() {
        return workImgUriList;
    }
}
