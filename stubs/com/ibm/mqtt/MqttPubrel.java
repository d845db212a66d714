package com.ibm.mqtt;

/**
 * Stand-in for IBM's MQTT PUBREL packet (com.ibm.mqtt, not served by any registry), type 6,
 * decoded only: its body starts with a 2-byte message id.
 */
public class MqttPubrel extends MqttPacket {
    public MqttPubrel(byte[] aBuffer, int aOffset) {
        super(aBuffer);
        b(MqttUtils.a(aBuffer, aOffset) & 0xffff);
    }
}
