/*
 * Debounces typing in the search field. Each edit cancels any pending delayed search and then
 * either restores the default tags or schedules a new search one second later.
 */
package com.eldano.sportsman.ui.photo;

import android.text.Editable;
import android.text.TextWatcher;

class SearchTextWatcher2
        implements TextWatcher
{
    SearchTextWatcher2(SelectTagFragment selecttagfragment) { fragment = selecttagfragment; }


    @Override
    public void onTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    @Override
    public void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    @Override
    public void afterTextChanged(Editable edit)
    {
        // Removing pending message 1 first means only the last edit in a burst searches; edits at
        // 0 ms and 400 ms give one search near 1400 ms.
        fragment.searchHandler.removeMessages(1);
        // A blank field shows the cached default tags without searching; if they have not loaded
        // yet, the empty keyword is scheduled like any other edit.
        if(edit.toString().trim().length() == 0 && fragment.defaultTags != null) {
            fragment.adapter.setTags(fragment.defaultTags);
        } else {
            fragment.keyword = edit.toString().trim();
            // search once typing has paused for a second
            fragment.searchHandler.sendEmptyMessageDelayed(1, 1000L);
        }
    }

    final SelectTagFragment fragment;
}
