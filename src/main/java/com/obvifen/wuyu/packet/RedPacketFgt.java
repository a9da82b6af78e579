/*
 * Hosts two pages in a ViewPager, hot packets at index 0 and local packets at index 1, and keeps
 * the radio group, the pager and a sliding underline in step. Checking a tab moves the pager and
 * the line; swiping a page clicks the matching radio button, which leads back into
 * onCheckedChanged. The city picker on the local tab uses the city list fetched for the current
 * province and passes the chosen city to the local fragment. If Location has no province yet, a
 * location request is started and its result is stored into Location.
 */
package com.obvifen.wuyu.packet;

import android.support.annotation.IdRes;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.utils.StatusBar;
import com.obvifen.wuyu.R;
import com.obvifen.wuyu.adapter.FragmentAdapter;
import com.obvifen.wuyu.api.RedPacket;
import com.obvifen.wuyu.app.BaseFgt;
import com.obvifen.wuyu.body.Body;
import com.obvifen.wuyu.body.CityBody;
import com.obvifen.wuyu.utils.AnimationUtils;
import com.obvifen.wuyu.utils.Location;
import com.obvifen.wuyu.utils.WYPopMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * 红包列表 fragment
 */
public class RedPacketFgt extends BaseFgt implements RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener, AMapLocationListener {
    /**
     * Null until the cityWideGetCityList reply arrives; passed to the city picker as it is.
     */
    private List<CityBody> cityList;
    private FragmentAdapter adapter;
    /**
     * Page order must match the radio button order, because onPageSelected clicks the child at the
     * same index and onClick casts index 1 to RedPacketLocalFgt.
     */
    private List<BaseFgt> list;
    private RedPacket redPacket;
    private String province;//省份
    private String city;//城市

    @ViewInject(R.id.v_line) private View v_line;
    @ViewInject(R.id.rb_hot) private RadioButton rb_hot;
    @ViewInject(R.id.tv_city) private TextView tv_city;
    @ViewInject(R.id.vp_content) private ViewPager vp_content;
    @ViewInject(R.id.rg_menu) private RadioGroup rg_menu;
    @ViewInject(R.id.fl_line) private FrameLayout fl_line;

    @Override
    protected int setContentLayoutById() {
        return R.layout.fgt_red_packet;
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        // Makes the status bar translucent, passing v_line to StatusBar.setTranslucent.
        StatusBar.setTranslucent(getActivity(), v_line);
        redPacket = new RedPacket();
        province = Location.province();
        city = Location.city();
        tv_city.setText(city);
        // Hidden at start because the hot tab shows first; only the local tab makes the city
        // selector visible.
        tv_city.setVisibility(View.GONE);
        list = new ArrayList<>();
        RedPacketHotFgt hot = new RedPacketHotFgt();
        RedPacketLocalFgt local = new RedPacketLocalFgt();
        list.add(hot);
        list.add(local);
        adapter = new FragmentAdapter(getChildFragmentManager(), list);
        vp_content.setAdapter(adapter);
        rg_menu.setOnCheckedChangeListener(this);
        vp_content.addOnPageChangeListener(this);
        // Location is only requested when no province is cached; the result arrives in
        // onLocationChanged.
        if (TextUtils.isEmpty(Location.province()))
            Location.with(getContext().getApplicationContext()).listener(this).start();
    }

    @OnClick({R.id.tv_city})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_city:
                WYPopMenu.showCity(RedPacketFgt.this, tv_city, cityList, new WYPopMenu.OnCitySelectListener() {
                    @Override
                    public void onCitySelect(String cityName) {
                        // The province comes from Location at selection time, not from this
                        // fragment's province field.
                        tv_city.setText(cityName);
                        ((RedPacketLocalFgt) list.get(1)).setProvinceCity(Location.province(), cityName);
                    }
                });
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, @IdRes int checkId) {
        // The underline stays at 0 for the hot tab and shifts by the hot button's width for the
        // local tab, so it slides exactly one tab over.
        int translateX = 0;
        switch (checkId) {
            case R.id.rb_hot:
                vp_content.setCurrentItem(0);
                tv_city.setVisibility(View.GONE);
                break;
            case R.id.rb_local:
                vp_content.setCurrentItem(1);
                translateX = rb_hot.getWidth();
                tv_city.setVisibility(View.VISIBLE);
                break;
        }
        AnimationUtils.startTranslate(fl_line, translateX);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        rg_menu.getChildAt(position).performClick();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onHttpRequest() {
        super.onHttpRequest();
        // Uses whatever province Location holds at call time, which may still be empty if location
        // has not resolved.
        redPacket.cityWideGetCityList(Location.province(), this);
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        Body body = JsonParser.parseJSONObject(Body.class, response.body());
        if (body.getCode().equals("0")) {
            if (response.url().contains("cityWideGetCityList")) {
                // Replies from any other URL are ignored here.
                cityList = JsonParser.parseJSONArray(CityBody.class, body.getData());
            }
        } else {
            showToast(body.getMsg());
        }
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // A null location is skipped. Only the shared Location values change; this fragment's
        // province and city fields and tv_city keep what onPrepare read.
        if (amapLocation != null) {
            Log.i(getClass().getSimpleName(), "--[onLocationChanged]-->" + "province:" + amapLocation.getProvince() + ",city:" + amapLocation.getCity() + ",lat:" + amapLocation.getLatitude() + ",lng:" + amapLocation.getLongitude());
            Location.province(amapLocation.getProvince());
            Location.city(amapLocation.getCity());
            Location.district(amapLocation.getDistrict());
            Location.latlng(amapLocation.getLatitude(), amapLocation.getLongitude());
        }
    }
}
