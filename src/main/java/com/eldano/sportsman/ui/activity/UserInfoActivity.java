/*
 * Declares a screen with no behavior of its own beyond ContainerActivity.
 */
package com.eldano.sportsman.ui.activity;

public class UserInfoActivity extends ContainerActivity {
}
