/*
 * Renders hot red-packet cards, each with a small AMap TextureMapView fixed on the packet's
 * location, its name, address, remaining count and start time, and forward, comment and like
 * counters. Each card's map is created once in onCreateHolder with the host's saved bundle and
 * configured again on every bind. Taps on the three counters are not handled here. They go to one
 * OnRedPacketHotItemClickListener with a type constant, the full list and the position, so the
 * owner decides what each does.
 */
package com.obvifen.wuyu.adapter;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.TextureMapView;
import com.android.annotation.ViewInject;
import com.android.app.page.BaseFragment;
import com.android.widget.RecyclerAdapter;
import com.obvifen.wuyu.R;
import com.obvifen.wuyu.body.RedPacketHotBody;
import com.obvifen.wuyu.utils.MapHelper;

import java.util.List;

public class RedPacketHotAdapter extends RecyclerAdapter<RedPacketHotBody, RedPacketHotAdapter.ViewHolder> {

    /**
     * These host bundles are handed to every card's map view, savedInstanceState when the card is
     * created and outState on each bind, so set them before items are bound.
     */
    private Bundle outState;
    private Bundle savedInstanceState;

    /**
     * Type codes sent as the listener's first argument; the forward, comment and like counters
     * send 0, 1 and 2.
     */
    public static int RED_PACKET = -1;
    public static int FORWARD = 0;
    public static int COMMENT = 1;
    public static int LIKE = 2;
    public static int MAP = 3;

    private OnRedPacketHotItemClickListener onRedPacketHotItemClickListener;

    public RedPacketHotAdapter(BaseFragment fragment) {
        super(fragment);
    }

    public Bundle getOutState() {
        return outState;
    }

    public void setOutState(Bundle outState) {
        this.outState = outState;
    }

    public Bundle getSavedInstanceState() {
        return savedInstanceState;
    }

    public void setSavedInstanceState(Bundle savedInstanceState) {
        this.savedInstanceState = savedInstanceState;
    }

    @Override
    public void onBindView(@NonNull ViewHolder holder, final int position) {
        holder.tv_name.setText("名称："+getItem(position).getName());
        holder.tv_address.setText("地址："+getItem(position).getAddress());
        final double lat = com.android.utils.Number.formatDouble(getItem(position).getLat());
        final double lng = com.android.utils.Number.formatDouble(getItem(position).getLng());
        Log.i("RRL", "==========[isChangeNumber]=========>");
        holder.map_view.onSaveInstanceState(outState);
        // Zoom is limited to levels 3 through 14, and dragging, rotating and the zoom buttons are
        // switched off. The card's map therefore stays on the point passed to MapHelper.showPoint
        // while the user scrolls the list.
        holder.map_view.getMap().setMinZoomLevel(3);
        holder.map_view.getMap().setMaxZoomLevel(14);
        holder.map_view.getMap().getUiSettings().setScrollGesturesEnabled(false);
        holder.map_view.getMap().getUiSettings().setRotateGesturesEnabled(false);
        holder.map_view.getMap().getUiSettings().setZoomControlsEnabled(false);
        MapHelper.showPoint(holder.map_view, lat, lng);
        // Shows remaining over total: leftNum 3 and shareNum 10 give "3/10" after the label, both
        // passed through Number.formatInt first.
        holder.tv_mode_count.setText("剩余红包数量："+ com.android.utils.Number.formatInt(getItem(position).getLeftNum())
                +"/"+ com.android.utils.Number.formatInt(getItem(position).getShareNum()));
        holder.tv_date.setText("抢红包时间："+getItem(position).getStartTime());
        // Counters are formatted with Number.formatIntStr; each click listener reads the list at
        // click time but uses the position captured here.
        holder.tv_forward.setText(com.android.utils.Number.formatIntStr(getItem(position).getForwardNum()));
        holder.tv_forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set the tap is ignored; the listener field is read at click
                // time, so it may be set after binding.
                if(onRedPacketHotItemClickListener != null){
                    onRedPacketHotItemClickListener.onRedPacketHotItemClick(FORWARD,
                            getItems(), position);
                }
            }
        });
        holder.tv_comment.setText(com.android.utils.Number.formatIntStr(getItem(position).getCommentNum()));
        holder.tv_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onRedPacketHotItemClickListener != null){
                    onRedPacketHotItemClickListener.onRedPacketHotItemClick(COMMENT,
                            getItems(), position);
                }
            }
        });
        holder.tv_like.setText(com.android.utils.Number.formatIntStr(getItem(position).getThumbsUpNum()));
        // ifLikeIt equal to "Y" shows ic_like_chek as a left drawable, and anything else shows
        // ic_like. The field must not be null, since equals is called on it. The icon changes only
        // when the item is bound again.
        holder.tv_like.setCompoundDrawablesWithIntrinsicBounds(getItem(position).getIfLikeIt().equals("Y") ?
                R.mipmap.ic_like_chek : R.mipmap.ic_like, 0, 0, 0);
        holder.tv_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onRedPacketHotItemClickListener != null){
                    onRedPacketHotItemClickListener.onRedPacketHotItemClick(LIKE,
                            getItems(), position);
                }
            }
        });
    }

    @Override
    public ViewHolder onCreateHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(createView(R.layout.item_red_packet_hot, parent));
        // TextureMapView needs onCreate before getMap() is used; it runs once per card, not on
        // each rebind of a recycled holder.
        holder.map_view.onCreate(savedInstanceState);
        return holder;
    }

    public void setOnRedPacketHotItemClickListener(OnRedPacketHotItemClickListener onRedPacketHotItemClickListener) {
        this.onRedPacketHotItemClickListener = onRedPacketHotItemClickListener;
    }

    public interface OnRedPacketHotItemClickListener{

        /**
         * type is one of the constants above; bodies is the adapter's whole list, so
         * bodies.get(position) is the tapped card.
         */
        void onRedPacketHotItemClick(int type, List<RedPacketHotBody> bodies, int position);
    }

    public class ViewHolder extends RecyclerAdapter.ViewHolder {

        @ViewInject(R.id.fl_map)
        private FrameLayout fl_map;
        @ViewInject(R.id.map_view)
        private TextureMapView map_view;
        @ViewInject(R.id.iv_tag)
        private ImageView iv_tag;
        @ViewInject(R.id.tv_name)
        private TextView tv_name;
        @ViewInject(R.id.tv_address)
        private TextView tv_address;
        @ViewInject(R.id.tv_date)
        private TextView tv_date;
        @ViewInject(R.id.tv_mode_count)
        private TextView tv_mode_count;
        @ViewInject(R.id.tv_forward)
        private TextView tv_forward;
        @ViewInject(R.id.tv_comment)
        private TextView tv_comment;
        @ViewInject(R.id.tv_like)
        private TextView tv_like;
        @ViewInject(R.id.rl_red_packet)
        private RelativeLayout rl_red_packet;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
