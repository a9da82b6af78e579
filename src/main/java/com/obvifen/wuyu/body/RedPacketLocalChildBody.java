/*
 * Describes one packet row inside an expanded district: its name, scan image, start time and two
 * counts, as read-only text. RedPacketLocalBody.child holds a list of these for the pages loaded
 * so far.
 */
package com.obvifen.wuyu.body;

/**
 * One red packet of a district (redPaper/cityWideRedPaperDistrictInnerList), a row of
 * RedPacketLocalChildAdapter.
 */
public class RedPacketLocalChildBody {

    private String id;
    private String name;
    private String uri;
    private String startTime;
    private String leftNum;
    private String shareNum;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUri() {
        return uri;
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
}
