/*
 * Shows one video feed tab chosen by the "position" argument. Tab 0 loads the hot list and tab 1
 * the city-wide list for the stored province and city, each in pages of limit items. onHttpSucceed
 * routes responses by substrings of their URL, so one handler covers feed pages, comments, likes,
 * the detail range and a pinned item. Tapping an item stores itemPosition and workId, and the
 * later comment, like, range and share callbacks act on that item, so a tap must come first. For
 * the city tab, an unknown location triggers a permission check and a one-shot AMap fix, which
 * then requests the feed.
 */
package com.obvifen.wuyu.index;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.widget.LinearLayout;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.android.annotation.ViewInject;
import com.android.app.mode.LoadingMode;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.utils.Number;
import com.android.widget.SwipeRequestLayout;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.obvifen.wuyu.R;
import com.obvifen.wuyu.adapter.CommentVideoAdapter;
import com.obvifen.wuyu.adapter.IndexAdapter;
import com.obvifen.wuyu.api.Advertising;
import com.obvifen.wuyu.api.Index;
import com.obvifen.wuyu.api.Work;
import com.obvifen.wuyu.app.BaseAty;
import com.obvifen.wuyu.app.BaseFgt;
import com.obvifen.wuyu.app.FileBaseUrl;
import com.obvifen.wuyu.app.WuYuApplication;
import com.obvifen.wuyu.body.Body;
import com.obvifen.wuyu.body.CommentVideoBody;
import com.obvifen.wuyu.body.IndexBody;
import com.obvifen.wuyu.main.LoginAty;
import com.obvifen.wuyu.utils.Location;
import com.obvifen.wuyu.utils.UMengHelper;
import com.obvifen.wuyu.utils.WYDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 推荐、同城
 */

public class IndexContentFgt extends BaseFgt implements SwipeRequestLayout.OnSwipeRefreshListener, SwipeRequestLayout.OnSwipeLoadListener, AMapLocationListener, IndexAdapter.OnVideoItemClickListener, WYDialog.OnShareDialogClickListener, UMShareListener {

    @ViewInject(R.id.ll_empty)
    private LinearLayout ll_empty;
    @ViewInject(R.id.rv_content)
    private RecyclerView rv_content;
    @ViewInject(R.id.srl)
    private SwipeRequestLayout srl;

    private List<IndexBody> list;
    private IndexAdapter adapter;
    private CommentVideoAdapter commentVideoAdapter;
    private Index index;
    private Work work;
    private Advertising advertising;
    /**
     * Tab index from the arguments: 0 for hot, 1 for city-wide. It is also passed to the adapter
     * as its type.
     */
    private int position;
    /**
     * Index of the last tapped item; the response handlers and share callbacks read and update
     * this entry.
     */
    private int itemPosition;
    private int page = 1;
    private int limit = 10;
    private IndexBody detailBody;
    private String workId;
    /**
     * Starts at -1 and is set by each getRange response just before the detail screen opens.
     */
    private int randomNumber = -1;

    @Override
    protected void onPrepare() {
        super.onPrepare();
        index = new Index();
        work = new Work();
        advertising = new Advertising();
        list = new ArrayList<>();
        adapter = new IndexAdapter(this);
        position = getArguments().getInt("position", 0);
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        rv_content.setLayoutManager(manager);
        adapter.setEmptyView(ll_empty);
        rv_content.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        adapter.setOnVideoItemClickListener(this);

        srl.setOnSwipeRefreshListener(this);
        srl.setOnSwipeLoadListener(this);
    }

    @Override
    protected int setContentLayoutById() {
        return R.layout.fgt_index_content;
    }

    @Override
    public void onHttpRequest() {
        super.onHttpRequest();
        srl.setRefreshing(true);
    }

