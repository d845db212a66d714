/*
 * Carries one string, which the buffer constructor reads at aOffset through MqttUtils.d and b()
 * returns. Its a() writes the three leading bytes from the inherited a() and then the string's raw
 * bytes in the platform default charset, with no length prefix, so a reader must know where the
 * packet ends.
 */
package com.ibm.mqtt;

public class MqttApplyTokenAck extends MqttPacket {
	private String a = "";
	
    public MqttApplyTokenAck() {
        super();
        a((short) 18);
    }

    public MqttApplyTokenAck(byte[] aBuffer, int aOffset) {
        super(aBuffer);
        a((short) 18);
        a = MqttUtils.d(aBuffer, aOffset);
    }
    
    public String b() {return a;}

    @Override
    public byte[] a() {
        // The buffer is sized by the token's encoded bytes, not its character count.
        byte[] tToken = a.getBytes();
        l = new byte[tToken.length + 3];
        System.arraycopy(super.a(), 0, l,0,3);
        
        System.arraycopy(tToken, 0, l,3,tToken.length);
        
        c();
        
        return l;
    }

}
