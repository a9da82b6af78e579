/*
 * Binds IndexBody items to full-screen video rows of a RecyclerAdapter using item_index_detail,
 * driving each row's IjkVideoView from the item's play flag. Player callbacks drive the hosting
 * activity's loading dialog: buffering start shows it, while buffering end, preparation and errors
 * dismiss it. Preparation and completion are also forwarded, with the item list and bound
 * position, to optional listeners. Forward, comment and like taps go to a click listener, and
 * play(int) picks the one item that should play and notifies the adapter so rows rebind.
 */
package com.obvifen.wuyu.adapter;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.annotation.ViewInject;
import com.android.app.mode.LoadingMode;
import com.android.app.page.BaseActivity;
import com.android.widget.RecyclerAdapter;
import com.obvifen.wuyu.R;
import com.obvifen.wuyu.app.FileBaseUrl;
import com.obvifen.wuyu.body.IndexBody;
import com.obvifen.wuyu.utils.ImageLoader;
import com.obvifen.wuyu.widget.IjkVideoView;

import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class IndexDetailPagerAdapter extends RecyclerAdapter<IndexBody, IndexDetailPagerAdapter.ViewHolder> {
    /**
     * Tags passed first to onVideoItemClick to say which button was tapped.
     */
    public static int FORWARD = 0, COMMENT = 0x1, LIKE = 0x2;

    public class ViewHolder extends RecyclerAdapter.ViewHolder {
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

        /**
         * Gives outside code direct control of the row's player, apart from the flag-driven
         * playback in onBindView.
         */
        public IjkVideoView getVideoView() {
            return video_view;
        }

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public IndexDetailPagerAdapter(BaseActivity activity) {
        super(activity);
    }

    /**
     * Every player listener is replaced on each bind, so a recycled holder's callbacks report this
     * bind's position, not that of the item it showed earlier.
     */
    @Override
    public void onBindView(@NonNull final IndexDetailPagerAdapter.ViewHolder holder, final int position) {
        ImageLoader.showCircle(FileBaseUrl.joint(getItem(position).getHeadImg()), holder.iv_head, R.mipmap.ic_friends_head);
        holder.tv_like.setText(getItem(position).getThumbsUpNum());
        holder.tv_comment.setText(getItem(position).getCommentNum());
        holder.tv_forward.setText(getItem(position).getForwardNum());
        holder.video_view.setVideoPath(FileBaseUrl.joint(getItem(position).getVideoUri()));
        // Dismissing here keeps a dialog opened by buffering from staying on screen after playback
        // fails.
        holder.video_view.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
                getActivity().dismissLoadingDialog();
                return false;
            }
        });
        holder.video_view.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
                // Only the two buffering codes have any effect; every other info code is ignored.
                if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    getActivity().showLoadingDialog(LoadingMode.DIALOG);
                }
                if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    getActivity().dismissLoadingDialog();
                }
                return false;
            }
        });
        holder.video_view.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                // Reports the list and the position captured at bind time; nothing happens without
                // a listener.
                if(onVideoItemCompletionListener != null)
                    onVideoItemCompletionListener.onVideoItemCompletion(getItems(), position);
            }
        });
        holder.video_view.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                // The dialog is dismissed before the listener check, so it closes on preparation
                // even when no listener is set.
                getActivity().dismissLoadingDialog();
                if(onVideoItemPreparedListener != null)
                    onVideoItemPreparedListener.onVideoItemPrepared(getItems(), position);
            }
        });
        // Brings the player in line with the flag. A flagged row resumes if paused and starts if
        // not playing; an unflagged row is reset if playing or paused, and otherwise paused.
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
        // The like icon is drawn above the count and is the checked one only when getIfLikeIt is
        // "Y".
        holder.tv_like.setCompoundDrawablesWithIntrinsicBounds(0, getItem(position).getIfLikeIt().equals("Y") ? R.mipmap.ic_like_chek : R.mipmap.ic_like, 0, 0);
        holder.tv_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onVideoItemClickListener != null)
                    onVideoItemClickListener.onVideoItemClick(LIKE, getItems(), position);
            }
        });
    }
    
    /**
     * All rows share item_index_detail whatever the viewType.
     */
    @Override
    public ViewHolder onCreateHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(createView(R.layout.item_index_detail, parent));
    }

    // --------------视频暂停/播放------------
    public void play(int position) {
        // Flags only the item at position, e.g. play(0) over three items gives true, false, false.
        // notifyDataSetChanged then rebinds the rows so onBindView applies the new flags to each
        // player.
        for (int i = 0; i < getItemCount(); i++)
            getItems().get(i).setPlay(i == position);
        notifyDataSetChanged();
    }

    // --------------视频操作事件--------------
    private OnVideoItemCompletionListener onVideoItemCompletionListener;

    /**
     * One completion listener at a time; it is read when a video finishes, not when the row is
     * bound.
     */
    public void setOnVideoItemCompletionListener(OnVideoItemCompletionListener l) {
        this.onVideoItemCompletionListener = l;
    }

    /**
     * Called from the player's completion callback with the full item list and the row's bound
     * position.
     */
    public interface OnVideoItemCompletionListener {
        void onVideoItemCompletion(List<IndexBody> items, int position);
    }

    private OnVideoItemPreparedListener onVideoItemPreparedListener;

    /**
     * One prepared listener at a time; it is read when a video is prepared.
     */
    public void setOnVideoItemPreparedListener(OnVideoItemPreparedListener l) {
        this.onVideoItemPreparedListener = l;
    }

    /**
     * Called after the loading dialog has been dismissed for the row whose video was prepared.
     */
    public interface OnVideoItemPreparedListener {
        void onVideoItemPrepared(List<IndexBody> items, int position);
    }

    private OnVideoItemClickListener onVideoItemClickListener;

    /**
     * One click listener at a time; the tap handlers read it when tapped.
     */
    public void setOnVideoItemClickListener(OnVideoItemClickListener l) {
        this.onVideoItemClickListener = l;
    }

    public interface OnVideoItemClickListener {
        void onVideoItemClick(int type, List<IndexBody> items, int position);
    }
}
