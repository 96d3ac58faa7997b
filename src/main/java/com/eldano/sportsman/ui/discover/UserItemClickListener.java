/*
 * Opens a user's detail screen for a clicked row in the user search list. The user is first stored
 * in the search history when the row came from live results.
 */
package com.eldano.sportsman.ui.discover;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.eldano.sportsman.network.search.UserInfo2;
import com.eldano.sportsman.ui.activity.UserInfoActivity;
import com.eldano.sportsman.ui.detail.DetailFragment;

class UserItemClickListener implements AdapterView.OnItemClickListener {

  final UserSearchFragment fragment;

  UserItemClickListener(UserSearchFragment userSearchFragment) {
    fragment = userSearchFragment;
  }

  @Override
  public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
    // The row position is used directly as the adapter index.
    UserInfo2 user = fragment.adapter.getUser(i);
    // only items picked from live search results are remembered
    if (fragment.emptyView.getVisibility() == View.GONE) {
      fragment.saveUser(user);
    }
    // Besides the fragment name, the intent carries only the user's id.
    Intent intent = new Intent(fragment.context.getApplicationContext(), UserInfoActivity.class);
    intent.putExtra("fragmentname", DetailFragment.class.getName());
    intent.putExtra("id", user.userId);
    fragment.context.startActivity(intent);

  }
}
