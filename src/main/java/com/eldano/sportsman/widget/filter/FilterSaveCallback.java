package com.eldano.sportsman.widget.filter;

/**
 * Told where the filtered picture was saved, or null when saving failed.
 */
public interface FilterSaveCallback {

    void onSaved(String path);
}
