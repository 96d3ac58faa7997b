/*
 * Runs a search on the fragment's current keyword whenever any message arrives, since msg.what is
 * ignored; SearchTextWatcher2 posts message 1 with a delay to debounce typing.
 */
package com.eldano.sportsman.ui.photo;

import android.os.Handler;
import android.os.Message;

class DelayedSearchHandler
        extends Handler
{

    DelayedSearchHandler(SelectTagFragment selecttagfragment)
    {
        fragment = selecttagfragment;
    }

    @Override
    public void handleMessage(Message msg)
    {
        fragment.search(fragment.keyword);
    }

    final SelectTagFragment fragment;
}
