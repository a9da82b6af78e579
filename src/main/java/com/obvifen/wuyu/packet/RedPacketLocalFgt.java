/*
 * Shows city-wide red packets in two collapsible sections, today's (request type "1") and within
 * three days (type "2"), each a list of districts whose packets load page by page. A swipe refresh
 * or a new province and city asks for both district lists. Each district-list reply then requests
 * the packets of its first district, and a three-day packet reply asks for today's district list
 * again. Every reply arrives in onHttpSucceed, which tells requests apart by URL substring and by
 * the echoed "type" parameter. The page counter and the two district positions are fields shared
 * between sending and handling, so a reply is applied to whichever district position is current
 * when it arrives.
 */
package com.obvifen.wuyu.packet;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.utils.ListUtils;
import com.android.utils.Number;
import com.android.view.MeasureListView;
import com.android.widget.SwipeRequestLayout;
import com.obvifen.wuyu.R;
import com.obvifen.wuyu.adapter.RedPacketLocalAdapter;
import com.obvifen.wuyu.api.RedPacket;
import com.obvifen.wuyu.app.BaseFgt;
import com.obvifen.wuyu.body.Body;
import com.obvifen.wuyu.body.RedPacketLocalBody;
import com.obvifen.wuyu.body.RedPacketLocalChildBody;
import com.obvifen.wuyu.body.RedPacketStatisticsBody;
import com.obvifen.wuyu.utils.Location;

import java.util.ArrayList;
import java.util.List;

/**
 * @description :市内红包
 */
