/*
 * Shows a list of place names from CityBody.getCity and leaves what a tap does to the owner's item
 * click listener.
 */
package com.obvifen.wuyu.adapter;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.annotation.ViewInject;
import com.android.app.page.BaseFragment;
import com.android.widget.RecyclerAdapter;
import com.obvifen.wuyu.R;
import com.obvifen.wuyu.body.CityBody;

public class ProvinceAdapter extends RecyclerAdapter<CityBody, ProvinceAdapter.ViewHolder> {

    public ProvinceAdapter(BaseFragment fragment) {
        super(fragment);
    }

    @Override
    public void onBindView(@NonNull ViewHolder holder, final int position) {
        holder.tv_name.setText(getItem(position).getCity());
        // Only the name text is clickable, not the whole row. The listener is looked up at click
        // time, so one set after binding still gets the click, and with none set the tap does
        // nothing. It receives the full list and the position rather than the item.
        holder.tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getOnItemClickListener() != null){
                    getOnItemClickListener().onItemClick(v, getItems(), position);
                }
            }
        });
    }

    @Override
    public ViewHolder onCreateHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(createView(R.layout.item_provice, parent));
    }

    public class ViewHolder extends RecyclerAdapter.ViewHolder {

        @ViewInject(R.id.tv_name)
        private TextView tv_name;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
