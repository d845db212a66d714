/*
 * Manages screen brightness for the player. The constructor reads the system brightness mode and
 * level and switches automatic mode to manual. It then applies a saved user brightness if one
 * exists. setScreenBrightness sets the window brightness and the system setting, caching the last
 * level in currentBrightness. restoreBrightness puts back the system level and the mode read at
 * construction. If any step in the constructor throws, the exception is logged and the steps after
 * it are skipped.
 */
package io.vov.vitamio.caidao;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.view.WindowManager;

import com.yy.android.educommon.log.YLog;

public class BrightnessManager {
	private Context context;
	private int brightnessMode;
	private int systemBrightness;
	private int currentBrightness;

	public BrightnessManager(Context context) {
		this.context = context;
		try {

			// brightnessMode(0=手动; 1=自动)
			this.brightnessMode = android.provider.Settings.System.getInt(
					this.context.getContentResolver(), "screen_brightness_mode");

			// brightness _system_
			this.systemBrightness = android.provider.Settings.System.getInt(
					this.context.getContentResolver(), "screen_brightness");

			this.currentBrightness = systemBrightness;
			
			// 若设置了自动调节，先变成手动
			if (this.brightnessMode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
				android.provider.Settings.System.putInt(
						this.context.getContentResolver(), "screen_brightness_mode", Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
			}

			loadUserBrightness();
		} catch (Exception e) {
			YLog.logException(this, e);
		}

	}

	private void loadUserBrightness() throws Exception {
		SharedPreferences preferences = this.context
				.getSharedPreferences("Brightness", Context.MODE_PRIVATE);
		// Without a saved value the brightness stays at the system level read above.
		if (preferences.contains("value_user_brightness")) {
			int userBrightness = preferences.getInt("value_user_brightness",
					this.systemBrightness);
			setScreenBrightness(userBrightness);
		}
	}

	public void setScreenBrightness(float brightness) {
	    if (brightness > 255f) brightness=255f;
	    if (brightness < 0) brightness=1;
	    
	    // Nothing changes when the integer level matches the cached one. A level of 255 sets the
	    // window brightness to 1.0, and 128 sets it to about 0.5.
	    if(this.currentBrightness != (int) brightness) {
		    // The context must be an Activity here, or the cast fails.
		    WindowManager.LayoutParams layout = ((Activity)this.context).getWindow().getAttributes();
		    layout.screenBrightness = brightness / 255f;
		    ((Activity)this.context).getWindow().setAttributes(layout);
	
		    try {
	    		android.provider.Settings.System.putInt(this.context.getContentResolver(),"screen_brightness",(int)brightness);
		    }catch (Exception e) {
	    		e.printStackTrace();
		    }
		    // The cache is updated even when writing the system setting failed, because the window
		    // brightness was already changed.
		    this.currentBrightness = (int) brightness;
	    }
	}

	public void restoreBrightness() {
		// Uses the system level captured at construction, not any value the user set later.
		setScreenBrightness(systemBrightness);
		
		// 若原先为自动调节，恢复为自动 
		if (this.brightnessMode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
			try {
				android.provider.Settings.System.putInt(
						this.context.getContentResolver(),
						"screen_brightness_mode", Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
	    		
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}

	/*
	 * getCurrentBrightness: returns current brightness
	 * 
	 * @return int
	 */
	public int getCurrentBrightness() {
		return this.currentBrightness;
	}
}
