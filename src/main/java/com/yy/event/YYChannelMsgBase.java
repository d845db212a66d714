package com.yy.event;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Base of the channel messages: unmarshall takes the message's bytes, and each pop reads the next
 * field from them, little endian (an int is 4 bytes, a bool 1 byte, an int array a count then its
 * ints).
 */
public abstract class YYChannelMsgBase {
    private ByteBuffer mBuffer;

    public abstract YYChannelMessageCode messageCode();

    public void unmarshall(final byte[] appData) {
        // wrap shares the array, so it must not change while pops read it; each unmarshall
        // restarts at byte 0.
        mBuffer = ByteBuffer.wrap(appData).order(ByteOrder.LITTLE_ENDIAN);
    }

    protected int popInt() {
        // Throws BufferUnderflowException past the end, and NullPointerException before
        // unmarshall.
        return mBuffer.getInt();
    }

    protected boolean popBool() {
        return mBuffer.get() != 0;
    }

    protected int[] popIntArray() {
        // The count comes first: bytes 02 00 00 00 then two ints give an array of two. A negative
        // count throws.
        int[] values = new int[popInt()];
        for (int i = 0; i < values.length; i++) {
            values[i] = popInt();
        }
        return values;
    }
}
