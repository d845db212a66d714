/*
 * Builds a packet with no body: its a() output is only the three leading bytes copied from the
 * inherited a(), and the buffer constructor reads no fields of its own.
 */
package com.ibm.mqtt;

public class MqttApplyToken extends MqttPacket {
    private String a = "";

    public MqttApplyToken() {
        super();
        a((short) 17);
    }

    public MqttApplyToken(byte[] aBuffer, int aOffset) {
        super(aBuffer);
        a((short) 17);
    }
    
    @Override
    public byte[] a() {
        l = new byte[3];
        System.arraycopy(super.a(), 0, l,0,3);
        
        c();
        
        return l;
    }
}
