package com.zenlerix.framework.widget;

import com.wiyun.engine.dialog.Dialog;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.opengl.Texture2D;

/**
 * Makes the game's dialogs: the background image (setBgPath) behind a title and a message. The
 * caller adds the buttons (made of btnPath) and shows it.
 */
public class MKDialogFactory {
	private static MKDialogFactory instance;
	public String btnPath;
	private String bgPath;

	public static synchronized MKDialogFactory getInstance() {
		if (instance == null) {
			instance = new MKDialogFactory();
		}
		return instance;
	}

	public void setBgPath(String path) {
		bgPath = path;
	}

	public void setBtnPath(String path) {
		btnPath = path;
	}

	/** The image of a separate cancel button; none here, so the buttons carry text labels. */
	public String getCancelPath() {
		return null;
	}

	/**
	 * Without setBgPath the dialog keeps the engine's default background; a null title or message
	 * is not set.
	 */
	public Dialog createDialog(String title, String message) {
		Dialog d = Dialog.make();
		if (bgPath != null) {
			d.setBackground(Sprite.make(Texture2D.make(bgPath)));
		}
		if (title != null) {
			d.setTitle(title);
		}
		if (message != null) {
			d.setMessage(message);
		}
		return d;
	}
}
