/*
 * Shows the user's uploads grouped into sections, each row being one MineWorksBody with its time
 * as a heading and its works in a grid. Each bind builds a fresh MineUploadChildAdapter for the
 * row's grid and gives it the whole section list, the row's position and the delete listener. A
 * delete confirmed in a grid cell therefore reaches the owner with enough to find the work.
 */
package com.obvifen.wuyu.adapter;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.annotation.ViewInject;
import com.android.app.page.BaseActivity;
import com.android.view.MeasureGridView;
import com.android.widget.Adapter;
import com.obvifen.wuyu.R;
import com.obvifen.wuyu.body.MineWorksBody;

import java.util.List;

public class MineUploadAdapter extends Adapter<MineWorksBody, MineUploadAdapter.ViewHolder> {

    private OnWorkDeleteListener onWorkDeleteListener;

    public MineUploadAdapter(BaseActivity activity) {
        super(activity);
    }

    @Override
    public void onBindView(@NonNull ViewHolder holder, int position) {
        holder.tv_name.setText(getItem(position).getTime());

        MineUploadChildAdapter adapter = new MineUploadChildAdapter(getActivity());
        adapter.setParentPosition(position);
        adapter.setParentList(getItems());
        // The listener is copied into each child adapter at bind time, so setOnWorkDeleteListener
        // must be called before rows are bound; rows bound earlier keep the listener they had
        // until they are bound again.
        adapter.setOnWorkDeleteListener(onWorkDeleteListener);
        holder.mgv_content.setAdapter(adapter);
        adapter.setItems(getItem(position).getResMyWorks());
        adapter.notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateHolder(View view, ViewGroup parent, int viewType) {
        view = createView(R.layout.item_mine_upload, parent);
        return new ViewHolder(view);
    }

    public void setOnWorkDeleteListener(OnWorkDeleteListener onWorkDeleteListener) {
        this.onWorkDeleteListener = onWorkDeleteListener;
    }

    public interface OnWorkDeleteListener {

        void onWorkDelete(List<MineWorksBody> parent, int parentPosition, int position);
    }

    public class ViewHolder extends Adapter.ViewHolder {

        @ViewInject(R.id.tv_name)
        private TextView tv_name;
        @ViewInject(R.id.mgv_content)
        private MeasureGridView mgv_content;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
