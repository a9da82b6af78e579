package com.obvifen.wuyu.app;

/**
 * Keys of the values kept in DataStorage, and the app's broadcast action.
 */
public class Constants {

    /** Base URL of uploaded files, as getBaseUploadUrl returns it. */
    public static final String BASE_IMAGE_URL = "baseImageUrl";
    /** Friends chosen to see a publish, a bracketed list such as "[5,9]". */
    public static final String FRIEND_IDS = "friendIds";
    /** Broadcast of a new message. */
    public static final String ACTION_MESSAGE = "com.obvifen.wuyu.action.MESSAGE";

    /** Whether a user is logged in. */
    public static final String IS_LOGIN = "isLogin";
    /** The login reply's items, as JSON. */
    public static final String USER_INFO = "userInfo";
    /** The session token sent with every request. */
    public static final String TOKEN = "token";
}
