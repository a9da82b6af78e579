/*
 * Shows a paged list of hot red packets with overall statistics, driven by a swipe layout: a
 * pull-to-refresh reloads the statistics and page 1, and load-more asks for the next page. Item
 * clicks come back through the adapter listener with a view type. Map passes the item's
 * coordinates to MapHelper; packet, forward, comment and like first require a login. The clicked
 * position and id are stored so that comment and like replies can update that row in place. Both
 * the success and failure handlers stop the refresh and load indicators.
 */
package com.obvifen.wuyu.packet;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.TextView;

import com.android.annotation.ViewInject;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.utils.Number;
import com.android.widget.SwipeRequestLayout;
import com.obvifen.wuyu.R;
import com.obvifen.wuyu.adapter.CommentRedPacketAdapter;
import com.obvifen.wuyu.adapter.RedPacketHotAdapter;
import com.obvifen.wuyu.api.RedPacket;
import com.obvifen.wuyu.app.BaseAty;
import com.obvifen.wuyu.app.BaseFgt;
import com.obvifen.wuyu.body.Body;
import com.obvifen.wuyu.body.CommentRedPacketBody;
import com.obvifen.wuyu.body.RedPacketHotBody;
import com.obvifen.wuyu.body.RedPacketStatisticsBody;
import com.obvifen.wuyu.main.LoginAty;
import com.obvifen.wuyu.utils.MapHelper;
import com.obvifen.wuyu.utils.WYDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 热点红包
 */
public class RedPacketHotFgt extends BaseFgt implements SwipeRequestLayout.OnSwipeRefreshListener, SwipeRequestLayout.OnSwipeLoadListener, RedPacketHotAdapter.OnRedPacketHotItemClickListener {
    private RedPacketHotAdapter adapter;
    private CommentRedPacketAdapter commentRedPacketAdapter;
    private List<RedPacketHotBody> list;
    /**
     * Kept from onCreate because the adapter that needs it is only built later, in onPrepare.
     */
    private Bundle savedInstanceState;
    private RedPacket redPacket;
    /**
     * Row and packet id of the last clicked item; the comment and like replies write their counts
     * back to this row.
     */
    private int itemPosition = 0;
    /**
     * Page numbers start at 1 and each request asks for limit (10) records.
     */
    private int page = 1;
    private int limit = 10;
    private String id;

    @ViewInject(R.id.tv_sum) private TextView tv_sum;
    @ViewInject(R.id.tv_get) private TextView tv_get;
    @ViewInject(R.id.srl) private SwipeRequestLayout srl;
    @ViewInject(R.id.rv_content) private RecyclerView rv_content;

    @Override
    protected int setContentLayoutById() {
        return R.layout.fgt_red_packet_hot;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.savedInstanceState = savedInstanceState;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        adapter.setSavedInstanceState(outState);
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        redPacket = new RedPacket();
        adapter = new RedPacketHotAdapter(this);
        list = new ArrayList<>();
        adapter.setItems(list);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        rv_content.setLayoutManager(manager);
        rv_content.setAdapter(adapter);
        // Hands the saved state to the adapter; on a fresh start this is null.
        adapter.setSavedInstanceState(savedInstanceState);
        adapter.setOnRedPacketHotItemClickListener(this);
        srl.setOnSwipeRefreshListener(this);
        srl.setOnSwipeLoadListener(this);
    }

    @Override
    public void onRelive() {
        super.onRelive();
        // Only shows the indicator; the statistics and list requests themselves are sent from
        // onSwipeRefresh.
        srl.setRefreshing(true);
    }

