/*
 * Shows a guide sprite that slides in from the right, pauses, slides off to the left, and then
 * removes itself. The constructor places the sprite just right of x = offsetX+480 and adds it to
 * the parent above every other child. The caller then calls run(), which starts the tag-1 move.
 * The shared callback disables the current scene when that move starts, and schedules end() 1.2
 * seconds after it stops. The tag-2 move started by end() re-enables the scene and detaches the
 * sprite when it stops.
 */
package com.alsavio.android_make_movienightfood.util;

import com.alsavio.android_make_movienightfood.Application;
import com.alsavio.android_make_movienightfood.HomeActivity;
import com.wiyun.engine.actions.Action;
import com.wiyun.engine.actions.MoveTo;
import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.utils.TargetSelector;

public class GuideSprite extends Sprite {

	private Node parent;
	private float texW;

	public GuideSprite(Texture2D t2d, final Node parent) {
		super(t2d);
		this.parent = parent;
		texW = t2d.getWidth();
		// Adding half the texture width keeps the whole sprite right of offsetX+480 at the start.
		setPosition(Application.offsetX+480+texW / 2, Application.offsetY/2+400);
		parent.addChild(this, Integer.MAX_VALUE);
	}

	public void run() {
		MoveTo mt = (MoveTo) MoveTo.make(
				0.5f,
				Application.offsetX+480+texW / 2,400+Application.offsetY/2,
				Application.offsetX/2+240,400+Application.offsetY/2).autoRelease();
		// The callback is shared by both moves, so the tag is what tells it which phase finished.
		mt.setTag(1);
		mt.setCallback(callback);
		runAction(mt);
		autoRelease();
	}

	public void end(float delay) {
		MoveTo mt = (MoveTo) MoveTo.make(0.5f, 
				Application.offsetX/2+240,400+Application.offsetY/2,
				-texW / 2,400+Application.offsetY/2).autoRelease();
		mt.setTag(2);
		mt.setCallback(callback);
		runAction(mt);
	}

	private Action.Callback callback = new Action.Callback() {

		@Override
		public void onUpdate(int id, float t) {
		}

		@Override
		public void onStop(int id) {
			switch (Action.from(id).getTag()) {

			case 1:
				GuideSprite.this.scheduleOnce(new TargetSelector(
						GuideSprite.this, "end(float)", new Object[] { 0 }),1.2f);
				break;
			case 2:
				// This is the only place the scene is re-enabled, so it stays disabled until the
				// exit move completes.
				HomeActivity.getCurrentScene().setEnabled(true);
				parent.removeChild(GuideSprite.this, true);
				break;

			default:
				break;
			}
		}

		@Override
		public void onStart(int id) {
			switch (Action.from(id).getTag()) {
			case 1:
				HomeActivity.getCurrentScene().setEnabled(false);
			break;
			}
		}
	};

}
