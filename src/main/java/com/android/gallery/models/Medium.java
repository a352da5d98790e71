/*
 * One file with the values its sort needs; compareTo passes the static sorting flags to
 * SortSettings.compare, so all media sort by one setting.
 */
package com.android.gallery.models;

import com.android.gallery.activities.SortSettings;

/**
 * One image or video file of a folder.
 */
public class Medium implements Comparable<Medium> {
    public static int sorting;

    private final String path;
    private final boolean isVideo;
    private final long dateTaken;
    private final long size;

    public Medium(String path, boolean isVideo, long dateTaken, long size) {
        this.path = path;
        this.isVideo = isVideo;
        this.dateTaken = dateTaken;
        this.size = size;
    }

    public String getPath() {
        return path;
    }

    public boolean isVideo() {
        return isVideo;
    }

    @Override
    public int compareTo(Medium other) {
        // The name sort compares whole paths ignoring case, which within one folder orders by file
        // name.
        return SortSettings.compare(sorting, path, other.path, dateTaken, other.dateTaken, size, other.size);
    }

    @Override
    public String toString() {
        return "Medium{path=" + path + ", isVideo=" + isVideo + ", dateTaken=" + dateTaken + ", size=" + size + "}";
    }
}
