package com.obvifen.wuyu.body;

import java.util.List;

/**
 * The points ranking of mine/pointsRanking: the caller's own place (hiddenName "Y" = nickname
 * hidden) and the ranking list.
 */
public class IntegralRankBody {

    private String headImg;
    private String nickname;
    private String hiddenName;
    private String points;
    private String ranking;
    private List<RankingListEntity> rankingList;

    public String getHeadImg() {
        return headImg;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHiddenName() {
        return hiddenName;
    }

    public String getPoints() {
        return points;
    }

    public String getRanking() {
        return ranking;
    }

    public List<RankingListEntity> getRankingList() {
        return rankingList;
    }

    /**
     * One place of the ranking list.
     */
    public static class RankingListEntity {

        private String nickname;
        private String points;

        public String getNickname() {
            return nickname;
        }

        public String getPoints() {
            return points;
        }
    }
}
