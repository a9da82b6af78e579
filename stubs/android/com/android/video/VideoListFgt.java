/*
 * Replacement of the app's in-house library (com.android.*, not served by any registry):
 * the device's videos (MediaStore) within the host intent's "videoMinSize".."videoMaxSize"
 * bytes, newest first; a tap returns the VideoMedia as RESULT_OK extra "video_media" and
 * closes the host page. Its view is built in code (the library has no resources).
 */
package com.android.video;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.app.page.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public abstract class VideoListFgt extends BaseFragment implements VideoAdapter.OnItemClickListener {

    private RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        return recyclerView;
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        Intent intent = getActivity().getIntent();
        String[] columns = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DISPLAY_NAME};
        String[] sizes = {String.valueOf(intent.getIntExtra("videoMinSize", 0)),
                String.valueOf(intent.getIntExtra("videoMaxSize", Integer.MAX_VALUE))};
        Cursor cursor = getContext().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns,
                MediaStore.Video.Media.SIZE + ">=? AND " + MediaStore.Video.Media.SIZE + "<=?", sizes,
                MediaStore.Video.Media.DATE_ADDED + " DESC");
        List<VideoMedia> items = new ArrayList<>();
        // No cursor when the device has no media provider.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                items.add(new VideoMedia(cursor.getString(0), cursor.getLong(1), cursor.getLong(2), cursor.getString(3)));
            }
            cursor.close();
        }
        recyclerView.setAdapter(new VideoAdapter(items, onCreateVideoImageLoader(), this));
    }

    public abstract VideoAdapter.VideoImageLoader onCreateVideoImageLoader();

    @Override
    public void onItemClick(VideoMedia media) {
        getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("video_media", media));
        getActivity().finish();
    }
}
