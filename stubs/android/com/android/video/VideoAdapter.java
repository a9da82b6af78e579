/*
 * Replacement of the app's in-house library (com.android.*, not served by any registry):
 * rows of device videos (thumbnail, name, length) for VideoListFgt; views are built in code.
 */
package com.android.video;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.ViewHolder> {

    private final List<VideoMedia> items;
    private final VideoImageLoader imageLoader;
    private final OnItemClickListener listener;

    public VideoAdapter(List<VideoMedia> items, VideoImageLoader imageLoader, OnItemClickListener listener) {
        this.items = items;
        this.imageLoader = imageLoader;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int size = (int) (80 * parent.getResources().getDisplayMetrics().density);
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(size / 8, size / 8, size / 8, size / 8);
        ImageView image = new ImageView(parent.getContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        row.addView(image, new LinearLayout.LayoutParams(size, size));
        TextView text = new TextView(parent.getContext());
        text.setPadding(size / 8, 0, 0, 0);
        row.addView(text);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(row, image, text);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final VideoMedia media = items.get(position);
        imageLoader.onVideoImageLoad(media.getPath(), holder.image);
        long seconds = media.getDuration() / 1000;
        holder.text.setText(media.getDisplayName() + "\n" + seconds / 60 + ":" + String.format("%02d", seconds % 60)
                + "  " + String.format("%.1fMB", media.getSize() / 1048576.0));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(media);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface VideoImageLoader {
        void onVideoImageLoad(String url, ImageView imageView);
    }

    public interface OnItemClickListener {
        void onItemClick(VideoMedia media);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        final ImageView image;
        final TextView text;

        ViewHolder(View itemView, ImageView image, TextView text) {
            super(itemView);
            this.image = image;
            this.text = text;
        }
    }
}
