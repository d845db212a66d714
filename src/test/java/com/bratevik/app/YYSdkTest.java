/*
 * Robolectric tests for YYSdk, using a dynamic proxy of IYYAPICallback that records each method
 * name and its arguments and can be switched to throw. They check three things: init succeeds or
 * reports a link failure; each callback method has a same-signature YYSdk method that reaches the
 * callback and falls back when it throws; and AppReq sends its requests as little-endian ints.
 */
package com.bratevik.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bratevik.base.IYYAPICallback;
import com.bratevik.jni.YYSdk;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class YYSdkTest {
    private final List<String> calls = new ArrayList<>();
    private Object[] lastArgs;
    private boolean failing;
    /**
     * byte[] methods answer with the method name's bytes and int methods answer with 3, so a
     * passed-through result can be told apart from the fallback.
     */
    private final IYYAPICallback cb = (IYYAPICallback) Proxy.newProxyInstance(
            getClass().getClassLoader(), new Class[]{IYYAPICallback.class}, (p, m, a) -> {
                calls.add(m.getName());
                lastArgs = a;
                if (failing) throw new IllegalStateException();
                return m.getReturnType() == byte[].class ? m.getName().getBytes()
                        : m.getReturnType() == int.class ? (Object) 3 : null;
            });

    @After
    public void deInit() {
        YYSdk.DeInitSDK();
    }

    @Test
    public void initReachesEachUpcallWithFallbacks() throws Exception {
        YYSdk sdk = new YYSdk(cb);
        assertTrue(sdk.init());
        assertTrue(sdk.isInit());
        for (Method m : IYYAPICallback.class.getMethods()) {
            // getMethod throws when YYSdk has no public method with this name and these parameter
            // types, which fails the test.
            Method up = YYSdk.class.getMethod(m.getName(), m.getParameterTypes());
            Object[] args = new Object[m.getParameterCount()];
            for (int i = 0; i < args.length; i++) {
                args[i] = m.getParameterTypes()[i] == int.class ? 1 : null;
            }
            failing = false;
            Object r = up.invoke(sdk, args);
            assertEquals(m.getName(), calls.get(calls.size() - 1));
            failing = true;
            Object fallback = up.invoke(sdk, args);
            if (r instanceof byte[]) {
                assertArrayEquals(m.getName().getBytes(), (byte[]) r);
                // When the callback throws, byte[] results become an empty array and int results
                // become 0. Other return types are not compared.
                assertArrayEquals(new byte[0], (byte[]) fallback);
            } else if (r instanceof Integer) {
                assertEquals(3, r);
                assertEquals(0, fallback);
            }
        }
    }

    @Test
    public void initFailsWhenInitSdkCannotLink() {
        YYSdk sdk = new YYSdk(cb) {
            @Override
            public void InitSDK() {
                throw new UnsatisfiedLinkError("InitSDK");
            }
        };
        assertFalse(sdk.init());
        assertFalse(sdk.isInit());
    }

    @Test
    public void appRequestsReachTheSdkWithCommandAndApps() {
        new YYSdk(cb).init();
        AppReq req = new AppReq(new AppContext());
        req.subscribeApps(7, new int[]{11, 12});
        assertEquals("onEvent", calls.get(0));
        ByteBuffer bb = ByteBuffer.wrap((byte[]) lastArgs[2]).order(ByteOrder.LITTLE_ENDIAN);
        // The payload is the first argument 7, an operation code (1 here, 4 for the cancel below),
        // the app count 2, then the apps 11 and 12.
        assertArrayEquals(new int[]{7, 1, 2, 11, 12},
                new int[]{bb.getInt(), bb.getInt(), bb.getInt(), bb.getInt(), bb.getInt()});
        req.cancelSubApps(7, null, false);
        // With false as the last argument the cancel sends nothing, so one call is recorded.
        assertEquals(1, calls.size());
        req.cancelSubApps(8, null, true);
        bb = ByteBuffer.wrap((byte[]) lastArgs[2]).order(ByteOrder.LITTLE_ENDIAN);
        // A null app array goes out as a count of 0 with no ints after it.
        assertArrayEquals(new int[]{8, 4, 0}, new int[]{bb.getInt(), bb.getInt(), bb.getInt()});
    }
}
