/*
 * Shows a friend list, or a list of followed users, as an indexed list for a BaseFragment host.
 * The type field picks which id identifies a row. A row with no such id is an alphabet header, and
 * its nickname is shown in uppercase as the letter. Tapping the avatar opens FriendDetailAty with
 * the chosen id.
 */
package com.obvifen.wuyu.adapter;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.annotation.ViewInject;
import com.android.app.page.BaseFragment;
import com.android.utils.Null;
import com.android.widget.Adapter;
import com.obvifen.wuyu.R;
import com.obvifen.wuyu.app.FileBaseUrl;
import com.obvifen.wuyu.body.FriendsBody;
import com.obvifen.wuyu.friend.FriendDetailAty;
import com.obvifen.wuyu.utils.ImageLoader;

public class FriendsAdapter extends Adapter<FriendsBody, FriendsAdapter.ViewHolder> {

    /**
     * 0 selects getFriendId, and any other value selects getFollowedUserId. The default is 0, so
     * call setType before binding to show followed users.
     */
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public FriendsAdapter(BaseFragment context) {
        super(context);
    }

    @Override
    public ViewHolder onCreateHolder(View convertView, ViewGroup parent, int position) {
        return new ViewHolder(createView(R.layout.item_firends, parent));
    }

    @Override
    public void onBindView(@NonNull ViewHolder holder, int position) {
        ImageLoader.showCircle(FileBaseUrl.joint(getItem(position).getHeadImg()), holder.iv_head, R.mipmap.ic_friends_head);
        // ll_friend is hidden when the item has no alphabet value, and shown otherwise.
        holder.ll_friend.setVisibility(Null.isNull(getItem(position).getAlphabet())?View.GONE:View.VISIBLE);

        String id = type==0?getItem(position).getFriendId():getItem(position).getFollowedUserId();
        // A missing id marks a header row. Its nickname carries the section letter, for example
        // "a" is displayed as "A", so the nickname must be non-null. Rows with an id keep their
        // letter in tv_letter but hide it.
        if (Null.isNull(id)) {
            holder.tv_letter.setVisibility(View.VISIBLE);
            holder.tv_letter.setText(getItem(position).getNickname().toUpperCase());
        } else {
            holder.tv_letter.setText(getItem(position).getAlphabet());
            holder.tv_letter.setVisibility(View.GONE);
        }
        holder.tv_name.setText(getItem(position).getNickname());
        holder.iv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The id is chosen by the same rule as in onBindView, so it matches the list mode.
                bundle.putString("friendId",type==0?getItem(position).getFriendId():getItem(position).getFollowedUserId());
                getFragment().startActivity(FriendDetailAty.class,bundle);
            }
        });
    }

    public class ViewHolder extends Adapter.ViewHolder {

        @ViewInject(R.id.iv_head)
        private ImageView iv_head;
        @ViewInject(R.id.tv_name)
        private TextView tv_name;
        @ViewInject(R.id.tv_letter)
        private TextView tv_letter;
        @ViewInject(R.id.ll_friend)
        private LinearLayout ll_friend;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
