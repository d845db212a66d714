/*
 * Generic envelope that Gson fills from a push payload: an event type, a message id and a typed
 * body, exposed through getters with no setters.
 */
package com.lorlanex.android.tiku.push;

/**
 * @desc: 推送消息数据
 */

public class PushData<T> {

	private long uid;
	private int evType;
	private long msgId;
	private T data;

	public int getEvType() {
		return evType;
	}

	public T getData() {
		return data;
	}

	public long getMsgId() {
		return msgId;
	}

	@Override
	public String toString() {
		return "PushData{" +
				"uid=" + uid +
				", evType=" + evType +
				", msgId=" + msgId +
				", data=" + data +
				'}';
	}
}
