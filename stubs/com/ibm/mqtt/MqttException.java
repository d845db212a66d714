package com.ibm.mqtt;

/**
 * Stand-in for IBM's MQTT exception (com.ibm.mqtt, not served by any registry).
 */
public class MqttException extends Exception {
}
