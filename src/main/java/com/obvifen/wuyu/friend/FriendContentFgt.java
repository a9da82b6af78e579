/*
 * Shows either the friends list or the followed list in a swipe-menu list with pull-to-refresh,
 * chosen by a type of 0 or 1 set before use. A refresh sends the matching list request. Swiping a
 * row reveals one button whose confirm dialog sends deleteFriend for type 0 or followed for type
 * 1, with the id of the item at that position. onHttpSucceed tells replies apart by URL, and a
 * list reply replaces the whole list, since no paging is used.
 */
package com.obvifen.wuyu.friend;

import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.app.dialog.AlertDialog;
import com.android.app.mode.LoadingMode;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.utils.Screen;
import com.android.view.SwipeMenuListView;
import com.android.view.SwipeMenuView;
import com.android.widget.SwipeRequestLayout;
import com.obvifen.wuyu.R;
import com.obvifen.wuyu.adapter.FriendsAdapter;
import com.obvifen.wuyu.api.Friend;
import com.obvifen.wuyu.app.BaseFgt;
import com.obvifen.wuyu.body.Body;
import com.obvifen.wuyu.body.FriendsBody;

import java.util.ArrayList;
import java.util.List;

public class FriendContentFgt extends BaseFgt implements SwipeRequestLayout.OnSwipeRefreshListener, SwipeMenuListView.OnMenuItemClickListener {

    @ViewInject(R.id.rv_content)
    private SwipeMenuListView rv_content;
    @ViewInject(R.id.srl)
    private SwipeRequestLayout srl;
    @ViewInject(R.id.ll_empty)
    private LinearLayout ll_empty;

    private FriendsAdapter adapter;
    private List<FriendsBody>friendsList;
    private Friend friend;
    /**
     * 0 means friends and delete, 1 means followed users and unfollow; with any other value a
     * refresh or confirm sends nothing.
     */
    private int type=0;



    @Override
    protected int setContentLayoutById() {
        return R.layout.fgt_friend_content;
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        friend=new Friend();
        friendsList=new ArrayList<>();
        adapter=new FriendsAdapter(this);

        // The creator reads type, so type 0 labels the button delete and type 1 unfollow.
        rv_content.setMenuCreator(createSwipeMenu());
        rv_content.setOnMenuItemClickListener(this);

        adapter.setEmptyView(ll_empty);
        rv_content.setAdapter(adapter);
        adapter.setItems(friendsList);
        adapter.notifyDataSetChanged();

        // Only refresh is wired; no load listener is set, so each list comes from a single
        // request.
        srl.setOnSwipeRefreshListener(this);
    }
    /**
     * FriendFgt calls this right after construction; refresh, the menu label, the dialog text and
     * the adapter all read this value.
     */
    public void setType(int type){
        this.type=type;
    }

    @OnClick({R.id.iv_menu})
    private void onClick(View view){
        switch (view.getId()){
            case R.id.iv_menu:
                startActivity(AddFriendAty.class,null);
                break;
            default:
                break;
        }
    }

    @Override
    public void onHttpRequest() {
        super.onHttpRequest();
        // Every request start turns the refresh spinner on, including delete and unfollow.
        srl.setRefreshing(true);
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        Body body= JsonParser.parseJSONObject(Body.class,response.body());
        if (body.getCode().equals("0")){
            // A successful delete or unfollow only sets the spinner, which the end of this method
            // turns off again; the list is not fetched here.
            if (response.url().contains("deleteFriend")){
                srl.setRefreshing(true);
            }

            if (response.url().contains("followed")){
                srl.setRefreshing(true);
            }
            // Both list replies share this branch; the adapter gets the type before the rows.
            if (response.url().contains("showFriendsList")||response.url().contains("showFollowedList")){
                // The data field is parsed directly as a JSON array into a new list object, so the
                // adapter is handed it again.
                friendsList= JsonParser.parseJSONArray(FriendsBody.class,body.getData());
                adapter.setType(type);
                adapter.setItems(friendsList);
                adapter.notifyDataSetChanged();
            }
        }else {
            showToast(body.getMsg());
        }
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
        // Types 0 and 1 each map to one list request, whose reply comes back to onHttpSucceed.
        if (type==0){
            friend.showFriendsList(this);
        }
        if (type==1){
            friend.showFollowedList(this);
        }
    }

    private SwipeMenuListView.SwipeMenuCreator createSwipeMenu(){
        SwipeMenuListView.SwipeMenuCreator creator=new SwipeMenuListView.SwipeMenuCreator() {
            @Override
            public void create(SwipeMenuView.SwipeMenu menu) {
                SwipeMenuListView.SwipeMenuItem menuItem=new SwipeMenuListView.SwipeMenuItem(getContext());
                menuItem.setWidth((int) Screen.dpToPx(80));
                menuItem.setTitle(type==0?"删除":"取消关注");
                menuItem.setTitleColor(Color.parseColor("#FFFFFF"));
                menuItem.setTitleSize((int) Screen.dpToPx(4));
                menuItem.setBackground(R.color.colorYellow);
                menu.addMenuItem(menuItem);

            }
        };
        return creator;
    }

    @Override
    public boolean onMenuItemClick(final int position, SwipeMenuView.SwipeMenu menu, int subPosition) {
        AlertDialog.Builder builder=new AlertDialog.Builder(getContext());
        builder.msg("确定"+(type==0?"删除":"取消关注")+"该好友吗？");
        builder.cancel("取消");
        builder.confirm(type==0?"删除":"取消关注");
        builder.confirmColor(Color.parseColor("#FFAA17"));
        builder.listener(new AlertDialog.OnAlertDialogListener() {
            @Override
            public void onAlertDialogCancel(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onAlertDialogConfirm(Dialog dialog) {
                // The loading dialog opens before the request. The id comes from the adapter item
                // at the swiped position: friendId for delete, followedUserId for unfollow.
                dialog.dismiss();
                showLoadingDialog(LoadingMode.DIALOG);
                if (type==0){
                    friend.deleteFriend(adapter.getItem(position).getFriendId(),FriendContentFgt.this);
                }
                if (type==1){
                    friend.followed(adapter.getItem(position).getFollowedUserId(),FriendContentFgt.this);
                }

            }
        });
        builder.build().show();
        return false;
    }

}
