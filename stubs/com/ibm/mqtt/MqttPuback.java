package com.ibm.mqtt;

/**
 * Stand-in for IBM's MQTT PUBACK packet (com.ibm.mqtt, not served by any registry), type 4,
 * decoded only: its body starts with a 2-byte message id.
 */
public class MqttPuback extends MqttPacket {
    public MqttPuback(byte[] aBuffer, int aOffset) {
        super(aBuffer);
        b(MqttUtils.a(aBuffer, aOffset) & 0xffff);
    }
}
