package com.ibm.mqtt;

/**
 * Stand-in for IBM's MQTT SUBACK packet (com.ibm.mqtt, not served by any registry), type 9,
 * decoded only: its body starts with a 2-byte message id.
 */
public class MqttSuback extends MqttPacket {
    public MqttSuback(byte[] aBuffer, int aOffset) {
        super(aBuffer);
        b(MqttUtils.a(aBuffer, aOffset) & 0xffff);
    }
}