    @Override
    public void onRelive() {
        super.onRelive();
        srl.setRefreshing(true);
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        Body body = JsonParser.parseJSONObject(Body.class, response.body());
        if (body.getCode().equals("0")) {
            // hotTop URLs also contain "hot", so a hot response counts as a feed page here only
            // when its request had string params.
            if ((response.url().contains("hot") && response.requestParams().getStringParams() != null) || response.url().contains("cityWide")) {
                Map<String, String> map = JsonParser.parseJSONObject(body.getItems());
                // Page 1 replaces the list, dropping older items on refresh; later pages are
                // appended to it.
                if (page == 1) {
                    list = JsonParser.parseJSONArray(IndexBody.class, map.get("records"));
                } else {
                    list.addAll(JsonParser.parseJSONArray(IndexBody.class, map.get("records")));
                }
                // The raw records JSON and the tab type go along with the list. setItems is called
                // again because page 1 creates a new list object.
                adapter.setJson(map.get("records"));
                adapter.setType(position);
                adapter.setItems(list);
            }
            if (response.url().contains("commentList")) {
                List<CommentVideoBody> commentBodies = JsonParser.parseJSONArray(CommentVideoBody.class, body.getData());
                // The first comment result opens the comment dialog and keeps its adapter; later
                // results only refill that adapter until setCommentVideoAdapter replaces it.
                if (commentVideoAdapter == null) {
                    commentVideoAdapter = WYDialog.showVideoComment(this, null, workId, commentBodies, false);
                } else {
                    commentVideoAdapter.setItems(commentBodies);
                }
            }
            if (response.url().contains("commentSend")) {
                // Reloads the comments for workId so the open dialog shows the new comment.
                work.commentList(workId, this);

                // Counts arrive as strings and are bumped locally without refetching, so "12"
                // becomes 13 on the item at itemPosition.
                int commentNum = Number.formatInt(list.get(itemPosition).getCommentNum());
                commentNum += 1;
                Log.i("RRL", "-[commentSend]->commentNum:" + commentNum);
                adapter.getItems().get(itemPosition).setCommentNum(String.valueOf(commentNum));
                adapter.notifyItemChanged(itemPosition);
            }
            if (response.url().contains("likeIt")) {
                showToast(body.getMsg());

                int likeNum = Number.formatInt(list.get(itemPosition).getThumbsUpNum());
                String IfLikeIt = "";
                // A message containing 取消 is read as an unlike. For example, "0" drops to -1 and
                // is clamped to 0 with IfLikeIt "N"; otherwise "5" becomes 6 with "Y".
                if (body.getMsg().contains("取消")) {
                    likeNum -= 1;
                    IfLikeIt = "N";
                    if (likeNum < 0) likeNum = 0;
                } else {
                    likeNum += 1;
                    IfLikeIt = "Y";
                }
                Log.i("RRL", "-[likeIt]->likeNum:" + likeNum + ",IfLikeIt:" + IfLikeIt);
                adapter.getItems().get(itemPosition).setIfLikeIt(IfLikeIt);
                adapter.getItems().get(itemPosition).setThumbsUpNum(String.valueOf(likeNum));
                adapter.notifyItemChanged(itemPosition);
            }
            if (response.url().contains("getRange")) {
                int rangeMax = Number.formatInt(body.dataMap().get("rangeMax"));
                int rangeMin = Number.formatInt(body.dataMap().get("rangeMin"));

                // Math.random is in [0,1), so the value runs from rangeMin up to just below
                // rangeMax. With min 3 and max 8, a draw of 0.5 gives 5.5, truncated to 5; equal
                // bounds give rangeMin.
                randomNumber = (int) (Math.random() * (rangeMax - rangeMin) + rangeMin);

                Bundle bundle = new Bundle();
                // Passes the whole feed and the tapped index to the detail screen; the cast needs
                // the adapter's items to be an ArrayList.
                bundle.putSerializable("json", (ArrayList) adapter.getItems());
                bundle.putInt("type", adapter.getType());
                bundle.putInt("rangeMin", rangeMin);
                bundle.putInt("rangeMax", rangeMax);
                bundle.putInt("itemPosition", itemPosition);
                bundle.putInt("randomNumber", randomNumber);
                startActivity(IndexDetailAty.class, bundle);
            }
            if (response.url().contains("hotTop")) {
                // This message means there is no pinned item, and handling ends here.
                if (body.getMsg().equals("暂无置顶")) return;
                IndexBody data = JsonParser.parseJSONObject(IndexBody.class, body.getData());
                // The pinned item is placed at the front of the list.
                if (adapter.getItemCount() == 0) {
                    list.add(data);
                } else {
                    list.add(0, data);
                }
                adapter.setItems(list);
            }
        } else if (!response.url().contains("hotTop")) {
            showToast(body.getMsg());
        }
        srl.setRefreshing(false);
        srl.setLoading(false);
    }

    @Override
    public void onHttpFailure(HttpResponse response) {
        super.onHttpFailure(response);
        // A failed next page is asked for again by the next load.
        if ((response.url().contains("hot") || response.url().contains("cityWide")) && page > 1) page--;
        srl.setRefreshing(false);
        srl.setLoading(false);
    }

