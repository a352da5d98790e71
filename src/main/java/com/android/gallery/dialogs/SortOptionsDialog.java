/*
 * The constructor builds and shows the dialog itself: it reads the current flags from SortSettings
 * or Config according to isDirectorySorting, preselects the matching radio buttons, and on OK
 * encodes the choice back into the same flag bits. Cancel leaves both stores and the activity
 * untouched.
 */
package com.android.gallery.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.RadioGroup;

import com.android.gallery.Config;
import com.android.gallery.activities.SortSettings;
import com.ikm.my.persnl.gallery.R;

/**
 * Asks for the sort field and direction. OK stores the flags (SortSettings for folders, Config for
 * files) and tells the activity, which must implement SortChangeListener.
 */
public class SortOptionsDialog {

    public interface SortChangeListener {
        void onSortChanged();
    }

    public SortOptionsDialog(final Activity activity, final boolean isDirectorySorting) {
        final Config config = new Config(activity);
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_sorting, null);
        final RadioGroup sortBy = (RadioGroup) view.findViewById(R.id.sorting_by);
        final RadioGroup sortOrder = (RadioGroup) view.findViewById(R.id.sorting_order);

        // Name wins over size when both bits are set, and no field bit at all, as with the initial
        // 0, preselects date, the same precedence as SortSettings.compare.
        int flags = isDirectorySorting ? SortSettings.getFlags() : config.getSorting();
        if ((flags & SortSettings.SORT_BY_NAME) != 0) {
            sortBy.check(R.id.sort_by_name);
        } else if ((flags & SortSettings.SORT_BY_SIZE) != 0) {
            sortBy.check(R.id.sort_by_size);
        } else {
            sortBy.check(R.id.sort_by_date);
        }
        sortOrder.check((flags & SortSettings.SORT_DESCENDING) != 0 ? R.id.sort_descending : R.id.sort_ascending);

        new AlertDialog.Builder(activity)
                .setTitle(R.string.sort_by)
                .setView(view)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int checked = sortBy.getCheckedRadioButtonId();
                        // Exactly one field bit is stored; a group with nothing checked falls
                        // through to date.
                        int sorting = checked == R.id.sort_by_name ? SortSettings.SORT_BY_NAME
                                : checked == R.id.sort_by_size ? SortSettings.SORT_BY_SIZE : SortSettings.SORT_BY_DATE;
                        if (sortOrder.getCheckedRadioButtonId() == R.id.sort_descending) {
                            // Size with descending gives 0x4 | 0x400 = 0x404.
                            sorting |= SortSettings.SORT_DESCENDING;
                        }
                        // The store is written before the listener runs, so onSortChanged can read
                        // the new flags.
                        if (isDirectorySorting) {
                            SortSettings.setFlags(sorting);
                        } else {
                            config.setSorting(sorting);
                        }
                        ((SortChangeListener) activity).onSortChanged();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
