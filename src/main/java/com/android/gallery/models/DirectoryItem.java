/*
 * Holds one folder's summary for the grid; count and size stay mutable so a scan can add files to
 * an item it already made. compareTo orders items through SortSettings.compare with the static
 * sortFlags, so all items sort by the same flags, which must be set before sorting.
 */
package com.android.gallery.models;

import com.android.gallery.activities.SortSettings;

/**
 * A folder of the grid: its path, the file shown as its cover, its name, how many media files it
 * holds, their date and their total size.
 */
public class DirectoryItem implements Comparable<DirectoryItem> {
    public static int sortFlags;

    private final String path;
    private final String thumbnail;
    private final String name;
    private int count;
    private final long timestamp;
    private long size;

    public DirectoryItem(String path, String thumbnail, String name, int count, long timestamp, long size) {
        this.path = path;
        this.thumbnail = thumbnail;
        this.name = name;
        this.count = count;
        this.timestamp = timestamp;
        this.size = size;
    }

    public String getPath() {
        return path;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Adds bytes to the folder's total, which the size sort compares.
     */
    public void addSize(long bytes) {
        size += bytes;
    }

    @Override
    public int compareTo(DirectoryItem other) {
        // The name sort compares folder names ignoring case; timestamp drives the date sort.
        return SortSettings.compare(sortFlags, name, other.name, timestamp, other.timestamp, size, other.size);
    }

    @Override
    public String toString() {
        return "DirectoryItem{path=" + path + ", thumbnail=" + thumbnail + ", name=" + name + ", count=" + count
                + ", timestamp=" + timestamp + ", size=" + size + "}";
    }
}
