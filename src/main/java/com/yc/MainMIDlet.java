/*
 * Keeps the game's MainDisp in one public static field, reachable without an instance.
 */
package com.yc;

/**
 * The MIDlet that held the game's display.
 */
public class MainMIDlet {
	public static MainDisp disp;
}
