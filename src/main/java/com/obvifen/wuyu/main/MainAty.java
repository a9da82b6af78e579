package com.obvifen.wuyu.main;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.android.annotation.ViewInject;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.utils.App;
import com.android.utils.DataStorage;
import com.android.utils.ListUtils;
import com.umeng.socialize.UMShareAPI;
import com.obvifen.wuyu.R;
import com.obvifen.wuyu.api.Message;
import com.obvifen.wuyu.api.Upload;
import com.obvifen.wuyu.api.Version;
import com.obvifen.wuyu.app.BaseAty;
import com.obvifen.wuyu.app.Constants;
import com.obvifen.wuyu.app.FileBaseUrl;
import com.obvifen.wuyu.app.WuYuApplication;
import com.obvifen.wuyu.body.Body;
import com.obvifen.wuyu.body.FriendApply;
import com.obvifen.wuyu.body.NoticeBody;
import com.obvifen.wuyu.friend.FriendFgt;
import com.obvifen.wuyu.index.IndexFgt;
import com.obvifen.wuyu.mine.MineFgt;
import com.obvifen.wuyu.packet.RedPacketFgt;
import com.obvifen.wuyu.scan.ScanFgt;
import com.obvifen.wuyu.utils.Location;
import com.obvifen.wuyu.utils.WYDialog;

import java.util.List;
import java.util.Map;

/**
 * Home screen with five bottom tabs whose fragments are swapped into fl_content. It also receives
 * location updates once the runtime permissions are granted.
 */
public class MainAty extends BaseAty implements RadioGroup.OnCheckedChangeListener, AMapLocationListener {

    @ViewInject(R.id.fl_content)
    private FrameLayout fl_content;
    @ViewInject(R.id.rg_menu)
    private RadioGroup  rg_menu;
    @ViewInject(R.id.rb_index)
    private RadioButton rb_index;
    @ViewInject(R.id.rb_red_pack)
    private RadioButton rb_red_pack;
    @ViewInject(R.id.rb_scan)
    private RadioButton rb_scan;
    @ViewInject(R.id.rb_friends)
    private RadioButton rb_friends;
    @ViewInject(R.id.rb_mine)
    private RadioButton rb_mine;

    @ViewInject(R.id.v_index_top_line)
    private View v_index_top_line;
    @ViewInject(R.id.v_red_top_line)
    private View v_red_top_line;
    @ViewInject(R.id.v_scan_top_line)
    private View v_scan_top_line;
    @ViewInject(R.id.v_friend_top_line)
    private View v_friend_top_line;
    @ViewInject(R.id.v_mine_top_line)
    private View v_mine_top_line;
    private View lineViews[];

    @ViewInject(R.id.v_dot)
    private View v_dot;

    private MainReceiver receiver;
    private Version      version;
    private Upload       upload;
    private Message      message;

