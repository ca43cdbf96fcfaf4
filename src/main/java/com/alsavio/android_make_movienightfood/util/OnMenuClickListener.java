/*
 * Receives the zero-based index of the Menu item that was clicked.
 */
package com.alsavio.android_make_movienightfood.util;

public interface OnMenuClickListener {

	public void onMenuClick(int mid);
}
