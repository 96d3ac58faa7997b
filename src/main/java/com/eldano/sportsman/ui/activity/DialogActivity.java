/*
 * Subclass of ContainerActivity that adds no code of its own.
 */
package com.eldano.sportsman.ui.activity;

public class DialogActivity extends ContainerActivity {

}
