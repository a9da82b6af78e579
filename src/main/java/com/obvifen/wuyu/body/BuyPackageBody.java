package com.obvifen.wuyu.body;

/**
 * One package of buyPackage/dataPackageList. check is the selection state of the list, not sent by
 * the server.
 */
public class BuyPackageBody {

    private String id;
    private String name;
    private String packageDesc;
    private String price;
    private String type;
    private boolean check;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPackageDesc() {
        return packageDesc;
    }

    public String getPrice() {
        return price;
    }

    public String getType() {
        return type;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
