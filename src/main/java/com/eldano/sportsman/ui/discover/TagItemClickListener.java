/*
 * Opens the tag detail screen for a clicked row in the tag search list. The tag is first stored in
 * the search history when the row came from live results.
 */
package com.eldano.sportsman.ui.discover;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.eldano.sportsman.network.tag.TagBack;
import com.eldano.sportsman.ui.activity.OpenActivity;
import com.eldano.sportsman.ui.detail2.TagInfoFragment;

class TagItemClickListener implements AdapterView.OnItemClickListener {

  final TagSearchFragment fragment;

  TagItemClickListener(TagSearchFragment tagSearchFragment) {
    fragment = tagSearchFragment;
  }

  @Override
  public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
    // The row position is used directly as the adapter index.
    TagBack tag = fragment.adapter.getTag2(i);
    // only items picked from live search results are remembered
    if (fragment.emptyView.getVisibility() == View.GONE) {
      fragment.saveTag(tag);
    }
    // The intent names TagInfoFragment for OpenActivity to host and carries only the tag's name
    // and type.
    Intent intent = new Intent(fragment.context.getApplicationContext(), OpenActivity.class);
    intent.putExtra("fragmentname", TagInfoFragment.class.getName());
    intent.putExtra("name", tag.getName());
    intent.putExtra("type", tag.getType());
    fragment.context.startActivity(intent);
  }
}
