/*
 * Shows a list of purchasable packages with single selection held in each item's check flag.
 * onBindView styles each row from its flag and shows the description, name and formatted price. A
 * tap clears every flag, sets the tapped one and redraws the whole list. checkItem lets the page
 * read the chosen package afterwards.
 */
package com.obvifen.wuyu.adapter;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.annotation.ViewInject;
import com.android.app.page.BaseActivity;
import com.android.utils.Price;
import com.android.widget.RecyclerAdapter;
import com.obvifen.wuyu.R;
import com.obvifen.wuyu.body.BuyPackageBody;

public class BuyPackageAdapter extends RecyclerAdapter<BuyPackageBody, BuyPackageAdapter.ViewHolder> {

    public BuyPackageAdapter(BaseActivity context) {
        super(context);
    }

    @Override
    public void onBindView(@NonNull ViewHolder holder, int position) {
        // A checked row gets the "check" outline and dark #333333 name text. An unchecked row gets
        // the "uncheck" outline and white text.
        holder.rl_item.setBackgroundResource(getItem(position).isCheck()?R.drawable.shape_combo_stroke_check:R.drawable.shape_combo_stroke_uncheck);
        holder.tv_name.setTextColor(Color.parseColor(getItem(position).isCheck()?"#333333":"#FFFFFF"));
        holder.tv_combo_name.setText(getItem(position).getPackageDesc());
        holder.tv_name.setText(getItem(position).getName());
        holder.tv_price.setText(Price.format(getItem(position).getPrice()));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All flags are cleared first, including the tapped item's own flag. The next
                // line's isCheck() therefore reads false and always sets true. For example,
                // tapping an already selected row leaves it selected and does not deselect it.
                for (int i = 0; i<getItemCount();i++){
                    getItem(i).setCheck(false);
                }
                getItems().get(position).setCheck(!getItem(position).isCheck());
                // The whole list is refreshed because the previously selected row may be anywhere
                // and must lose its highlight.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public ViewHolder onCreateHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(createView(R.layout.item_buy_package, parent));
    }

    /**
     * Returns the first checked package, or null when none is checked, for example before any tap
     * or when the list is empty.
     */
    public BuyPackageBody checkItem(){
        for (int i = 0; i<getItemCount();i++){
            if (getItem(i).isCheck())return getItem(i);
        }
        return null;
    }

    public class ViewHolder extends RecyclerAdapter.ViewHolder {

        @ViewInject(R.id.rl_item)
        private RelativeLayout rl_item;
        @ViewInject(R.id.tv_name)
        private TextView tv_name;
        @ViewInject(R.id.tv_combo_name)
        private TextView tv_combo_name;
        @ViewInject(R.id.tv_price)
        private TextView tv_price;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
