package com.obvifen.wuyu.app;

import com.android.utils.DataStorage;

/**
 * Base URL of uploaded files. The server hands out relative paths; joint() makes them loadable.
 * It is kept under Constants.BASE_IMAGE_URL, the key CompleteInfoAty also writes, so screens that
 * open before MainAty's getBaseUploadUrl reply still have it.
 */
public class FileBaseUrl {

    public static void put(String base) {
        DataStorage.with(WuYuApplication.app).put(Constants.BASE_IMAGE_URL, base);
    }

    /**
     * "" while unknown.
     */
    public static String get() {
        String base = DataStorage.with(WuYuApplication.app).getString(Constants.BASE_IMAGE_URL, "");
        return base == null ? "" : base;
    }

    /**
     * Base + path. A null or empty path is returned as it is, so image loaders show their
     * placeholder instead of loading the bare base.
     */
    public static String joint(String path) {
        if (path == null || path.length() == 0) {
            return path;
        }
        return get() + path;
    }
}
