/*
 * Holds three totals as text with getters only. They are kept as given and are neither computed
 * nor checked against each other here.
 */
package com.obvifen.wuyu.body;

/**
 * Red packet totals of redPaper/hotRedPaperStatistics.
 */
public class RedPacketStatisticsBody {

    private String total;
    private String distributed;
    private String toBeDistributed;

    public String getTotal() {
        return total;
    }

    public String getDistributed() {
        return distributed;
    }

    public String getToBeDistributed() {
        return toBeDistributed;
    }
}
