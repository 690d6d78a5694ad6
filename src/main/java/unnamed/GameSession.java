/*
 * Holds per-session game values. Score, timer, delay, options and message are private, so other
 * classes reach them only through the static accessors, which take the session as their first
 * argument. The remaining package-visible fields are read and written directly.
 */
package unnamed;

import javax.microedition.lcdui.Image;

final class GameSession {
	private int score = 0;
	private int timer = 10;
	private String message;
	
	String label;
	String hint;
	String subtitle;
	String name;
	Image icon = null;
	String footer;
	private String[] options;
	int selected;
	int count;
	private int delay;		

	GameSession(Host owner) {}

	static int getDelay(GameSession session) {
		return session.delay;
	}

	static int getTimer(GameSession session) {
		return session.timer;
	}

	/**
	 * This is a post-decrement, so it returns the timer before it drops: a timer of 10 returns 10
	 * and leaves 9.
	 */
	static int decrementTimer(GameSession session) {
		return session.timer--;
	}

	static int resetScore(GameSession session, int value) {
		session.score = 0;
		return 0;
	}

	static int getScore(GameSession session) {
		return session.score;
	}

	static int decrementScore(GameSession session) {
		return session.score--;
	}

	/**
	 * Resets the timer to 24 and returns that same 24.
	 */
	static int resetTimer(GameSession session, int value) {
		session.timer = 24;
		return 24;
	}

	static String[] getOptions(GameSession session) {
		return session.options;
	}

	static String[] setOptions(GameSession session, String[] options) {
		session.options = options;
		return options;
	}

	static String getMessage(GameSession session) {
		return session.message;
	}

	static int setDelay(GameSession session, int delay) {
		session.delay = delay;
		return delay;
	}

	static String setMessage(GameSession session, String message) {
		session.message = message;
		return message;
	}
}
