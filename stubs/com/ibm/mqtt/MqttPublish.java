package com.ibm.mqtt;

/**
 * Stand-in for IBM's MQTT PUBLISH packet (com.ibm.mqtt, not served by any registry), type 3:
 * the topic, a 2-byte message id when QoS is above 0, then the payload (d()). It encodes QoS 0.
 */
public class MqttPublish extends MqttPacket {
    public String topic;

    public MqttPublish() {
        super();
        a((short) 3);
    }

    public MqttPublish(byte[] aBuffer, int aOffset) {
        super(aBuffer);
        topic = MqttUtils.d(aBuffer, aOffset);
        int pos = aOffset + 2 + (MqttUtils.a(aBuffer, aOffset) & 0xffff);
        if (qos() > 0) {
            b(MqttUtils.a(aBuffer, pos) & 0xffff);
            pos += 2;
        }
        payload = MqttUtils.a(aBuffer, pos, aBuffer.length - pos);
    }

    public void payload(byte[] aPayload) {payload = aPayload;}

    @Override
    public byte[] a() {
        l = MqttUtils.a(super.a(), MqttUtils.a(topic));
        c();
        return l;
    }
}
