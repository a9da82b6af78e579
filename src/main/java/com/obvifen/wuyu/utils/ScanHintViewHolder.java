package com.obvifen.wuyu.utils;

import android.widget.ImageView;

import com.android.annotation.ViewInject;
import com.android.view.ShapeButton;
import com.obvifen.wuyu.R;

/**
 * Views of WYDialog.showScanHint (dialog_scan_hint): the image to scan and the button that opens
 * ScanAty.
 */
public class ScanHintViewHolder {
    @ViewInject(R.id.iv_img)
    ImageView iv_img;
    @ViewInject(R.id.btn_scan)
    ShapeButton btn_scan;
}
