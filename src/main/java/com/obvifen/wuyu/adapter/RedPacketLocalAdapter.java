/*
 * Shows an expandable list of districts, each row with a name header and a nested list built from
 * RedPacketLocalChildAdapter over the row's children. Tapping the name flips the row's check flag,
 * which decides whether the nested list and a more button show, and then tells the owner. Tapping
 * more is also passed to the owner. Both callbacks carry the adapter's type, the full list and the
 * position.
 */
package com.obvifen.wuyu.adapter;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.annotation.ViewInject;
import com.android.app.page.BaseFragment;
import com.android.view.MeasureListView;
import com.android.widget.Adapter;
import com.obvifen.wuyu.R;
import com.obvifen.wuyu.body.RedPacketLocalBody;

import java.util.List;

public class RedPacketLocalAdapter extends Adapter<RedPacketLocalBody, RedPacketLocalAdapter.ViewHolder> {

    /**
     * Value set by the owner and passed back unchanged in both callbacks, so one listener can tell
     * several of these adapters apart.
     */
    private int type;
    private OnRedPacketLocalClickMoreListener onRedPacketLocalClickMoreListener;
    private OnRedPacketLocalItemClickListener onRedPacketLocalItemClickListener;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public RedPacketLocalAdapter(BaseFragment fragment) {
        super(fragment);
    }

    @Override
    public void onBindView(@NonNull  ViewHolder holder, final int position) {
        // A new child adapter is built on every bind, so nothing from a recycled row's nested list
        // carries over.
        RedPacketLocalChildAdapter adapter = new RedPacketLocalChildAdapter(getFragment());
        adapter.setItems(getItem(position).getChild());
        holder.tv_name.setText(getItem(position).getDistrict());
        holder.rv_content.setAdapter(adapter);
        // The nested list and the more button share the check flag: both show when it is true and
        // are gone when it is false.
        holder.rv_content.setVisibility(getItem(position).isCheck() ? View.VISIBLE : View.GONE);
        holder.tv_more.setVisibility(getItem(position).isCheck() ? View.VISIBLE : View.GONE);
        holder.tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped before notifying, so the listener sees the new state. A
                // collapsed row with isCheck false becomes true, every row is rebound and this one
                // opens, and then the callback runs. Tapping again collapses the row.
                getItems().get(position).setCheck(!getItems().get(position).isCheck());
                notifyDataSetChanged();
                if (getOnRedPacketLocalItemClickListener() != null) {
                    getOnRedPacketLocalItemClickListener().onRedPacketLocalItemClick(type, getItems(), position);
                }
            }
        });
        holder.tv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no more listener set, the tap does nothing; the listener is looked up at
                // click time.
                if(getOnRedPacketLocalClickMoreListener() != null){
                    getOnRedPacketLocalClickMoreListener().onRedPacketLocalClickMore(type, getItems(), position);
                }
            }
        });
    }

    @Override
    public ViewHolder onCreateHolder(View view, ViewGroup parent, int viewType) {
        view = createView(R.layout.item_red_packet, parent);
        return new ViewHolder(view);
    }

    public OnRedPacketLocalClickMoreListener getOnRedPacketLocalClickMoreListener() {
        return onRedPacketLocalClickMoreListener;
    }

    public void setOnRedPacketLocalClickMoreListener(OnRedPacketLocalClickMoreListener onRedPacketLocalClickMoreListener) {
        this.onRedPacketLocalClickMoreListener = onRedPacketLocalClickMoreListener;
    }

    public OnRedPacketLocalItemClickListener getOnRedPacketLocalItemClickListener() {
        return onRedPacketLocalItemClickListener;
    }

    public void setOnRedPacketLocalItemClickListener(OnRedPacketLocalItemClickListener onRedPacketLocalItemClickListener) {
        this.onRedPacketLocalItemClickListener = onRedPacketLocalItemClickListener;
    }

    public interface OnRedPacketLocalItemClickListener{

        void onRedPacketLocalItemClick(int type, List<RedPacketLocalBody> bodies, int position);
    }

    public interface OnRedPacketLocalClickMoreListener{

        void onRedPacketLocalClickMore(int type, List<RedPacketLocalBody> bodies, int position);
    }

    public class ViewHolder extends Adapter.ViewHolder {

        @ViewInject(R.id.tv_name)
        private TextView tv_name;
        @ViewInject(R.id.rv_content)
        private MeasureListView rv_content;
        @ViewInject(R.id.tv_more)
        private TextView tv_more;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