public class RedPacketLocalFgt extends BaseFgt implements SwipeRequestLayout.OnSwipeRefreshListener, RedPacketLocalAdapter.OnRedPacketLocalClickMoreListener, RedPacketLocalAdapter.OnRedPacketLocalItemClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Sends every request, always passing this fragment as the callback that receives the reply.
     */
    private RedPacket redPacket;
    @ViewInject(R.id.cb_today)
    private CheckBox cb_today;
    @ViewInject(R.id.llv_today)
    private LinearLayout llv_today;
    @ViewInject(R.id.mlv_today_content)
    private MeasureListView mlv_today_content;

    @ViewInject(R.id.cb_future)
    private CheckBox cb_future;
    @ViewInject(R.id.ll_future)
    private LinearLayout ll_future;
    @ViewInject(R.id.mlv_future_content)
    private MeasureListView mlv_future_content;
    @ViewInject(R.id.srl)
    private SwipeRequestLayout srl;
    private RedPacketLocalAdapter todayDayAdapter;
    private RedPacketLocalAdapter thirdDayAdapter;

    @ViewInject(R.id.tv_content)
    private TextView tv_content;
    @ViewInject(R.id.tv_sum)
    private TextView tv_sum;
    @ViewInject(R.id.tv_get)
    private TextView tv_get;
    @ViewInject(R.id.cb_agreed)
    private CheckBox cb_agreed;
    private String city;
    /**
     * District lists as last parsed from a district-list reply; packet replies index into them
     * with the positions below, so these lists must still hold the district that was requested.
     */
    private List<RedPacketLocalBody> thirdDayList;
    private List<RedPacketLocalBody> todayDayList;
    private String province;
    private String type = "2";
    /**
     * Page size sent with every request, passed as a string.
     */
    private int limit = 3;
    /**
     * A single page counter shared by both sections. Any "more" click overwrites it, and refresh,
     * a new city and the reload of today's list set it back to 1.
     */
    private int page = 1;
    /*** 存放三日内的红包某个区县的位置 */
    private int thirdDayDistrictPosition = 0;
    /*** 存放当日的红包某个区县的位置 */
    private int todayDayDistrictPosition = 0;

    @Override
    protected int setContentLayoutById() {
        return R.layout.fgt_red_packet_local;
    }

    @Override
    protected void onPrepare() {
        // Both sections start hidden and open only when their check box is clicked; province and
        // city start from the current location until setProvinceCity replaces them.
        super.onPrepare();
        redPacket = new RedPacket();
        thirdDayAdapter = new RedPacketLocalAdapter(this);
        todayDayAdapter = new RedPacketLocalAdapter(this);
        thirdDayAdapter.setType(2);
        thirdDayAdapter.setOnRedPacketLocalClickMoreListener(this);
        thirdDayAdapter.setOnRedPacketLocalItemClickListener(this);
        todayDayAdapter.setType(1);
        todayDayAdapter.setOnRedPacketLocalClickMoreListener(this);
        todayDayAdapter.setOnRedPacketLocalItemClickListener(this);
        thirdDayList = new ArrayList<>();
        todayDayList = new ArrayList<>();
        province = Location.province();
        city = Location.city();
        mlv_future_content.setAdapter(thirdDayAdapter);
        mlv_today_content.setAdapter(todayDayAdapter);
        ll_future.setVisibility(View.GONE);
        llv_today.setVisibility(View.GONE);
        srl.setOnSwipeRefreshListener(this);
        // The agreement box only toggles the rules text, as onCheckedChanged shows.
        cb_agreed.setOnCheckedChangeListener(this);
    }

    @OnClick({R.id.cb_today, R.id.cb_future})
    private void onClick(View view) {
        // Makes each section's visibility follow its check box's new checked state.
        switch (view.getId()) {
            case R.id.cb_today:
                type = "1";
                llv_today.setVisibility(cb_today.isChecked() ? View.VISIBLE : View.GONE);
                break;
            case R.id.cb_future:
                type = "2";
                ll_future.setVisibility(cb_future.isChecked() ? View.VISIBLE : View.GONE);
                break;
        }
    }

    @Override
    public void onHttpRequest() {
        // Only turns the refresh indicator on; both reply handlers turn it off again.
        super.onHttpRequest();
        srl.setRefreshing(true);
    }

    @Override
    public void onSwipeRefresh() {
        // Reloads statistics, rules and both district lists from page 1, with the district
        // argument left empty.
        redPacket.hotRedPaperStatistics(this);
        redPacket.rulesDescription(this);
        page = 1;
        redPacket.cityWideRedPaperDistrictList(city, "", String.valueOf(limit), String.valueOf(page), province, "1", this);
        redPacket.cityWideRedPaperDistrictList(city, "", String.valueOf(limit), String.valueOf(page), province, "2", this);
    }

    /**
     * 省，市
     *
     * @param province
     * @param city
     */
    public void setProvinceCity(String province, String city) {
        // Unlike a refresh, this does not request statistics or rules again.
        this.city = city;
        this.province = province;
        page = 1;
        redPacket.cityWideRedPaperDistrictList(city, "", String.valueOf(limit), String.valueOf(page), province, "1", this);
        redPacket.cityWideRedPaperDistrictList(city, "", String.valueOf(limit), String.valueOf(page), province, "2", this);
    }


    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        // Every reply is first read as a generic envelope; code "0" means success, and any other
        // code shows its message as a toast.
        Body body = JsonParser.parseJSONObject(Body.class, response.body());
        if (body.getCode().equals("0")) {
            if (response.url().contains("hotRedPaperStatistics")) {
                RedPacketStatisticsBody redPacketStatisticsBody = JsonParser.parseJSONObject(RedPacketStatisticsBody.class, body.getData());
                tv_sum.setText("红包总数：" + Number.formatInt(redPacketStatisticsBody.getTotal()));
                tv_get.setText("已领取：" + Number.formatInt(redPacketStatisticsBody.getDistributed()) + "／待领取：" + Number.formatInt(redPacketStatisticsBody.getToBeDistributed()));
            }
            if (response.url().contains("rulesDescription")) {
                tv_content.setText(body.getData());
            }
            if (response.url().contains("cityWideRedPaperDistrictList")) {
                // The type parameter sent with the request tells whether this reply is for today
                // ("1") or three days ("2").
                String requestType = response.requestParams().getStringParams().get("type");
                if (requestType.equals("2")) {
                    thirdDayList = JsonParser.parseJSONArray(RedPacketLocalBody.class, body.getData());
                    if (ListUtils.getSize(thirdDayList) > 0) {
                        // Only the first district's packets are fetched automatically, using the
                        // current page, which the callers set to 1; other districts load when
                        // tapped.
                        thirdDayDistrictPosition = 0;
                        redPacket.cityWideRedPaperDistrictInnerList(city, thirdDayList.get(0).getDistrict(), limit + "", page + "", province, requestType, this);
                    } else {
                        // An empty reply leaves the section without districts and unchecks its
                        // box.
                        thirdDayList.clear();
                        cb_future.setChecked(false);
                    }
                    thirdDayAdapter.setItems(thirdDayList);
                }
                if (requestType.equals("1")) {
                    todayDayList = JsonParser.parseJSONArray(RedPacketLocalBody.class, body.getData());
                    if (ListUtils.getSize(todayDayList) > 0) {
                        todayDayDistrictPosition = 0;
                        redPacket.cityWideRedPaperDistrictInnerList(city, todayDayList.get(0).getDistrict(), limit + "", page + "", province, requestType, this);
                    } else {
                        todayDayList.clear();
                        cb_today.setChecked(false);
                    }
                    todayDayAdapter.setItems(todayDayList);
                }
            }
            if (response.url().contains("cityWideRedPaperDistrictInnerList")) {
                List<RedPacketLocalChildBody> list = JsonParser.parseJSONArray(RedPacketLocalChildBody.class, body.getData());
                // The end-of-list toast appears only for a later page, so an empty first page
                // stays silent; for example, page 3 returning an empty array shows it.
                if (ListUtils.getSize(list) == 0 && page != 1 && page != 0) {
                    showToast("已加载全部红包");
                }
                String requestType = response.requestParams().getStringParams().get("type");
                if (requestType.equals("2")) {
                    // Page 1 replaces the district's packets and later pages append to them, so a
                    // later page needs page 1 to have set the child list first; with limit 3, two
                    // taps after the first load give 3 + 3 + 3 items.
                    if (page == 1) {
                        thirdDayList.get(thirdDayDistrictPosition).setChild(list);
                    } else {
                        thirdDayList.get(thirdDayDistrictPosition).getChild().addAll(list);
                    }
                    thirdDayAdapter.setItems(thirdDayList);
                    // Loading three-day children then requests today's district list again, which
                    // in turn reloads today's first district from page 1.
                    page = 1;
                    redPacket.cityWideRedPaperDistrictList(city, "", String.valueOf(limit), String.valueOf(page), province, "1", this);

                }
                if (requestType.equals("1")) {
                    if (page == 1) {
                        todayDayList.get(todayDayDistrictPosition).setChild(list);
                    } else {
                        todayDayList.get(todayDayDistrictPosition).getChild().addAll(list);
                    }
                    todayDayAdapter.setItems(todayDayList);

                }
            }
        } else {
            showToast(body.getMsg());
        }
        // Runs after every successful reply, even while chained requests are still pending.
        srl.setRefreshing(false);
    }

    @Override
    public void onHttpFailure(HttpResponse response) {
        super.onHttpFailure(response);
        // A failed request only stops the indicator; both lists stay as they were.
        srl.setRefreshing(false);
    }

    @Override
    public void onRedPacketLocalClickMore(int type, List<RedPacketLocalBody> list, int position) {
        // Reads the tapped district's own page, steps it by one and saves it back, so each
        // district keeps its own count while the request uses the shared field; for example, a
        // district at page 1 asks for page 2.
        this.type = type + "";
        page = list.get(position).getPage();
        page++;
        if (type == 2) {
            /*****下滑是第几个*/
            thirdDayDistrictPosition = position;
            thirdDayAdapter.getItems().get(position).setPage(page);
        }
        if (type == 1) {
            /*****下滑是第几个*/
            todayDayDistrictPosition = position;
            todayDayAdapter.getItems().get(position).setPage(page);
        }
        // The reply is applied to the district position recorded above, unless another load
        // changes it first.
        redPacket.cityWideRedPaperDistrictInnerList(city, list.get(position).getDistrict(), limit + "", page + "", province, type + "", this);
    }


    @Override
    public void onRedPacketLocalItemClick(int type, List<RedPacketLocalBody> list, int position) {
        // Tapping a district loads its next page exactly as the more button does.
        onRedPacketLocalClickMore(type, list, position);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Checking the agreement box hides the rules text; unchecking shows it again.
        tv_content.setVisibility(isChecked ? View.GONE : View.VISIBLE);
    }

    /**
     * 获取到该复选框的值
     *
     * @return
     */
    public boolean isCheckRedPacketInstructions() {
        return cb_agreed.isChecked();
    }
}
