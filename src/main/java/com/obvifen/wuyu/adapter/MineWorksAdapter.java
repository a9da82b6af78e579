/*
 * Binds the user's works in a RecyclerView of rounded thumbnails; tapping one opens VideoPlayAty
 * with the work's id and full video URL.
 */
package com.obvifen.wuyu.adapter;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.annotation.ViewInject;
import com.android.app.page.BaseActivity;
import com.android.widget.RecyclerAdapter;
import com.obvifen.wuyu.R;
import com.obvifen.wuyu.app.FileBaseUrl;
import com.obvifen.wuyu.body.WorksBody;
import com.obvifen.wuyu.mine.VideoPlayAty;
import com.obvifen.wuyu.utils.ImageLoader;

public class MineWorksAdapter extends RecyclerAdapter<WorksBody, MineWorksAdapter.ViewHolder> {

    public MineWorksAdapter(BaseActivity activity) {
        super(activity);
    }

    @Override
    public void onBindView(@NonNull ViewHolder holder, final int position) {
        // The image path is joined onto the file base URL; radius 10 and ic_error as fallback
        // match the upload grid cells.
        ImageLoader.showRadius(FileBaseUrl.joint(getItem(position).getImgUri()), holder.iv_img, 10, R.mipmap.ic_error);
        holder.iv_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Unlike the upload grid, this passes the work id along with the url, both read
                // from the item at the position captured when bound.
                bundle.putString("id", getItem(position).getId());
                bundle.putString("url", FileBaseUrl.joint(getItem(position).getVideoUri()));
                getActivity().startActivity(VideoPlayAty.class, bundle);
            }
        });
    }

    @Override
    public ViewHolder onCreateHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(createView(R.layout.item_mine_works, parent));
    }

    public class ViewHolder extends RecyclerAdapter.ViewHolder {

        @ViewInject(R.id.iv_img)
        private ImageView iv_img;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
