/*
 * Implemented by pages that pop up their own options when the host's menu button is clicked.
 */
package com.eldano.sportsman.ui.fragment;

/**
 * 标题栏菜单按钮点击时弹出选项
 */
interface ItemOptionsListener {
    void showOptions();
}
