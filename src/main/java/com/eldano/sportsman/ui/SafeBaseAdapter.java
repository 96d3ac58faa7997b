/*
 * Delegates each row to createItemView and reports any Exception or OutOfMemoryError through
 * Logger instead of letting it propagate.
 */
package com.eldano.sportsman.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.eldano.sportsman.util.Logger;

public abstract class SafeBaseAdapter extends BaseAdapter {

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = null;
        try {
            v = createItemView(position, convertView, parent);
        } catch (Exception e) {
            Logger.reportError(e);
        } catch (OutOfMemoryError e) {
            Logger.reportError(e);
            // After an OutOfMemoryError a garbage collection is requested, and v stays null for
            // this position.
            System.gc();

        }
        return v;
    }

    protected abstract View createItemView(int position, View convertView, ViewGroup parent);
}
