/*
 * Binds each RedPacketLocalChildBody to an item_red_packet_local_child row showing image, name,
 * remaining/total packet count and start time. Tapping the whole row opens RedPacketDetailAty for
 * that item through the hosting fragment. onCreateHolder inflates the row, the ViewHolder fields
 * receive its views through @ViewInject, and onBindView fills them per position.
 */
package com.obvifen.wuyu.adapter;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.annotation.ViewInject;
import com.android.app.page.BaseFragment;
import com.android.utils.Number;
import com.android.widget.Adapter;
import com.obvifen.wuyu.R;
import com.obvifen.wuyu.app.FileBaseUrl;
import com.obvifen.wuyu.body.RedPacketLocalChildBody;
import com.obvifen.wuyu.packet.RedPacketDetailAty;
import com.obvifen.wuyu.utils.ImageLoader;

/**
 * The packets of one district inside a RedPacketLocalAdapter row. A tap opens the packet's
 * detail.
 */
public class RedPacketLocalChildAdapter extends Adapter<RedPacketLocalChildBody, RedPacketLocalChildAdapter.ViewHolder> {

    public RedPacketLocalChildAdapter(BaseFragment fragment) {
        super(fragment);
    }

    @Override
    public void onBindView(@NonNull ViewHolder holder, final int position) {
        // FileBaseUrl.joint prefixes the relative uri with the stored base and passes a null or
        // empty uri through unchanged, so ImageLoader then gets that value along with ic_scan_img.
        ImageLoader.show(FileBaseUrl.joint(getItem(position).getUri()), holder.iv_img, R.mipmap.ic_scan_img);
        holder.tv_name.setText("名称：" + getItem(position).getName());
        // Shows left over total, e.g. "剩余红包数量：3/10" for 3 left of 10 shared, with each number
        // passed through Number.formatInt.
        holder.tv_mode_count.setText("剩余红包数量：" + Number.formatInt(getItem(position).getLeftNum())
                + "/" + Number.formatInt(getItem(position).getShareNum()));
        holder.tv_date.setText("抢红包时间：" + getItem(position).getStartTime());
        // position is final so the listener can capture it, and getItem is called again at tap
        // time, so the id comes from whatever the adapter holds at that position then.
        holder.rl_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The packet id, under the key "id", is the only extra passed to the detail
                // screen.
                bundle.putString("id", getItem(position).getId());
                getFragment().startActivity(RedPacketDetailAty.class, bundle);
            }
        });
    }

    @Override
    public ViewHolder onCreateHolder(View view, ViewGroup parent, int viewType) {
        // The incoming view argument is ignored and replaced: every holder gets a fresh row
        // inflated against parent.
        view = createView(R.layout.item_red_packet_local_child, parent);
        return new ViewHolder(view);
    }

    public class ViewHolder extends Adapter.ViewHolder {

        @ViewInject(R.id.rl_item)
        private RelativeLayout rl_item;
        @ViewInject(R.id.iv_img)
        private ImageView iv_img;
        @ViewInject(R.id.tv_name)
        private TextView tv_name;
        @ViewInject(R.id.tv_mode_count)
        private TextView tv_mode_count;
        @ViewInject(R.id.tv_date)
        private TextView tv_date;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
