/*
 * Contract for registering and removing watchers and for sending a protocol request that returns
 * an int.
 */
package com.bratevik.base;

public interface IBiz {
	public void watch(IWatcher watcher);

	public void revoke(IWatcher watcher);

	public int sendRequest(ProtoReq req);

}
