package com.yc;

import sevn.android.api.lcdui.Graphics;

/**
 * In-game message boxes and questions.
 */
class Dialog {
	static Dialog instance;
	Games game;

	static Dialog getInstance(Games game) {
		if (instance == null || instance.game != game) {
			instance = new Dialog();
			instance.game = game;
		}
		return instance;
	}

	void alert(String msg, Object arg, int type) {
	}

	boolean ask(String msg, int type) {
		return false;
	}

	void drawMessage(Graphics g, int x, int y, int w, int h, String[] lines, int offset, Object arg, int textColor,
			int outlineColor, boolean b) {
	}
}