    @Override
    public void onHttpRequest() {
        super.onHttpRequest();
        srl.setRefreshing(true);
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        Body body = JsonParser.parseJSONObject(Body.class, response.body());
        if (body.getCode().equals("0")) {
            if (response.url().contains("hotRedPaperStatistics")) {
                RedPacketStatisticsBody statisticsBody = JsonParser.parseJSONObject(RedPacketStatisticsBody.class, body.getData());
                tv_sum.setText("红包总数：" + Number.formatInt(statisticsBody.getTotal()));
                tv_get.setText("已领取：" + Number.formatInt(statisticsBody.getDistributed()) + "／待领取：" + Number.formatInt(statisticsBody.getToBeDistributed()));
            }
            if (response.url().contains("hotRedPaperList")) {
                // Page 1 replaces the list and later pages are appended, both read from the
                // "records" entry of the data map.
                if (page == 1) {
                    list = JsonParser.parseJSONArray(RedPacketHotBody.class, body.dataMap().get("records"));
                } else {
                    list.addAll(JsonParser.parseJSONArray(RedPacketHotBody.class, body.dataMap().get("records")));
                }
                adapter.setItems(list);
            }
            if (response.url().contains("commentList")) {
                List<CommentRedPacketBody> list = JsonParser.parseJSONArray(CommentRedPacketBody.class, body.getData());
                if (commentRedPacketAdapter == null) {
                    commentRedPacketAdapter = WYDialog.showRedPacketComment(this, null, id, list);
                } else {
                    commentRedPacketAdapter.setItems(list);
                }
            }
            if (response.url().contains("commentSend")) {
                redPacket.commentList(id, this);
                // Reads the count from the field list, since the block above declares its own
                // local list; e.g. "4" becomes "5".
                int commentNum = Number.formatInt(this.list.get(itemPosition).getCommentNum()) + 1;
                Log.i("RRL", "-[commentSend]->commentNum:" + commentNum);
                adapter.getItems().get(itemPosition).setCommentNum(String.valueOf(commentNum));
                adapter.notifyItemChanged(itemPosition);
            }
            if (response.url().contains("likeIt")) {
                showToast(body.getMsg());
                int likeNum = Number.formatInt(this.list.get(itemPosition).getThumbsUpNum());
                // Like state is inferred from the message: text containing 取消 means unliked, e.g.
                // 5 becomes 4 and 0 stays 0, while any other message means liked, e.g. 5 becomes
                // 6.
                String IfLikeIt = body.getMsg().contains("取消") ? "N" : "Y";
                if (IfLikeIt.equals("N")) {
                    likeNum = likeNum - 1;
                    if (likeNum < 0)
                        likeNum = 0;
                } else {
                    likeNum++;
                }
                Log.i("RRL", "-[likeIt]->likeNum:" + likeNum + ",IfLikeIt:" + IfLikeIt);
                adapter.getItems().get(itemPosition).setIfLikeIt(IfLikeIt);
                adapter.getItems().get(itemPosition).setThumbsUpNum(String.valueOf(likeNum));
                adapter.notifyItemChanged(itemPosition);
            }
        } else {
            showToast(body.getMsg());
        }
        // Runs for every reply, whether or not the code is "0", so neither indicator stays
        // spinning.
        srl.setRefreshing(false);
        srl.setLoading(false);
    }

    @Override
    public void onHttpFailure(HttpResponse response) {
        super.onHttpFailure(response);
        srl.setRefreshing(false);
        srl.setLoading(false);
    }

    @Override
    public void onSwipeRefresh() {
        redPacket.hotRedPaperStatistics(this);
        // Page is reset before the list request, so the reply replaces the list instead of
        // appending to it.
        page = 1;
        redPacket.hotRedPaperList(String.valueOf(limit), String.valueOf(page), this);
    }

    @Override
    public void onSwipeLoad() {
        // Incremented before sending, e.g. after the first load on page 1, a load-more asks for
        // page 2 and its reply is appended.
        page++;
        redPacket.hotRedPaperList(String.valueOf(limit), String.valueOf(page), this);
    }

    @Override
    public void onRedPacketHotItemClick(int viewType, List<RedPacketHotBody> list, int position) {
        // Stored before the type checks so that any later comment or like reply updates this row.
        itemPosition = position;
        id = list.get(position).getId();
        if (viewType == RedPacketHotAdapter.MAP)//地图定位
            MapHelper.startIntentGaode(this, list.get(position).getLat(), list.get(position).getLng());
        if (viewType == RedPacketHotAdapter.RED_PACKET) {//红包
            // Not logged in sends the user to LoginAty and skips the action; the same check guards
            // forward, comment and like.
            if (!isLogin()) {
                startActivity(LoginAty.class);
                return;
            } else {
                WYDialog.showScanHint((BaseAty) getActivity(), list.get(position).getId(), list.get(position).getUri());
            }
        }
        if (viewType == RedPacketHotAdapter.FORWARD) {//转发
            if (!isLogin()) {
                startActivity(LoginAty.class);
                return;
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("id", id);
                startActivity(RedPacketShareAty.class, bundle);
            }
        }
        if (viewType == RedPacketHotAdapter.COMMENT) {//评论
            if (!isLogin()) {
                startActivity(LoginAty.class);
                return;
            } else {
                redPacket.commentList(id, this);
            }
        }
        if (viewType == RedPacketHotAdapter.LIKE) {//点赞
            if (!isLogin()) {
                startActivity(LoginAty.class);
                return;
            } else {
                redPacket.likeIt(id, this);
            }
        }
    }

    public void setCommentRedPacketAdapter(CommentRedPacketAdapter commentRedPacketAdapter) {
        this.commentRedPacketAdapter = commentRedPacketAdapter;
    }
}
