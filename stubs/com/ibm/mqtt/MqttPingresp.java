package com.ibm.mqtt;

/**
 * Stand-in for IBM's MQTT PINGRESP packet (com.ibm.mqtt, not served by any registry), type 13,
 * decoded only: header alone.
 */
public class MqttPingresp extends MqttPacket {
    public MqttPingresp(byte[] aBuffer, int aOffset) {
        super(aBuffer);
    }
}
