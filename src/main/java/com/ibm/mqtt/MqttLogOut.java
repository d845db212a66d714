/*
 * Encodes a timestamp a, a reason string b and a single byte c after the three leading bytes, and
 * sizes l from the encoded lengths plus one for c. Values are set only through the three a(...)
 * overloads, and the buffer constructor reads none of them, so a decoded instance keeps 0, an
 * empty string and 0x00.
 */
package com.ibm.mqtt;

import java.io.Serializable;

public class MqttLogOut extends MqttPacket implements Serializable {
    public MqttLogOut() {
        super();
        a((short) 19);
    }

    public MqttLogOut(byte[] aBuffer, int aOffset) {
        super(aBuffer);
        a((short) 19);
    }

    @Override
    public byte[] a() {
        byte[] tTimeStamp = MqttUtils.a(a);
        byte[] tReason = MqttUtils.a(b);


        l = new byte[3 + tTimeStamp.length + tReason.length + 1];

        System.arraycopy(super.a(), 0, l, 0, 3);

        int pos = 3;
        System.arraycopy(tTimeStamp, 0, l, pos, tTimeStamp.length);
        pos += tTimeStamp.length;

        System.arraycopy(tReason, 0, l, pos, tReason.length);
        pos += tReason.length;
        l[pos] = c;

        c();
        return l;
    }

    private long a = 0;
    private String b = "";
    private byte c = 0x00;

    public void a(long var) {a = var;}

    public void a(String var) {b = var;}

    public void a(byte var) {c = var;}
}
