/*
 * Queues message boxes and yes/no questions in vBox and always serves the front box first. alert
 * only enqueues. ask enqueues and then blocks its caller on the box's monitor until close removes
 * the box and notifies. Some other thread, the one that feeds doKey, must therefore answer it.
 * doKey and paint both act on the front box.
 */
package com.yc;

import java.util.Vector;

import sevn.android.api.lcdui.Graphics;

/**
 * In-game message boxes and questions. The boxes wait in turn; the ticks hand them their keys
 * and taps (MainDisp.run) while the game behind them stands still.
 */
class Dialog {
	/**
	 * One Dialog per Games: passing a different game builds a new instance, and any boxes still
	 * queued on the old one are dropped.
	 */
	static Dialog instance;
	Games game;
	/** Boxes in turn: {text, int[] {type, selection (0 yes, 1 no), answered}}. */
	private Vector vBox = new Vector();

	static Dialog getInstance(Games game) {
		if (instance == null || instance.game != game) {
			instance = new Dialog();
			instance.game = game;
		}
		return instance;
	}

	/** Shows msg until a key or a tap closes it. */
	void alert(String msg, Object arg, int type) {
		// Type 2 marks a box with only a close button; no caller waits on it.
		vBox.addElement(new Object[] { msg, new int[] { 2, 0, 0 } });
	}

	/** Shows a yes/no question and waits for the answer given by a key or a tap. */
	boolean ask(String msg, int type) {
		// state[0] 0 makes a question; state[1] starts at 0, so yes is selected until a direction
		// key flips it.
		int[] state = { 0, 0, 0 };
		Object[] box = { msg, state };
		synchronized (box) {
			vBox.addElement(box);
			// Loops because wait can return without a notify; the answer counts only once the box
			// has left the queue.
			while (vBox.contains(box)) {
				try {
					box.wait();
				} catch (InterruptedException e) {
				}
			}
		}
		return state[1] == 0;
	}

	boolean isShow() {
		return !vBox.isEmpty();
	}

	/** A new key or tap for the front box: left/right choose, confirm answers, a tap on a button answers it. */
	void doKey(int nKey, int nPoint) {
		Object[] box = (Object[]) vBox.firstElement();
		int[] state = (int[]) box[1];
		MainDisp disp = game.disp;
		// An alert closes on any input without notifyAll, since nothing waits on it.
		if (state[0] == 2) {
			vBox.removeElement(box);
			return;
		}
		// nPoint packs a tap as x in the high 16 bits and y in the low 16, and 0 means a key. For
		// example, x 120 and y 200 arrive as 120 << 16 | 200.
		if (nPoint != 0) {
			int cx = MainDisp.decWidth / 2, cy = MainDisp.decHeight / 2;
			for (int i = 0; i < 2; i++) {
				// Parts 1 and 2 of uiMenu action 30 are the buttons for selections 0 and 1; r is
				// {x, y, w, h}, turned into corners for isInRect.
				int[] r = disp.getPartRect(disp.uiMenu, cx, cy, 30, i + 1);
				if (MainDisp.isInRect(new int[] { r[0], r[1], r[0] + r[2], r[1] + r[3] }, nPoint >> 16, nPoint & 0xffff)) {
					state[1] = i;
					close(box);
				}
			}
			return;
		}
		switch (nKey) {
		case 11:
		case 13:
		case 21:
		case 22:
			// XOR toggles between 0 and 1, so every direction key flips the choice.
			state[1] ^= 1;
			break;
		case -6:
		case 12:
		case 23:
			close(box);
			break;
		}
	}

	/** Takes the box away and wakes the tick that waits on its answer. */
	private void close(Object[] box) {
		synchronized (box) {
			vBox.removeElement(box);
			box.notifyAll();
		}
	}

	/** Draws the front box: its text wrapped in the box of uiMenu action 30 and its buttons. */
	void paint(Graphics g) {
		Object[] box;
		synchronized (vBox) {// 一帧的逻辑可能同时关掉它
			if (!isShow()) {
				return;
			}
			box = (Object[]) vBox.firstElement();
		}
		int[] state = (int[]) box[1];
		MainDisp disp = game.disp;
		int cx = MainDisp.decWidth / 2, cy = MainDisp.decHeight / 2;
		int[] r = disp.getPartRect(disp.uiMenu, cx, cy, 30, 0);
		disp.drawFrame(g, r[0], r[1], r[2], r[3], 0xe7dfb5, 16, 16, 1, 5, 3);
		String[] lines = disp.splitString((String) box[0], r[2] - 20, false, 0, true);
		drawMessage(g, r[0] + 10, r[1] + 8, r[2] - 20, r[3] - 44, lines, 0, null, 0x5a362c, 0xd09568, false);
		// An alert shows part 3, its single button; a question shows parts 1 and 2 and highlights
		// part 4 or 5 for the current selection.
		if (state[0] == 2) {
			disp.drawUI(g, disp.uiMenu, cx, cy, 30, 3, null);
		} else {
			disp.drawUI(g, disp.uiMenu, cx, cy, 30, 1, null);
			disp.drawUI(g, disp.uiMenu, cx, cy, 30, 2, null);
			disp.drawUI(g, disp.uiMenu, cx, cy, 30, 4 + state[1], null);
		}
	}

	/** Draws lines[offset..] one line height apart from (x, y) while they fit in h. */
	void drawMessage(Graphics g, int x, int y, int w, int h, String[] lines, int offset, Object arg, int textColor,
			int outlineColor, boolean b) {
		int nLineH = game.disp.nLineH;
		// Stops at the first line whose bottom would pass h. For example, h 60 with nLineH 20
		// draws at most three lines.
		for (int i = offset; i < lines.length && (i - offset + 1) * nLineH <= h; i++) {
			MainDisp.drawDString(lines[i], x, y + (i - offset) * nLineH, g, textColor, outlineColor, 20);
		}
	}
}
