/*
 * Returns the tapped tag's name to the calling activity as the "name" extra with result code -1
 * and closes the screen, the same extra the fragment's empty-view click uses for a typed keyword.
 */
package com.eldano.sportsman.ui.photo;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.eldano.sportsman.network.tag.TagBack;

class TagItemClickListener
        implements android.widget.AdapterView.OnItemClickListener
{

    TagItemClickListener(SelectTagFragment selecttagfragment)
    {
        fragment = selecttagfragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The position indexes whichever list was last set on the adapter, either the default tags
        // or the latest search results.
        TagBack tag = fragment.adapter.getTagAt(position);
        Intent it = new Intent();
        it.putExtra("name", tag.getName());
        fragment.getActivity().setResult(-1, it);
        fragment.getActivity().finish();
    }

    final SelectTagFragment fragment;
}
