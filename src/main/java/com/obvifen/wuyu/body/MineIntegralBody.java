package com.obvifen.wuyu.body;

/**
 * One row of the points ledger (mine/myPoints pointsList.records): type "1" income else spending,
 * pointType "1" red packet else withdrawal.
 */
public class MineIntegralBody {

    private String type;
    private String pointType;
    private String pointValue;
    private String createTime;

    public String getType() {
        return type;
    }

    public String getPointType() {
        return pointType;
    }

    public String getPointValue() {
        return pointValue;
    }

    public String getCreateTime() {
        return createTime;
    }
}
