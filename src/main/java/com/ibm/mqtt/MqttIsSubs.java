/*
 * Encodes to just the three leading bytes from the inherited a(), with no body.
 */
package com.ibm.mqtt;

public class MqttIsSubs extends MqttPacket {

    public MqttIsSubs() {
        super();
        a((short) 15);
    }

    public MqttIsSubs(byte[] aBuffer, int aOffset) {
        super(aBuffer);
        a((short) 15);
    }

    @Override
    public byte[] a() {

        l = new byte[3];
        System.arraycopy(super.a(), 0, l, 0, 3);

        c();

        return l;
    }
}
