package com.ibm.mqtt;

/**
 * Stand-in for IBM's MQTT UNSUBSCRIBE packet (com.ibm.mqtt, not served by any registry), type 10,
 * decoded only: its body starts with a 2-byte message id.
 */
public class MqttUnsubscribe extends MqttPacket {
    public MqttUnsubscribe(byte[] aBuffer, int aOffset) {
        super(aBuffer);
        b(MqttUtils.a(aBuffer, aOffset) & 0xffff);
    }
}