    @Override
    public void onSwipeRefresh() {
        // Refresh restarts at page 1, so the response replaces the list.
        page = 1;
        if (position == 0) {
            index.hot("" + limit, "" + page, this);
        }
        if (position == 1) {
            // The location path is taken only when both province and city are empty. Permission
            // success starts a one-shot fix, and onLocationChanged then sends the city request.
            if (TextUtils.isEmpty(Location.province()) && TextUtils.isEmpty(Location.city())) {
                Log.i("DW", "--[onSwipeRefresh]->检查定位权限");
                checkRunTimePermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION});
            } else {
                index.cityWide(Location.province(), Location.city(), "" + limit, "" + page, this);
            }
        }
    }

    @Override
    public void onSwipeLoad() {
        // The page is raised before the request, and onHttpFailure lowers it again if this load
        // fails.
        page++;
        if (position == 0) {
            index.hot("" + limit, "" + page, this);
        }
        if (position == 1) {
            // Uses the stored province and city as they are, even if locating has not filled them
            // yet.
            index.cityWide(Location.province(), Location.city(), "" + limit, "" + page, this);
        }
    }

    @Override
    public void onRequestPermissionsSucceed(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsSucceed(requestCode, permissions, grantResults);
        Log.i("DW", "--[onRequestPermissionsSucceed]->开始定位");
        // Starts a one-shot location with a 1000 ms interval; results arrive in onLocationChanged.
        Location.with(WuYuApplication.app).interval(1000).onceLocation(true).listener(this).start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        Log.i("DW", "--[onLocationChanged]->定位结果");
        if (location != null) {
            Log.i("DW", "--[onLocationChanged]-->province:" + location.getProvince() + ",city:" + location.getCity() + ",lat:" + location.getLatitude() + ",lng:" + location.getLongitude());
            // A null location is ignored, and a fix without a province starts locating again.
            if (!TextUtils.isEmpty(location.getProvince())) {
                // Stops locating and stores province, city and coordinates for later requests,
                // then loads the city feed at the current page.
                Location.with(WuYuApplication.app).stop();
                Location.province(location.getProvince());
                Location.city(location.getCity());
                Location.latlng(location.getLatitude(), location.getLongitude());

                if(position == 1){ // 同城
                    index.cityWide(Location.province(), Location.city(), "" + limit, "" + page, this);
                }
            } else {
                Location.with(WuYuApplication.app).interval(1000).onceLocation(true).listener(this).start();
            }
        }
    }

    @Override
    public void onVideoItemClick(int type, List<IndexBody> list, int itemPosition) {
        this.itemPosition = itemPosition;
        // Stored here because the range, comment, like and share results arrive later and find the
        // item only through these fields.
        this.workId = list.get(itemPosition).getWorkId();
        Log.i("RRL", "-[onVideoItemClick]->itemPosition:" + this.itemPosition);
        // VIDEO first fetches the random range; the detail screen opens from the getRange
        // response.
        if (type == IndexAdapter.VIDEO) {
            showLoadingDialog(LoadingMode.DIALOG);
            advertising.getRange(this);
        }
        if (type == IndexAdapter.FORWARD) {
            WYDialog.showShare((BaseAty) getActivity(),this);
        }
        if (type == IndexAdapter.COMMENT) {
            work.commentList(workId, this);
        }
        if (type == IndexAdapter.LIKE) {
            work.likeIt(workId, this);
        }
    }

    /**
     * Replaces the stored comment adapter; passing null makes the next comment list open a new
     * dialog.
     */
    public void setCommentVideoAdapter(CommentVideoAdapter commentVideoAdapter) {
        this.commentVideoAdapter = commentVideoAdapter;
    }

    @Override
    public void onShareDialogClick(int type) {
        // Sharing requires a login; without one the login screen opens and nothing is shared.
        if (!isLogin()) {
            startActivity(LoginAty.class);
            return;
        }

        final IndexBody body = list.get(itemPosition);
        // An advertisement with no video address is not shared.
        if (body.isAdvertising() && TextUtils.isEmpty(body.getVideoUri())) {
            showToast("广告视频地址为空");
            return;
        }
        // Type 0 shares to QQ and type 1 to WeChat, both with the nickname and release time as
        // text and the work id in the page link; other types do nothing.
        if (type == 0) {
            UMengHelper.shareVideo(
                    getActivity(),
                    SHARE_MEDIA.QQ,
                    "物语",
                    body.getNickname() + " 发布于" + body.getReleaseTime(),
                    FileBaseUrl.joint(body.getImgUri()),
                    "http://share.example/h5/h5.html?id=" + body.getWorkId(),
                    this);
        }
        if (type == 1) {
            UMengHelper.shareVideo(
                    getActivity(),
                    SHARE_MEDIA.WEIXIN,
                    "物语",
                    body.getNickname() + " 发布于" + body.getReleaseTime(),
                    FileBaseUrl.joint(body.getImgUri()),
                    "http://share.example/h5/h5.html?id=" + body.getWorkId(),
                    this);
        }
    }

    /**
     * 必须用户吊起授权
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to UMShareAPI so the share SDK can complete its authorization flow.
        UMShareAPI.get(getContext()).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {
        Log.i("RRL", "--[分享onStart]->");
    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        Log.i("RRL", "--[分享成功]->");
        // Reports a finished share for the item at itemPosition through reprintedSucceed.
        work.reprintedSucceed(adapter.getItem(itemPosition).getWorkId(), this);
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        Log.i("RRL", "--[分享失败]->");
        showToast("分享失败");
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        Log.i("RRL", "--[分享取消]->");
        showToast("分享取消");
    }
}
