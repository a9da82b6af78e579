/*
 * Shows one points record per row from item_integral. The label is chosen by the record's point
 * type, the date is its creation time, and the Price-formatted value gets a sign and colour chosen
 * by its separate type field.
 */
package com.obvifen.wuyu.adapter;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.annotation.ViewInject;
import com.android.app.page.BaseActivity;
import com.android.utils.Price;
import com.android.widget.RecyclerAdapter;
import com.obvifen.wuyu.R;
import com.obvifen.wuyu.body.MineIntegralBody;

/**
 * 积分（红包）Adapter
 */
public class IntegralAdapter extends RecyclerAdapter<MineIntegralBody, IntegralAdapter.ViewHolder> {
    // ------------控件--------------
    public class ViewHolder extends RecyclerAdapter.ViewHolder {
        @ViewInject(R.id.v_line)
        private View v_line;
        @ViewInject(R.id.tv_name)
        private TextView tv_name;
        @ViewInject(R.id.tv_count)
        private TextView tv_count;
        @ViewInject(R.id.tv_date)
        private TextView tv_date;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public IntegralAdapter(BaseActivity activity) {
        super(activity);
    }

    /**
     * Both fields compare as strings against "1", so any other value, including an empty one,
     * takes the second branch.
     */
    @Override
    public void onBindView(@NonNull ViewHolder holder, int position) {
        String type = getItem(position).getType();
        // A point type of "1" labels the row as a lottery red packet; anything else is labelled as
        // a withdrawal.
        holder.tv_name.setText(getItem(position).getPointType().equals("1") ? "抽奖红包" : "提现");
        holder.tv_date.setText(getItem(position).getCreateTime());
        // A type of "1" is shown as a gain, in orange with a leading plus; any other type is shown
        // in blue with a minus. For example, a value of 5 with type "2" reads "-" followed by
        // Price.format(5).
        holder.tv_count.setTextColor(Color.parseColor(type.equals("1") ? "#F7AD1E" : "#3079F2"));
        holder.tv_count.setText((type.equals("1") ? "+" : "-") + Price.format(getItem(position).getPointValue()));
        holder.tv_date.setText(getItem(position).getCreateTime());
    }

    @Override
    public ViewHolder onCreateHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(createView(R.layout.item_integral, parent));
    }
}
