package com.ibm.mqtt;

/**
 * Stand-in for IBM's MQTT UNSUBACK packet (com.ibm.mqtt, not served by any registry), type 11,
 * decoded only: its body starts with a 2-byte message id.
 */
public class MqttUnsuback extends MqttPacket {
    public MqttUnsuback(byte[] aBuffer, int aOffset) {
        super(aBuffer);
        b(MqttUtils.a(aBuffer, aOffset) & 0xffff);
    }
}
