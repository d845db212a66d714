/*
 * Holds process-wide SDK state in static fields and drives one-time startup and shutdown of the
 * service layer. The constructor registers itself as the current instance and stores the listener
 * and context. It also creates a Handler on the calling thread and, outside debug mode, installs a
 * chained uncaught-exception handler. start runs init once per cycle, guarded by gYYSdkNeedInit:
 * it resolves absolute paths of two native libraries into static fields, then queues an auto-start
 * on the YService thread. quitSdk stops the service and rearms the guard. A lazily created
 * one-count latch, shared under the class lock, lets threads wait on a countdown. The constructor
 * must run before start, since init reads gContext.
 */
package com.duowan.mobile;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.view.Surface;
import android.view.SurfaceView;

import com.duowan.mobile.service.DefaultUEH;
import com.duowan.mobile.service.YService;
import com.yy.android.educommon.log.YLog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 视频服务库入口类
 */
public class YYApp {
    private static final String ANDROID_FROM = "yym02and";
    private static final String ANDROID_VERSION = "proxy_proto_4_1";

    /**
     * Read once at class load; both library lookups compare it with GINGERBREAD (API 9), so on
     * older platforms the two path fields stay null.
     */
    private static final int PLATFORM_VERSION = Build.VERSION.SDK_INT;

	/**
	 * Whichever of getInitSignal or countDownInitSignal runs first creates it with a count of one.
	 * Waiters and the releaser therefore share one latch; touch it only under the YYApp.class
	 * lock.
	 */
	private static CountDownLatch gInitSignal;

	public static String abstractPathlibSL;
	public static String abstractPathlibEGL;
	public static Context gContext;
	public static Handler gHandler;
	public static Surface videoSurface;
	public static SurfaceView videoSurfaceView;
	public static AtomicBoolean gRecordVoice = new AtomicBoolean();
	public static AtomicBoolean gPhoneCall = new AtomicBoolean(false);
	public static boolean isQuitSdk = false;
	private static DefaultUEH mUEH;


	public static CountDownLatch getInitSignal() {
		synchronized(YYApp.class) {
			if (gInitSignal == null)
				gInitSignal = new CountDownLatch(1);

			return gInitSignal;
		}
	}

	/**
	 * Creating the latch here as well keeps an early countdown from being lost: a later
	 * getInitSignal returns the already released latch, and await returns at once.
	 */
	public static void countDownInitSignal() {
		synchronized(YYApp.class) {
			if (gInitSignal == null)
				gInitSignal = new CountDownLatch(1);

			gInitSignal.countDown();
		}
	}

	/**
	 * Holds the most recently constructed instance; getInstance returns null until a constructor
	 * has run.
	 */
	private static AtomicReference<YYApp> mInstance = new AtomicReference<YYApp>();
	/**
	 * SDK状态值的回调接口
	 * onYYSdkMessage(YYSdkMsgType type, int info, Object... objects)
	 *   type: TYPE_CHANNEL,TYPE_IM
	 */
	public interface IYYSdkMsgListener {
		enum YYSdkMsgType {
			TYPE_CHANNEL,   //频道
			TYPE_IM,        //IM
		}
		void onYYSdkMessage(YYSdkMsgType type, int info, Object... objects);
	}
	
	private static AtomicReference<IYYSdkMsgListener> mYYSdkMsgListener = new AtomicReference<IYYSdkMsgListener>();
	
	/**
	 * start clears it with compareAndSet and quitSdk sets it back to true, so init runs once per
	 * start/quit cycle.
	 */
	public static AtomicBoolean gYYSdkNeedInit = new AtomicBoolean(true); //默认为true，表示sdk需要初始化。

	public static YYApp getInstance() {
		return mInstance.get();
	}

	/**
	 * 构造方法
	 * @param context 应用启动上下文
	 * @param listener SDK状态值的回调接口
	 * @param isDebugMode false=安装缺省的未捕获异常处理器; true=不安装
	 */
	public YYApp(Context context, IYYSdkMsgListener listener, Boolean isDebugMode) {
		mInstance.set(this);
		mYYSdkMsgListener.set(listener);

		gContext = context;
		// Handler() binds to the constructing thread's Looper, so the constructor must be called
		// on a thread that has one.
		gHandler = new Handler();
		
		if (!isDebugMode) {
			// 设置未捕获异常的错误处理器（缺省的异常处理器），并且将缺省的异常处理器传入
			Thread.UncaughtExceptionHandler ueh = Thread.getDefaultUncaughtExceptionHandler();
			mUEH = new DefaultUEH(ueh,gContext);
			Thread.setDefaultUncaughtExceptionHandler(mUEH);
		}
	}

	private void init() {
		// Only the first start since construction or since the last quitSdk passes; repeated or
		// concurrent calls skip both the library lookup and the auto-start request.
		if (gYYSdkNeedInit.compareAndSet(true, false)) {
			YLog.info("startup", "ready to start init");

			doInit();

			// Queued only after doInit returns, so both library path fields are already assigned
			// when this is posted.
			YService.runInServiceThread(new Runnable() {
				@Override
				public void run() {
					YService.getInstance().tryAutoStart(false);
				}
			});
		}
	}

	private void doInit() {
		long start = System.currentTimeMillis();
		YLog.info("startup", "init begin");
        loadAudioLibrary();
		YLog.info("startup", "sync init done,%d", System.currentTimeMillis() - start);
	}

