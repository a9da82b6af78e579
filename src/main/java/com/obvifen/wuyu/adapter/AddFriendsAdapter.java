/*
 * Shows friend-search results as rows with a nickname, a coloured badge for the user type and at
 * most one action button. onBindView reads the row's type, ifFriends and ifFollowed strings to
 * choose between the apply button and the focus button, and sets the button's label. Each click
 * handler then acts on the label the button shows at click time. All rows share one Friend
 * instance for follow and delete requests, and each request passes the hosting activity. Tapping
 * the avatar opens the detail page for that row's id.
 */
package com.obvifen.wuyu.adapter;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.annotation.ViewInject;
import com.android.app.mode.LoadingMode;
import com.android.app.page.BaseActivity;
import com.android.view.ShapeButton;
import com.android.widget.RecyclerAdapter;
import com.obvifen.wuyu.R;
import com.obvifen.wuyu.api.Friend;
import com.obvifen.wuyu.body.SearchFriendBody;
import com.obvifen.wuyu.friend.FriendDetailAty;
import com.obvifen.wuyu.friend.FriendValidationAty;

public class AddFriendsAdapter extends RecyclerAdapter<SearchFriendBody, AddFriendsAdapter.ViewHolder> {

    /**
     * One Friend API object serves every row. Each call passes the row's id and getActivity(), so
     * this adapter must be built with a BaseActivity.
     */
    private Friend friend = new Friend();

    public AddFriendsAdapter(BaseActivity context) {
        super(context);
    }

    @Override
    public void onBindView(@NonNull ViewHolder holder, int position) {
        holder.tv_name.setText(getItem(position).getNickname());
        // type, ifFollowed and ifFriends must be non-null, because equals is called on each of
        // them directly.
        String type = getItem(position).getType();
        showUserType(holder, type);

        String ifFollowed = getItem(position).getIfFollowed();
        String ifFriends = getItem(position).getIfFriends();

        // Holders are recycled, so every branch sets the visibility of both buttons. Otherwise a
        // reused row could keep a button from a previous item. Type "1" with ifFriends "N" shows
        // 申请好友. Type "1" with any other ifFriends hides both buttons. Any other type shows the
        // focus button, labelled 取消关注 when ifFollowed is "Y" and 关注 otherwise.
        if (type.equals("1")) {
            if (ifFriends.equals("N")) {
                holder.btn_apply.setVisibility(View.VISIBLE);
                holder.btn_focus.setVisibility(View.GONE);
                holder.btn_apply.setText("申请好友");
            } else {
                holder.btn_apply.setVisibility(View.GONE);
                holder.btn_focus.setVisibility(View.GONE);
            }
        } else {
            holder.btn_apply.setVisibility(View.GONE);
            holder.btn_focus.setVisibility(View.VISIBLE);
            holder.btn_focus.setText(ifFollowed.equals("Y") ? "取消关注" : "关注");
        }

        holder.btn_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The branch is chosen by the label set in onBindView, so the click does whatever
                // the row currently displays. The cast assumes the clicked view is a ShapeButton.
                String text = ((ShapeButton) v).getText().toString();
                if (text.equals("申请好友")) {
                    Bundle bundle = new Bundle();
                    // FriendValidationAty receives the target id under the key "id".
                    bundle.putString("id", getItem(position).getId());
                    getActivity().startActivity(FriendValidationAty.class, bundle);
                }
                if (text.equals("删除好友")) {
                    getActivity().showLoadingDialog(LoadingMode.DIALOG);
                    friend.deleteFriend(getItem(position).getId(), getActivity());
                }
            }
        });

        holder.btn_focus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = ((ShapeButton) v).getText().toString();
                // Either label shows a modal loading dialog and then calls followed with the row's
                // id. The two branches send the same request.
                if (text.equals("取消关注")) {
                    getActivity().showLoadingDialog(LoadingMode.DIALOG);
                    friend.followed(getItem(position).getId(), getActivity());
                }
                if (text.equals("关注")) {
                    getActivity().showLoadingDialog(LoadingMode.DIALOG);
                    friend.followed(getItem(position).getId(), getActivity());
                }
            }
        });

        // FriendDetailAty receives the id under "friendId" and a fixed page title under "title".
        holder.iv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("title", "用户详情");
                bundle.putString("friendId", getItem(position).getId());
                getActivity().startActivity(FriendDetailAty.class, bundle);
            }
        });
    }

    @Override
    public ViewHolder onCreateHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(createView(R.layout.item_add_firends, parent));
    }

    /**
     * Maps type codes "1", "2" and "3" to a label, a text colour and an outlined background
     * drawable. Any other code leaves tv_type exactly as the recycled holder last set it.
     */
    private void showUserType(ViewHolder holder, String type) {
        if (type.equals("1")) {
            holder.tv_type.setText("用户");
            holder.tv_type.setTextColor(Color.parseColor("#FFAA16"));
            holder.tv_type.setBackgroundResource(R.drawable.shape_type_user_stroke);
        }
        if (type.equals("2")) {
            holder.tv_type.setText("主播");
            holder.tv_type.setTextColor(Color.parseColor("#30D4AA"));
            holder.tv_type.setBackgroundResource(R.drawable.shape_type_host_stroke);
        }
        if (type.equals("3")) {
            holder.tv_type.setText("企业");
            holder.tv_type.setTextColor(Color.parseColor("#3AAEEC"));
            holder.tv_type.setBackgroundResource(R.drawable.shape_type_enterprise_stroke);
        }
    }

    public class ViewHolder extends RecyclerAdapter.ViewHolder {

        @ViewInject(R.id.iv_head)
        private ImageView iv_head;
        @ViewInject(R.id.tv_name)
        private TextView tv_name;
        @ViewInject(R.id.tv_type)
        private TextView tv_type;
        @ViewInject(R.id.btn_apply)
        private ShapeButton btn_apply;
        @ViewInject(R.id.btn_focus)
        private ShapeButton btn_focus;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
