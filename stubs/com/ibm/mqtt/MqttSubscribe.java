package com.ibm.mqtt;

/**
 * Stand-in for IBM's MQTT SUBSCRIBE packet (com.ibm.mqtt, not served by any registry), type 8,
 * decoded only: its body starts with a 2-byte message id.
 */
public class MqttSubscribe extends MqttPacket {
    public MqttSubscribe(byte[] aBuffer, int aOffset) {
        super(aBuffer);
        b(MqttUtils.a(aBuffer, aOffset) & 0xffff);
    }
}
