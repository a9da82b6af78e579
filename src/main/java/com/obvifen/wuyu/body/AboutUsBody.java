/*
 * Read-only holder of the about-us contact details. With no setters, its four fields are set only
 * by deserializing a reply, and any field the reply lacks stays null.
 */
package com.obvifen.wuyu.body;

/**
 * Contact details of the about-us page (data of mine/aboutUs).
 */
public class AboutUsBody {

    private String qqnumber;
    private String wxnumber;
    private String servicePhone;
    private String email;

    public String getQqnumber() {
        return qqnumber;
    }

    public String getWxnumber() {
        return wxnumber;
    }

    public String getServicePhone() {
        return servicePhone;
    }

    public String getEmail() {
        return email;
    }
}
