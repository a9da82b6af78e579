/*
 * Replacement of the app's in-house library (com.android.*, not served by any registry):
 * one video of the device, as handed back by VideoListFgt in the extra "video_media".
 */
package com.android.video;

import java.io.Serializable;

public class VideoMedia implements Serializable {

    private final String path;
    private final long duration;
    private final long size;
    private final String displayName;

    public VideoMedia(String path, long duration, long size, String displayName) {
        this.path = path;
        this.duration = duration;
        this.size = size;
        this.displayName = displayName;
    }

    public String getPath() {
        return path;
    }

    /**
     * In milliseconds.
     */
    public long getDuration() {
        return duration;
    }

    /**
     * In bytes.
     */
    public long getSize() {
        return size;
    }

    public String getDisplayName() {
        return displayName;
    }
}
