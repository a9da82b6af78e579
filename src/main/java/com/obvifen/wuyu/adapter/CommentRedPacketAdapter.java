/*
 * Shows the comments on a red packet as plain, non-clickable rows. Each row has a circular avatar,
 * the nickname, the creation time and the comment body, all read from CommentRedPacketBody. Either
 * a fragment or an activity can host it, and the base adapter gets its context from that host.
 */
package com.obvifen.wuyu.adapter;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.annotation.ViewInject;
import com.android.app.page.BaseActivity;
import com.android.app.page.BaseFragment;
import com.android.widget.RecyclerAdapter;
import com.obvifen.wuyu.R;
import com.obvifen.wuyu.app.FileBaseUrl;
import com.obvifen.wuyu.body.CommentRedPacketBody;
import com.obvifen.wuyu.utils.ImageLoader;

public class CommentRedPacketAdapter extends RecyclerAdapter<CommentRedPacketBody, CommentRedPacketAdapter.ViewHolder> {

    public CommentRedPacketAdapter(BaseFragment context) {
        super(context);
    }

    public CommentRedPacketAdapter(BaseActivity context) {
        super(context);
    }

    @Override
    public void onBindView(@NonNull ViewHolder holder, int position) {
        // The stored head path is turned into a full URL with FileBaseUrl.joint. ic_friends_head
        // is passed as the placeholder for the circular image.
        ImageLoader.showCircle(FileBaseUrl.joint(getItem(position).getHeadImg()),holder.iv_head,R.mipmap.ic_friends_head);
        holder.tv_nickname.setText(getItem(position).getNickname());
        holder.tv_date.setText(getItem(position).getCreateTime());
        holder.tv_content.setText(getItem(position).getBody());
    }

    @Override
    public ViewHolder onCreateHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(createView(R.layout.item_comment_red_packet, parent));
    }

    public class ViewHolder extends RecyclerAdapter.ViewHolder {

        @ViewInject(R.id.iv_head)
        private ImageView iv_head;
        @ViewInject(R.id.tv_nickname)
        private TextView tv_nickname;
        @ViewInject(R.id.tv_date)
        private TextView tv_date;
        @ViewInject(R.id.tv_content)
        private TextView tv_content;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
