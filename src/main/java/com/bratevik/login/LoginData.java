package com.bratevik.login;

/**
 * The logged-in account of the signalling session.
 */
public class LoginData {
	private static final LoginData sInstance = new LoginData();
	/**
	 * Volatile so that a uid set on one thread is seen by readers on other threads.
	 */
	private volatile int mUid;

	public static LoginData getInstance() {
		return sInstance;
	}

	public int getUid() {
		return mUid;
	}

	public void setUid(int uid) {
		mUid = uid;
	}
}
