/*
 * Robolectric tests for YYApp's life cycle. Construction makes the instance current. start fills
 * the library paths and counts down the init signal, and a second start does nothing. After stop
 * and quitSdk the flag is set and the signal is back at 1, and the next start clears the flag and
 * counts the signal down again. notifyCallBackListener passes type, info and the first object to
 * the listener. Uncaught exceptions still reach the handler set before construction.
 */
package com.duowan.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.duowan.mobile.YYApp.IYYSdkMsgListener.YYSdkMsgType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class YYAppTest {

    @Test
    public void startsOnceSignalsQuitsAndNotifies() throws Exception {
        List<Object> got = new ArrayList<>();
        YYApp app = new YYApp(RuntimeEnvironment.getApplication(),
                (type, info, objects) -> { got.add(type); got.add(info); got.add(objects[0]); }, true);
        assertSame(app, YYApp.getInstance());
        app.start();
        assertTrue(YYApp.getInitSignal().await(5, TimeUnit.SECONDS));
        assertTrue(YYApp.abstractPathlibSL.endsWith("lib/libsldev.so"));
        assertTrue(YYApp.abstractPathlibEGL.endsWith("lib/libegldev.so"));
        // The path is cleared so the test can show that the second start leaves it unset.
        YYApp.abstractPathlibSL = null;
        app.start();
        assertNull(YYApp.abstractPathlibSL);

        app.stop();
        YYApp.quitSdk();
        assertTrue(YYApp.isQuitSdk);
        // quitSdk renews the signal with a count of 1, which the next start must count down again.
        assertEquals(1, YYApp.getInitSignal().getCount());
        app.start();
        assertFalse(YYApp.isQuitSdk);
        assertTrue(YYApp.getInitSignal().await(5, TimeUnit.SECONDS));

        app.notifyCallBackListener(YYSdkMsgType.TYPE_IM, 5, "x");
        assertEquals(List.of(YYSdkMsgType.TYPE_IM, 5, "x"), got);
    }

    @Test
    public void uncaughtExceptionsGoOnToThePreviousHandler() {
        Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> seen = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> seen.add(e));
        try {
            // Whatever default handler this construction leaves in place must still pass boom on
            // to the list handler set above.
            new YYApp(RuntimeEnvironment.getApplication(), null, false);
            RuntimeException boom = new RuntimeException("boom");
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), boom);
            assertEquals(List.of(boom), seen);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(old);
        }
    }
}
