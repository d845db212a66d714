package com.bratevik.outlet;

import com.bratevik.base.ProtoReq;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Session requests to the signalling SDK.
 */
public class SessRequest {
	/** Request type of session requests in YYSdk.sendRequest. */
	public static final int REQ_TYPE = 1;

	/**
	 * Subscribes (cmd 1) or cancels (3, or 4 for all) the app ids of a channel. Marshalled little
	 * endian: sid, cmd, count of ids, ids.
	 */
	public static class SessAppSubcribeReq extends ProtoReq {
		public int[] mAppIds;
		public int mCmd;
		private int mSid;

		public void setSid(int sid) {
			mSid = sid;
		}

		public byte[] marshall() {
			// A null id array is sent as a count of 0 with no ids after it.
			int n = mAppIds == null ? 0 : mAppIds.length;
			// Three header ints take 12 bytes, plus 4 per id; for example, 2 ids give a 20-byte
			// buffer that is filled exactly.
			ByteBuffer bb = ByteBuffer.allocate(12 + 4 * n).order(ByteOrder.LITTLE_ENDIAN);
			bb.putInt(mSid).putInt(mCmd).putInt(n);
			for (int i = 0; i < n; i++) {
				bb.putInt(mAppIds[i]);
			}
			return bb.array();
		}
	}
}
