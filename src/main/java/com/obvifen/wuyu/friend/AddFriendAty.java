/*
 * Searches users by nickname and shows the matches in a paged list. A page-1 query is sent by
 * typing in the search field, by a swipe refresh, or after a successful deleteFriend or followed
 * reply; a swipe load asks for the next page. Every reply lands in onHttpSucceed, which tells the
 * calls apart by URL. The shared page and nickname fields decide whether results replace the list
 * or are appended. The refresh and load spinners are stopped after each reply, success or failure.
 */
package com.obvifen.wuyu.friend;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.widget.SwipeRequestLayout;
import com.obvifen.wuyu.R;
import com.obvifen.wuyu.adapter.AddFriendsAdapter;
import com.obvifen.wuyu.api.Friend;
import com.obvifen.wuyu.app.BaseAty;
import com.obvifen.wuyu.body.Body;
import com.obvifen.wuyu.body.SearchFriendBody;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AddFriendAty extends BaseAty implements SwipeRequestLayout.OnSwipeRefreshListener, SwipeRequestLayout.OnSwipeLoadListener {

    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.et_search)
    private EditText et_search;
    @ViewInject(R.id.rv_content)
    private RecyclerView rv_content;
    @ViewInject(R.id.ll_empty)
    private LinearLayout ll_empty;
    @ViewInject(R.id.tv_empty_hint)
    private TextView tv_empty_hint;
    @ViewInject(R.id.srl)
    private SwipeRequestLayout srl;

    private AddFriendsAdapter adapter;
    /**
     * Replaced by a new list on a page-1 reply and extended for later pages, so it is handed to
     * the adapter again after each change.
     */
    private List<SearchFriendBody>friendsList;
    private Friend friend;

    /**
     * Rows per page, sent as a string with each query, like page.
     */
    private int limit=10;
    /**
     * Page of the latest query; set to 1 for each new search or refresh and raised by one on each
     * swipe load.
     */
    private int page=1;
    /**
     * Last searched text, reused by swipe refresh and load; empty until the user types.
     */
    private String nickname="";

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_add_friend;
    }

    @Override
    protected int setNavigationBarViewById() {
        return R.id.ll_navigation;
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        tv_title.setText("好友");

        friend=new Friend();
        friendsList=new ArrayList<>();
        adapter=new AddFriendsAdapter(this);
        LinearLayoutManager manager=new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false);
        rv_content.setLayoutManager(manager);
        adapter.setEmptyView(ll_empty);
        rv_content.setAdapter(adapter);
        adapter.setItems(friendsList);
        adapter.notifyDataSetChanged();

        srl.setOnSwipeRefreshListener(this);
        srl.setOnSwipeLoadListener(this);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Searching happens as the text changes; the enter key is only consumed here
                if (event!=null&&event.getKeyCode()== KeyEvent.KEYCODE_ENTER){
                    return true;
                }
                return false;
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each non-empty edit sends a query for page 1 at once.
                // Clearing the field empties the list locally without a request.
                if (s.length()>0){
                    nickname=TextUtils.isEmpty(s)?"":s.toString();
                    // A new search restarts at page 1 so its reply replaces the list rather than
                    // being appended to the old results.
                    page=1;
                    friend.queryUserByNickname(nickname,""+limit,""+page,AddFriendAty.this);
                }else {
                    friendsList.clear();
                    adapter.setItems(friendsList);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @OnClick({R.id.iv_back})
    private void onClick(View view){
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    public void onHttpRequest() {
        super.onHttpRequest();

    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        // Each reply is first read into the shared Body envelope; code "0" means success, and any
        // other code only shows the server message.
        Body body= JsonParser.parseJSONObject(Body.class,response.body());
        if (body.getCode().equals("0")){
            // Replies are matched by substrings of the request URL, so each block below runs only
            // for its own call.
            if (response.url().contains("queryUserByNickname")){
                // The empty view is forced visible when the envelope has no items field; rows are
                // still read from the data field.
                if (body.getItems()==null){
                    ll_empty.setVisibility(View.VISIBLE);
                }
                // The data field is an object whose records entry holds the JSON array of matches.
                Map<String,String>map= JsonParser.parseJSONObject(body.getData());

                // Example: a page-1 reply of 10 rows replaces the list; a swipe load then asks for
                // page 2, and a reply of 4 rows is appended, giving 14.
                if (page ==1){
                    friendsList= JsonParser.parseJSONArray(SearchFriendBody.class,map.get("records"));
                }else {
                    friendsList.addAll(JsonParser.parseJSONArray(SearchFriendBody.class,map.get("records")));
                }
                adapter.setItems(friendsList);

            }
            // After a delete or follow succeeds, the search is sent again with the field's current
            // text from page 1, so the rows show the new state and none is listed twice.
            if (response.url().contains("deleteFriend")){
                showToast(body.getMsg());
                nickname=et_search.getText().toString();
                page=1;
                friend.queryUserByNickname(nickname,""+limit,""+page,this);
            }
            if (response.url().contains("followed")){
                showToast(body.getMsg());
                nickname=et_search.getText().toString();
                page=1;
                friend.queryUserByNickname(nickname,""+limit,""+page,this);
            }
        }else {
            showToast(body.getMsg());
        }

        // Reached after any parsed reply, whatever its code, so a refresh or load spinner does not
        // stay on.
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
        // Repeats the last searched nickname from page 1, so the reply replaces the list.
        page=1;
        friend.queryUserByNickname(nickname,""+limit,""+page,this);

    }

    @Override
    public void onSwipeLoad() {
        // Asks for the next page of the same nickname, and the reply is appended. Example: after
        // page 1, the first swipe load sends page 2.
        page++;
        friend.queryUserByNickname(nickname,""+limit,""+page,this);
    }


}
