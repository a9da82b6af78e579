/*
 * Collects an upload's headers, text fields and file parts in three insertion-ordered maps that
 * Uploader reads directly, so parts go out in the order they were added, and adding a name again
 * replaces its earlier value.
 */
package com.obvifen.wuyu.utils;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Headers and multipart form fields of an upload.
 */
public class UploadParams {

    final Map<String, String> headers = new LinkedHashMap<>();
    final Map<String, String> strings = new LinkedHashMap<>();
    final Map<String, File> files = new LinkedHashMap<>();

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public void add(String name, String value) {
        strings.put(name, value);
    }

    public void add(String name, File file) {
        files.put(name, file);
    }
}
