/*
 * Wraps a native whiteboard engine. The static block loads the whiteboard library, and init
 * creates a native context that is kept in mContext and passed to every native call. Drawing,
 * frame, undo and animation requests are forwarded to that context. Inbound protocol bytes enter
 * through onProtocolArrived, while the private methods after the native declarations are called
 * from native code to send outbound bytes through the ProtocolSender or to fan events out to each
 * registered WhiteboardListener. Call init first and setWhiteboardView before login, because login
 * returns early without views. uninit drops the listeners and the sender before releasing the
 * native context.
 */
package com.zaltenex.whiteboard;

import android.os.Handler;

import com.zaltenex.glove.GloveSubView;
import com.zaltenex.glove.GloveView;
import com.zaltenex.hqbase.log.HqbLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WhiteboardService {
    /**
     * Receives image results requested through getFrameImageData, with the frame id delivered as
     * raw, undecoded bytes.
     */
    public interface FrameImageListener {
        void onFrameImage(byte[] frameId, int index, int size, byte[] imageData);
    }

    /**
     * Set through setProtocolSender; sendProtocol hands it every outbound byte array that native
     * code produces.
     */
    public interface ProtocolSender {
        void send(byte[] bytes);
    }

    private static final String TAG = "WhiteboardSDK";

    static {
        // A load failure is only printed, so the class still loads, and the first native call then
        // throws UnsatisfiedLinkError.
        try {
            System.loadLibrary("whiteboard");
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    /**
     * The native context handle returned by nativeInit; it is 0 until init runs.
     */
    private long mContext;

    /**
     * Adding the same listener twice keeps a single entry. Each callback loop iterates over a
     * snapshot, so a listener may add or remove listeners while it is being notified.
     */
    private CopyOnWriteArraySet<WhiteboardListener> mListeners = new CopyOnWriteArraySet<>();

    private AndroidDownloader mDownloaderWrapper;

    private ProtocolSender mProtocolSender;
    private String mCachePath;
    private GloveSubView mWhiteSubView;
    private GloveView mRootGLView;
    /**
     * Cached so that a color set before setWhiteboardView is applied once the view is attached.
     */
    private int mBackgroundColor = 0xFF303031;//背景默认颜色
    /**
     * Compared against 3 in setTouchMode and onWhiteboardOpen: 3 turns touch off on the root view,
     * and any other value turns it on.
     */
    private int mTouchMode = 3;//默认为 3，此时不可触摸
    /**
     * The fallback size for onEditText when native code reports a non-positive size.
     */
    private int mFontSize = 14;//默认文字大小
    /**
     * Handler() binds to the Looper of the thread that constructs the service, so construction
     * must happen on a thread that has a Looper.
     */
    private Handler mHandler = new Handler();

    /**
     * Stored by login even when it returns early, and tested by logout to decide whether
     * nativeLogout runs.
     */
    private long mUid;//暂存
    private long mSubSid;//暂存

    public void init(IDownloader downloader, String cachePath) {
        mDownloaderWrapper = new AndroidDownloader(downloader);
        mCachePath = cachePath;
        // The AndroidDownloader wrapper, not the raw IDownloader, is what native code receives.
        mContext = nativeInit(mDownloaderWrapper, mCachePath);
    }

    public void uninit() {
        // Listeners are cleared before native teardown, so no listener is notified from this point
        // on.
        mListeners.clear();

        mDownloaderWrapper = null;
        mProtocolSender = null;

        nativeUninit(mContext);
    }

    public void setProtocolSender(ProtocolSender protocolSender) {
        mProtocolSender = protocolSender;
    }

    public void onProtocolArrived(byte[] bytes) {
        nativeOnProtocolArrived(mContext, bytes);
    }

    public void addListener(WhiteboardListener listener) {
        mListeners.add(listener);
    }

    public void removeListener(WhiteboardListener listener) {
        mListeners.remove(listener);
    }

    public IDownloader getDownloader() {
        // Null before init and after uninit.
        if (mDownloaderWrapper == null) {
            return null;
        }

        return mDownloaderWrapper.getDownloader();
    }

    public String getCachePath() {
        return mCachePath;
    }

    public void setWhiteboardView(GloveView glView, GloveSubView whiteboardSubView) {
        mRootGLView = glView;
        mWhiteSubView = whiteboardSubView;

        int width = DisplayUtils.getScreenWidth(glView.getContext());
        int height = DisplayUtils.getScreenHeight(glView.getContext());
        // Dimensions are normalized to landscape, so a 1080x2340 portrait screen is passed as
        // width 2340 and height 1080.
        if (height > width) {
            int tmp = width;
            width = height;
            height = tmp;
        }
        // The engine receives the sub-view's native pointer and the screen size. The cached color
        // and touch mode are then replayed, because setter calls made before a view existed could
        // not reach one.
        nativeAttachWhiteboardView(mContext, mWhiteSubView.getNativeView(), width, height);

        // set background color
        setBackgroundColor(mBackgroundColor);

        // sub view touch mode
        setTouchMode(mTouchMode);
    }

    //在 onResume 和 onStop 方法中进行显示，隐藏操作
    public void onResume() {
        HqbLog.i(TAG, "onResume");

        // The null check lets onResume and onStop run before setWhiteboardView.
        if (mRootGLView != null) {
            mRootGLView.show();
        }
    }

    public void onStop() {
        HqbLog.i(TAG, "onStop");

        if (mRootGLView != null) {
            mRootGLView.hide();
        }
    }

    public void login(long uid,long subSid) {
        mUid = uid;
        mSubSid = subSid;
        // Without both views the ids are still stored, but the native login is skipped with only a
        // warning.
        if (mRootGLView == null || mWhiteSubView == null) {
            HqbLog.w(TAG,"whiteboard view is not set!");
            return;
        }
        nativeLogin(mContext, uid,subSid);
    }

    public void logout() {
        // nativeLogout runs only when both ids are positive, for example after login(5, 7) but not
        // after login(5, 0). Zeroing the ids makes a second logout a no-op.
        if (mUid > 0 && mSubSid > 0) {
            mUid = 0;
            mSubSid = 0;
            nativeLogout(mContext);
        }
    }

    public void resetWhiteboardInfo() {
        nativeResetWhiteboardInfo(mContext);
    }

    public void setBackgroundColor(int backgroundColor) {
        mBackgroundColor = backgroundColor;
        if (mRootGLView != null) {
            mRootGLView.setBackgroundColor(backgroundColor);
        }
    }

    public void addBlankFrame() {
        nativeAddBlankFrame(mContext);
    }

    public void addImageFrame(String filePath) {
        nativeAddImageFrame(mContext, filePath);
    }

    public void addPptFrame(String pptZipFile, String pptDir) {
        nativeAddPptFrame(mContext, pptZipFile, pptDir);
    }

    public void delFrames(List<String> frameIds) {
        // A null or empty list is stopped here with a warning, while any other list reaches native
        // code as an Object[] from toArray.
        if (frameIds == null || frameIds.size() <= 0) {
            HqbLog.w(TAG, "delFrames with null or empty frameIds!");
            return;
        }

        nativeDelFrames(mContext, frameIds.toArray());
    }

    public String getCurrentFrameId() {
        byte[] val = nativeGetCurrentFrameId(mContext);

        // A null native result maps to an empty string, so callers never receive null.
        if (val != null) {
            return new String(val);
        } else {
            return "";
        }
    }

    public void goFrame(String frameId) {
        nativeGoFrame(mContext, frameId);
    }

    public void goPreFrame() {
        nativeGoPreFrame(mContext);
    }

    public void goNextFrame() {
        nativeGoNextFrame(mContext);
    }

    public int getFrameType(String frameId) {
        return nativeGetFrameType(mContext, frameId);
    }

    public void setTouchMode(int mode) {
        mTouchMode = mode;
        // The mode is always cached, but the root view and the native engine are updated only once
        // a view is attached, and setWhiteboardView replays the mode. getTouchMode reads the
        // native value, which can differ from the cached one until then.
        if (mRootGLView != null) {
            mRootGLView.setTouchEnable(mode != 3);
            nativeSetTouchMode(mContext, mode);
        }
    }

    public int getTouchMode() {
        return nativeGetTouchMode(mContext);
    }

    public void setDrawingType(int type) {
        // Unlike touch mode, the drawing type is not cached, so a call made before a view is
        // attached is lost.
        if (mRootGLView != null) {
            nativeSetDrawingType(mContext, type);
        }
    }

    public int getDrawingType() {
        return nativeGetDrawingType(mContext);
    }

    public void setFontSize(int fontSize) {
        // This changes only the onEditText fallback; nothing is sent to native code.
        mFontSize = fontSize;
    }

    public int getFontSize() {
        return mFontSize;
    }

    public void undo() {
        nativeUndo(mContext);
    }

    public boolean canUndo() {
        return nativeCanUndo(mContext);
    }

    public void redo() {
        nativeRedo(mContext);
    }

    public boolean canRedo() {
        return nativeCanRedo(mContext);
    }

    public void preAnimation() {
        nativePreAnimation(mContext);
    }

    /**
     * Returns whether a previous animation step exists.
     */
    public boolean canPreAnimation() {
        return nativeCanPreAnimation(mContext);
    }

    public void nextAnimation() {
        nativeNextAnimation(mContext);
    }

    public boolean canNextAnimation() {
        return nativeCanNextAnimation(mContext);
    }

    public void setPaintColor(int color) {
        nativeSetPaintColor(mContext, color);
    }

    public int getPaintColor() {
        return nativeGetPaintColor(mContext);
    }

    public void updateEditText(String frameId, String text, int fontSize) {
        nativeUpdateEditText(mContext, frameId, text, fontSize);
    }

    public List<String> getFrameIds() {
        // The cast requires native code to return a String[]. Arrays.asList gives a fixed-size
        // list backed by that array, so add and remove throw UnsupportedOperationException.
        String[] frameIds = (String[]) nativeGetFrameIds(mContext);
        return Arrays.asList(frameIds);
    }

    public List<FrameInfo> getFrameInfos() {
        try {
            // Native code must return a JSON array of objects, each with frameId, isMyFrame,
            // isBlankFrame and pageNumber. For example,
            // [{"frameId":"a","isMyFrame":true,"isBlankFrame":false,"pageNumber":1}] yields one
            // FrameInfo with pageNumber 1.
            byte[] jsonBytes = nativeGetFrameInfos(mContext);
            String json = new String(jsonBytes);
            JSONArray array = new JSONArray(json);
            List<FrameInfo> infos = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                FrameInfo frameInfo = new FrameInfo();
                frameInfo.frameId = jsonObject.getString("frameId");
                frameInfo.isMyFrame = jsonObject.getBoolean("isMyFrame");
                frameInfo.isBlankFrame = jsonObject.getBoolean("isBlankFrame");
                frameInfo.pageNumber = jsonObject.getInt("pageNumber");
                infos.add(frameInfo);
            }
            return infos;
        } catch (JSONException e) {
            e.printStackTrace();
            return Collections.emptyList();
        }
    }

    public int getFrameCount() {
        return nativeGetFrameCount(mContext);
    }

    public List<Integer> getFrameUpdateTimes(List<String> frameIds) {
        // frameIds must be non-null, since it is not checked here. Each returned int is boxed into
        // the list in the same order.
        int[] updateTimes = nativeGetFrameUpdateTimes(mContext, frameIds.toArray());
        List<Integer> updateTimeList = new ArrayList<>(updateTimes.length);
        for (int i : updateTimes) {
            updateTimeList.add(i);
        }
        return updateTimeList;
    }

    public void getFrameImageData(String frameId, int width, int height, FrameImageListener listener) {
        // The listener is passed to native code as a plain Object and is called back through
        // onFrameImage.
        nativeGetFrameImageData(mContext, frameId, width, height, listener);
    }

    public long getAuth() {
        return nativeGetAuth(mContext);
    }

    private native long nativeInit(Object downloaderWrapper, String cachePath);

    private native void nativeUninit(long context);

    private native void nativeOnProtocolArrived(long context, byte[] bytes);

    private native void nativeAttachWhiteboardView(long context, long glSubView, int width, int height);

    private native void nativeLogin(long context, long uid,long subSid);

    private native void nativeLogout(long context);

    private native void nativeResetWhiteboardInfo(long context);

    private native void nativeAddBlankFrame(long context);

    private native void nativeAddImageFrame(long context, String filePath);

    private native void nativeAddPptFrame(long context, String pptZipFile, String pptDir);

    private native void nativeDelFrames(long context, Object[] frameIds);

    private native byte[] nativeGetCurrentFrameId(long context);

    private native void nativeGoFrame(long context, String frameId);

    private native void nativeGoPreFrame(long context);

    private native void nativeGoNextFrame(long context);

    private native int nativeGetFrameType(long context, String frameIds);

    private native void nativeSetTouchMode(long context, int mode);

    private native int nativeGetTouchMode(long context);

    private native void nativeSetDrawingType(long context, int type);

    private native int nativeGetDrawingType(long context);

    private native void nativeUndo(long context);

    private native boolean nativeCanUndo(long context);

    private native void nativeRedo(long context);

    private native boolean nativeCanRedo(long context);

    private native void nativePreAnimation(long context);

    private native boolean nativeCanPreAnimation(long context);

    private native void nativeNextAnimation(long context);

    private native boolean nativeCanNextAnimation(long context);

    private native void nativeSetPaintColor(long context, int color);

    private native int nativeGetPaintColor(long context);

    private native void nativeUpdateEditText(long context, String frameId, String text, int fontSize);

    private native Object[] nativeGetFrameIds(long context);

    private native byte[] nativeGetFrameInfos(long context);

    private native int nativeGetFrameCount(long context);

    private native int[] nativeGetFrameUpdateTimes(long context, Object[] frameIds);

    private native void nativeGetFrameImageData(long context, String frameId, int width, int height, Object listenerObj);

    private native long nativeGetAuth(long context);

    //**************** native调用java方法 *****************************/
    private void sendProtocol(byte[] bytes) {
        // Called from native code with outbound bytes, so setProtocolSender must have been called
        // before the engine sends anything.
        mProtocolSender.send(bytes);
    }

    private void onLoginResp(int errorCode, byte[] roomInfoBytes) {
        // A code of 0 means success, and only then are the room info bytes decoded. Any other code
        // is passed to onLoginError unchanged.
        if (errorCode == 0) {
            for (WhiteboardListener listener : mListeners) {
                listener.onLoginSuccess(new String(roomInfoBytes));
            }
        } else {
            for (WhiteboardListener listener : mListeners) {
                listener.onLoginError(errorCode);
            }
        }
    }

    private void onAddFrame(byte[] frameId) {
        for (WhiteboardListener listener : mListeners) {
            // The frame id is decoded with the platform default charset once per listener.
            listener.onAddFrame(new String(frameId));
        }
    }

    private void onGoFrame(byte[] frameId) {
        for (WhiteboardListener listener : mListeners) {
            listener.onGoFrame(new String(frameId));
        }
    }

    private void onFrameUpdate(byte[] frameId) {
        for (WhiteboardListener listener : mListeners) {
            listener.onFrameUpdate(new String(frameId));
        }
    }

    private void onEditText(byte[] frameId, int fontSize, byte[] text) {
        // A non-positive native size falls back to the local font size; for example, 0 becomes 14
        // with the default mFontSize.
        if (fontSize <= 0){
            fontSize = mFontSize;
        }
        // Decoded once and shared by all listeners.
        String frameIdStr = new String(frameId);
        String textStr = new String(text);
        for (WhiteboardListener listener : mListeners) {
            listener.onEditText(frameIdStr, fontSize, textStr);
        }
    }

    private void onWhiteboardEnableEditDidChange(long uid) {
        // The long from native code is forwarded unchanged as each listener's argument.
        for (WhiteboardListener listener : mListeners) {
            listener.onWhiteboardEnableEditDidChange(uid);
        }
    }

    private void onWhiteboardOpen() {
        for (WhiteboardListener listener : mListeners) {
            listener.onWhiteboardOpen();
        }

        // Listeners are told first, and touch is then restored from the cached mode, so a mode set
        // while the board was closed takes effect now.
        if (mRootGLView != null) {
            mRootGLView.setTouchEnable(mTouchMode != 3);
        }
    }

    private void onWhiteboardClose(int closeType, int userRole) {
        // Touch is locked before listeners run. mTouchMode is left as it is, so the next
        // onWhiteboardOpen restores it.
        if (mRootGLView != null) {
            mRootGLView.setTouchEnable(false);
        }

        for (WhiteboardListener listener : mListeners) {
            listener.onWhiteboardClose(closeType, userRole);
        }
    }

    private void onAudioPlay() {
        // The audio, frame-count and disconnect events keep no state here and are only fanned out
        // to listeners.
        for (WhiteboardListener listener : mListeners) {
            listener.onAudioPlay();
        }
    }

    private void onAudioStop() {
        for (WhiteboardListener listener : mListeners) {
            listener.onAudioStop();
        }
    }

    private void onFrameCountDidChange(int count) {
        for (WhiteboardListener listener : mListeners) {
            listener.onFrameCountDidChange(count);
        }
    }

    private void onDisconnected() {
        for (WhiteboardListener listener : mListeners) {
            listener.onDisconnected();
        }
    }

}
