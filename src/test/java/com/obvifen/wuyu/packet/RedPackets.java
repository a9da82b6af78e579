package com.obvifen.wuyu.packet;

import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.obvifen.wuyu.Host;
import com.obvifen.wuyu.R;
import com.obvifen.wuyu.main.MainAty;
import com.obvifen.wuyu.utils.Location;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What the red-packet tests share: the red-packet tab of MainAty, its pages, and the server's view of a packet. */
final class RedPackets {

    private RedPackets() {
    }

    /** MainAty with the red-packet tab shown; located at place (may be null) as the device would be. */
    static MainAty open(String place) {
        Host.server();
        // the last place lives in a static store that outlives a test: start from none, as on a fresh start
        Location.province("");
        Location.city("");
        Location.district("");
        Location.latlng(0, 0);
        if (place != null) {
            System.setProperty("wuyu.location", place);
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_FINE_LOCATION",
                    "android.permission.ACCESS_COARSE_LOCATION", "android.permission.READ_EXTERNAL_STORAGE",
                    "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA");
        }
        MainAty main = Robolectric.buildActivity(MainAty.class).setup().get();
        Host.settle();
        main.findViewById(R.id.rb_red_pack).performClick();
        Host.settle();
        return main;
    }

    /** RedPacketFgt (tabs, city picker) or one of its pages (RedPacketHotFgt, RedPacketLocalFgt). */
    static Fragment fragment(MainAty main, Class<? extends Fragment> cls) {
        Fragment red = main.getSupportFragmentManager().findFragmentByTag(RedPacketFgt.class.getName());
        if (cls == RedPacketFgt.class) {
            return red;
        }
        for (Fragment f : red.getChildFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError(cls.getSimpleName() + " not shown");
    }

    static View page(MainAty main, Class<? extends Fragment> cls) {
        return fragment(main, cls).getView();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The packet as the server gives it to the logged-in user (or to nobody). */
    static JSONObject detail(String id) throws Exception {
        return Host.post("/appApi/redPaper/detail", new JSONObject().put("redPaperId", id)).getJSONObject("data");
    }

    static JSONObject statistics() throws Exception {
        return Host.post("/appApi/redPaper/hotRedPaperStatistics", new JSONObject()).getJSONObject("data");
    }
}
