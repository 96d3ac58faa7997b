/*
 * Handles the keyboard action on the search field. Only action id 3 is handled: the input is
 * trimmed and, if anything remains, stored as the fragment's keyword and searched at once,
 * skipping the one-second debounce.
 */
package com.eldano.sportsman.ui.photo;

import android.view.KeyEvent;
import android.widget.TextView;

class SearchEditorActionListener2
        implements android.widget.TextView.OnEditorActionListener
{

    SearchEditorActionListener2(SelectTagFragment selecttagfragment)
    {
        fragment = selecttagfragment;
    }

    @Override
    public boolean onEditorAction(TextView textView, int id, KeyEvent keyevent)
    {
        if(id == 3) {
            String text = fragment.searchInput.getText().toString().trim();
            if(text.length() > 0) {
                fragment.keyword = text;
                fragment.search(text);
            }
            // Action 3 returns true even when the trimmed input is empty, so the event counts as
            // consumed although no search runs.
            return true;
        } else {
            return false;
        }
    }

    final SelectTagFragment fragment;
}
