/*
 * Builds and shows the app's dialogs with the library Dialog.Builder, one static method per
 * dialog. Each method follows the same order: configure the builder (gravity, size, theme, layout,
 * cancel rules, animation), build, inject the content views into a small holder class, bind data
 * and click listeners, then call show. Most dialogs report the user's choice through a listener
 * interface as an int code or a string. The two comment dialogs instead call the server APIs
 * themselves and return their list adapter to the caller. No state is kept between calls; each
 * dialog lives only in the closures of its own listeners.
 */
package com.obvifen.wuyu.utils;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.annotation.ViewInject;
import com.android.annotation.ViewUtils;
import com.android.app.dialog.Dialog;
import com.android.app.mode.LoadingMode;
import com.android.app.page.BaseActivity;
import com.android.app.page.BaseFragment;
import com.android.utils.Number;
import com.android.utils.Screen;
import com.android.utils.SoftKeyboard;
import com.android.utils.WebLoader;
import com.android.view.ShapeButton;
import com.obvifen.wuyu.R;
import com.obvifen.wuyu.adapter.CommentRedPacketAdapter;
import com.obvifen.wuyu.adapter.CommentVideoAdapter;
import com.obvifen.wuyu.api.Advertising;
import com.obvifen.wuyu.api.RedPacket;
import com.obvifen.wuyu.api.Work;
import com.obvifen.wuyu.app.BaseAty;
import com.obvifen.wuyu.app.FileBaseUrl;
import com.obvifen.wuyu.body.CommentRedPacketBody;
import com.obvifen.wuyu.body.CommentVideoBody;
import com.obvifen.wuyu.index.IndexContentFgt;
import com.obvifen.wuyu.index.IndexDetailAty;
import com.obvifen.wuyu.listener.OnSexCheckListener;
import com.obvifen.wuyu.listener.OnWithdrawalListener;
import com.obvifen.wuyu.packet.RedPacketDetailAty;
import com.obvifen.wuyu.packet.RedPacketHotFgt;
import com.obvifen.wuyu.scan.ScanAty;

import java.util.List;

public class WYDialog {

