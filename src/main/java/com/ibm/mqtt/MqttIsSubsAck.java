/*
 * Carries one flag. The buffer constructor sets it to whether the byte at aOffset is nonzero, and
 * a() writes it back as 0x01 or 0x00 after the three leading bytes.
 */
package com.ibm.mqtt;

public class MqttIsSubsAck extends MqttPacket {
    public MqttIsSubsAck() {
        super();
        a((short) 16);
    }

    public MqttIsSubsAck(byte[] aBuffer, int aOffset) {
        super(aBuffer);
        a((short) 16);
        a = (aBuffer[aOffset] != 0);
    }

    @Override
    public byte[] a() {
        l = new byte[4];

        System.arraycopy(super.a(), 0, l, 0, 3);

        byte value = 0;
        if (a) {
            value |= 0x01;
        }
        l[3] = value;

        c();
        return l;
    }

    private boolean a = false;

}
