/*
 * Provides one shared controller over the system audio service for the media stream. setVolume
 * clamps the target to the range 0 to max and then nudges the volume one step toward it with
 * adjustStreamVolume. If that call throws, it falls back to setting the exact target. On the
 * normal path, a change of several steps needs repeated calls.
 */
package io.vov.vitamio.caidao;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

import com.yy.android.educommon.log.YLog;

public class VolumeManager {

    private static VolumeManager instance;
    private AudioManager audioManager;
    private int maxVolume;

    public static VolumeManager getInstance(Context context) {
        if (instance == null) {
            // Built from the application context, so the shared instance does not hold on to the
            // caller's activity.
            instance = new VolumeManager(context.getApplicationContext());
        }

        return instance;
    }

    private VolumeManager(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Read once here and used only for clamping in setVolume.
        maxVolume = getMaxVolume();
    }

    public int getCurrentVolume() {
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public int getMaxVolume() {
        return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public void setVolume(int volume) {
        // For example, with a max of 15, a request of 20 becomes 15 and a request of -3 becomes 0.
        if (volume > maxVolume) {
            volume = maxVolume;
        }
        if (volume < 0) {
            volume = 0;
        }

        int flag = AudioManager.ADJUST_RAISE;
        if (volume > getCurrentVolume()) {
            flag = AudioManager.ADJUST_RAISE;
        } else {
            flag = AudioManager.ADJUST_LOWER;
        }

        // For example, if the current volume is 5 and the target is 9, one ADJUST_RAISE step
        // leaves it at 6; further calls are needed to reach 9.
        if (getCurrentVolume() != volume) {
            try {
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, flag, AudioManager.FLAG_ALLOW_RINGER_MODES);
            } catch (Exception e) {
                try {
                    // The fallback sets the exact target level and shows no system UI.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
                } catch (Exception e1) {
                    Log.e("TAG", "VolumeManager setVolume Exception:");
                }
                YLog.d("VolumeManager setVolume error", e.getMessage());
            }
        }
    }


}
