package com.obvifen.wuyu.body;

import java.util.ArrayList;
import java.util.List;

/**
 * One district of redPaper/cityWideRedPaperDistrictList. child, check and page are kept by the
 * list: the packets loaded so far, the expand state and the last page the district loaded itself
 * (0 until its first tap, which loads page 1).
 */
public class RedPacketLocalBody {

    private String district;
    private List<RedPacketLocalChildBody> child = new ArrayList<>();
    private boolean check;
    private int page;

    public String getDistrict() {
        return district;
    }

    public List<RedPacketLocalChildBody> getChild() {
        return child;
    }

    public void setChild(List<RedPacketLocalChildBody> child) {
        this.child = child;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
