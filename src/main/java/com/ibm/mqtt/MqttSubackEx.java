/*
 * Decoding reads only the 8-byte value at aOffset and passes it to the inherited b(long). a()
 * writes 11 bytes: the three leading bytes, then the e() value from offset 3.
 */
package com.ibm.mqtt;

public class MqttSubackEx extends MqttPacket {
    public MqttSubackEx() {
        super();
        a((short) 30);
    }

    public MqttSubackEx(byte[] aBuffer, int aOffset) {
        super(aBuffer);
        a((short) 30);

        b(MqttUtils.b(aBuffer, aOffset));
    }

    @Override
    public byte[] a() {
        l = new byte[11];

        System.arraycopy(super.a(), 0,l,0,3);

        byte[] tMessageId = MqttUtils.a(e());
        System.arraycopy(tMessageId, 0,l,3,tMessageId.length);

        c();

        return l;
    }
}
