/*
 * Robolectric tests of base app pieces: BaseCommonActivity subclasses registering with
 * ActivitiesStack and AppRuntime, Network classifying connectivity from the active NetworkInfo,
 * and StringUtils and CollectionUtils formatting and lookup. Both singletons keep the activity in
 * a WeakReference field named activityRef, which held reads through reflection.
 */
package com.lorsato.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.lorsato.phone.Network;
import com.lorsato.utils.CollectionUtils;
import com.lorsato.utils.StringUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.lang.ref.WeakReference;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LorsatoBaseTest {

    /**
     * An empty concrete subclass, so that Robolectric can build an activity carrying only
     * BaseCommonActivity's behaviour.
     */
    public static class Screen extends BaseCommonActivity {
    }

    /**
     * Reads the named private field and dereferences it. It yields null if the referent has been
     * collected.
     */
    private static Object held(Object holder, String field) {
        return ((WeakReference<?>) ReflectionHelpers.getField(holder, field)).get();
    }

    @Test
    public void screensRegisterAsTopAndCurrentActivity() {
        ActivityController<Screen> first = Robolectric.buildActivity(Screen.class).setup();
        Screen second = Robolectric.buildActivity(Screen.class).setup().get();
        assertSame(second, held(ActivitiesStack.getInstance(), "activityRef"));
        assertSame(second, held(AppRuntime.getInstance(), "activityRef"));
        // After the first screen is paused and resumed, AppRuntime points back to it, while
        // ActivitiesStack keeps the later-created second screen.
        first.pause().resume();
        assertSame(first.get(), held(AppRuntime.getInstance(), "activityRef"));
        assertSame(second, held(ActivitiesStack.getInstance(), "activityRef"));
    }

    /**
     * Installs the given network as the shadow ConnectivityManager's active one. A null state
     * means no active network at all. The assertion checks that isConnected is true only for
     * CONNECTED.
     */
    private static Network.Type typeOf(int type, int subtype, NetworkInfo.State state) {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(state == null ? null
                : ShadowNetworkInfo.newInstance(null, type, subtype, true, state));
        assertEquals(state == NetworkInfo.State.CONNECTED, Network.isConnected(context));
        return Network.getNetworkType(context);
    }

    @Test
    public void networkTypes() {
        assertEquals("WIFI", typeOf(ConnectivityManager.TYPE_WIFI, 0, NetworkInfo.State.CONNECTED).typeName);
        // Here EDGE is classed as G2 and LTE as G3.
        assertEquals(Network.Type.G2, typeOf(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE, NetworkInfo.State.CONNECTED));
        assertEquals(Network.Type.G3, typeOf(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, NetworkInfo.State.CONNECTED));
        // A wifi network that is still CONNECTING counts as NO_NET, just like having no network.
        assertEquals(Network.Type.NO_NET, typeOf(ConnectivityManager.TYPE_WIFI, 0, NetworkInfo.State.CONNECTING));
        assertEquals(Network.Type.NO_NET, typeOf(0, 0, null));
    }

    @Test
    public void pricesAndListItems() {
        // A whole price drops its decimals, so 12.0 gives "12". A fractional price keeps two
        // places, so 12.5 gives "12.50".
        assertEquals("12", StringUtils.formatPrice(12.0));
        assertEquals("12.50", StringUtils.formatPrice(12.5));
        // -1.5f formats as "-2", not the "-1" that Math.round would give.
        assertEquals("-2", StringUtils.formatFloatAsInt(-1.5f));
        assertEquals("b", CollectionUtils.getItemOrNull(Arrays.asList("a", "b"), 1));
        // An index past the end and a null list both give null instead of throwing.
        assertNull(CollectionUtils.getItemOrNull(Arrays.asList("a", "b"), 2));
        assertNull(CollectionUtils.getItemOrNull(null, 0));
    }
}
