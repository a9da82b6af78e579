/*
 * Shows the list of incoming friend requests in a vertical RecyclerView with pull-to-refresh.
 * Requests go out through a Message API object with this screen as the callback. Every reply
 * arrives in onHttpSucceed, which tells the calls apart by a substring of the request URL. Each
 * successful applyList reply replaces both the list field and the adapter's items. The swipe
 * spinner is cleared after any reply, whether it succeeds or fails.
 */
package com.obvifen.wuyu.message;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.app.mode.LoadingMode;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.utils.ListUtils;
import com.android.widget.SwipeRequestLayout;
import com.obvifen.wuyu.R;
import com.obvifen.wuyu.adapter.FriendApplyAdapter;
import com.obvifen.wuyu.api.Message;
import com.obvifen.wuyu.app.BaseAty;
import com.obvifen.wuyu.body.Body;
import com.obvifen.wuyu.body.FriendApply;

import java.util.ArrayList;
import java.util.List;

public class FriendApplyAty extends BaseAty implements SwipeRequestLayout.OnSwipeRefreshListener {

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
    private FriendApplyAdapter adapter;

    private int page = 1;
    private int limit = 10;

    private Message message;
    private List<FriendApply> list;

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_friend_apply;
    }

    @Override
    protected int setNavigationBarViewById() {
        return R.id.ll_navigation;
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();

        tv_title.setText("好友申请");

        message = new Message();
        list = new ArrayList<>();

        srl.setOnSwipeRefreshListener(this);

        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rv_content.setLayoutManager(manager);

        adapter = new FriendApplyAdapter(this);
        adapter.setEmptyView(ll_empty);
        rv_content.setAdapter(adapter);

        // The adapter is given an empty list straight away, so it has a list before the first
        // reply arrives.
        adapter.setItems(list);
        adapter.notifyDataSetChanged();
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
        // The dialog appears only on this load; a swipe refresh uses the layout's own spinner
        // instead.
        showLoadingDialog(LoadingMode.DIALOG);
        message.applyList(this);
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        Body body = JsonParser.parseJSONObject(Body.class, response.body());
        // Only code "0" counts as success. Any other code shows the server's msg as a toast and
        // leaves the current list as it was.
        if (body.getCode().equals("0")) {

            if (response.url().contains("applyList")) {
                list = JsonParser.parseJSONArray(FriendApply.class, body.getItems());
                adapter.setItems(list);
                adapter.notifyDataSetChanged();

                // The empty hint follows the item count: a reply with 0 items makes getSize return
                // 0 and shows ll_empty, while 3 items hide it.
                ll_empty.setVisibility(ListUtils.getSize(list) == 0 ? View.VISIBLE : View.GONE);
            }

            // A successful friendsOrNot reply does not carry the list, so applyList is sent again
            // to reload it.
            if (response.url().contains("friendsOrNot")) {
                message.applyList(this);
            }

        } else {
            showToast(body.getMsg());
        }
        // Runs for success and for error codes alike, so the refresh spinner does not stay on
        // after a reply.
        srl.setRefreshing(false);
    }

    @Override
    public void onHttpFailure(HttpResponse response) {
        super.onHttpFailure(response);
        srl.setRefreshing(false);
    }

    @Override
    public void onSwipeRefresh() {
        // Starts over from the first page and fetches the whole list again; the reply replaces the
        // list rather than adding to it.
        page = 1;
        message.applyList(this);
    }
}
