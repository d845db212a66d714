/*
 * Bridges a native signalling library to Java. init loads the library and calls InitSDK, and the
 * native methods declared here need that library loaded before they can run. The instance methods
 * below hand events and data lookups on to the IYYAPICallback given at construction. Most of them
 * catch the callback's exceptions and log them, so the exceptions do not reach their caller. The
 * getters return a default value when no callback is set or the callback throws.
 */
package com.bratevik.jni;

import android.util.Log;

import com.duowan.mobile.LoadLibraryHelper;
import com.yy.android.educommon.log.YLog;
import com.bratevik.base.IYYAPICallback;

public class YYSdk {
	public native static int sendRequest(int type,int seq, byte[] data);
	public native static byte[] getAllRows(int dbId, int index);
	public native static byte[] getRow(int dbId, int index, int id);
	public native void InitSDK();
	public native static void DeInitSDK();
	public native static byte[] queryInfo(int type, int startPos, int count);
	public native static int getLocalSockPort();	

	/**
	 * Becomes true only after both the library load and InitSDK have succeeded within one attempt.
	 */
	private boolean mInit = false;
	private IYYAPICallback mApi = null;
	
	public YYSdk(IYYAPICallback api) {
		mApi = api;
	}
	
	public boolean isInit() {
		return mInit;
	}

	public boolean init() {
		// Up to kMaxTry attempts, three unless changed. An UnsatisfiedLinkError from either the
		// load or InitSDK is logged and the next attempt starts; after the last failure init
		// returns false and mInit stays false.
		for (int i = 0; i < kMaxTry; i++) {
			try {
				LoadLibraryHelper.loadLibrary("signalsdk");
				YLog.info(this, "YYSdk LoadLibrary success!");				
				InitSDK();
				mInit = true;
				return true;
			} catch(UnsatisfiedLinkError ex) {
				YLog.error(this, "YYSdk LoadLibrary failed " + ex.getMessage());
			}
		}
		return false;
	}
	
	/**
	 * Both fields are static, so they are shared by every instance, and setDebugMode on any
	 * instance switches debug mode for all of them.
	 */
	static boolean mDebug = false;
	static int kMaxTry = 3;
	public void setDebugMode(boolean sw) {
		mDebug = sw;
	}
	
	public void onEvent(int mType, int eType, byte[] data) {
		if (mApi != null) {
			// In debug mode an exception from the callback propagates to whoever called onEvent.
			// Otherwise it is logged together with the message type, event type and data length,
			// and swallowed.
			if (mDebug) {
				mApi.onEvent(mType, eType, data);
			} else {
				try {
					mApi.onEvent(mType, eType, data);
				} catch (Exception e) {
					Log.i("YYSDK", "YYSDK onEvent, exception, mType=" + mType
							+ " eType=" + eType + " data.len=" + (data == null ? 0 : data.length));
					String msg = e.getMessage();
					if (msg != null) {
						YLog.error("YYSDK", msg);
					} else {
						YLog.error("YYSDK", "unknow exception");
					}
				}
			}
		}
	}

	public byte[] getToken() {
		// This default is returned when no callback is set or the callback throws; the same
		// pattern repeats in the other byte-array getters.
		byte []res = "".getBytes();
		if (mApi != null) {
			try {
				res = mApi.getToken(); 	
			} catch(Exception e) {
				String msg = e.getMessage();
				if (msg != null) {
					YLog.error("YYSDK", msg);
				} else {
					YLog.error("YYSDK", "unknow exception");
				}
			}	
		} 
		return res;
	}

	public byte[] getAntiRes(byte[] challenge, int len) {
		byte []res = "".getBytes();
		if (mApi != null) {
			try {
				res = mApi.getAntiRes(challenge, len); 	
			} catch(Exception e) {
				String msg = e.getMessage();
				if (msg != null) {
					YLog.error("YYSDK", msg);
				} else {
					YLog.error("YYSDK", "unknow exception");
				}
			}	
		} 
		return res;
	}

	public void synServerTime(int dwSvrTime) {
		if (mApi != null) {
			try {
				mApi.synServerTime(dwSvrTime);
			} catch(Exception e) {
				String msg = e.getMessage();
				if (msg != null) {
					YLog.error("YYSDK", msg);
				} else {
					YLog.error("YYSDK", "unknow exception");
				}
			}
		}

	}

	public void cacheLbsIp(int uri, byte[] data) {
		if (mApi != null) {
			try {
				mApi.cacheLbsIp(uri, data);
			} catch(Exception e) {
				String msg = e.getMessage();
				if (msg != null) {
					YLog.error("YYSDK", msg);
				} else {
					YLog.error("YYSDK", "unknow exception");
				}
			}
		}
	}

	public byte[] getLbsIp(int uri) {
		byte []res = "".getBytes();
		if (mApi != null) {
			try {
				res = mApi.getLbsIp(uri);
			} catch (Exception e) {
				String msg = e.getMessage();
				if (msg != null) {
					YLog.error("YYSDK", msg);
				} else {
					YLog.error("YYSDK", "unknow exception");
				}
			}
		}
		return res;
	}

	public void cacheDynDefLbs(byte[] data) {
		if (mApi != null) {
			try {
				mApi.cacheDynDefLbs( data);
			} catch(Exception e) {
				String msg = e.getMessage();
				if (msg != null) {
					YLog.error("YYSDK", msg);
				} else {
					YLog.error("YYSDK", "unknow exception");
				}
			}
		}
	}

	public byte[] getDynDefLbs() {
		byte []res = "".getBytes();
		if (mApi != null) {
			try {
				res = mApi.getDynDefLbs(); 	
			} catch(Exception e) {
				String msg = e.getMessage();
				if (msg != null) {
					YLog.error("YYSDK", msg);
				} else {
					YLog.error("YYSDK", "unknow exception");
				}
			}	
		} 
		return res;
	}

	public void cacheCliConfig(byte[] data) {
		if (mApi != null) {
			try {
				mApi.cacheCliConfig( data);
			} catch(Exception e) {
				String msg = e.getMessage();
				if (msg != null) {
					YLog.error("YYSDK", msg);
				} else {
					YLog.error("YYSDK", "unknow exception");
				}
			}
		}
	}
	public byte[] getCliConfig() {
		byte []res = "".getBytes();
		if (mApi != null) {
			try {
				res = mApi.getCliConfig(); 	
			} catch(Exception e) {
				String msg = e.getMessage();
				if (msg != null) {
					YLog.error("YYSDK", msg);
				} else {
					YLog.error("YYSDK", "unknow exception");
				}
			}	
		} 
		return res;
	}

	public int getISPType() {
		// Falls back to 0 when there is no callback or the callback fails, and unlike the other
		// methods it logs nothing.
		int res = 0;
		if (mApi != null) {
			try {
				res = mApi.getISPType(); 	
			} catch(Exception e) {
			}	
		} 
		return res;
		
	}

	public void updateNetInfo() {
		YLog.info("YYSDK","YYSDK::updateNetInfo");
		if (mApi != null) {			
			try {
				mApi.updateNetInfo(); 	
			} catch(Exception e) {
				// toString is logged, so the line has content even when the exception has no
				// message.
				YLog.error("YYSDK","YYSDK::updateNetInfo: exception:" + e.toString());
			}	
		} 
		
	}
}
