/*
 * Feeds the viewer's pager: each page is a PhotoFragment whose arguments carry the file path and a
 * target size equal to the screen's longer side. The adapter keeps the attached pages in a
 * position-keyed map so refreshPageAt and setFullscreen can redraw a live page, and it copies its
 * own fullscreen flag into each page it attaches. Returning POSITION_NONE makes
 * notifyDataSetChanged rebuild every page, which setItems relies on after files are added, removed
 * or reordered.
 */
package com.android.gallery.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.gallery.FileUtils;
import com.android.gallery.models.Medium;
import com.android.gallery.ui.listeners.FullscreenToggleListener;
import com.ikm.my.persnl.gallery.R;

import java.util.List;

/**
 * One page per file, showing the image. A tap on a page is passed to the activity's
 * FullscreenToggleListener; in full screen the pages have a black background.
 */
public class MediaPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Holds only pages between instantiateItem and destroyItem; a position off screen has no
     * entry.
     */
    private final SparseArray<PhotoFragment> pages = new SparseArray<>();
    private final int imageSize;
    private List<Medium> media;
    private boolean fullscreen;

    public MediaPagerAdapter(Activity activity, FragmentManager fragmentManager, List<Medium> media) {
        super(fragmentManager);
        this.media = media;
        // A 1080 x 1920 screen gives 1920, so a photo 4000 pixels wide is subsampled by 2 to 2000.
        this.imageSize = Math.max(activity.getResources().getDisplayMetrics().widthPixels,
                activity.getResources().getDisplayMetrics().heightPixels);
    }

    public void setItems(List<Medium> media) {
        this.media = media;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return media.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Path and size go into the arguments because FragmentStatePagerAdapter can recreate a
        // page from saved state, and arguments are kept across that.
        PhotoFragment page = new PhotoFragment();
        Bundle arguments = new Bundle();
        arguments.putString(PhotoFragment.PATH, media.get(position).getPath());
        arguments.putInt(PhotoFragment.SIZE, imageSize);
        page.setArguments(arguments);
        return page;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PhotoFragment page = (PhotoFragment) super.instantiateItem(container, position);
        // A page attached while full screen is on gets the flag before its view is built, so its
        // first showImage uses the black background.
        page.fullscreen = fullscreen;
        pages.put(position, page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removed before the superclass detaches the page, so refreshPageAt skips pages that are
        // no longer attached.
        pages.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page counts as changed, so a data change rebuilds all pages instead of keeping one
        // whose file moved position.
        return POSITION_NONE;
    }

    /**
     * Shows the page's image again, as decoded from its file now.
     */
    public void refreshPageAt(int position) {
        PhotoFragment page = pages.get(position);
        if (page != null) {
            page.fullscreen = fullscreen;
            page.showImage();
        }
    }

    /**
     * Stores the flag for pages attached later and redraws only the page at position with it.
     */
    public void setFullscreen(boolean fullscreen, int position) {
        this.fullscreen = fullscreen;
        refreshPageAt(position);
    }

    public static class PhotoFragment extends Fragment implements View.OnClickListener {
        static final String PATH = "path";
        static final String SIZE = "size";
        /**
         * Package-visible so the adapter can set it before the view exists.
         */
        boolean fullscreen;
        private ImageView imageView;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            imageView = (ImageView) inflater.inflate(R.layout.pager_photo_item, container, false);
            imageView.setOnClickListener(this);
            showImage();
            return imageView;
        }

        void showImage() {
            // Null before onCreateView; the flag is then applied when the view is built.
            if (imageView != null) {
                imageView.setBackgroundColor(fullscreen ? Color.BLACK : Color.TRANSPARENT);
                imageView.setImageBitmap(FileUtils.loadThumbnail(getArguments().getString(PATH), getArguments().getInt(SIZE)));
            }
        }

        /**
         * The hosting activity must implement FullscreenToggleListener, or the cast throws.
         */
        @Override
        public void onClick(View view) {
            ((FullscreenToggleListener) getActivity()).onFullscreenToggle();
        }
    }
}
