/*
 * Fills one section's grid of uploaded works: each cell shows a rounded thumbnail, plays the video
 * on tap, and asks for confirmation before reporting a delete. The parent adapter sets the parent
 * list, parent position and listener before the items, and all three are read only when a delete
 * is confirmed. The adapter itself removes nothing; it only reports the delete.
 */
package com.obvifen.wuyu.adapter;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.annotation.ViewInject;
import com.android.app.dialog.AlertDialog;
import com.android.app.page.BaseActivity;
import com.android.widget.Adapter;
import com.obvifen.wuyu.R;
import com.obvifen.wuyu.api.Work;
import com.obvifen.wuyu.app.FileBaseUrl;
import com.obvifen.wuyu.body.MineChildWorksBody;
import com.obvifen.wuyu.body.MineWorksBody;
import com.obvifen.wuyu.mine.VideoPlayAty;
import com.obvifen.wuyu.utils.ImageLoader;

import java.util.List;

public class MineUploadChildAdapter extends Adapter<MineChildWorksBody, MineUploadChildAdapter.ViewHolder> {

    private Work work;
    /**
     * Section list and the index of this grid's section within it. Given the parent's setItems
     * call, together with a cell position they identify a work as
     * parentList.get(parentPosition).getResMyWorks().get(position).
     */
    private List<MineWorksBody> parentList;
    private int parentPosition;
    private MineUploadAdapter.OnWorkDeleteListener onWorkDeleteListener;

    public MineUploadChildAdapter(BaseActivity activity) {
        super(activity);
        this.work = new Work();
    }

    public void setParentList(List<MineWorksBody> parentList) {
        this.parentList = parentList;
    }

    public void setParentPosition(int parentPosition) {
        this.parentPosition = parentPosition;
    }

    public void setOnWorkDeleteListener(MineUploadAdapter.OnWorkDeleteListener onWorkDeleteListener) {
        this.onWorkDeleteListener = onWorkDeleteListener;
    }

    @Override
    public void onBindView(@NonNull ViewHolder holder, final int position) {
        // The item's image path goes through FileBaseUrl.joint before loading, with corner radius
        // 10 and ic_error as the fallback image.
        ImageLoader.showRadius(FileBaseUrl.joint(getItem(position).getImgUri()), holder.iv_img, 10, R.mipmap.ic_error);
        holder.iv_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the one captured at bind time, but the item is read again on click,
                // so it reflects the list as it stands then.
                Bundle bundle = new Bundle();
                bundle.putString("url", FileBaseUrl.joint(getItem(position).getVideoUri()));
                getActivity().startActivity(VideoPlayAty.class, bundle);
            }
        });
        holder.iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        getActivity());
                builder.msg("是否确认删除?");
                builder.confirm("删除");
                builder.cancel("取消");
                builder.listener(new AlertDialog.OnAlertDialogListener() {

                    @Override
                    public void onAlertDialogCancel(Dialog mDialog) {
                        mDialog.dismiss();
                    }

                    @Override
                    public void onAlertDialogConfirm(Dialog mDialog) {
                        // The dialog is dismissed first; with no listener set, confirming only
                        // closes it and the work stays.
                        mDialog.dismiss();
                        if (onWorkDeleteListener != null) {
                            onWorkDeleteListener.onWorkDelete(parentList, parentPosition, position);
                        }
                    }
                });
                builder.build();
            }
        });
    }

    @Override
    public ViewHolder onCreateHolder(View view, ViewGroup parent, int viewType) {
        view = createView(R.layout.item_mine_upload_child, parent);
        return new ViewHolder(view);
    }

    public class ViewHolder extends Adapter.ViewHolder {

        @ViewInject(R.id.iv_img)
        private ImageView iv_img;
        @ViewInject(R.id.iv_close)
        private ImageView iv_close;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
