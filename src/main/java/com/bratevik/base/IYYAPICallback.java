package com.bratevik.base;

/**
 * Upcalls of the native signalling SDK, handed to YYSdk by its caller.
 */
public interface IYYAPICallback {
	void onEvent(int mType, int eType, byte[] data);

	byte[] getToken();

	byte[] getAntiRes(byte[] challenge, int len);

	void synServerTime(int dwSvrTime);

	void cacheLbsIp(int uri, byte[] data);

	byte[] getLbsIp(int uri);

	void cacheDynDefLbs(byte[] data);

	byte[] getDynDefLbs();

	void cacheCliConfig(byte[] data);

	byte[] getCliConfig();

	int getISPType();

	void updateNetInfo();
}
