/*
 * Shows a friend's profile and works for the friendId passed in the intent, with an optional title
 * that replaces the default heading. The detail request is sent from onRelive and on each
 * pull-to-refresh. Its single reply sets the circular head image, the nickname and the age and sex
 * line, and fills a three-column grid with the work list.
 */
package com.obvifen.wuyu.friend;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.utils.DataStorage;
import com.android.utils.Screen;
import com.android.widget.SpaceItemDecoration;
import com.android.widget.SwipeRequestLayout;
import com.obvifen.wuyu.R;
import com.obvifen.wuyu.adapter.MineWorksAdapter;
import com.obvifen.wuyu.api.Friend;
import com.obvifen.wuyu.app.BaseAty;
import com.obvifen.wuyu.app.Constants;
import com.obvifen.wuyu.body.Body;
import com.obvifen.wuyu.body.FriendDetailBody;
import com.obvifen.wuyu.body.WorksBody;
import com.obvifen.wuyu.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class FriendDetailAty extends BaseAty implements SwipeRequestLayout.OnSwipeRefreshListener {

    @ViewInject(R.id.iv_head)
    private ImageView iv_head;
    @ViewInject(R.id.tv_nickname)
    private TextView tv_nickname;
    @ViewInject(R.id.tv_sex)
    private TextView tv_sex;
    @ViewInject(R.id.rv_content)
    private RecyclerView rv_content;
    @ViewInject(R.id.srl)
    private SwipeRequestLayout srl;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    private Friend friend;

    private MineWorksAdapter adapter;
    private List<WorksBody>list;
    /**
     * Read from the friendId intent extra; null if the extra is missing, and sent as it is with
     * each detail request.
     */
    private String friendId;

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_friend_detail;
    }

    @Override
    protected int setNavigationBarViewById() {
        return R.id.ll_navigation;
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        tv_title.setText("好友详情");

        friendId=getIntent().getStringExtra("friendId");
        String title=getIntent().getStringExtra("title");
        // An empty or missing title keeps the default heading set just above.
        if (!TextUtils.isEmpty(title)){
            tv_title.setText(title);
        }

        list=new ArrayList<>();
        friend=new Friend();

        adapter=new MineWorksAdapter(this);
        // Three works per row, with two item decorations each given 10dp.
        GridLayoutManager manager=new GridLayoutManager(this,3);
        rv_content.setLayoutManager(manager);
        rv_content.addItemDecoration(new SpaceItemDecoration(0, (int) Screen.dpToPx(10)));
        rv_content.addItemDecoration(new SpaceItemDecoration(1, (int) Screen.dpToPx(10)));
        rv_content.setAdapter(adapter);

        srl.setOnSwipeRefreshListener(this);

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
    protected void onRelive() {
        super.onRelive();
        // The detail is requested here, so onPrepare itself loads no data.
        friend.friendDetailInfo(friendId,this);
    }

    @Override
    public void onHttpRequest() {
        super.onHttpRequest();
        srl.setRefreshing(true);
    }


    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        Body body= JsonParser.parseJSONObject(Body.class,response.body());
        if (body.getCode().equals("0")){
            if (response.url().contains("friendDetailInfo")){
                FriendDetailBody detailBody=JsonParser.parseJSONObject(FriendDetailBody.class,body.getData());
                // The relative head path is appended to the base image URL kept in DataStorage,
                // with R.mipmap.ic_friends_head given as the fallback image.
                ImageLoader.showCircle(DataStorage.with(this).getString(Constants.BASE_IMAGE_URL,"")+detailBody.getHeadImg(),
                        iv_head,R.mipmap.ic_friends_head);
                tv_nickname.setText(detailBody.getNickname());

                // Example: age 25 gives "25岁", then six spaces and the sex text.
                tv_sex.setText(detailBody.getAge()+"岁      "+detailBody.getSex());

                // The list from the reply replaces the field, so the adapter is given it again and
                // redrawn.
                list=detailBody.getWorkImgUriList();
                adapter.setItems(list);
                adapter.notifyDataSetChanged();

            }
        }else {
            showToast(body.getMsg());
        }
        // Reached after any parsed reply, success or not, so the spinner set at request start is
        // cleared.
        srl.setRefreshing(false);
    }

    @Override
    public void onHttpFailure(HttpResponse response) {
        super.onHttpFailure(response);
        srl.setRefreshing(false);
    }

    @Override
    public void onSwipeRefresh() {
        // Repeats the same request for the same friendId, and the reply overwrites every shown
        // field.
        friend.friendDetailInfo(friendId,this);
    }

}