    private void loadAudioLibrary() {
        YLog.info("startup", "PLATFORM_VERSION = %d", PLATFORM_VERSION);
        // Each block resolves one library only on API 9 and above; the two blocks differ only in
        // file name and target field.
        if (PLATFORM_VERSION >= Build.VERSION_CODES.GINGERBREAD) /* android 2.3 and above */ {
            File libsl = null;
            try {
                // Passing true means getLibFileFromPackage always returns a path, even when no
                // file exists there.
                libsl = getLibFileFromPackage(gContext.getPackageManager().getPackageInfo(gContext.getPackageName(), 0).applicationInfo, "libsldev.so", true);
            } catch (PackageManager.NameNotFoundException e) {
                YLog.debug(this, "Can not find version of current package, fallback");
                // Fallback path is the lib folder under the parent of filesDir.
                libsl = new File(gContext.getFilesDir().getParent(), "lib" + File.separator + "libsldev.so");
            }
            YLog.debug(this, "Get abs path of libsldev.so " + libsl.getAbsolutePath());
            abstractPathlibSL = libsl.getAbsolutePath();
        }
        YLog.info("startup", "abstractPathlibSL = " + abstractPathlibSL);

        if (PLATFORM_VERSION >= Build.VERSION_CODES.GINGERBREAD) /* android 2.3 and above */ {
            File libegl = null;
            try {
                libegl = getLibFileFromPackage(gContext.getPackageManager().getPackageInfo(gContext.getPackageName(), 0).applicationInfo, "libegldev.so", true);
            } catch (PackageManager.NameNotFoundException e) {
                YLog.debug(this, "Can not find version of current package, fallback");
                libegl = new File(gContext.getFilesDir().getParent(), "lib" + File.separator + "libegldev.so");
            }
            YLog.debug(this, "Get abs path of libegldev.so " + libegl.getAbsolutePath());
            abstractPathlibEGL = libegl.getAbsolutePath();
        }
        YLog.info("startup", "abstractPahtLibEGL = " + abstractPathlibEGL);
    }

    /**
     * Returns the file under nativeLibraryDir only if it exists. Otherwise, or if the field cannot
     * be read, it returns dataDir/lib/name when the flag is true, else null. Example: libsldev.so
     * missing from nativeLibraryDir gives dataDir + "/lib/libsldev.so".
     */
    private File getLibFileFromPackage(ApplicationInfo info, String name, boolean createNewLocationIfNotFound) {
        YLog.debug(this, "Dir " + info.dataDir);
        try {
            // native libs location read reflectively from nativeLibraryDir
            Field f = ApplicationInfo.class.getField("nativeLibraryDir");
            File result = new File((String) f.get(info), name);
            if (result.exists()) {
                YLog.debug(this, "Found native lib using clean way");
                return result;
            }
        }
        catch (Exception e) {
            YLog.debug(this, "Cant get field for native lib dir", e);
        }
        if (createNewLocationIfNotFound)
            return new File(info.dataDir, "lib" + File.separator + name);
        else
            return null;

    }
	
	// 外部启动调用
	public void start() {
		init();
		// Cleared after init, so a start following quitSdk resets the quit flag.
		isQuitSdk = false;
	}

	// 外部停止调用
	public void stop() {
		// Unlike quitSdk, this leaves gYYSdkNeedInit false, so a later start does not repeat init
		// or the auto-start request.
		YService.getInstance().stop();
	}
	
	public static void quitSdk() {  
		// Dropping a released latch makes the next getInitSignal or countDownInitSignal build a
		// fresh, unreleased one; a latch not yet released is kept so its waiters wake on the next init.
		synchronized(YYApp.class) {
			if (gInitSignal != null && gInitSignal.getCount() == 0)
				gInitSignal = null;
		}
		YService.getInstance().stop();
		// Rearming the guard lets the next start rerun the library lookup and auto-start.
		gYYSdkNeedInit.set(true);
		isQuitSdk =  true;
	}

	/*
	 * isDebugMode:调试模式验证
	 */
	public boolean isDebugMode(Context ctx) {
		PackageManager packageManager = ctx.getPackageManager();
		ApplicationInfo applicationInfo = null;
		boolean isDebuggable = false;
		try {
			// On lookup failure the info stays null and false is returned.
			applicationInfo = packageManager.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			YLog.error(this, e);
			e.printStackTrace();
		}
		// FLAG_DEBUGGABLE is a single bit, so a nonzero mask means the package is marked
		// debuggable.
		if ((applicationInfo != null) && ((applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) > 0)) {
			isDebuggable = true;
		}
		YLog.verbose(this, "isDebugMode debuggable = %b", isDebuggable);
		return isDebuggable;
	}
	
	/**
	 * Synchronized on this instance, so messages from different threads reach the listener one at
	 * a time. The listener is read on each call, and with no listener the message is dropped.
	 */
	public synchronized void notifyCallBackListener(
			IYYSdkMsgListener.YYSdkMsgType type, int info,
			Object... objects) {
		IYYSdkMsgListener msgListener = mYYSdkMsgListener.get();
		if (null != msgListener) {
			msgListener.onYYSdkMessage(type, info, objects);
		}
	}
	
}
