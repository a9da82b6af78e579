/*
 * Builds full-screen video pages from item_index_detail for a base pager adapter. A page's view is
 * reused through the holder stored in its tag, and a position-to-holder map lets callers pause or
 * restart the IjkVideoView of a given page. Each call to getView fills in the counts and avatar,
 * sets the video path and brings playback in line with the item's play flag. play(int) rewrites
 * every flag and notifies observers, and forward, comment and like taps reach one listener along
 * with a type constant.
 */
package com.obvifen.wuyu.adapter;

import android.support.annotation.NonNull;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.annotation.ViewInject;
import com.android.annotation.ViewUtils;
import com.obvifen.wuyu.R;
import com.obvifen.wuyu.app.BaseAty;
import com.obvifen.wuyu.app.FileBaseUrl;
import com.obvifen.wuyu.body.IndexBody;
import com.obvifen.wuyu.utils.ImageLoader;
import com.obvifen.wuyu.widget.IjkVideoView;

import java.util.List;

/**
 * Pager adapter for full-screen video pages. Only one page is meant to play: play() marks that
 * page, and each bind in getView starts or stops the player to match.
 */
public class IndexDetailAdapter extends BaseViewPagerAdapter<IndexBody> {
    /**
     * Tags passed first to onVideoItemClick to say which button was tapped; this pager defines no
     * video or user tags.
     */
    public static int FORWARD = 0, COMMENT = 0x1, LIKE = 0x2;

    /**
     * Each field is bound by ViewUtils.inject to the view whose id its ViewInject annotation
     * names.
     */
    public class ViewHolder {
        @ViewInject(R.id.video_view)
        private IjkVideoView video_view;
        @ViewInject(R.id.iv_preview)
        private ImageView iv_preview;
        @ViewInject(R.id.iv_head)
        private ImageView iv_head;
        @ViewInject(R.id.tv_like)
        private TextView tv_like;
        @ViewInject(R.id.tv_comment)
        private TextView tv_comment;
        @ViewInject(R.id.tv_forward)
        private TextView tv_forward;
    }

    /**
     * holder describes the page built or rebound last. holders keeps each page's holder by
     * position, so pause() and start() act on the page asked for.
     */
    private ViewHolder holder;
    /**
     * Entries are added in getView and removed in destroyItem, so only pages that still exist can
     * be looked up; a later bind at the same position overwrites the earlier entry.
     */
    private SparseArray<ViewHolder> holders = new SparseArray<>();

    public IndexDetailAdapter(BaseAty aty) {
        super(aty);
    }

    /**
     * A null convertView means this page has no view yet. A new holder is injected into the
     * inflated layout and stored as its tag, so a later call with the same view gets back the same
     * holder without finding the views again.
     */
    @Override
    public View getView(View convertView, @NonNull ViewGroup container, int position) {
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(getActivity()).inflate(
                    R.layout.item_index_detail, container, false);
            ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Recorded before any binding, so pause and start reach this page even if binding below
        // throws.
        holders.put(position, holder);
        ImageLoader.showCircle(FileBaseUrl.joint(getItem(position).getHeadImg()), holder.iv_head);
        holder.tv_like.setText(getItem(position).getThumbsUpNum());
        holder.tv_comment.setText(getItem(position).getCommentNum());
        holder.tv_forward.setText(getItem(position).getForwardNum());
        holder.video_view.setVideoPath(FileBaseUrl.joint(getItem(position).getVideoUri()));
        // A page flagged to play has a paused player resumed and a stopped one started. An
        // unflagged page has a playing or paused player reset, and any other player gets pause().
        // For example, after play(2) a bind of page 2 starts it while a bind of a playing page 1
        // resets it.
        if (getItem(position).isPlay()) {
            if (holder.video_view.isPause()) {
                holder.video_view.resume();
            }
            if (!holder.video_view.isPlaying()) {
                holder.video_view.start();
            }
        } else {
            if (holder.video_view.isPlaying() || holder.video_view.isPause()) {
                holder.video_view.reset();
            } else {
                holder.video_view.pause();
            }
        }
        // Handlers capture this call's position and read the listener field when tapped, so a
        // listener set after binding still receives the taps.
        holder.tv_forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onVideoItemClickListener != null)
                    onVideoItemClickListener.onVideoItemClick(FORWARD, getItems(), position);
            }
        });
        holder.tv_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onVideoItemClickListener != null)
                    onVideoItemClickListener.onVideoItemClick(COMMENT, getItems(), position);
            }
        });
        // Here the like icon is drawn above the count, as the top compound drawable, and is the
        // checked one only for "Y".
        holder.tv_like.setCompoundDrawablesWithIntrinsicBounds(0, getItem(position).getIfLikeIt().equals("Y") ? R.mipmap.ic_like_chek : R.mipmap.ic_like, 0, 0);
        holder.tv_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onVideoItemClickListener != null)
                    onVideoItemClickListener.onVideoItemClick(LIKE, getItems(), position);
            }
        });
        return convertView;
    }

    /**
     * The holder is dropped before the base class removes the page, so pause and start on that
     * position do nothing afterwards.
     */
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        holders.remove(position);
        super.destroyItem(container, position, object);
    }

    private ViewHolder getHolder() {
        return holder;
    }

    // --------------视频暂停/播放------------
    public void pause(int position) {
        // Does nothing when the position has no holder, e.g. a page that was never built or has
        // been destroyed.
        ViewHolder holder = holders.get(position);
        if (holder != null)
            holder.video_view.pause();
    }

    /**
     * Resets the player before starting it, whereas getView resumes a player that is paused.
     */
    public void start(int position) {
        ViewHolder holder = holders.get(position);
        if (holder != null) {
            holder.video_view.reset();
            holder.video_view.start();
        }
    }

    /**
     * Sets the play flag on the item at position and clears it on every other item, e.g. play(1)
     * over three items gives false, true, false; a position outside 0..getCount()-1 clears them
     * all. Players only change when getView runs for a page.
     */
    public void play(int position) {
        for (int i = 0; i < getCount(); i++)
            getItems().get(i).setPlay(i == position);
        notifyDataSetChanged();
    }

    // --------------视频点击--------------
    private OnVideoItemClickListener onVideoItemClickListener;

    /**
     * Only one listener is held; replacing or nulling it also affects pages already bound.
     */
    public void setOnVideoItemClickListener(OnVideoItemClickListener l) {
        this.onVideoItemClickListener = l;
    }

    public interface OnVideoItemClickListener {
        void onVideoItemClick(int type, List<IndexBody> items, int position);
    }
}
