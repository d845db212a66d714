/*
 * Packets write themselves into a ByteBuffer or a new byte array and read themselves back from
 * either form.
 */
package com.bratevik.base;

import java.nio.ByteBuffer;

//app proto packet basic interface
public interface IProtoPacket {
	abstract public void marshall(ByteBuffer bf);
	
	abstract public byte[] marshall();

	abstract public void unmarshall(ByteBuffer bf);
	
	abstract public void unmarshall(byte[] bf);
}
