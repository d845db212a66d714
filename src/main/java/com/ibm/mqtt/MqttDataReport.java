/*
 * Serializes a report into l in two passes: the first encodes each part and adds its size to pos,
 * and the second fills a buffer of exactly that size in the same order. After the three leading
 * bytes come the e() value (counted as 8 bytes), title b, the timestamp d (counted as 8 bytes),
 * content c, a 2-byte entry count, each key followed by its value, one byte for the ordinal of e,
 * and the encoding of f's ordinal as a short.
 */
package com.ibm.mqtt;

import com.edu.push.IPushClient;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class MqttDataReport extends MqttPacket {
    /**
     * Entries are written in the HashMap's iteration order, which the map does not fix, so the
     * order of pairs on the wire can vary between runs.
     */
    public Map<String, String> a = new HashMap<String, String>();
    public String b = null;
    public String c = null;
    public long d = 0L;
    /**
     * Only the ordinal is written, so reordering the enum constants changes the encoded byte.
     */
    public IPushClient.KPUSH_PLATFORM e = IPushClient.KPUSH_PLATFORM.KPUSH_PLATFORM_ANDROID;
    /**
     * Only the ordinal is written, as a short, so reordering the enum constants changes the
     * encoded value.
     */
    public IPushClient.KPUSH_WAY f = IPushClient.KPUSH_WAY.KPUSH_WAY_EDU;

    public MqttDataReport() {
        super();
        a((short) 33);
    }

    @Override
    public byte[] a() {
        // 3-byte header
        int pos = 3;

        byte[] tMessageId = MqttUtils.a(e());
        pos += 8;

        byte[] tTitle = MqttUtils.a(b);
        pos += (tTitle == null ? 2 : tTitle.length);

        byte[] tTimeStamp = MqttUtils.a(d);
        pos += 8;

        byte[] tContent = MqttUtils.a(c);
        pos += (tContent == null ? 2 : tContent.length);

        // The size is cast to short, so a map with more than 32767 entries wraps to a negative
        // count.
        byte[] tCount = MqttUtils.a((short)a.size());
        pos += 2;

        byte[][] tKeys = new byte[a.size()][];
        Set<String> keys = a.keySet();
        Collection<String> values = a.values();
        byte[][] tValues = new byte[a.size()][];
        // Both iterators walk the same HashMap, so while the map is not changed they stay paired
        // entry by entry.
        Iterator<String> iterKeys = keys.iterator();
        Iterator<String> iterValues = values.iterator();
        int i = 0;
        while(iterKeys.hasNext() && iterValues.hasNext()){
            tKeys[i] = MqttUtils.a(iterKeys.next());
            pos += (tKeys[i] == null ? 2 : tKeys[i].length);
            tValues[i] = MqttUtils.a(iterValues.next());
            pos += (tValues[i] == null ? 2 : tValues[i].length);
            i++;
        }
        
        // single byte for the platform ordinal
        pos += 1;

        byte[] tType = MqttUtils.a((short) f.ordinal());
        pos += tType.length;
        
        // After the sizing pass pos is the exact total length; it is reset to 3 just below to
        // become the write cursor.
        l = new byte[pos];
        System.arraycopy(super.a(),0,l,0,3);
        pos = 3;

        System.arraycopy(tMessageId,0,l,pos,tMessageId.length);
        pos += tMessageId.length;

        System.arraycopy(tTitle,0,l,pos,tTitle.length);
        pos += tTitle.length;

        System.arraycopy(tTimeStamp,0,l,pos,tTimeStamp.length);
        pos += tTimeStamp.length;

        System.arraycopy(tContent,0,l,pos,tContent.length);
        pos += tContent.length;

        System.arraycopy(tCount,0,l,pos,tCount.length);
        pos += tCount.length;

        // This loop depends on tKeys and tValues being filled for every index below a.size(),
        // which holds only if the map is not changed since the first loop.
        for (i = 0; i < a.size(); i++){
            System.arraycopy(tKeys[i],0,l,pos,tKeys[i].length);
            pos += tKeys[i].length;
            System.arraycopy(tValues[i],0,l,pos,tValues[i].length);
            pos += tValues[i].length;
        }

        l[pos] = (byte) e.ordinal();
        pos += 1;

        System.arraycopy(tType,0,l,pos,tType.length);
        pos += tType.length;

        c();

        return l;
    }


}
