/*
 * Shows a vertical, page-snapping feed of videos, one per screen, with an overlay of the author's
 * avatar and the like, comment and forward counts for the current item. The feed either arrives as
 * a serialized list in the launching intent or is fetched in pages from the hot or city-wide
 * endpoint, chosen by the "type" extra. Each page change goes through showItem, which sets
 * itemPosition and workId. The click, share and HTTP handlers then act on that current item. Each
 * successful like, comment or forward response patches the item's counts and calls showItem again
 * to redraw the overlay.
 */
package com.obvifen.wuyu.index;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.app.mode.LoadingMode;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.utils.ListUtils;
import com.android.utils.Number;
import com.android.utils.StatusBar;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.obvifen.wuyu.R;
import com.obvifen.wuyu.adapter.CommentVideoAdapter;
import com.obvifen.wuyu.adapter.IndexDetailAdapter;
import com.obvifen.wuyu.adapter.IndexDetailPagerAdapter;
import com.obvifen.wuyu.api.Advertising;
import com.obvifen.wuyu.api.Index;
import com.obvifen.wuyu.api.Work;
import com.obvifen.wuyu.app.BaseAty;
import com.obvifen.wuyu.app.FileBaseUrl;
import com.obvifen.wuyu.body.Body;
import com.obvifen.wuyu.body.CommentVideoBody;
import com.obvifen.wuyu.body.IndexBody;
import com.obvifen.wuyu.friend.FriendDetailAty;
import com.obvifen.wuyu.utils.ImageLoader;
import com.obvifen.wuyu.utils.Location;
import com.obvifen.wuyu.utils.UMengHelper;
import com.obvifen.wuyu.utils.WYDialog;
import com.obvifen.wuyu.widget.PagerSnapLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Serves as the listener for its own pager adapter, snap layout manager, share dialog and share
 * SDK callbacks, so every event lands on this one instance and works on its shared current-item
 * state.
 */
