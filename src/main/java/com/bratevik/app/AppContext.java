package com.bratevik.app;

import com.bratevik.jni.YYSdk;
import com.bratevik.outlet.SessRequest;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Context of the app module: hands each session request, marshalled, to the signalling SDK.
 */
public class AppContext {
	private final AtomicInteger mSeq = new AtomicInteger();

	/**
	 * Each call takes the next sequence number, starting at 1; the counter is atomic, so
	 * concurrent callers get distinct numbers.
	 */
	public int sendRequest(SessRequest.SessAppSubcribeReq req) {
		return YYSdk.sendRequest(SessRequest.REQ_TYPE, mSeq.incrementAndGet(), req.marshall());
	}
}
