/*
 * A ContainerActivity under its own name, with nothing added.
 */
package com.eldano.sportsman.ui.activity;

public class DetailActivity extends ContainerActivity {
}
