/*
 * Holds a ByteBuffer that can be freed, rewrapped around a byte array, or grown.
 */
package com.bratevik.base;

import java.nio.ByteBuffer;

public interface IMshBuffer {
	public ByteBuffer getByteBuffer();
	
	public void freeBuffer();

	public void wrap(byte[] buffer);

	public int increase_capacity(int size);

}
