package com.obvifen.wuyu.body;

/**
 * An Alipay order (data of buyPay/getAliPayOrderStr): the SDK order string, the order id and its
 * serial number.
 */
public class AliPayBody {

    private String alipayStr;
    private String id;
    private String serialNo;

    public String getAlipayStr() {
        return alipayStr;
    }

    public String getId() {
        return id;
    }

    public String getSerialNo() {
        return serialNo;
    }
}
