/*
 * Lists ranking entries from item_integral_rank with alternating row backgrounds. The first three
 * rows show images instead of a number, and later rows show their one-based rank as text, followed
 * by the nickname and points in every row.
 */
package com.obvifen.wuyu.adapter;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.annotation.ViewInject;
import com.android.app.page.BaseActivity;
import com.android.utils.Null;
import com.android.widget.RecyclerAdapter;
import com.obvifen.wuyu.R;
import com.obvifen.wuyu.body.IntegralRankBody;

/**
 * 排行榜Adapter
 */
public class IntegralRankAdapter extends RecyclerAdapter<IntegralRankBody.RankingListEntity, IntegralRankAdapter.ViewHolder> {
    // ------------控件--------------
    public class ViewHolder extends RecyclerAdapter.ViewHolder {
        /**
         * Each field is bound to the view whose id its ViewInject annotation names in the row
         * layout.
         */
        @ViewInject(R.id.ll_item)
        private LinearLayout ll_item;
        @ViewInject(R.id.iv_rank)
        private ImageView iv_rank;
        @ViewInject(R.id.iv_head)
        private ImageView iv_head;
        @ViewInject(R.id.tv_rank)
        private TextView tv_rank;
        @ViewInject(R.id.tv_nickname)
        private TextView tv_nickname;
        @ViewInject(R.id.tv_integral)
        private TextView tv_integral;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public IntegralRankAdapter(BaseActivity activity) {
        super(activity);
    }

    /**
     * One image per top position, indexed by positions 0 to 2; the position < 3 check in
     * onBindView keeps the lookup in range.
     */
    private int[] topResIds = new int[]{R.mipmap.ic_integral_rank_a, R.mipmap.ic_integral_rank_b, R.mipmap.ic_integral_rank_c};

    @Override
    public void onBindView(@NonNull ViewHolder holder, int position) {
        // Even positions get the grey tint and odd ones white, e.g. the first row (position 0) is
        // #F9F9F9 and the second #FFFFFF.
        holder.ll_item.setBackgroundColor(Color.parseColor((position % 2) == 0 ? "#F9F9F9" : "#FFFFFF"));
        // Both visibility branches set all three views, so a recycled row never keeps the other
        // branch's layout. From the fourth row on, the text shows position + 1 because positions
        // start at 0, e.g. position 3 shows 4.
        if (position < 3) {
            holder.iv_head.setVisibility(View.VISIBLE);
            holder.iv_rank.setVisibility(View.VISIBLE);
            holder.tv_rank.setVisibility(View.GONE);
            holder.iv_head.setImageResource(topResIds[position]);
        } else {
            holder.iv_head.setVisibility(View.GONE);
            holder.iv_rank.setVisibility(View.GONE);
            holder.tv_rank.setVisibility(View.VISIBLE);
            holder.tv_rank.setText(String.valueOf(position + 1));
        }
        holder.tv_nickname.setText(Null.value(getItem(position).getNickname()));
        // Null.value guards the points before formatting. The fully qualified name is needed
        // because Number alone would mean java.lang.Number.
        holder.tv_integral.setText(String.valueOf(com.android.utils.Number.formatInt(Null.value(getItem(position).getPoints()))));
    }

    /**
     * All rows share the item_integral_rank layout; viewType is not consulted.
     */
    @Override
    public ViewHolder onCreateHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(createView(R.layout.item_integral_rank, parent));
    }
}
