/*
 * Shows one red packet's details for the id passed in the starting intent, along with overall
 * packet statistics, and lets the user open, like, comment on, forward or map it. onHttpRequest
 * sends the statistics and detail requests. Every reply lands in onHttpSucceed, which chooses what
 * to update by matching keys in the reply URL. Once detail has loaded, like and comment counts are
 * kept up to date locally from the shown text rather than refetched. Each lifecycle override
 * forwards to the MapView after calling the superclass.
 */
package com.obvifen.wuyu.packet;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.app.mode.LoadingMode;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.utils.Null;
import com.android.utils.Number;
import com.obvifen.wuyu.R;
import com.obvifen.wuyu.adapter.CommentRedPacketAdapter;
import com.obvifen.wuyu.api.RedPacket;
import com.obvifen.wuyu.app.BaseAty;
import com.obvifen.wuyu.body.Body;
import com.obvifen.wuyu.body.CommentRedPacketBody;
import com.obvifen.wuyu.body.RedPacketDetailBody;
import com.obvifen.wuyu.body.RedPacketStatisticsBody;
import com.obvifen.wuyu.utils.Location;
import com.obvifen.wuyu.utils.MapHelper;
import com.obvifen.wuyu.utils.WYDialog;

import java.util.List;

public class RedPacketDetailAty extends BaseAty {
    /**
     * Created by WYDialog.showRedPacketComment on the first commentList reply and reused after
     * that, so later replies only swap its items; setCommentRedPacketAdapter lets the dialog side
     * replace or clear it.
     */
    private CommentRedPacketAdapter commentRedPacketAdapter;
    /**
     * Stays null until the detail reply arrives; the open, map and forward clicks return early
     * while it is null.
     */
    private RedPacketDetailBody detailBody;
    /**
     * API client created in onPrepare; every call passes this activity as the callback, so all
     * replies come back to onHttpSucceed.
     */
    private RedPacket redPacket;
    /**
     * Read from the intent extra "id" in onHttpRequest and used as the key for the open, like and
     * comment calls.
     */
    private String id;

