/*
 * Pool contract: hand out and take back ByteBuffers, report total size, and clear.
 */
package com.bratevik.base;

import java.nio.ByteBuffer;

public interface IByteBufferPool {
	public int totalSize();
	
	public ByteBuffer newBuffer(int initialCapacity);
	
	public void freeBuffer(ByteBuffer buffer);
	
	public void clear();

}
