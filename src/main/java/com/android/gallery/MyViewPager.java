/*
 * A plain ViewPager subclass whose two constructors allow building it in code and inflating it
 * from a layout.
 */
package com.android.gallery;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The viewer's pager, created from activity_medium.
 */
public class MyViewPager extends ViewPager {

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