    /**
     * 弹出提示扫描弹窗
     * @param aty
     * @param id
     * @param imgUrl
     */
    public static void showScanHint(BaseAty aty, String id, String imgUrl){

        // Centered dialog 80% of the screen width (a 1080 px screen gives 864 px), wrapping its
        // content height; the back key and an outside tap both close it.
        Dialog.Builder builder = new Dialog.Builder(aty);
        builder.gravity(Gravity.CENTER);
        builder.width((int) (Screen.width()*0.8F));
        builder.height(ViewGroup.LayoutParams.WRAP_CONTENT);
        builder.themeResId(Dialog.THEME_TRANSLUCENT);
        builder.layoutResId(R.layout.dialog_scan_hint);
        builder.canceledOnTouchOutside(true);
        builder.cancelable(true);
        builder.animResId(Dialog.ANIM_ZOOM);

        Dialog dialog = builder.build();
        // ViewUtils.inject fills the holder's fields from dialog.contentView, so it must run after
        // build() and before any holder field is used.
        ScanHintViewHolder holder = new ScanHintViewHolder();
        ViewUtils.inject(holder, dialog.contentView);

        // The stored image path is turned into a full address by FileBaseUrl.joint before loading,
        // with ic_scan_img passed to ImageLoader as well.
        ImageLoader.show(FileBaseUrl.joint(imgUrl), holder.iv_img, R.mipmap.ic_scan_img);

        holder.btn_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before ScanAty starts; the given id travels under the
                // Bundle key "id".
                dialog.dismiss();

                Bundle bundle = new Bundle();
                bundle.putString("id", id);
                aty.startActivity(ScanAty.class, bundle);
            }
        });

        dialog.show();

    }

    /**
     * 获取向好友分享
     */
    public static void showShare(BaseAty aty, final OnShareDialogClickListener listener){

        // Full-width sheet pinned to the bottom that slides in from below. Tapping iv_qq reports 0
        // and iv_wx reports 1; cancel only dismisses.
        Dialog.Builder builder = new Dialog.Builder(aty);
        builder.gravity(Gravity.BOTTOM);
        builder.width(Screen.width());
        builder.height(ViewGroup.LayoutParams.WRAP_CONTENT);
        builder.themeResId(Dialog.THEME_TRANSLUCENT);
        builder.layoutResId(R.layout.dialog_share);
        builder.canceledOnTouchOutside(true);
        builder.cancelable(true);
        builder.animResId(Dialog.ANIM_BOTTOM);

        final Dialog dialog = builder.build();

        ShareViewHolder shareViewHolder = new ShareViewHolder();
        ViewUtils.inject(shareViewHolder, dialog.contentView);

        shareViewHolder.tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        shareViewHolder.iv_qq.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // A null listener is allowed; the tap still closes the dialog.
                if(listener != null){
                    listener.onShareDialogClick(0);
                }
            }
        });

        shareViewHolder.iv_wx.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if(listener != null){
                    listener.onShareDialogClick(1);
                }
            }
        });

        shareViewHolder.tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Callback for the share sheet; index is 0 or 1, as set by the two icon handlers.
     */
    public interface OnShareDialogClickListener {
        public void onShareDialogClick(int index);
    }

    //获取向好友分享
    public static class ShareViewHolder {
        @ViewInject(R.id.tv_cancel)
        private TextView tv_cancel;
        @ViewInject(R.id.iv_qq)
        private ImageView iv_qq;
        @ViewInject(R.id.iv_wx)
        private ImageView iv_wx;
    }

    /**
     * 请选择支付方式
     */
    public static void showPayType(BaseAty aty, final OnPayTypeClickListener listener){

        // Neither the back key nor an outside tap closes this sheet, so it closes only through one
        // of its three buttons.
        Dialog.Builder builder = new Dialog.Builder(aty);
        builder.gravity(Gravity.BOTTOM);
        builder.width(Screen.width());
        builder.height(ViewGroup.LayoutParams.WRAP_CONTENT);
        builder.themeResId(Dialog.THEME_TRANSLUCENT);
        builder.layoutResId(R.layout.dialog_pay_type);
        builder.canceledOnTouchOutside(false);
        builder.cancelable(false);
        builder.animResId(Dialog.ANIM_BOTTOM);

        final Dialog dialog = builder.build();
        PayTypeViewHolder payTypeViewHolder = new PayTypeViewHolder();
        ViewUtils.inject(payTypeViewHolder, dialog.contentView);

        payTypeViewHolder.tv_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss comes before the callback on every button, so the listener runs with the
                // sheet already closing.
                dialog.dismiss();
                if(listener != null){
                    listener.onPayTypeClick(0);
                }
            }
        });

        payTypeViewHolder.tv_zfb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if(listener != null){
                    listener.onPayTypeClick(1);
                }
            }
        });

        payTypeViewHolder.tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    public interface OnPayTypeClickListener {
        public void onPayTypeClick(int payPosition);//0微信 1支付宝
    }

    //请选择支付方式
    public static class PayTypeViewHolder {
        /**
         * Views of dialog_pay_type, looked up by id when ViewUtils.inject runs.
         */
        @ViewInject(R.id.tv_wx)
        private TextView tv_wx;
        @ViewInject(R.id.tv_zfb)
        private TextView tv_zfb;
        @ViewInject(R.id.tv_cancel)
        private TextView tv_cancel;
    }



    /**
     * 性别选择
     * @param aty
     * @param sex
     * @param listener
     */
    public static void showSex(BaseAty aty, String sex, final OnSexCheckListener listener){

        // Centered at 80% width and not cancelable; only cancel or submit closes it.
        Dialog.Builder builder = new Dialog.Builder(aty);
        builder.gravity(Gravity.CENTER);
        builder.width((int) (Screen.width()*0.8F));
        builder.height(ViewGroup.LayoutParams.WRAP_CONTENT);
        builder.themeResId(Dialog.THEME_TRANSLUCENT);
        builder.layoutResId(R.layout.dialog_sex);
        builder.canceledOnTouchOutside(false);
        builder.cancelable(false);
        builder.animResId(Dialog.ANIM_ZOOM);

        final Dialog dialog = builder.build();
        final SexViewHolder holder = new SexViewHolder();
        ViewUtils.inject(holder, dialog.contentView);

        // Only the exact string "男" preselects rb_man; any other value, including "" or "女",
        // preselects rb_women. sex must be non-null, because equals is called on it.
        holder.rg.check(sex.equals("男") ? R.id.rb_man : R.id.rb_women);

        holder.tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        holder.tv_submit.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if(listener != null){
                    // The result depends only on rb_man: if it is unchecked the listener gets "女".
                    listener.onSexChecked(holder.rb_man.isChecked() ? "男" : "女");
                }
            }
        });

        dialog.show();

    }

    public static class SexViewHolder{
        /**
         * Views of dialog_sex; rg is the RadioGroup holding both buttons, and showSex uses it to
         * preselect one.
         */
        @ViewInject(R.id.tv_cancel)
        private TextView tv_cancel;
        @ViewInject(R.id.tv_submit)
        private TextView tv_submit;
        @ViewInject(R.id.rb_man)
        private RadioButton rb_man;
        @ViewInject(R.id.rb_women)
        private RadioButton rb_women;
        @ViewInject(R.id.rg)
        private RadioGroup rg;
    }


    /**
     * 作品评论
     * @param body
     * @paramter isAdvertising 是否是广告
     */
    public static CommentVideoAdapter showVideoComment(final BaseFragment fgt, final BaseActivity aty, final String workId, List<CommentVideoBody> body, final boolean isAdvertising){

        Context context = fgt == null ? aty : fgt.getContext();

        Dialog.Builder builder = new Dialog.Builder(context);
        builder.gravity(Gravity.BOTTOM);
        builder.width(Screen.width());
        builder.height(ViewGroup.LayoutParams.WRAP_CONTENT);
        builder.themeResId(Dialog.THEME_TRANSLUCENT);
        builder.layoutResId(R.layout.dialog_video_comment);
        builder.canceledOnTouchOutside(false);
        builder.cancelable(false);
        builder.animResId(Dialog.ANIM_BOTTOM);

        final Dialog dialog = builder.build();
        final VideoViewHolder holder = new VideoViewHolder();
        ViewUtils.inject(holder, dialog.contentView);

        CommentVideoAdapter fgtAdapter = null;
        if(fgt != null) fgtAdapter = new CommentVideoAdapter(fgt);

        CommentVideoAdapter atyAdapter = null;
        if(aty != null) atyAdapter = new CommentVideoAdapter(aty);

        // The adapter built on aty is preferred; the one built on fgt is used only when aty is
        // null.
        CommentVideoAdapter adapter = atyAdapter != null ? atyAdapter : fgtAdapter;
        adapter.setItems(body);

        LinearLayoutManager manager = new LinearLayoutManager(context);
        holder.rv_content.setLayoutManager(manager);
        holder.rv_content.setAdapter(adapter);

        // Scroll to the top only when there are rows; with an empty list there is no position 0.
        if(adapter.getItemCount() > 0){
            holder.rv_content.smoothScrollToPosition(0);
        }

        // The count is written once, from the initial list size. For example, 3 items gives
        // "共3条评论". Later sends in this method do not update it.
        holder.tv_count.setText("共" + adapter.getItemCount() + "条评论");

        holder.tv_send.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                // The input is trimmed, so whitespace-only input counts as empty and gets the
                // toast instead of a request.
                String comment = holder.et_comment.getText().toString().trim();
                if(TextUtils.isEmpty(comment)){
                    if(fgt != null) fgt.showToast("请输入评论内容");
                    if(aty != null) aty.showToast("请输入评论内容");
                    return;
                }
                // The box is cleared after the trimmed text has been copied into comment, so the
                // request still carries it.
                holder.et_comment.setText("");
                // Each non-null host gets its own keyboard hide, loading dialog and send call,
                // with the host passed to the API call as its third argument.
                if(fgt != null){
                    SoftKeyboard.with(fgt.getActivity()).hide(fgt.getContext(), holder.et_comment);
                    fgt.showLoadingDialog(LoadingMode.DIALOG);

                    // isAdvertising picks the Advertising comment endpoint over the Work one; both
                    // receive the same text, id and host.
                    if(isAdvertising) {
                        new Advertising().commentSend(comment, workId, fgt);
                    }else {
                        new Work().commentSend(comment, workId, fgt);
                    }
                }
                if(aty != null){
                    SoftKeyboard.with(aty).hide(aty, holder.et_comment);
                    aty.showLoadingDialog(LoadingMode.DIALOG);

                    if(isAdvertising) {
                        new Advertising().commentSend(comment, workId, aty);
                    }else {
                        new Work().commentSend(comment, workId, aty);
                    }
                }
            }

        });

        holder.iv_close.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                // Closing clears the host's stored adapter. The casts require fgt to be an
                // IndexContentFgt and aty an IndexDetailAty; any other type throws
                // ClassCastException here.
                dialog.dismiss();
                if(fgt != null){
                    IndexContentFgt videoCommentFgt = (IndexContentFgt)fgt;
                    if(videoCommentFgt != null) videoCommentFgt.setCommentVideoAdapter(null);
                }
                if(aty != null){
                    IndexDetailAty videoCommentAty = (IndexDetailAty)aty;
                    if(videoCommentAty != null) videoCommentAty.setCommentVideoAdapter(null);
                }
            }
        });

        dialog.show();

        // The adapter returned is the same instance the dialog's list displays, so changes the
        // caller makes to its items show in the open dialog.
        return adapter;
    }

    public static class VideoViewHolder {
        /**
         * Views of dialog_video_comment; rv_content shows the comments and et_comment/tv_send form
         * the input row.
         */
        @ViewInject(R.id.tv_count)
        private TextView tv_count;
        @ViewInject(R.id.iv_close)
        private ImageView iv_close;
        @ViewInject(R.id.rv_content)
        private RecyclerView rv_content;
        @ViewInject(R.id.et_comment)
        private EditText et_comment;
        @ViewInject(R.id.tv_send)
        private TextView tv_send;
    }

    /**
     * 红包评论
     * @param body
     * @paramter redPacketId 红包id
     */
    public static CommentRedPacketAdapter showRedPacketComment(final BaseFragment fgt, final BaseActivity aty, final String redPacketId, List<CommentRedPacketBody> body){

        // Same flow as showVideoComment, but it always posts through RedPacket, with no
        // advertising branch. The close handler casts fgt to RedPacketHotFgt and aty to
        // RedPacketDetailAty.
        Context context = fgt == null ? aty : fgt.getContext();

        Dialog.Builder builder = new Dialog.Builder(context);
        builder.gravity(Gravity.BOTTOM);
        builder.width(Screen.width());
        builder.height(ViewGroup.LayoutParams.WRAP_CONTENT);
        builder.themeResId(Dialog.THEME_TRANSLUCENT);
        builder.layoutResId(R.layout.dialog_red_packet_comment);
        builder.canceledOnTouchOutside(false);
        builder.cancelable(false);
        builder.animResId(Dialog.ANIM_BOTTOM);

        final Dialog dialog = builder.build();
        final RedPacketViewHolder holder = new RedPacketViewHolder();
        ViewUtils.inject(holder, dialog.contentView);

        CommentRedPacketAdapter fgtAdapter = null;
        if(fgt != null) fgtAdapter = new CommentRedPacketAdapter(fgt);

        CommentRedPacketAdapter atyAdapter = null;
        if(aty != null) atyAdapter = new CommentRedPacketAdapter(aty);

        // Declared final because only this adapter is returned; as above, the aty-based adapter
        // wins when both hosts are given.
        final CommentRedPacketAdapter adapter = atyAdapter != null ? atyAdapter : fgtAdapter;
        adapter.setItems(body);

        LinearLayoutManager manager = new LinearLayoutManager(context);
        holder.rv_content.setLayoutManager(manager);
        holder.rv_content.setAdapter(adapter);

        if(adapter.getItemCount() > 0){
            holder.rv_content.smoothScrollToPosition(0);
        }

        holder.tv_count.setText("共" + adapter.getItemCount() + "条评论");

        // Final copy of context, so the listener can capture it. It equals aty when fgt is null,
        // and fgt's context otherwise.
        final Context viewContext = context;
        holder.tv_send.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                String comment = holder.et_comment.getText().toString().trim();
                if(TextUtils.isEmpty(comment)){
                    if(fgt != null) fgt.showToast("请输入评论内容");
                    if(aty != null) aty.showToast("请输入评论内容");
                    return;
                }
                holder.et_comment.setText("");
                if(fgt != null){
                    SoftKeyboard.with(fgt.getActivity()).hide(fgt.getContext(), holder.et_comment);
                    fgt.showLoadingDialog(LoadingMode.DIALOG);
                    new RedPacket().commentSend(comment, redPacketId, fgt);
                }
                if(aty != null){
                    // Unlike the fragment branch, the keyboard is hidden through viewContext
                    // rather than aty itself.
                    SoftKeyboard.with(aty).hide(viewContext, holder.et_comment);
                    aty.showLoadingDialog(LoadingMode.DIALOG);
                    new RedPacket().commentSend(comment, redPacketId, aty);
                }
            }

        });

        holder.iv_close.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if(fgt != null){
                    // As in the video dialog, a host of another type throws ClassCastException on
                    // close.
                    RedPacketHotFgt redPacketHotFgt = (RedPacketHotFgt)fgt;
                    if(redPacketHotFgt != null) redPacketHotFgt.setCommentRedPacketAdapter(null);
                }
                if(aty != null){
                    RedPacketDetailAty redPacketDetailAty = (RedPacketDetailAty)aty;
                    if(redPacketDetailAty != null) redPacketDetailAty.setCommentRedPacketAdapter(null);
                }
            }
        });

        dialog.show();

        return adapter;
    }

    public static class RedPacketViewHolder {
        /**
         * Views of dialog_red_packet_comment, with the same ids as VideoViewHolder.
         */
        @ViewInject(R.id.tv_count)
        private TextView tv_count;
        @ViewInject(R.id.iv_close)
        private ImageView iv_close;
        @ViewInject(R.id.rv_content)
        private RecyclerView rv_content;
        @ViewInject(R.id.et_comment)
        private EditText et_comment;
        @ViewInject(R.id.tv_send)
        private TextView tv_send;
    }

    /**
     * 提现
     * @param aty
     * @param score
     * @param listener
     */
    public static void showWithdrawal(final BaseAty aty, final String score, final OnWithdrawalListener listener) {

        // Centered at 86% width and not cancelable, so only iv_close or a valid btn_ok press
        // closes it.
        Dialog.Builder builder = new Dialog.Builder(aty);
        builder.gravity(Gravity.CENTER);
        builder.width((int) (Screen.width()*0.86F));
        builder.height(ViewGroup.LayoutParams.WRAP_CONTENT);
        builder.themeResId(Dialog.THEME_TRANSLUCENT);
        builder.layoutResId(R.layout.dialog_widthdraw);
        builder.canceledOnTouchOutside(false);
        builder.cancelable(false);
        builder.animResId(Dialog.ANIM_ZOOM);

        final Dialog dialog = builder.build();
        final WithdrawalViewHolder holder = new WithdrawalViewHolder();
        ViewUtils.inject(holder, dialog.contentView);

        // score is shown as given and is also the upper bound checked on confirm.
        holder.tv_current.setText("当前剩余积分：" + score);

        holder.btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The input is not trimmed, so only a truly empty box fails this check.
                String input = holder.et_input.getText().toString();
                if (TextUtils.isEmpty(input)) {
                    aty.showToast("请输入积分数量");
                    return;
                }
                // Both strings are compared after Number.formatInt. For score "100" and input
                // "150", 100 < 150 shows "积分不足" and leaves the dialog open. Input equal to the
                // score passes.
                if (Number.formatInt(score) < Number.formatInt(input)) {
                    aty.showToast("积分不足");
                    return;
                }

                dialog.dismiss();

                if (listener != null) {
                    // The listener gets the input text re-read from the box, plus 0 when rb_wx is
                    // the checked button and 1 otherwise. That includes the case where nothing is
                    // checked, since getCheckedRadioButtonId then returns -1.
                    listener.onWithdrawal(holder.et_input.getText().toString(), holder.rg_menu.getCheckedRadioButtonId() == R.id.rb_wx ? 0 : 1);
                }
            }
        });

        holder.iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    public static class WithdrawalViewHolder {
        /**
         * Views of dialog_widthdraw; rg_menu holds rb_wx and rb_zfb, which pick the payout code
         * passed to the listener.
         */
        @ViewInject(R.id.iv_close)
        private ImageView iv_close;
        @ViewInject(R.id.btn_ok)
        private ShapeButton btn_ok;
        @ViewInject(R.id.tv_current)
        private TextView tv_current;
        @ViewInject(R.id.et_input)
        private EditText et_input;
        @ViewInject(R.id.rg_menu)
        private RadioGroup rg_menu;
        @ViewInject(R.id.rb_wx)
        private RadioButton rb_wx;
        @ViewInject(R.id.rb_zfb)
        private RadioButton rb_zfb;
    }

    /**
     * 相关协议
     * @param aty
     * @param title
     * @param content
     * @param listener
     */
    public static void showPrivacyPolicy(final BaseAty aty, String title, String content, final OnPrivacyPolicyListener listener){

        // Centered box sized to 85% of the screen width and 65% of its height. A 1080×1920 screen
        // gives 918×1248 px.
        Dialog.Builder builder = new Dialog.Builder(aty);
        builder.gravity(Gravity.CENTER);
        builder.width((int) (Screen.width()*0.85F));
        builder.height((int) (Screen.height()*0.65F));
        builder.themeResId(Dialog.THEME_TRANSLUCENT);
        builder.layoutResId(R.layout.dialog_privacy_policy);
        builder.canceledOnTouchOutside(false);
        builder.cancelable(false);
        builder.animResId(Dialog.ANIM_ZOOM);

        final Dialog dialog = builder.build();
        final PrivacyPolicyViewHolder holder = new PrivacyPolicyViewHolder();
        ViewUtils.inject(holder, dialog.contentView);

        // content is handed to WebLoader as data for wb_content, and the loader is built before
        // the dialog is shown.
        WebLoader.Builder webLoader = new WebLoader.Builder(holder.wb_content);
        webLoader.data(content);
        webLoader.build();

        holder.tv_title.setText(title);

        holder.btn_ok.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                // Confirm reports 1 and cancel reports 0. Both dismiss first, and nothing else
                // closes the dialog because it is not cancelable.
                dialog.dismiss();
                if(listener != null){
                    listener.onPrivacyPolicyClick(1);
                }
            }
        });

        holder.btn_cancel.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if(listener != null){
                    listener.onPrivacyPolicyClick(0);
                }
            }
        });

        dialog.show();

    }

    public interface OnPrivacyPolicyListener {
        public void onPrivacyPolicyClick(int type);//0取消 1确定
    }

    //相关协议
    public static class PrivacyPolicyViewHolder {
        /**
         * Views of dialog_privacy_policy; wb_content is the WebView that shows the agreement text.
         */
        @ViewInject(R.id.tv_title)
        private TextView tv_title;
        @ViewInject(R.id.wb_content)
        private WebView wb_content;
        @ViewInject(R.id.btn_cancel)
        private ShapeButton btn_cancel;
        @ViewInject(R.id.btn_ok)
        private ShapeButton btn_ok;
    }

}
