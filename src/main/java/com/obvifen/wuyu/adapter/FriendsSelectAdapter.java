/*
 * Lets the user pick several friends from an alphabetically sectioned list, with the choices kept
 * in each item's check flag. A row whose friendId equals the text "null" is a section header. It
 * shows its uppercase nickname as the letter and hides the selectable part. Other rows show a
 * radio button bound to the flag. saveCheckedFriendIds writes the checked ids to DataStorage under
 * Constants.FRIEND_IDS, from where other code can read them.
 */
package com.obvifen.wuyu.adapter;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.annotation.ViewInject;
import com.android.app.page.BaseActivity;
import com.android.utils.DataStorage;
import com.android.widget.RecyclerAdapter;
import com.obvifen.wuyu.R;
import com.obvifen.wuyu.app.Constants;
import com.obvifen.wuyu.body.FriendsBody;

public class FriendsSelectAdapter extends RecyclerAdapter<FriendsBody, FriendsSelectAdapter.ViewHolder> {

    public FriendsSelectAdapter(BaseActivity context) {
        super(context);
    }

    @Override
    public void onBindView(@NonNull ViewHolder holder, int position) {

        // The check is against the four-character string "null", not a null reference. getFriendId
        // must therefore be non-null for every item.
        boolean isHeader = getItem(position).getFriendId().equals("null");
        if (isHeader) {
            holder.tv_letter.setText(getItem(position).getNickname().toUpperCase());
            holder.tv_letter.setVisibility(View.VISIBLE);
        } else {
            holder.tv_letter.setText(getItem(position).getAlphabet());
            holder.tv_letter.setVisibility(View.GONE);
        }
        // The checked state is set on every bind because recycled holders would otherwise keep the
        // previous item's state.
        holder.rb_name.setChecked(getItem(position).isCheck());
        holder.rb_name.setText(getItem(position).getNickname());
        holder.rb_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips only this item's flag, so several friends can be selected at
                // once. Only this row needs redrawing.
                getItem(position).setCheck(!getItem(position).isCheck());
                notifyItemChanged(position);
            }
        });
        holder.ll_item.setVisibility(getItem(position).getFriendId().equals("null") ? View.GONE : View.VISIBLE);
    }

    @Override
    public ViewHolder onCreateHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(createView(R.layout.item_firends_select, parent));
    }

    /**
     * 保存选中的好友
     */
    public void saveCheckedFriendIds() {
        // The result is a bracketed, comma-separated list. For example, if the checked ids are 5
        // and 9, the loop builds "[5,9," and the last comma is deleted, giving "[5,9]". With no
        // checked items, or an empty list, the stored value is "[]".
        StringBuffer mString = new StringBuffer("");
        mString.append("[");
        if (getItemCount() != 0) {
            for (int i = 0; i < getItemCount(); i++) {
                if (getItem(i).isCheck())
                    mString.append(getItem(i).getFriendId()).append(",");
            }
            if (mString.toString().contains(","))
                mString.deleteCharAt(mString.lastIndexOf(","));
        }
        mString.append("]");
        // Each call overwrites the previously stored selection.
        DataStorage.with(getContext()).put(Constants.FRIEND_IDS, mString.toString());
    }

    public class ViewHolder extends RecyclerAdapter.ViewHolder {

        @ViewInject(R.id.rb_name)
        private RadioButton rb_name;
        @ViewInject(R.id.tv_letter)
        private TextView tv_letter;
        @ViewInject(R.id.iv_head)
        private ImageView iv_head;
        @ViewInject(R.id.ll_item)
        private LinearLayout ll_item;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
