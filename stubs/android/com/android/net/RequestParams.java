/*
 * Replacement of the app's in-house library (com.android.*, not served by any registry):
 * the headers, string params and files of one OkHttp.post. add(6, "json") sends the string params
 * as a JSON object, add(6, "form") as multipart form data with the files.
 */
package com.android.net;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {

    static final int BODY_TYPE = 6;

    final Map<String, String> headers = new LinkedHashMap<>();
    final Map<String, File> files = new LinkedHashMap<>();
    private Map<String, String> stringParams;
    String bodyType = "json";

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public void add(String name, String value) {
        if (stringParams == null) {
            stringParams = new LinkedHashMap<>();
        }
        stringParams.put(name, value);
    }

    public void add(String name, File file) {
        files.put(name, file);
    }

    public void add(int key, String value) {
        if (key == BODY_TYPE) {
            bodyType = value;
        }
    }

    /** The params added with add(String, String); null when none were added. */
    public Map<String, String> getStringParams() {
        return stringParams;
    }
}
