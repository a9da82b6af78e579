/*
 * Lists review notices in a vertical RecyclerView with pull-to-refresh. The only request this
 * screen sends is reviewList, from onSwipeRefresh; onHttpRequest and onRelive only switch the
 * swipe spinner on. Each successful reviewList reply replaces the list field and the adapter's
 * items as a whole. The spinner is cleared after every reply, whether it succeeds, returns an
 * error code or fails.
 */
package com.obvifen.wuyu.message;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.widget.SwipeRequestLayout;
import com.obvifen.wuyu.R;
import com.obvifen.wuyu.adapter.NoticeAdapter;
import com.obvifen.wuyu.api.Message;
import com.obvifen.wuyu.app.BaseAty;
import com.obvifen.wuyu.body.Body;
import com.obvifen.wuyu.body.NoticeBody;

import java.util.ArrayList;
import java.util.List;

public class NoticeAty extends BaseAty implements SwipeRequestLayout.OnSwipeRefreshListener {

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @ViewInject(R.id.ll_empty)
    private LinearLayout ll_empty;

    @ViewInject(R.id.tv_empty_hint)
    private TextView tv_empty_hint;

    @ViewInject(R.id.srl)
    private SwipeRequestLayout srl;

    @ViewInject(R.id.rv_content)
    private RecyclerView rv_content;
    private NoticeAdapter adapter;

    private int page = 1;
    private int limit = 10;

    private Message message;
    private List<NoticeBody> list;

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_notice;
    }

    @Override
    protected int setNavigationBarViewById() {
        return R.id.ll_navigation;
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();

        tv_title.setText("审核通知");

        message = new Message();
        list = new ArrayList<>();

        srl.setOnSwipeRefreshListener(this);

        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rv_content.setLayoutManager(manager);

        adapter = new NoticeAdapter(this);
        // ll_empty is set as the adapter's empty view. Unlike the friend-request screen, no items
        // are bound here, so the adapter holds none until the first reply.
        adapter.setEmptyView(ll_empty);
        rv_content.setAdapter(adapter);
    }

    @OnClick(R.id.iv_back)
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onHttpRequest() {
        super.onHttpRequest();
        srl.setRefreshing(true);
    }

    @Override
    protected void onRelive() {
        super.onRelive();
        srl.setRefreshing(true);
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        Body body = JsonParser.parseJSONObject(Body.class, response.body());
        // Code "0" means success; any other code toasts the server message and keeps the previous
        // items.
        if (body.getCode().equals("0")) {

            // Only replies whose URL contains reviewList update the list; any other reply still
            // clears the spinner below.
            if (response.url().contains("reviewList")) {
                list = JsonParser.parseJSONArray(NoticeBody.class, body.getItems());
                adapter.setItems(list);
                adapter.notifyDataSetChanged();
            }
        } else {
            showToast(body.getMsg());
        }
        srl.setRefreshing(false);
    }

    @Override
    public void onHttpFailure(HttpResponse response) {
        super.onHttpFailure(response);
        srl.setRefreshing(false);
    }

    @Override
    public void onSwipeRefresh() {
        // The page goes back to 1 and the full list is fetched again; the reply replaces the
        // current items rather than adding to them.
        page = 1;
        message.reviewList(this);
    }
}
