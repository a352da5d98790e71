package com.android.gallery.activities;

/**
 * The folder sort, set by SortOptionsDialog(activity, true). The flags serve the file sort too.
 * No flag among name, date and size sorts by date.
 */
public class SortSettings {
    public static final int SORT_BY_NAME = 0x1;
    public static final int SORT_BY_DATE = 0x2;
    public static final int SORT_BY_SIZE = 0x4;
    public static final int SORT_DESCENDING = 0x400;

    private static int flags;

    public static int getFlags() {
        return flags;
    }

    public static void setFlags(int newFlags) {
        flags = newFlags;
    }

    /**
     * Orders two items by the field that the flags choose, reversed for SORT_DESCENDING.
     */
    public static int compare(int flags, String name, String otherName, long date, long otherDate, long size, long otherSize) {
        int result;
        if ((flags & SORT_BY_NAME) != 0) {
            result = name.compareToIgnoreCase(otherName);
        } else if ((flags & SORT_BY_SIZE) != 0) {
            result = Long.compare(size, otherSize);
        } else {
            result = Long.compare(date, otherDate);
        }
        return (flags & SORT_DESCENDING) != 0 ? -result : result;
    }
}
