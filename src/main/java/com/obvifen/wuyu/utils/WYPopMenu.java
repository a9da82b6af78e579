/*
 * Shows a drop-down city list anchored under a TextView, using a PopupWindow that holds a
 * RecyclerView fed by ProvinceAdapter. While the list is open, the anchor's right drawable is an
 * up arrow. The window's dismiss callback restores the plain arrow whatever closed it. Picking a
 * row dismisses the window, passes that row's city to the listener, then writes the same city into
 * the anchor.
 */
package com.obvifen.wuyu.utils;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.widget.RecyclerAdapter;
import com.obvifen.wuyu.R;
import com.obvifen.wuyu.adapter.ProvinceAdapter;
import com.obvifen.wuyu.app.BaseFgt;
import com.obvifen.wuyu.body.CityBody;

import java.util.List;

public class WYPopMenu {

    /**
     * 输入要显示的View,text用于点击一项之后填充
     * @param input
     */
    public static void showCity(final BaseFgt fgt, final TextView input, List<CityBody> body, final OnCitySelectListener listener) {

        // Only the right-side drawable is set; 0 for the other three sides means no drawable
        // there.
        input.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_city_arrow_up, 0);

        //绑定布局
        View popView = LayoutInflater.from(fgt.getContext()).inflate(R.layout.pop_menu_provice, null);

        //声明PopupWindow对象的引用
        final PopupWindow popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The window takes focus and gets a fully transparent background drawable, so only the
        // inflated layout is visible.
        popWindow.setOutsideTouchable(false);
        //获取焦点
        popWindow.setFocusable(true);
        //设置PopupWindow的背景
        popWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));

        // Runs on every dismissal, including the one triggered by a row tap below, so the arrow is
        // always reset.
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {//窗口消失回调
                input.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_city_arrow, 0);
            }
        });

        RecyclerView recyclerView = popView.findViewById(R.id.rv_content);
        recyclerView.setLayoutManager(new LinearLayoutManager(fgt.getContext()));
        ProvinceAdapter adapter = new ProvinceAdapter(fgt);
        adapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener<CityBody>() {
            @Override
            public void onItemClick(View view, List<CityBody> list, int position) {
                // Order matters: the window closes first, then the listener runs while input still
                // shows the old text, and only then is the new city written in.
                if (popWindow != null) {
                    popWindow.dismiss();
                }

                if (listener != null) {
                    listener.onCitySelect(list.get(position).getCity());
                }

                //将选中的城市名称填充到输入框
                input.setText(list.get(position).getCity());
            }
        });
        recyclerView.setAdapter(adapter);
        // Rows are supplied after the adapter is attached to the list and its click listener is
        // set.
        adapter.setItems(body);

        //显示PopupWindow
        popWindow.showAsDropDown(input, 0, 0);

    }

    //城市选择
    public interface OnCitySelectListener {
        /**
         * Receives getCity() of the tapped row, the same string then written into the anchor
         * TextView.
         */
        public void onCitySelect(String city);
    }

}
