/*
 * Shows the points leaderboard: the current user's avatar, nickname, points and rank in a header,
 * with the ranked entries below in a RecyclerView. A swipe refresh requests the ranking. The
 * hide-name button sends a toggle request, and when that succeeds the ranking is requested again
 * so the header shows the new nickname state. Both replies arrive in onHttpSucceed, where they are
 * told apart by a substring of the request URL. Every reply, success or failure, turns off the
 * refresh and loading indicators.
 */
package com.obvifen.wuyu.mine;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.app.mode.LoadingMode;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.utils.Null;
import com.android.utils.StatusBar;
import com.android.view.ShapeButton;
import com.android.widget.SwipeRequestLayout;
import com.obvifen.wuyu.R;
import com.obvifen.wuyu.adapter.IntegralRankAdapter;
import com.obvifen.wuyu.api.Mine;
import com.obvifen.wuyu.app.BaseAty;
import com.obvifen.wuyu.body.Body;
import com.obvifen.wuyu.body.IntegralRankBody;
import com.obvifen.wuyu.listener.OnWithdrawalListener;
import com.obvifen.wuyu.utils.ImageLoader;
import com.obvifen.wuyu.utils.NiciknameHelper;

import java.util.ArrayList;
import java.util.List;

public class IntegralRankAty extends BaseAty implements OnWithdrawalListener, SwipeRequestLayout.OnSwipeRefreshListener {

    @ViewInject(R.id.ll_navigation)
    private LinearLayout ll_navigation;
    @ViewInject(R.id.iv_head)
    private ImageView iv_head;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_nickname)
    private TextView tv_nickname; // 用户昵称
    @ViewInject(R.id.tv_rank)
    private TextView tv_rank; // 排名
    @ViewInject(R.id.tv_integral)
    private TextView tv_integral; //积分
    @ViewInject(R.id.btn_hide) // 显示昵称
    private ShapeButton btn_hide;
    @ViewInject(R.id.rv_content)
    private RecyclerView rv_content;
    @ViewInject(R.id.srl)
    private SwipeRequestLayout srl;
    private IntegralRankAdapter adapter;
    /**
     * Starts empty and is handed to the adapter, so the list renders with no rows until the first
     * ranking reply passes a new list through setItems.
     */
    private List<IntegralRankBody.RankingListEntity> list;
    private Mine mine;

    private String nickname;

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_integral_rank;
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        tv_title.setText("积分排行榜");
        mine = new Mine();
        StatusBar.setTranslucent(this, null);
        // The status bar is made translucent, so the navigation bar is pushed down by the status
        // bar height to keep it from sitting under it.
        ll_navigation.setPadding(0, StatusBar.statusBarHeight(this), 0, 0);

        list = new ArrayList<>();
        adapter = new IntegralRankAdapter(this);
        adapter.setItems(list);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        rv_content.setLayoutManager(manager);
        rv_content.setAdapter(adapter);

        srl.setOnSwipeRefreshListener(this);
    }

    @Override
    public void onWithdrawal(String value, int index) {

    }

    @OnClick({R.id.iv_back, R.id.btn_hide}) // 是否隐藏昵称
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back: // 返回
                finish();
                break;
            case R.id.btn_hide:
                // Only the text shown at the first click is kept; later clicks leave the stored
                // value unchanged.
                if (nickname == null) nickname = tv_nickname.getText().toString();
                // The dialog is shown before the request is sent; the toggle's reply then triggers
                // a ranking reload.
                showLoadingDialog(LoadingMode.DIALOG);
                mine.hiddenName(this);
                break;
        }
    }

    @Override
    public void onHttpRequest() {
        super.onHttpRequest();
        // Only turns on the refresh indicator; the ranking request itself is sent from
        // onSwipeRefresh.
        srl.setRefreshing(true);

    }

    @Override
    public void onSwipeRefresh() {
        mine.pointsRanking(this);
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        Body body = JsonParser.parseJSONObject(Body.class, response.body());
        // A code of "0" counts as success; any other code only shows the server's message, and the
        // indicators are still cleared below.
        if (body.getCode().equals("0")) {
            //显示/隐藏昵称
            if (response.url().contains("hiddenName")) {
                // Reloads the ranking after a successful toggle, so the header text and button
                // label are refreshed from the server's hiddenName value rather than changed
                // locally.
                mine.pointsRanking(this);
            }
            //积分排行榜
            if (response.url().contains("pointsRanking")) {
                IntegralRankBody integralRankBody = JsonParser.parseJSONObject(IntegralRankBody.class, body.getData());
                ImageLoader.showCircle(com.obvifen.wuyu.app.FileBaseUrl.joint(integralRankBody.getHeadImg()), iv_head, R.mipmap.ic_friends_head);

                String name = Null.value(integralRankBody.getNickname());
                // When hiddenName is "Y", the masked form from NiciknameHelper.hideValue is shown,
                // and the button below offers "显示昵称" to reveal it again; any other value shows the
                // plain name and offers "隐藏昵称".
                tv_nickname.setText(integralRankBody.getHiddenName().equals("Y") ? NiciknameHelper.hideValue(name) : name);
                btn_hide.setText(integralRankBody.getHiddenName().equals("Y") ? "显示昵称" : "隐藏昵称");
                tv_integral.setText(Null.value(integralRankBody.getPoints()));
                tv_rank.setText(Null.value(integralRankBody.getRanking()));
                adapter.setItems(integralRankBody.getRankingList());
            }
        } else {
            showToast(body.getMsg());
        }
        // Runs after either branch, so an error reply still stops the spinner.
        srl.setRefreshing(false);
        srl.setLoading(false);
    }

    @Override
    public void onHttpFailure(HttpResponse response) {
        super.onHttpFailure(response);
        srl.setRefreshing(false);
        srl.setLoading(false);
    }
}
