/*
 * Lets the user tick friends from the list returned by the friends-list request. The menu button
 * saves the checked ids through the adapter, then closes this screen and WhoAty. onPrepare wires
 * an empty list, an empty view and the swipe listeners. onHttpRequest shows a loading dialog and
 * sends the single request, and onHttpSucceed replaces the adapter's items with the parsed list.
 * Both the success and the failure handler end the refresh and load indicators.
 */
package com.obvifen.wuyu.index;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.app.manager.ActivityManager;
import com.android.app.mode.LoadingMode;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.widget.DividerItemDecoration;
import com.android.widget.SwipeRequestLayout;
import com.obvifen.wuyu.R;
import com.obvifen.wuyu.adapter.FriendsSelectAdapter;
import com.obvifen.wuyu.api.Friend;
import com.obvifen.wuyu.app.BaseAty;
import com.obvifen.wuyu.body.Body;
import com.obvifen.wuyu.body.FriendsBody;

import java.util.ArrayList;
import java.util.List;

public class FriendSelectAty extends BaseAty implements SwipeRequestLayout.OnSwipeRefreshListener, SwipeRequestLayout.OnSwipeLoadListener {

    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_menu)
    private TextView tv_menu;
    @ViewInject(R.id.ll_empty)
    private LinearLayout ll_empty;
    @ViewInject(R.id.rv_content)
    private RecyclerView rv_content;
    @ViewInject(R.id.srl)
    private SwipeRequestLayout srl;

    private Friend friend;
    private FriendsSelectAdapter adapter;
    private List<FriendsBody> friendsList;
    /**
     * Paging counters kept by the swipe handlers; the request in onHttpRequest takes neither of
     * them.
     */
    private int limit = 10;
    private int page = 1;

    @Override
    protected void onPrepare() {
        super.onPrepare();
        tv_title.setText("选择好友");
        tv_menu.setText("完成");
        friend = new Friend();
        friendsList = new ArrayList<>();
        adapter = new FriendsSelectAdapter(this);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rv_content.addItemDecoration(new DividerItemDecoration(1, R.color.colorItemDivider, 5));
        rv_content.setLayoutManager(manager);
        adapter.setEmptyView(ll_empty);
        rv_content.setAdapter(adapter);
        // The adapter starts on the empty list, with ll_empty registered beforehand as its empty
        // view.
        adapter.setItems(friendsList);
        adapter.notifyDataSetChanged();
        srl.setOnSwipeRefreshListener(this);
        srl.setOnSwipeLoadListener(this);
    }

    @OnClick({R.id.iv_back, R.id.tv_menu})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_menu:
                // Checked ids are saved before this screen finishes and WhoAty is removed through
                // ActivityManager; the back arrow finishes without making this call.
                if (adapter != null) {
                    adapter.saveCheckedFriendIds();
                }
                finish();
                ActivityManager.getInstance().removeActivity(WhoAty.class);
                break;
        }
    }

    @Override
    protected int setNavigationBarViewById() {
        return R.id.ll_navigation;
    }

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_friend_select;
    }

    @Override
    public void onHttpRequest() {
        super.onHttpRequest();
        showLoadingDialog(LoadingMode.DIALOG);
        friend.showFriendsList(this);
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        Body body = JsonParser.parseJSONObject(Body.class, response.body());
        if (body.getCode().equals("0")) {
            if (response.url().contains("showFriendsList")) {
                // The parsed array replaces the whole list rather than being appended to it.
                friendsList = JsonParser.parseJSONArray(FriendsBody.class, body.getItems());
                adapter.setItems(friendsList);
                adapter.notifyDataSetChanged();
            }
        } else {
            showToast(body.getMsg());
        }
        // Indicators are cleared after both a success code and an error code.
        srl.setRefreshing(false);
        srl.setLoading(false);
    }

    @Override
    public void onHttpFailure(HttpResponse response) {
        super.onHttpFailure(response);
        // A failed request also clears both indicators so the swipe layout does not keep showing
        // progress.
        srl.setRefreshing(false);
        srl.setLoading(false);
    }

    @Override
    public void onSwipeRefresh() {
        // Only resets the page counter; no request is sent from here.
        page = 1;
    }

    @Override
    public void onSwipeLoad() {
        // Only advances the page counter; the list is fetched solely by onHttpRequest.
        page++;
    }
}
