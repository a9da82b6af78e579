/*
 * Callback that receives the sex value a user picks in a selection dialog.
 */
package com.obvifen.wuyu.listener;

public interface OnSexCheckListener {

    void onSexChecked(String sex);
}
