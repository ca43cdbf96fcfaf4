package com.zenlerix.framework.sprtite.extend;

import android.view.MotionEvent;

/**
 * Hears the touches an MKSprite takes: down on it, each move of that finger, and the release.
 * tag is the sprite's tag.
 */
public interface OnMKSpriteTouchListener {

	public void onClickDownSprite(MKSprite sprite, int tag, MotionEvent event);

	/**
	 * fingerIndex is the event's action index.
	 */
	public void onMoveSprite(MKSprite sprite, int tag, int fingerIndex, MotionEvent event);

	public void onClickUpSprite(MKSprite sprite, int tag, MotionEvent event);
}
