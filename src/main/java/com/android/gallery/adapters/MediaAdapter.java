/*
 * Backs a folder's file grid: each cell is a single ImageView from media_item, reused when the
 * grid passes one back, and given the file's thumbnail decoded at about 200 pixels on every bind.
 * updateMedia swaps in a new list and redraws.
 */
package com.android.gallery.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.android.gallery.FileUtils;
import com.android.gallery.models.Medium;
import com.ikm.my.persnl.gallery.R;

import java.util.List;

/**
 * One grid cell per file, showing its thumbnail.
 */
public class MediaAdapter extends BaseAdapter {
    private static final int THUMBNAIL_SIZE = 200;
    private final LayoutInflater inflater;
    private List<Medium> media;

    public MediaAdapter(Context context, List<Medium> media) {
        this.inflater = LayoutInflater.from(context);
        this.media = media;
    }

    public void updateMedia(List<Medium> media) {
        this.media = media;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return media.size();
    }

    @Override
    public Object getItem(int position) {
        return media.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The recycled view is cast straight to ImageView, so media_item's root must be an
        // ImageView.
        ImageView thumbnail = (ImageView) convertView;
        if (thumbnail == null) {
            thumbnail = (ImageView) inflater.inflate(R.layout.media_item, parent, false);
        }
        // Videos show a platform frame instead; a file that is gone clears the cell.
        thumbnail.setImageBitmap(FileUtils.loadThumbnail(media.get(position).getPath(), THUMBNAIL_SIZE));
        return thumbnail;
    }
}
