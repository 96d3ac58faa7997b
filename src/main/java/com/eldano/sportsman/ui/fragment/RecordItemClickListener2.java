/*
 * Turns a click on a day-list row into a delete confirmation. The row view's tag is taken as the
 * record's pipe-delimited string and handed to confirmDelete, and any exception thrown from
 * confirmDelete is reported through Logger.
 */
package com.eldano.sportsman.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.eldano.sportsman.util.Logger;

class RecordItemClickListener2 implements AdapterView.OnItemClickListener {

        final RecordListFragment2 fragment;
        RecordItemClickListener2(RecordListFragment2 fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onItemClick(final AdapterView<?> adaptr, final View view,
                                final int i, final long l) {
            final String data = (String) view.getTag();
            try {
                fragment.confirmDelete(data);
            } catch (Exception e) {
                Logger.reportError(e);
            }
        }

    }
