/*
 * Contract for search pages: onQueryChanged receives the keyword, or null when the input is empty.
 */
package com.eldano.sportsman.ui.discover;

interface SearchQueryListener {
  void onQueryChanged(String query);
}
