/*
 * Process singleton that gives out engines. Each login engine request returns a new LoginEngine,
 * while every caller shares one lazily created NoticeEngine.
 */
package com.telnozo.starfactory.logic;

import com.telnozo.starfactory.logic.login.ILoginEngine;
import com.telnozo.starfactory.logic.login.LoginEngine;
import com.telnozo.starfactory.notice.INoticeEngine;
import com.telnozo.starfactory.notice.NoticeEngine;

/**
 * Hands out the login engine and the one notice engine of the process.
 */
public class Jarvis {
	private static Jarvis instance;
	private INoticeEngine noticeEngine;

	private Jarvis() {
	}

	public static synchronized Jarvis getInstance() {
		if (instance == null) {
			instance = new Jarvis();
		}
		return instance;
	}

	public ILoginEngine createLoginLogicEngine() {
		return new LoginEngine();
	}

	/**
	 * Synchronized so that two threads asking at once still get the same engine.
	 */
	public synchronized INoticeEngine createNoticeEngine() {
		if (noticeEngine == null) {
			noticeEngine = new NoticeEngine();
		}
		return noticeEngine;
	}
}
