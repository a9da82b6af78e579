package com.obvifen.wuyu.app;

/**
 * Keys of the values kept in DataStorage, and the app's broadcast action.
 */
public class Constants {

    public static final String BASE_IMAGE_URL = "baseImageUrl"; // base URL of uploaded files, as getBaseUploadUrl returns it
    public static final String FRIEND_IDS = "friendIds"; // friends chosen to see a publish, e.g. "[5,9]"
    public static final String ACTION_MESSAGE = "com.obvifen.wuyu.action.MESSAGE"; // broadcast of a new message

    public static final String IS_LOGIN = "isLogin"; // whether a user is logged in
    public static final String USER_INFO = "userInfo"; // the login reply's items, as JSON
    public static final String TOKEN = "token"; // the session token sent with every request
}
