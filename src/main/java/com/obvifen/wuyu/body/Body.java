package com.obvifen.wuyu.body;

import com.android.json.JsonParser;

import java.util.Map;

/**
 * The envelope of every reply: code "0" is success, msg the message to show; data and items hold
 * the payload as text (JSON text for objects and arrays), count a total some lists carry.
 */
public class Body {

    private String code;
    private String msg;
    private String data;
    private String items;
    private String count;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getData() {
        return data;
    }

    public String getItems() {
        return items;
    }

    public String getCount() {
        return count;
    }

    /**
     * data parsed as a JSON object; nested values come as their JSON text.
     */
    public Map<String, String> dataMap() {
        return JsonParser.parseJSONObject(data);
    }
}
