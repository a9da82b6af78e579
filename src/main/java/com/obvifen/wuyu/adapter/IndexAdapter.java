/*
 * Binds each IndexBody to a feed card built from item_index, showing the avatar, cover image,
 * nickname, release time, optional description and the forward, comment and like counts. Image
 * paths go through FileBaseUrl.joint before ImageLoader draws them. Taps on the avatar, cover,
 * forward, comment and like controls all go to one OnVideoItemClickListener. Each tap passes a
 * type constant that tells the controls apart, along with the full item list and the tapped
 * position.
 */
package com.obvifen.wuyu.adapter;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.annotation.ViewInject;
import com.android.app.page.BaseFragment;
import com.android.utils.Null;
import com.android.utils.Screen;
import com.android.widget.RecyclerAdapter;
import com.obvifen.wuyu.R;
import com.obvifen.wuyu.app.FileBaseUrl;
import com.obvifen.wuyu.body.IndexBody;
import com.obvifen.wuyu.utils.ImageLoader;

import java.util.List;

public class IndexAdapter extends RecyclerAdapter<IndexBody, IndexAdapter.ViewHolder> {
    /**
     * Click-type tags passed as the first argument of onVideoItemClick, one distinct value per
     * control, so a single listener can branch on which part of the card was tapped. They are
     * separate from the adapter's own type field.
     */
    public static int FORWARD = 0, COMMENT = 0x1, LIKE = 0x2, VIDEO = 0x3, USER = 0x4;
    // ------------控件--------------
    public class ViewHolder extends RecyclerAdapter.ViewHolder {
        /**
         * Each view field is bound to the view whose id its ViewInject annotation names inside the
         * item_index row.
         */
        @ViewInject(R.id.iv_head)
        private ImageView iv_head;
        @ViewInject(R.id.tv_nickname)
        private TextView tv_nickname;
        @ViewInject(R.id.tv_time)
        private TextView tv_time;
        @ViewInject(R.id.iv_content)
        private ImageView iv_content;
        @ViewInject(R.id.tv_describe)
        private TextView tv_describe;
        @ViewInject(R.id.tv_forward)
        private TextView tv_forward;
        @ViewInject(R.id.tv_comment)
        private TextView tv_comment;
        @ViewInject(R.id.tv_like)
        private TextView tv_like;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    private int type;
    private String json;

    public IndexAdapter(BaseFragment fragment) {
        super(fragment);
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Every view and listener is set again on each bind, so a recycled holder carries nothing over
     * from the item it showed before.
     */
    @Override
    public void onBindView(@NonNull final IndexAdapter.ViewHolder holder, final int position) {
        ImageLoader.showCircle(FileBaseUrl.joint(getItem(position).getHeadImg()), holder.iv_head, R.mipmap.ic_friends_head);
        holder.tv_nickname.setText(getItem(position).getNickname());
        holder.tv_time.setText(getItem(position).getReleaseTime());
        // The cover gets rounded corners of 8dp converted to pixels for the current screen, e.g.
        // 16px at a density of 2.
        ImageLoader.showRadius(FileBaseUrl.joint(getItem(position).getImgUri()), holder.iv_content, (int) Screen.dpToPx(8), R.mipmap.ic_index_item);
        // Null.value keeps null away from setText. The next line hides the description when it is
        // null or empty, so the card collapses instead of leaving a blank gap.
        holder.tv_describe.setText(Null.value(getItem(position).getDescriptions()));
        holder.tv_describe.setVisibility(TextUtils.isEmpty(getItem(position).getDescriptions()) ? View.GONE : View.VISIBLE);
        holder.tv_forward.setText(getItem(position).getForwardNum());
        holder.tv_comment.setText(getItem(position).getCommentNum());
        holder.tv_like.setText(getItem(position).getThumbsUpNum());
        // Each handler captures this bind's position and reads the listener field at tap time, so
        // a listener set or replaced after binding still receives taps, and a null listener makes
        // the tap do nothing.
        holder.iv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onVideoItemClickListener != null)
                    onVideoItemClickListener.onVideoItemClick(USER, getItems(), position);
            }
        });
        holder.iv_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onVideoItemClickListener != null)
                    onVideoItemClickListener.onVideoItemClick(VIDEO, getItems(), position);
            }
        });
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
        // The like icon is drawn to the left of the count and is the checked drawable only when
        // getIfLikeIt is exactly "Y"; any other value shows the plain icon.
        holder.tv_like.setCompoundDrawablesWithIntrinsicBounds(getItem(position).getIfLikeIt().equals("Y") ? R.mipmap.ic_like_chek : R.mipmap.ic_like, 0, 0, 0);
        holder.tv_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onVideoItemClickListener != null)
                    onVideoItemClickListener.onVideoItemClick(LIKE, getItems(), position);
            }
        });
    }

    /**
     * Every row uses the same item_index layout; viewType is not consulted.
     */
    @Override
    public ViewHolder onCreateHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(createView(R.layout.item_index, parent));
    }

    // --------------视频点击--------------
    private OnVideoItemClickListener onVideoItemClickListener;

    /**
     * Only one listener is held: a new one replaces the old, and null turns every tap handler into
     * a no-op.
     */
    public void setOnVideoItemClickListener(OnVideoItemClickListener l) {
        this.onVideoItemClickListener = l;
    }

    /**
     * Receives the tap type constant, the list getItems returns and the bound position, so the
     * caller can look up the item itself.
     */
    public interface OnVideoItemClickListener {
        void onVideoItemClick(int type, List<IndexBody> items, int position);
    }
}
