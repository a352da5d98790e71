/*
 * Backs the folder grid with a list of DirectoryItem that setItems swaps as a whole, redrawing the
 * grid. A cell's views are reused when the grid hands one back, and every bind decodes the
 * folder's cover file anew at about 300 pixels on its longer side, on the calling thread.
 */
package com.android.gallery.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.gallery.FileUtils;
import com.android.gallery.models.DirectoryItem;
import com.ikm.my.persnl.gallery.R;

import java.util.List;

/**
 * One grid cell per folder: its cover thumbnail, its name and its file count.
 */
public class DirectoryAdapter extends BaseAdapter {
    private static final int THUMBNAIL_SIZE = 300;
    private final LayoutInflater inflater;
    /**
     * Holds the caller's list itself, not a copy; setItems replaces it.
     */
    private List<DirectoryItem> directories;

    public DirectoryAdapter(Context context, List<DirectoryItem> directories) {
        this.inflater = LayoutInflater.from(context);
        this.directories = directories;
    }

    public void setItems(List<DirectoryItem> directories) {
        this.directories = directories;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return directories.size();
    }

    @Override
    public Object getItem(int position) {
        return directories.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when the list is re-sorted.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when the grid gives no recycled cell.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.directory_item, parent, false);
        }
        // Name, count and cover are set on every bind, so a recycled cell keeps nothing of its
        // earlier folder; a cover file that is gone yields a null bitmap, which clears the image.
        DirectoryItem directory = directories.get(position);
        ((TextView) convertView.findViewById(R.id.dir_name)).setText(directory.getName());
        ((TextView) convertView.findViewById(R.id.dir_count)).setText(String.valueOf(directory.getCount()));
        ((ImageView) convertView.findViewById(R.id.dir_thumbnail)).setImageBitmap(FileUtils.loadThumbnail(directory.getThumbnail(), THUMBNAIL_SIZE));
        return convertView;
    }
}
