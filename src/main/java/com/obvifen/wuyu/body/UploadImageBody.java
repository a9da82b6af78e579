package com.obvifen.wuyu.body;

/**
 * The reply of file/uploadImage: the relative path of the stored file.
 */
public class UploadImageBody {

    private String imgUrl;

    public String getImgUrl() {
        return imgUrl;
    }
}
