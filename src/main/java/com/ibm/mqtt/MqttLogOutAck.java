/*
 * Carries a 2-byte code b and an 8-byte value a. The buffer constructor reads the code at aOffset
 * and reads the value only when the buffer holds at least 8 more bytes; otherwise a stays 0. a()
 * writes 13 bytes: the three leading bytes, the code at offset 3 and the value at offset 5.
 */
package com.ibm.mqtt;

public class MqttLogOutAck extends MqttPacket {
    public MqttLogOutAck() {
        super();
        a((short) 28);
    }

    public MqttLogOutAck(byte[] aBuffer, int aOffset) {
        super(aBuffer);
        a((short) 28);
        int pos = aOffset;
        b = MqttUtils.a(aBuffer, pos);
        pos += 2;
        // the trailing 8-byte value is only read when present
        if (aBuffer.length >= pos+8) {
            a = MqttUtils.b(aBuffer, pos);
        }

    }

    @Override
    public byte[] a() {
        // 3-byte header + 2-byte code + 8-byte value
        l = new byte[13];

        System.arraycopy(super.a(), 0, l, 0, 3);
        byte[] tReturnCodeBuffer = MqttUtils.a(b);
        System.arraycopy(tReturnCodeBuffer, 0, l, 3, tReturnCodeBuffer.length);

        byte[] tTimestampBuffer = MqttUtils.a(a);
        System.arraycopy(tTimestampBuffer, 0, l, 5, tTimestampBuffer.length);


        c();
        return l;
    }

    private short b = 0;
    private long a = 0;

    public short b() {return b;}
}
