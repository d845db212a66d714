package com.ibm.mqtt;

/**
 * Stand-in for IBM's MQTT PINGREQ packet (com.ibm.mqtt, not served by any registry), type 12,
 * decoded only: header alone.
 */
public class MqttPingreq extends MqttPacket {
    public MqttPingreq(byte[] aBuffer, int aOffset) {
        super(aBuffer);
    }
}
