/*
 * Lists the user's uploaded works as groups, each holding child works, and lets the user delete
 * one child at a time. A swipe refresh asks the Mine API for the uploads and replaces the whole
 * list. A delete from the adapter first stores the group and child positions, then sends the work
 * id to the Work API. A success reply removes that child from the list and hands the list to the
 * adapter again. A non-zero code shows the server message, and both result callbacks stop the
 * refresh indicator.
 */
package com.obvifen.wuyu.mine;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.app.mode.LoadingMode;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.widget.SwipeRequestLayout;
import com.obvifen.wuyu.R;
import com.obvifen.wuyu.adapter.MineUploadAdapter;
import com.obvifen.wuyu.api.Mine;
import com.obvifen.wuyu.api.Work;
import com.obvifen.wuyu.app.BaseAty;
import com.obvifen.wuyu.body.Body;
import com.obvifen.wuyu.body.MineChildWorksBody;
import com.obvifen.wuyu.body.MineWorksBody;

import java.util.ArrayList;
import java.util.List;

public class MineUploadAty extends BaseAty implements SwipeRequestLayout.OnSwipeRefreshListener, MineUploadAdapter.OnWorkDeleteListener {
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.srl)
    private SwipeRequestLayout srl;
    @ViewInject(R.id.lv_content)
    private ListView lv_content;
    @ViewInject(R.id.ll_empty)
    private LinearLayout ll_empty;
    private List<MineWorksBody> list;
    private MineUploadAdapter adapter;
    private Mine mine;
    private Work work;
    /**
     * Positions of the latest delete request only. The deleteMyWork branch of onHttpSucceed
     * removes the child at these indexes, so the list must keep the same shape until that reply
     * arrives.
     */
    private int parentPosition;
    private int childPosition;

    @Override
    protected void onPrepare() {
        super.onPrepare();
        tv_title.setText("我的上传");
        mine = new Mine();
        work = new Work();
        list = new ArrayList<>();
        adapter = new MineUploadAdapter(this);
        adapter.setOnWorkDeleteListener(this);
        lv_content.setAdapter(adapter);
        adapter.setEmptyView(ll_empty);
        adapter.setItems(list);
        srl.setOnSwipeRefreshListener(this);
    }

    @OnClick({R.id.iv_back})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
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
            if (response.url().contains("findUserUpload")) {
                // The field is replaced by a new list object, so the adapter must be given it
                // again before the notify, or it would keep showing the old rows.
                list = JsonParser.parseJSONArray(MineWorksBody.class, body.getItems());
                adapter.setItems(list);
                adapter.notifyDataSetChanged();
            }
            if (response.url().contains("deleteMyWork")) {
                //删除成功
                list.get(parentPosition).getResMyWorks().remove(childPosition);
                adapter.setItems(list);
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
        mine.findUserUpload(this);
    }

    @Override
    public void onWorkDelete(List<MineWorksBody> list, int parentPosition, int childPosition) {
        // Stored here because the reply handler needs them to remove the right child.
        this.parentPosition = parentPosition;
        this.childPosition = childPosition;
        showLoadingDialog(LoadingMode.DIALOG);
        MineChildWorksBody body = list.get(parentPosition).getResMyWorks().get(childPosition);
        // The id is wrapped in brackets as a one-element array string; for example, a child with
        // id 42 is sent as "[42]".
        work.deleteMyWork("[" + body.getId() + "]", this);
    }

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_mine_upload;
    }

    @Override
    protected int setNavigationBarViewById() {
        return R.id.ll_navigation;
    }


}
