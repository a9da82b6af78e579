package com.obvifen.wuyu.body;

import java.util.List;

/**
 * One group of the user's uploads (mine/findUserUpload): the group's time label and its works.
 */
public class MineWorksBody {

    private String time;
    private List<MineChildWorksBody> resMyWorks;

    public String getTime() {
        return time;
    }

    public List<MineChildWorksBody> getResMyWorks() {
        return resMyWorks;
    }
}
