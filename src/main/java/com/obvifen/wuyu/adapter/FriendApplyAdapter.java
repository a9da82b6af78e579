/*
 * Lists incoming friend requests, each showing the sender's avatar, nickname and validation
 * message with a refuse button and an accept button. Both buttons show a modal loading dialog and
 * then send friendsOrNot through one shared Message instance. The request carries the row's
 * friendId, a status code and the hosting activity. Only the code differs: refuse sends "3" and ok
 * sends "2".
 */
package com.obvifen.wuyu.adapter;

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
import com.obvifen.wuyu.api.Message;
import com.obvifen.wuyu.body.FriendApply;
import com.obvifen.wuyu.utils.ImageLoader;

/**
 * 请求好友验证适配器
 */
public class FriendApplyAdapter extends RecyclerAdapter<FriendApply, FriendApplyAdapter.ViewHolder> {

    /**
     * One Message API object is shared by all rows. Its calls receive getActivity(), so the
     * adapter needs a BaseActivity host.
     */
    private Message message = new Message();

    public FriendApplyAdapter(BaseActivity context) {
        super(context);
    }

    @Override
    public void onBindView(@NonNull ViewHolder holder, int position) {
        // The head image string is passed as it is, without FileBaseUrl.joint.
        ImageLoader.showCircle(getItem(position).getHeadImg(), holder.iv_head, R.mipmap.ic_friends_head);
        holder.tv_nickname.setText(getItem(position).getNickname());
        holder.tv_message.setText(getItem(position).getValidationMessage());

        holder.btn_refuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().showLoadingDialog(LoadingMode.DIALOG);
                // position is captured at bind time, so the request targets whichever item held
                // that index when the row was bound.
                message.friendsOrNot(getItem(position).getFriendId(), "3",getActivity());
            }
        });

        holder.btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().showLoadingDialog(LoadingMode.DIALOG);
                message.friendsOrNot(getItem(position).getFriendId(), "2", getActivity());
            }
        });
    }

    @Override
    public ViewHolder onCreateHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(createView(R.layout.item_friend_apply, parent));
    }

    public class ViewHolder extends RecyclerAdapter.ViewHolder {

        @ViewInject(R.id.iv_head)
        private ImageView iv_head;
        @ViewInject(R.id.tv_nickname)
        private TextView tv_nickname;
        @ViewInject(R.id.tv_message)
        private TextView tv_message;
        @ViewInject(R.id.btn_refuse)
        private ShapeButton btn_refuse;
        @ViewInject(R.id.btn_ok)
        private ShapeButton btn_ok;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