public class IndexDetailAty extends BaseAty implements IndexDetailAdapter.OnVideoItemClickListener,
        PagerSnapLinearLayoutManager.OnPageSnapChangeListener, IndexDetailPagerAdapter.OnVideoItemCompletionListener,
        WYDialog.OnShareDialogClickListener, UMShareListener, IndexDetailPagerAdapter.OnVideoItemPreparedListener {

    @ViewInject(R.id.iv_head)
    private ImageView iv_head;
    @ViewInject(R.id.tv_like)
    private TextView tv_like;
    @ViewInject(R.id.tv_comment)
    private TextView tv_comment;
    @ViewInject(R.id.tv_forward)
    private TextView tv_forward;
    @ViewInject(R.id.rv_content)
    private RecyclerView rv_content;
    /**
     * 0 requests the hot feed and 1 the city-wide feed for the current province and city; any
     * other value sends no feed request at all.
     */
    private int type = 0;
    /**
     * Page size sent with every feed request; page starts at 1 and only loadMore advances it.
     */
    private int limit = 10;
    private int page = 1;
    /**
     * Id of the current item, refreshed by showItem and onVideoItemClick; the like and comment
     * requests and the comment dialog use it.
     */
    private String workId;
    private Index index;
    private Work work;
    private Advertising advertising;
    /**
     * For an intent-supplied feed this is the deserialized list; for a fetched feed it is replaced
     * on page 1 and appended to on later pages, then handed to pagerAdapter.
     */
    private List<IndexBody> list;
    private IndexDetailPagerAdapter pagerAdapter;
    private CommentVideoAdapter commentVideoAdapter;
    /**
     * Index of the item on screen; the overlay, share and response handlers all read and patch the
     * item at this index.
     */
    private int itemPosition = 0;
    private int rangeMax;                //广告开始出现的视频索引计数器最大值
    private int rangeMin;                //广告开始出现的视频索引计数器最小值
    private int advertisingPosition = 0; //广告出现位置
    private int shownPosition = -1;      //上次计数的视频位置
    private int randomNumber;            //广告出现视频索引
    private boolean isAdvertising;       //当前视频是否为广告
    private IndexBody advertisingBody;
    private boolean isAdvertisingAdded;

    /**
     * Creates the API helpers and wires the vertical snap layout manager and pager adapter before
     * any data arrives, so page changes and video completion already reach this activity when the
     * first items are set.
     */
    @Override
    protected void onPrepare() {
        super.onPrepare();
        StatusBar.hide(this);
        list = new ArrayList<>();
        index = new Index();
        work = new Work();
        advertising = new Advertising();
        pagerAdapter = new IndexDetailPagerAdapter(this);
        pagerAdapter.setOnVideoItemCompletionListener(this);
        pagerAdapter.setOnVideoItemPreparedListener(this);
        PagerSnapLinearLayoutManager manager = new PagerSnapLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        manager.setOnPageSnapChangeListener(this);

        rv_content.setLayoutManager(manager);
        rv_content.setAdapter(pagerAdapter);
    }

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_index_detail;
    }

    /**
     * Reads the launch extras before any request is sent: rangeMin and rangeMax default to 10, and
     * randomNumber defaults to -1, which turns ads off.
     */
    @Override
    public void onHttpRequest() {
        super.onHttpRequest();
        type = getIntent().getIntExtra("type", 0);
        rangeMax = getIntent().getIntExtra("rangeMax", 10);
        rangeMin = getIntent().getIntExtra("rangeMin", 10);
        itemPosition = getIntent().getIntExtra("itemPosition", 0);
        randomNumber = getIntent().getIntExtra("randomNumber", -1);
        Log.i("RRL", getClass().getSimpleName() + " -[" + "onHttpRequest" + "]->" + "itemPosition:" + itemPosition + ",randomNumber：" + randomNumber);
        advertisingBody = (IndexBody) getIntent().getSerializableExtra("advertising");
        // Without a "json" extra, page 1 is requested and onHttpSucceed fills the adapter; with
        // it, the list is shown at once and scrolled to itemPosition.
        if (getIntent().getSerializableExtra("json") == null) {
            if (type == 0)
                index.hot(limit + "", page + "", this);
            if (type == 1)
                index.cityWide(Location.province(), Location.city(), limit + "", page + "", this);
        } else {
            list = (ArrayList<IndexBody>) getIntent().getSerializableExtra("json");
            pagerAdapter.setItems(list);
            rv_content.scrollToPosition(itemPosition);
            // Fills the overlay for the starting item and counts it as the first shown item for ad
            // pacing.
            showItem(itemPosition);
        }
    }

    /**
     * Like and comment are routed to the ad API or the work API according to isAdvertising, which
     * showItem sets from the current item.
     */
    @OnClick({R.id.iv_head, R.id.tv_like, R.id.iv_back, R.id.tv_comment, R.id.tv_forward})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_head:
                // Ignores avatar taps while no item exists at itemPosition, e.g. before the first
                // page has loaded.
                if (itemPosition >= ListUtils.getSize(list)) return;
                if (list.get(itemPosition) == null) return;
                Bundle bundle = new Bundle();
                bundle.putString("title", "用户详情");
                bundle.putString("friendId", list.get(itemPosition).getAuthorId());
                startActivity(FriendDetailAty.class, bundle);
                break;
            case R.id.tv_like:
                // The dialog stays up until the response handling or a page change dismisses it;
                // onPageRelease calls dismissLoadingDialog.
                showLoadingDialog(LoadingMode.DIALOG);
                if (isAdvertising) {
                    advertising.likeIt(workId, this);
                } else {
                    work.likeIt(workId, this);
                }
                break;
            case R.id.tv_comment:
                showLoadingDialog(LoadingMode.DIALOG);
                if (isAdvertising) {
                    advertising.commentList(workId, this);
                } else {
                    work.commentList(workId, this);
                }

                break;
            case R.id.tv_forward:
                WYDialog.showShare(this, this);
                break;
        }
    }

    /**
     * shareType 0 shares to SHARE_MEDIA.QQ and 1 to SHARE_MEDIA.WEIXIN; other values do nothing.
     * An ad item with no video address is stopped with a toast before either share.
     */
    @Override
    public void onShareDialogClick(int shareType) {
        IndexBody item = pagerAdapter.getItem(itemPosition);
        Log.i("RRL", "-[" + "onShareDialogClick" + "]->" + JsonParser.parseObject(item));
        if (item == null) return;

        if (item.isAdvertising() && TextUtils.isEmpty(item.getVideoUri())) {
            showToast("广告视频地址为空");
            return;
        }
        if (shareType == 0) {//QQ好友
            // The share text is the nickname plus the release time, the thumbnail is the item's
            // image made absolute by FileBaseUrl.joint, and the link carries workId as its id
            // parameter.
            UMengHelper.shareVideo(this, SHARE_MEDIA.QQ, "物语", item.getNickname() + " 发布于" + item.getReleaseTime(), FileBaseUrl.joint(item.getImgUri()), "http://share.example/h5/h5.html?id=" + item.getWorkId(), this);
        }
        if (shareType == 1) {//微信好友
            UMengHelper.shareVideo(this, SHARE_MEDIA.WEIXIN, "物语", item.getNickname() + " 发布于" + item.getReleaseTime(), FileBaseUrl.joint(item.getImgUri()), "http://share.example/h5/h5.html?id=" + item.getWorkId(), this);
        }
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {

    }

    /**
     * Reports the finished share to the server; its reprintedSucceed response then raises the
     * forward count in onHttpSucceed.
     */
    @Override
    public void onResult(SHARE_MEDIA share_media) {
        Log.i("RRL", "--[" + "分享成功" + "]->");
        if (isAdvertising) {
            advertising.reprintedSucceed(pagerAdapter.getItem(itemPosition).getWorkId(), this);
        } else {
            work.reprintedSucceed(pagerAdapter.getItem(itemPosition).getWorkId(), this);
        }
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        showToast("分享失败");
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        showToast("分享取消");
    }

    /**
     * Every API call here shares this one callback, so the request URL picks the branch. A code of
     * "0" means success; any other code shows the server message, except for getAdUri, which fails
     * without a toast.
     */
    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        Body body = JsonParser.parseJSONObject(Body.class, response.body());
        if (body.getCode().equals("0")) {
            if (response.url().contains("hot") || response.url().contains("cityWide")) {
                Map<String, String> map = JsonParser.parseJSONObject(body.getItems());
                // An empty records array leaves the list as it is, while page stays at the value
                // loadMore already advanced it to.
                if (map.get("records").equals("[]")) return;
                if (page == 1) {
                    list = JsonParser.parseJSONArray(IndexBody.class, map.get("records"));
                } else {
                    list.addAll(JsonParser.parseJSONArray(IndexBody.class, map.get("records")));
                }
                pagerAdapter.setItems(list, false);
            }
            if (response.url().contains("commentList")) {
                // This local list shadows the feed field only inside this block.
                List<CommentVideoBody> list = JsonParser.parseJSONArray(CommentVideoBody.class, body.getData());
                // The comment dialog is created once. Later responses only refresh its adapter
                // until setCommentVideoAdapter replaces it.
                if (commentVideoAdapter == null) {
                    commentVideoAdapter = WYDialog.showVideoComment(null, this, workId, list, pagerAdapter.getItem(itemPosition).isAdvertising());
                } else {
                    commentVideoAdapter.setItems(list);
                }
            }
            // After a comment is posted, the comment list is fetched again to refresh the dialog,
            // and the local count rises by one, e.g. 4 becomes 5, so the overlay updates without
            // reloading the feed.
            if (response.url().contains("commentSend")) {
                if (isAdvertising) {
                    advertising.commentList(workId, this);
                } else {
                    work.commentList(workId, this);
                }
                int commentNum = Number.formatInt(list.get(itemPosition).getCommentNum());
                commentNum++;
                Log.i("RRL", "-[" + "commentSend" + "]->" + "commentNum:" + commentNum);
                pagerAdapter.getItems().get(itemPosition).setCommentNum(String.valueOf(commentNum));
                showItem(itemPosition);
            }

            // The direction of the toggle is read from the message text. A message containing 取消
            // means the like was removed: the count drops but never below 0, and ifLikeIt becomes
            // "N". Any other message means a like: count plus one and "Y".
            if (response.url().contains("likeIt")) {
                showToast(body.getMsg());
                int likeNum = Number.formatInt(list.get(itemPosition).getThumbsUpNum());
                String likeIt = "N";
                if (body.getMsg().contains("取消")) {
                    likeNum--;
                    if (likeNum < 0) likeNum = 0;
                } else {
                    likeIt = "Y";
                    likeNum++;
                }
                Log.i("RRL", "-[" + "likeIt" + "]->" + "likeNum:" + likeNum + ",IfLikeIt:" + likeIt);
                pagerAdapter.getItems().get(itemPosition).setIfLikeIt(likeIt);
                pagerAdapter.getItems().get(itemPosition).setThumbsUpNum(String.valueOf(likeNum));
                showItem(itemPosition);
            }
            if (response.url().contains("reprintedSucceed")) {
                int forwardNum = Number.formatInt(list.get(itemPosition).getForwardNum());
                forwardNum++;
                pagerAdapter.getItems().get(itemPosition).setForwardNum(String.valueOf(forwardNum));
                showItem(itemPosition);
            }
            // Opens AdvertisingAty with the ad item, the current position and the next ad gap,
            // which showItem has already drawn by the time this response arrives.
            if (response.url().contains("getAdUri")) {
                IndexBody adBody = JsonParser.parseJSONObject(IndexBody.class, body.getData());
                adBody.setAdvertising(true);
                Bundle bundle = new Bundle();
                bundle.putInt("itemPosition", itemPosition);
                bundle.putInt("randomNumber", randomNumber);
                bundle.putSerializable("advertising", adBody);
                startActivity(AdvertisingAty.class, bundle);
            }
        } else {
            if (response.url().contains("getAdUri")) {
                return;
            }
            showToast(body.getMsg());
        }
    }

    /**
     * Adapter-driven actions take the tapped position as the current item. They go to the work API
     * whether or not the item is an ad, and FORWARD only shows a toast.
     */
    @Override
    public void onVideoItemClick(int action, List<IndexBody> list, int itemPosition) {
        this.itemPosition = itemPosition;
        workId = list.get(itemPosition).getWorkId();
        if (action == IndexDetailAdapter.LIKE) {
            work.likeIt(workId, this);
        }
        if (action == IndexDetailAdapter.COMMENT) {
            work.commentList(workId, this);
        }
        if (action == IndexDetailAdapter.FORWARD) {
            showToast("程序员研发中....");
        }
    }

    /**
     * Passing null makes the next commentList response open a new comment dialog.
     */
    public void setCommentVideoAdapter(CommentVideoAdapter commentVideoAdapter) {
        this.commentVideoAdapter = commentVideoAdapter;
    }

    /**
     * Positions at or past the adapter's end are ignored, which also covers an empty feed.
     */
    private void showItem(int itemPosition) {
        if (itemPosition >= pagerAdapter.getItemCount()) return;
        this.itemPosition = itemPosition;
        workId = pagerAdapter.getItem(itemPosition).getWorkId();
        Log.i("RRL", getClass().getSimpleName() + " -[" + "showItem" + "]->" + "itemPosition:" + this.itemPosition + ",randomNumber：" + randomNumber);
        // Ad cadence: randomNumber -1 turns ads off. Otherwise advertisingPosition counts items
        // shown since the last ad request, and when it reaches randomNumber an ad is fetched. The
        // next gap is then drawn from [rangeMin, rangeMax), e.g. 5 and 10 give 5 to 9, and both at
        // the default 10 always give 10. Only a newly shown item counts: refreshing the same item
        // after a like, comment or forward fetches no ad, records no view and loads no page.
        boolean isNewItem = itemPosition != shownPosition;
        shownPosition = itemPosition;
        if (isNewItem && randomNumber != -1 && randomNumber == advertisingPosition) {
            advertising.getAdUri(this);
            // Math.random() lies in [0, 1), so with rangeMin 5 and rangeMax 10 a draw of 0.73
            // gives (int)(0.73 * 5 + 5) = 8.
            randomNumber = (int) (Math.random() * (rangeMax - rangeMin) + rangeMin);
            // Reset to 0; the increment below makes it 1, so the item just shown counts toward the
            // next gap.
            advertisingPosition = 0;
        }
        if (isNewItem) advertisingPosition++;

        if (isNewItem && isLogin()) {
            work.viewRecord(pagerAdapter.getItem(itemPosition).getWorkId(), this);
        }
        String headImg = pagerAdapter.getItem(itemPosition).getHeadImg();
        isAdvertising = pagerAdapter.getItem(itemPosition).isAdvertising();
        Log.i("RRL", "-[" + "showItem" + "]->" + "itemPosition:" + this.itemPosition + ",workId:" + workId + ",headImg:" + headImg);
        ImageLoader.showCircle(FileBaseUrl.joint(pagerAdapter.getItem(this.itemPosition).getHeadImg()), iv_head, R.mipmap.ic_friends_head);
        tv_like.setText(pagerAdapter.getItem(itemPosition).getThumbsUpNum());
        // An ifLikeIt of "Y" selects the checked like icon; any other value shows the plain one.
        tv_like.setCompoundDrawablesWithIntrinsicBounds(0, pagerAdapter.getItem(this.itemPosition).getIfLikeIt().equals("Y") ? R.mipmap.ic_like_chek : R.mipmap.ic_like, 0, 0);
        tv_comment.setText(pagerAdapter.getItem(itemPosition).getCommentNum());
        tv_forward.setText(pagerAdapter.getItem(itemPosition).getForwardNum());
        // Paging starts when the second-to-last item becomes current, e.g. item 8 of 10, so the
        // next page can arrive before the last item is reached.
        if (isNewItem && itemPosition == pagerAdapter.getItemCount() - 2) {
            loadMore();
        }
    }

    /**
     * Requests the next page of the same feed type; onHttpSucceed appends the records and keeps
     * page advanced.
     */
    private void loadMore() {
        page++;
        if (type == 0)
            index.hot(limit + "", page + "", this);
        if (type == 1)
            index.cityWide(Location.province(), Location.city(), limit + "", page + "", this);
    }

    @Override
    public void onPageSelected(int position) {
        showItem(position);
    }

    /**
     * Closes any loading dialog left from the previous page and releases the video player of the
     * holder at position, if that holder is still laid out.
     */
    @Override
    public void onPageRelease(int direction, int oldPosition, int position) {
        dismissLoadingDialog();
        IndexDetailPagerAdapter.ViewHolder holder = (IndexDetailPagerAdapter.ViewHolder) rv_content.findViewHolderForAdapterPosition(position);
        if (holder != null) {
            holder.getVideoView().release(false);
        }
    }

    /**
     * Marks a finished video as played and rebinds its row so the adapter can redraw it.
     */
    @Override
    public void onVideoItemCompletion(List<IndexBody> items, int position) {
        pagerAdapter.getItem(position).setPlay(true);
        pagerAdapter.notifyItemChanged(position);
    }

    @Override
    public void onVideoItemPrepared(List<IndexBody> items, int position) {

    }

    /**
     * Passes activity results on to UMShareAPI so the share SDK can complete and call onResult,
     * onError or onCancel here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
