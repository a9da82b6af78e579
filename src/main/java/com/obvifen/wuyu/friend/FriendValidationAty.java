/*
 * Sends a friend request with a note to the user whose id arrives in the intent extra id. The send
 * button requires a non-empty note, shows a loading dialog and calls addFriend. A successful reply
 * shows the server message and closes the screen, while any other code shows the message and
 * leaves the screen open for another try.
 */
package com.obvifen.wuyu.friend;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.app.mode.LoadingMode;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.view.ShapeButton;
import com.obvifen.wuyu.R;
import com.obvifen.wuyu.api.Friend;
import com.obvifen.wuyu.app.BaseAty;
import com.obvifen.wuyu.body.Body;

public class FriendValidationAty extends BaseAty {

    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.et_content)
    private EditText et_content;
    @ViewInject(R.id.btn_menu)
    private ShapeButton btn_menu;

    private Friend friend;
    private String id;

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_friend_validation;
    }

    @Override
    protected int setNavigationBarViewById() {
        return R.id.ll_navigation;
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        tv_title.setText("好友验证");
        btn_menu.setText("发送");

        // Null if the extra is missing; it is passed to addFriend unchanged.
        id=getIntent().getStringExtra("id");
        friend=new Friend();
    }

    @OnClick({R.id.iv_back,R.id.btn_menu})
    private void onClick(View view){
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_menu:
                String content=et_content.getText().toString();
                // An empty note stops here with a hint, before any dialog or request. A note of
                // spaces alone still passes.
                if (TextUtils.isEmpty(content)){
                   showToast("验证内容为空");
                   return;
                }
                showLoadingDialog(LoadingMode.DIALOG);
                friend.addFriend(id,content,this);
                break;
        }
    }


    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        Body body= JsonParser.parseJSONObject(Body.class,response.body());
        if (body.getCode().equals("0")){
            // Only the addFriend reply closes the screen; a success for another URL does nothing.
            if (response.url().contains("addFriend")){
                showToast(body.getMsg());
                finish();
            }
        }else {
            showToast(body.getMsg());
        }
    }
}
