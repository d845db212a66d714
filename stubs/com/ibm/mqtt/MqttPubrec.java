package com.ibm.mqtt;

/**
 * Stand-in for IBM's MQTT PUBREC packet (com.ibm.mqtt, not served by any registry), type 5,
 * decoded only: its body starts with a 2-byte message id.
 */
public class MqttPubrec extends MqttPacket {
    public MqttPubrec(byte[] aBuffer, int aOffset) {
        super(aBuffer);
        b(MqttUtils.a(aBuffer, aOffset) & 0xffff);
    }
}
