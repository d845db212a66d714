package com.bratevik.jni;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the native signalling library "signalsdk" (a Robolectric shadow of YYSdk's
 * natives). No server is reached: InitSDK keeps the YYSdk whose upcalls receive the answers,
 * sendRequest keeps each request and answers it through the onEvent upcall with the request's
 * type, sequence and bytes, and DeInitSDK drops both.
 */
@Implements(YYSdk.class)
public class ShadowYYSdk {
    private static YYSdk sdk;
    private static final List<byte[]> requests = new ArrayList<>();

    @RealObject
    private YYSdk realSdk;

    @Implementation
    protected void InitSDK() {
        sdk = realSdk;
    }

    @Implementation
    protected static void DeInitSDK() {
        reset();
    }

    @Implementation
    protected static int sendRequest(int type, int seq, byte[] data) {
        if (sdk == null) {
            return -1;
        }
        requests.add(data);
        sdk.onEvent(type, seq, data);
        return 0;
    }

    @Resetter
    public static void reset() {
        sdk = null;
        requests.clear();
    }
}