    @ViewInject(R.id.tv_sum)
    private TextView tv_sum;
    @ViewInject(R.id.tv_like)
    private TextView tv_like;
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_date)
    private TextView tv_date;
    @ViewInject(R.id.tv_get)
    private TextView tv_get;
    @ViewInject(R.id.tv_address)
    private TextView tv_address;
    @ViewInject(R.id.tv_mode_count)
    private TextView tv_mode_count;
    @ViewInject(R.id.tv_remark)
    private TextView tv_remark;
    @ViewInject(R.id.tv_forward)
    private TextView tv_forward;
    @ViewInject(R.id.tv_comment)
    private TextView tv_comment;
    @ViewInject(R.id.iv_tag)
    private ImageView iv_tag;
    @ViewInject(R.id.map_view)
    private MapView map_view;

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_red_packet_detail;
    }

    @Override
    protected void onCreate(Bundle states) {
        super.onCreate(states);
        map_view.onCreate(states);
    }

    @Override
    protected void onSaveInstanceState(Bundle states) {
        super.onSaveInstanceState(states);
        map_view.onSaveInstanceState(states);
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        tv_title.setText("红包详情");
        redPacket = new RedPacket();
    }

    @Override
    protected void onResume() {
        super.onResume();
        map_view.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        map_view.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        map_view.onDestroy();
    }

    @OnClick({R.id.iv_back, R.id.tv_like, R.id.fl_map, R.id.tv_comment, R.id.rl_item, R.id.tv_forward})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_item:
                if (detailBody == null)
                    return;
                showLoadingDialog(LoadingMode.DIALOG);
                // Argument order differs between calls: open takes province, city, latitude,
                // longitude, while detail takes city, longitude, latitude, province.
                redPacket.open(id, Location.province(), Location.city(), Location.latlng().latitude + "", Location.latlng().longitude + "", this);
                break;
            case R.id.fl_map:
                if (detailBody == null)
                    return;
                MapHelper.startIntentGaode(this, detailBody.getLat(), detailBody.getLng());
                break;
            case R.id.tv_like:
                // Like and comment need only the id, so unlike the other actions they do not wait
                // for detailBody.
                showLoadingDialog(LoadingMode.DIALOG);
                redPacket.likeIt(id, this);
                break;
            case R.id.tv_forward:
                if (detailBody == null)
                    return;
                Bundle bundle = new Bundle();
                bundle.putString("id", detailBody.getId());
                startActivity(RedPacketShareAty.class, bundle);
                break;
            case R.id.tv_comment:
                showLoadingDialog(LoadingMode.DIALOG);
                redPacket.commentList(id, this);
                break;
        }
    }

    @Override
    protected void onRelive() {
        super.onRelive();
        // Retrying re-sends both the statistics and the detail request.
        onHttpRequest();
    }

    @Override
    public void onHttpRequest() {
        super.onHttpRequest();
        // The two replies update separate views, so their arrival order does not matter.
        redPacket.hotRedPaperStatistics(this);
        id = getIntent().getStringExtra("id");
        redPacket.detail(id, Location.city(), String.valueOf(Location.latlng().longitude), String.valueOf(Location.latlng().latitude), Location.province(), this);
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        Body body = JsonParser.parseJSONObject(Body.class, response.body());
        // Any code other than "0" shows only the server message and updates nothing.
        if (body.getCode().equals("0")) {
            // These checks are not exclusive. A URL that contains several keys runs every matching
            // branch, so the "open" branch leaves out "openSuccess", which also contains it.
            if (response.url().contains("hotRedPaperStatistics")) {
                RedPacketStatisticsBody statisticsBody = JsonParser.parseJSONObject(RedPacketStatisticsBody.class, body.getData());
                tv_sum.setText("红包总数：" + Number.formatInt(statisticsBody.getTotal()));
                tv_get.setText("已领取：" + Number.formatInt(statisticsBody.getDistributed()) + "／待领取：" + Number.formatInt(statisticsBody.getToBeDistributed()));
            }
            if (response.url().contains("detail")) {
                detailBody = JsonParser.parseJSONObject(RedPacketDetailBody.class, body.getData());
                tv_name.setText("名称：" + detailBody.getName());
                tv_address.setText("地址：" + detailBody.getAddress());
                map_view.getMap().getUiSettings().setZoomControlsEnabled(false);
                // Zoom buttons are hidden and zoom is capped at level 15.
                map_view.getMap().setMaxZoomLevel(15);
                // The marker shows the packet's own coordinates, as the fl_map click does.
                MapHelper.showPoint(map_view, Number.formatDouble(detailBody.getLat()), Number.formatDouble(detailBody.getLng()));
                tv_remark.setText("备注：" + Null.value(detailBody.getRemark()));
                tv_forward.setText(Number.formatIntStr(detailBody.getForwardNum()));
                tv_comment.setText(Number.formatIntStr(detailBody.getCommentNum()));
                tv_like.setText(Number.formatIntStr(detailBody.getThumbsUpNum()));
                // Only the exact value "Y" picks the checked icon; any other value shows the plain
                // one.
                tv_like.setCompoundDrawablesWithIntrinsicBounds(detailBody.getIfLikeIt().equals("Y") ? R.mipmap.ic_like_chek : R.mipmap.ic_like, 0, 0, 0);
                // Shows remaining over total share count, e.g. leftNum 3 and shareNum 10 give
                // "3/10".
                tv_mode_count.setText("剩余红包数量：" + Number.formatInt(detailBody.getLeftNum()) + "/" + Number.formatInt((detailBody.getShareNum())));
                tv_date.setText("抢红包时间：" + detailBody.getStartTime());
            }
            if (response.url().contains("open") && !response.url().contains("openSuccess")) {
                // The packet id and uri come from detailBody, which is set only by the detail
                // reply, so rl_item sends open only once it has arrived.
                WYDialog.showScanHint(this, detailBody.getId(), detailBody.getUri());
            }
            if (response.url().contains("openSuccess")) {
                showToast(body.getMsg());
            }
            if (response.url().contains("commentList")) {
                List<CommentRedPacketBody> list = JsonParser.parseJSONArray(CommentRedPacketBody.class, body.getData());
                if (commentRedPacketAdapter == null) {
                    commentRedPacketAdapter = WYDialog.showRedPacketComment(null, RedPacketDetailAty.this, id, list);
                } else {
                    commentRedPacketAdapter.setItems(list);
                }
            }
            if (response.url().contains("commentSend")) {
                // Refetches the comment list and bumps the shown count by parsing tv_comment's
                // text, e.g. "7" becomes "8".
                redPacket.commentList(id, this);
                int commentNum = Number.formatInt(tv_comment.getText().toString()) + 1;
                Log.i("RRL", "-[commentSend]->commentNum:" + commentNum);
                tv_comment.setText(String.valueOf(commentNum));
            }
            if (response.url().contains("likeIt")) {
                showToast(body.getMsg());
                int likeNum = Number.formatInt(tv_like.getText().toString());
                // The reply carries no like state, so it is inferred from the message: text
                // containing 取消 means the like was removed, anything else means it was added.
                String IfLikeIt = body.getMsg().contains("取消") ? "N" : "Y";
                if (IfLikeIt.equals("N")) {
                    likeNum = likeNum - 1;
                    // Clamped so an unlike while the text reads 0 leaves it at 0 instead of -1.
                    if (likeNum < 0)
                        likeNum = 0;
                } else {
                    likeNum++;
                }
                Log.i("RRL", "-[likeIt]->likeNum:" + likeNum + ",IfLikeIt:" + IfLikeIt);
                tv_like.setCompoundDrawablesWithIntrinsicBounds(IfLikeIt.equals("Y") ? R.mipmap.ic_like_chek : R.mipmap.ic_like, 0, 0, 0);
                tv_like.setText(String.valueOf(likeNum));
            }
        } else {
            showToast(body.getMsg());
        }
    }

    /**
     * Lets the comment dialog hand back or clear the adapter, so the next commentList reply knows
     * whether to open a new dialog.
     */
    public void setCommentRedPacketAdapter(CommentRedPacketAdapter commentRedPacketAdapter) {
        this.commentRedPacketAdapter = commentRedPacketAdapter;
    }

}
