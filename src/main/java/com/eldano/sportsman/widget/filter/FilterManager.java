/*
 * Lists the filters in panel order and maps each type to a new GPUImage filter; the type constants
 * are the values FilterItem carries.
 */
package com.eldano.sportsman.widget.filter;

import android.content.Context;

import com.eldano.sportsman.R;

import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;

/**
 * The filters the filter panel offers, and the GPUImage filter of each type.
 */
public final class FilterManager {

    public static final int NORMAL = 0;
    public static final int MONO = 1;
    public static final int SEPIA = 2;

    public static ArrayList<FilterItem> getFilters() {
        // A fresh list is built on each call, so callers may change it freely.
        ArrayList<FilterItem> filters = new ArrayList<FilterItem>();
        filters.add(new FilterItem("Normal", R.drawable.if_normal, NORMAL));
        filters.add(new FilterItem("Mono", R.drawable.if_inkwell, MONO));
        filters.add(new FilterItem("Sepia", R.drawable.if_sepia, SEPIA));
        return filters;
    }

    /**
     * Each call builds a new filter object, so no filter is shared between calls.
     */
    public static GPUImageFilter createFilter(Context context, int type) {
        switch (type) {
        case MONO:
            return new GPUImageGrayscaleFilter();
        case SEPIA:
            return new GPUImageSepiaToneFilter();
        // NORMAL and any unknown type get the base GPUImageFilter, which passes the image through
        // unchanged.
        default:
            return new GPUImageFilter();
        }
    }
}
