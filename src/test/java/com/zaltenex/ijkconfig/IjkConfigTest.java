/*
 * Tests IjkConfig startup and how an Option chooses values for the running device. The first test
 * points both remote endpoints at a local port through system properties, seeds the default shared
 * preferences, and writes a version-2 option set to the external cache file. init must then read
 * the flags and prefer that set over the version-1 asset set. The second test records every
 * setOption call on a player subclass to see which Value entries apply.
 */
package com.zaltenex.ijkconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Build;
import android.preference.PreferenceManager;

import com.zaltenex.ijkconfig.model.Bool;
import com.zaltenex.ijkconfig.model.Option;
import com.zaltenex.ijkconfig.model.Value;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class IjkConfigTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void initReadsThePreferencesAndTakesTheNewerOptionSet() throws Exception {
        System.setProperty("ijkconfig.ipinfo", "http://127.0.0.1:9");
        System.setProperty("ijkconfig.httpdns", "http://127.0.0.1:9");
        PreferenceManager.getDefaultSharedPreferences(ctx).edit()
                .putInt("hqplayer_use_mediacodec", 1).putBoolean("hqplayer_use_https", true).commit();
        Files.write(new File(ctx.getExternalCacheDir(), "ijkconfig.data").toPath(), ("{\"version\":2,\"options\":["
                + "{\"category\":1,\"name\":\"a\",\"values\":[]},"
                + "{\"category\":4,\"name\":\"b\",\"values\":[]}]}").getBytes());
        // The bundled asset set is version 1, so the cached version 2 is the newer set, and its
        // two options are what getOptionList returns.
        assertEquals(1, IjkConfigStore.loadAssetOptions(ctx).getVersion());

        IjkConfig.init(ctx);
        // The int 1 under hqplayer_use_mediacodec reads as Bool.TRUE, and the unset sound-touch
        // flag stays NONE. No httpdns flag is stored, so isUseHttpDns is false.
        assertEquals(Bool.TRUE, IjkConfig.getForceMediaCodec());
        assertEquals(Bool.NONE, IjkConfig.getForceSoundTouch());
        assertTrue(IjkConfig.isUseHttps());
        assertFalse(IjkConfig.isUseHttpDns());
        assertEquals(2, IjkConfig.getOptionList().size());
    }

    @Test
    public void applySetsTheValuesThatMatchThisDevice() {
        final List<String> set = new ArrayList<>();
        IjkMediaPlayer player = new IjkMediaPlayer(ctx) {
            @Override
            public void setOption(int category, String name, String value) {
                set.add(name + "=" + value);
            }

            @Override
            public void setOption(int category, String name, long value) {
                set.add(name + "=" + value);
            }
        };
        new Option(4, "o", Arrays.asList(
                new Value("", "0", "any"),
                new Value("other", "0", "x"),
                new Value("", "36+", 1),
                new Value("", "35-", 2.7),
                new Value("", "34", 3),
                new Value("", "0", true),
                new Value(Build.MODEL, "35", "mine"),
                new Value("", "0", "after"))).apply(player);
        // Only three of the eight entries apply: the first entry, the 35- entry with 2.7 set as
        // the long 2, and the Build.MODEL entry. The other model, the 36+ and 34 entries, the
        // boolean, and the entry after the model match are all left out.
        assertEquals(Arrays.asList("o=any", "o=2", "o=mine"), set);
    }
}
