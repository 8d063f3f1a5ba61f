package com.yc;

/**
 * The game's saves, kept in the app's private storage.
 */
class RMSMg {
	Games game;

	RMSMg(Games game) {
		this.game = game;
	}

	boolean saveGame(int slot) {
		return false;
	}

	void saveSetting() {
	}
}
