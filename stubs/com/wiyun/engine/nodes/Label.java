/* Stand-in for the WiYun engine: a text label; its size is estimated from the text. */
package com.wiyun.engine.nodes;

public class Label extends Node {
	private String mText;
	private float mFontSize;

	protected Label(String text, float fontSize) {
		mFontSize = fontSize;
		setText(text);
	}

	public static Label make(String text) {
		return new Label(text, 24);
	}

	public static Label make(String text, float fontSize) {
		return new Label(text, fontSize);
	}

	public void setText(String text) {
		mText = text == null ? "" : text;
		setContentSize(mText.length() * mFontSize * 0.6f, mFontSize * 1.2f);
	}

	public String getText() {
		return mText;
	}
}
