package com.ibm.mqtt;

/**
 * Stand-in for IBM's MQTT PUBCOMP packet (com.ibm.mqtt, not served by any registry), type 7,
 * decoded only: its body starts with a 2-byte message id.
 */
public class MqttPubcomp extends MqttPacket {
    public MqttPubcomp(byte[] aBuffer, int aOffset) {
        super(aBuffer);
        b(MqttUtils.a(aBuffer, aOffset) & 0xffff);
    }
}
