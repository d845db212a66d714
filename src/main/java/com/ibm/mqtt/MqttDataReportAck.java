/*
 * Carries an 8-byte value and an int code. The buffer constructor reads the value at aOffset and
 * passes it to the inherited b(long), then reads the code right after it. a() writes 13 bytes: the
 * three leading bytes, the e() value at offset 3, and the code cast to short at offset 11.
 */
package com.ibm.mqtt;

public class MqttDataReportAck extends MqttPacket {
    public MqttDataReportAck() {
        super();
        a((short) 34);
    }

    public MqttDataReportAck(byte[] aBuffer, int aOffset) {
        super(aBuffer);
        a((short) 34);
        int pos = aOffset;

        b(MqttUtils.b(aBuffer, pos));
        pos += 8;
        a((int) MqttUtils.a(aBuffer, pos));
    }

    @Override
    public byte[] a() {
        // 3-byte header + 8-byte id + 2-byte code
        l = new byte[13];
        System.arraycopy(super.a(), 0, l, 0, 3);

        byte[] tMessageId = MqttUtils.a(e());
        System.arraycopy(tMessageId, 0, l, 3, tMessageId.length);

        byte[] tCode = MqttUtils.a((short)a);
        System.arraycopy(tCode, 0, l, 11, tCode.length);

        c();

        return l;
    }

    private int a = 0;
    public int b(){return a;}
    public void a(int var){a = var;}
}
