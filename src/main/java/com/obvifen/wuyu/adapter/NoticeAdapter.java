/*
 * Lists notices in a RecyclerView with title, update time and status, plus a dot for unread ones;
 * tapping a row opens NoticeDetailAty with that notice's msgId.
 */
package com.obvifen.wuyu.adapter;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.annotation.ViewInject;
import com.android.app.page.BaseActivity;
import com.android.widget.RecyclerAdapter;
import com.obvifen.wuyu.R;
import com.obvifen.wuyu.body.NoticeBody;
import com.obvifen.wuyu.message.NoticeDetailAty;

public class NoticeAdapter extends RecyclerAdapter<NoticeBody, NoticeAdapter.ViewHolder> {

    public NoticeAdapter(BaseActivity activity) {
        super(activity);
    }

    @Override
    public void onBindView(@NonNull ViewHolder holder, final int position) {
        // Only msgRead equal to "Y" hides the dot; any other value shows it. equals is called on
        // the field, so msgRead must not be null.
        holder.tv_dot.setVisibility(getItem(position).getMsgRead().equals("Y") ? View.GONE : View.VISIBLE);
        holder.tv_title.setText(getItem(position).getTitle());
        holder.tv_date.setText(getItem(position).getUpdateTime());
        holder.tv_state.setText(getItem(position).getStatus());
        // The whole row is the click target; the listener is set again on every bind, so a
        // recycled row opens the notice now at its position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("msgId", getItem(position).getMsgId());
                getActivity().startActivity(NoticeDetailAty.class, bundle);
            }
        });
    }

    @Override
    public ViewHolder onCreateHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(createView(R.layout.item_notice, parent));
    }

    public class ViewHolder extends RecyclerAdapter.ViewHolder {

        @ViewInject(R.id.tv_dot)
        private TextView tv_dot;
        @ViewInject(R.id.tv_title)
        private TextView tv_title;
        @ViewInject(R.id.tv_date)
        private TextView tv_date;
        @ViewInject(R.id.tv_state)
        private TextView tv_state;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
