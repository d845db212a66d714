package com.ibm.mqtt;

/**
 * Stand-in for IBM's MQTT CONNACK packet (com.ibm.mqtt, not served by any registry), type 2:
 * a reserved byte, then the return code b (0 = accepted).
 */
public class MqttConnack extends MqttPacket {
    public int b;

    public MqttConnack() {
        super();
        a((short) 2);
    }

    public MqttConnack(byte[] aBuffer, int aOffset) {
        super(aBuffer);
        a((short) 2);
        b = aBuffer[aOffset + 1];
    }

    @Override
    public byte[] a() {
        l = new byte[5];
        System.arraycopy(super.a(), 0, l, 0, 3);
        l[4] = (byte) b;
        c();
        return l;
    }
}