    private int count;
    private String agreementValue = "";


    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_main;
    }


    @Override
    protected int setFragmentContainerViewById() {
        return R.id.fl_content;
    }


    @Override
    protected void onPrepare() {
        super.onPrepare();
        version = new Version();
        receiver = new MainReceiver();
        upload = new Upload();
        message = new Message();

        // The order must match the tab indices used in onCheckedChanged: 0 index, 1 red packet, 2
        // scan, 3 friends, 4 mine.
        lineViews = new View[]{
                v_index_top_line,
                v_red_top_line,
                v_scan_top_line,
                v_friend_top_line,
                v_mine_top_line
        };

        IntentFilter filter = new IntentFilter(Constants.ACTION_MESSAGE);
        // Registered here and unregistered in onDestroy; the two calls must stay paired, or
        // onDestroy will unregister a receiver that was never registered.
        registerReceiver(receiver, filter);

        /*
         * 设置监听器
         */
        rg_menu.setOnCheckedChangeListener(this);

        /*
         * 默认为首页
         */
        addFragment(IndexFgt.class, null);
        // Index 0 matches the IndexFgt added just above, so the first tab's line shows on start.
        setLinesVisibility(0);

        // Location and application.scan() start only in onRequestPermissionsSucceed, so they wait
        // for this request to succeed.
        checkRunTimePermissions(new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        });
    }


    @Override
    protected void onRelive() {
        super.onRelive();
        // Clicking the first radio button routes through onCheckedChanged back to the index
        // fragment. If that tab is already checked, RadioGroup reports no change and nothing is
        // re-added.
        if (!isLogin()) {
            rg_menu.getChildAt(0).performClick();//默认返回首页
        }
        if (isLogin()) {
            message.unreadMsgCount(this);
        }
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Stays 0 for rb_index. The login-gated tabs return before setLinesVisibility, so on that
        // path the lines keep their previous state.
        int index = 0;
        switch (checkedId) {
            case R.id.rb_index: {
                addFragment(IndexFgt.class, null);
                break;
            }
            case R.id.rb_red_pack: {
                index = 1;
                addFragment(RedPacketFgt.class, null);
                break;
            }
            case R.id.rb_scan: {
                if (!isLogin()) {
                    startActivity(LoginAty.class,null);
                    return;
                }
                index = 2;
                addFragment(ScanFgt.class, null);
                break;
            }
            case R.id.rb_friends: {
                if (!isLogin()) {
                    startActivity(LoginAty.class,null);
                    return;
                }
                index = 3;
                addFragment(FriendFgt.class, null);
                break;
            }
            case R.id.rb_mine: {
                if (!isLogin()) {
                    startActivity(LoginAty.class,null);
                    return;
                }
                index = 4;
                addFragment(MineFgt.class, null);
                break;
            }
        }
        setLinesVisibility(index);
    }


    @Override
    public void onHttpRequest() {
        super.onHttpRequest();
        // The unread dot is hidden when logged out, because the unread count is only requested
        // after login.
        if (!isLogin()) v_dot.setVisibility(View.GONE);
        upload.getBaseUploadUrl(this);
        if (isLogin()) {
            message.unreadMsgCount(this);
        }
        message.getAgreement(this);
        // The version code is sent as a string, e.g. code 12 becomes "12".
        version.checkVersion(App.getVersionCode(this) + "", "1", this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }


    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        Body body = JsonParser.parseJSONObject(Body.class, response.body());
        // Only code "0" counts as success; any other code shows the server message. Each branch is
        // chosen by a substring of the request URL, so endpoint names must not contain one
        // another.
        if (body.getCode().equals("0")) {
            if (response.url().contains("getBaseUploadUrl")) {
                Map<String, String> map = JsonParser.parseJSONObject(body.getItems());
                FileBaseUrl.put(map.get("baseUplaodUrl"));
            }
            if (response.url().contains("reviewList")) {
                List<NoticeBody> noticeBodies = JsonParser.parseJSONArray(NoticeBody.class, body.getItems());
                // reviewList sets count to the number of notices and then requests applyList,
                // which adds to it. For example, 2 notices plus 3 applications gives 5, and the
                // dot shows.
                count = ListUtils.getSize(noticeBodies);
                message.applyList(this);
            }
            if (response.url().contains("unreadMsgCount")) {
                String data = body.getData();
                // unreadMsgCount replaces count rather than adding to it.
                count = com.android.utils.Number.formatInt(data);
                v_dot.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
            }
            if (response.url().contains("applyList")) {
                List<FriendApply> applies = JsonParser.parseJSONArray(FriendApply.class, body.getItems());
                count += ListUtils.getSize(applies);
                v_dot.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
            }
            if (response.url().contains("getPrivacy")) {
                String value = body.dataMap().get("value");
                // showPrivacy always ends by requesting the agreement, so the privacy dialog comes
                // before the agreement dialog.
                showPrivacy(value);
            }
            if (response.url().contains("getAgreement")) {
                agreementValue = body.dataMap().get("value");
                showAgreement(agreementValue);
            }
            if (response.url().contains("checkVersion")) {

            }


        } else {
            showToast(body.getMsg());
        }
    }


    private void showPrivacy(String privacyValue) {
        // The flag is stored only when the dialog reports action 1. Any other action still moves
        // on to the agreement request, and the dialog shows again next time.
        boolean isReadPrivacy = DataStorage.with(WuYuApplication.app).getBoolean("isReadPrivacy", false);
        if (!isReadPrivacy) {
            WYDialog.showPrivacyPolicy(this, "隐私协议", privacyValue, new WYDialog.OnPrivacyPolicyListener() {
                @Override
                public void onPrivacyPolicyClick(int action) {
                    if (action == 1) {
                        DataStorage.with(WuYuApplication.app).put("isReadPrivacy", true);
                    }
                    message.getAgreement(MainAty.this);
                }
            });
        } else {
            message.getAgreement(this);
        }
    }


    private void showAgreement(String protocolValue) {
        // The agreement dialog is shown on each getAgreement success until action 1 has been
        // stored once.
        boolean isReadAgreementPrivacy = DataStorage.with(WuYuApplication.app).getBoolean("isReadAgreementPrivacy", false);
        if (!isReadAgreementPrivacy) {
            WYDialog.showPrivacyPolicy(this, "用户协议与隐私政策", protocolValue, new WYDialog.OnPrivacyPolicyListener() {
                @Override
                public void onPrivacyPolicyClick(int action) {
                    if (action == 1) {
                        DataStorage.with(WuYuApplication.app).put("isReadAgreementPrivacy", true);
                    }
                }
            });
        }
    }


    /**
     * Scan (index 2) hides every line; otherwise only the line at index is visible. An index
     * outside 0–4 hides them all.
     */
    private void setLinesVisibility(int index) {
        for (int i = 0; i < lineViews.length; i++) {
            if (index == 2) {
                lineViews[i].setVisibility(View.INVISIBLE);
                continue;
            }
            lineViews[i].setVisibility(i == index ? View.VISIBLE : View.INVISIBLE);
        }
    }


    @Override
    public void onRequestPermissionsSucceed(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsSucceed(requestCode, permissions, grantResults);
        //开启定位
        Location.with(WuYuApplication.app).interval(1000).onceLocation(true).listener(this).start();
        WuYuApplication application = (WuYuApplication) getApplication();
        application.scan();
        //手动捕获异常
        application.catchException();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    @Override
    public void onLocationChanged(AMapLocation location) {
        if (location != null) {
            Log.i(getClass().getSimpleName(),
                    "--[onLocationChanged]-->"
                            + "province:" + location.getProvince()
                            + ",city:" + location.getCity()
                            + ",lat:" + location.getLatitude()
                            + ",lng:" + location.getLongitude()
            );
            Location.province(location.getProvince());
            Location.city(location.getCity());
            Location.district(location.getDistrict());
            Location.latlng(location.getLatitude(), location.getLongitude());
            // An empty province is treated like a failed fix, and location is started again. The
            // values above are stored first, even when they are empty.
            if (TextUtils.isEmpty(location.getProvince())) {
                Location.with(getApplicationContext()).start();
            }
        } else {
            Location.with(getApplicationContext()).start();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so that share and login flows started through UMShareAPI receive their result.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }


    private class MainReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Constants.ACTION_MESSAGE)) {

            }
        }
    }

}
