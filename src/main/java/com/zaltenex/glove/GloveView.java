/*
 * Connects an Android SurfaceView to a native rendering context from the "whiteboard" library.
 * Construction creates the native context and its scene. Surface callbacks attach and detach the
 * Android Surface, and onDestroy tears down the subviews, the scene and then the context. Touch
 * input becomes integer action codes plus pointer id and coordinate arrays for native: 0 down, 1
 * up, 2 move, 3 cancel, 4 double tap. A gesture detector also reports taps on the left or right
 * half. Static helpers lay out text into raw ARGB_8888 pixel bytes or measure it, and m_ctx set to
 * 0 marks the view as destroyed.
 */
package com.zaltenex.glove;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GloveView extends SurfaceView implements SurfaceHolder.Callback, GloveAbstractView {
    /**
     * Handle to the native context, passed as the first argument of nearly every native call. It
     * is set to 0 at the end of onDestroy, and guarded callers skip native work when they see 0.
     */
    private long m_ctx;
    /**
     * Surface recorded in surfaceCreated. surfaceChanged compares against it by reference to tell
     * native whether the surface it attaches is a new one.
     */
    private Surface surface;
    private GloveScene m_scene;
    /**
     * Last size reported by surfaceChanged, returned by width() and height(). Both stay 0 until
     * the first surfaceChanged.
     */
    private int surface_width;
    private int surface_height;
    /**
     * Holds only subviews made through createSubView, so that onDestroy can destroy them. Views
     * passed to addSubView are not added here.
     */
    List<GloveSubView> subviews = new ArrayList<GloveSubView>();
    /**
     * Off by default. Until enabled, onTouchEvent returns false and neither the gesture detector
     * nor native sees any touch.
     */
    private boolean touch_enable = false;
    /**
     * Chooses between two tap paths: when true, single taps go to the block listener and double
     * taps are not forwarded; when false, only double taps reach native.
     */
    private boolean block_click_enable = false;
    private IOnBlockClickListener block_click_listener;
    private GestureDetector gesture_detector;

    // pointer ids that are currently down
    private HashMap<Integer, Integer> mActivePointerIds = new HashMap<Integer, Integer>();

    public void setTouchEnable(boolean enable) {
        touch_enable = enable;
    }

    public void setBlockClickEnable(boolean enable) {
        block_click_enable = enable;
    }

    public enum Block {
        Left,
        Right,
    }

    public interface IOnBlockClickListener {
        void onBlockClick(Block block);
    }

    public void setOnBlockClickListener(IOnBlockClickListener listener) {
        block_click_listener = listener;
    }

    public GloveView(Context context) {
        super(context);
        init();
    }

    public GloveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * The context must exist before the scene, because the scene wrapper is built from a handle
     * read out of the context.
     */
    protected void init() {
        m_ctx = create_context();
        m_scene = new GloveScene(getNativeSceneFromContext(m_ctx));
        getHolder().addCallback(this);

        initDoubleTapListener();
    }

    /**
     * onTouchEvent ignores the detector's return values, so returning false here does not stop
     * events from reaching native.
     */
    private void initDoubleTapListener() {
        gesture_detector = new GestureDetector(getContext(), new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent motionEvent) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent motionEvent) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent motionEvent) {
                if (block_click_enable && block_click_listener != null) {
                    // The view is split at half its width, using integer division. With a width of
                    // 1080, x = 539.9 gives Left and x = 540 gives Right.
                    if (motionEvent.getX() < getWidth()/2) {
                        block_click_listener.onBlockClick(Block.Left);
                    } else {
                        block_click_listener.onBlockClick(Block.Right);
                    }
                }
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent motionEvent) {

            }

            @Override
            public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float velocityX, float velocityY) {
                return false;
            }
        });

        gesture_detector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent motionEvent) {
                // The double tap is sent as action 4 with a single pointer whose id is always 0,
                // whatever the real pointer id was.
                if (!block_click_enable) {
                    int index = motionEvent.getActionIndex();
                    float x = motionEvent.getX(index);
                    float y = motionEvent.getY(index);
                    int[] ids_list = new int[] {0};
                    float[] xs_list = new float[] {x};
                    float[] ys_list = new float[] {y};
                    nativeOnTouchEvent(m_ctx, 4, 1, ids_list, xs_list, ys_list);
                }
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent motionEvent) {
                return false;
            }
        });
    }

    /**
     * Teardown runs in order: detach the surface, destroy tracked subviews, destroy the scene,
     * then destroy the context. Each subview and scene failure is logged, so the remaining steps
     * still run. Zeroing m_ctx makes the guarded methods and the pending lazy-rendering runnable
     * skip native calls afterwards.
     */
    public void onDestroy() {
        detach_surface(m_ctx);
        for (GloveSubView subview : subviews) {
            try {subview.destroy();}catch (Exception e){Log.d("glove", "onDestroy: "+e);e.printStackTrace();}
        }
        try {m_scene.destroy();}catch (Exception e){Log.d("glove", "onDestroy: "+e);e.printStackTrace();}
        destroy_context(m_ctx);
        m_ctx = 0;
    }

    public void surfaceChanged(SurfaceHolder holder, int format, final int w, final int h) {
        Surface s = holder.getSurface();
        surface_width = w;
        surface_height = h;
        if (m_ctx != 0) {
            // On the first change after surfaceCreated, s and surface are usually the same object,
            // so new_surface is false. The flag is true only when the holder returns a different
            // Surface object than the one stored.
            attach_surface(m_ctx, s, s != surface, w, h);
            // Lazy rendering is turned off right after each attach and turned back on by the
            // runnable posted for 50 ms later. Native therefore runs with it disabled for that
            // window.
            nativeSetLazyRendering(m_ctx, false);
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // This runs on the view's handler after the delay and reads m_ctx at that
                    // time. If onDestroy has run in between, m_ctx is 0 and native is not called.
                    if (m_ctx != 0) {
                        nativeSetLazyRendering(m_ctx, true);
                    }
                }
            }, 50);
        }
    }

    public void surfaceCreated(SurfaceHolder holder) {
        surface = holder.getSurface();
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        if (m_ctx != 0) {
            detach_surface(m_ctx);
        }
    }

    public int width() { return surface_width; }
    public int height() { return surface_height; }

    public boolean visible() { return nativeVisible(m_ctx); }

    public void show() { nativeShow(m_ctx); }
    public void hide() { if (m_ctx != 0) {nativeHide(m_ctx);}; }

    public void addSubView(GloveAbstractView v) {
        // Only the native views are linked. The Java object is not tracked, so onDestroy does not
        // destroy it.
        nativeAddSubView(m_ctx, v.getNativeView());
    }

    public void removeSubView(GloveAbstractView v) {
        nativeRemoveSubView(m_ctx, v.getNativeView());
    }

    public long getNativeView() {
        // Returns 0 once the view is destroyed, instead of querying a released context.
        return m_ctx != 0 ? getNativeViewFromContext(m_ctx) : 0;
    }

    public GloveScene scene() {
        return m_scene;
    }

    public GloveSubView createSubView(int x, int y, int width, int height) {
        // Native creates the subview at the given rectangle. Its scene handle is then read from
        // the new view handle and wrapped along with it.
        long viewHandle = createNativeSubView(m_ctx, x, y, width, height);
        long scene = getNativeSceneFromNativeView(viewHandle);
        GloveSubView new_subview = new GloveSubView(viewHandle, scene);
        subviews.add(new_subview);
        return new_subview;
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (!touch_enable) {
            return false;
        }
        gesture_detector.onTouchEvent(event);

        int index, action, pid;
        int action_in = event.getActionMasked();
        index = event.getActionIndex();
        // For down and up events this is the pointer that changed. For moves it is replaced inside
        // the loop below.
        pid = event.getPointerId(index);

        float x, y;

        int[] ids_list;
        float[] xs_list;
        float[] ys_list;

        if (action_in == MotionEvent.ACTION_DOWN || action_in == MotionEvent.ACTION_POINTER_DOWN) {
            // Recording the id is what lets later move events include this pointer.
            mActivePointerIds.put(pid, pid);
            action = 0;
            x = event.getX(index);
            y = event.getY(index);
            ids_list = new int[] {pid};
            xs_list = new float[] {x};
            ys_list = new float[] {y};
            nativeOnTouchEvent(m_ctx, action, 1, ids_list, xs_list, ys_list);
        } else if (action_in == MotionEvent.ACTION_MOVE) {
            int pcount = 0;
            // The arrays always have room for 10 pointers. The count passed to native tells how
            // many leading slots are filled.
            ids_list = new int[10];
            // Each move packs at most 10 tracked pointers. Pointers that are down but not in
            // mActivePointerIds are skipped, so pcount can be 0 and the native side then gets an empty
            // move.
            xs_list = new float[10];
            ys_list = new float[10];
            for (index = 0; index < event.getPointerCount(); ++index) {
                pid = event.getPointerId(index);
                if (mActivePointerIds.containsKey(pid)) {
                    x = event.getX(index);
                    y = event.getY(index);
                    ids_list[pcount] = pid;
                    xs_list[pcount] = x;
                    ys_list[pcount] = y;
                    if (++pcount >= 10) {
                        break;
                    }
                }
            }
            // For example, if pointers 0, 1 and 2 went down and are all still active, native
            // receives count 3 with ids {0,1,2} and the slots from 3 to 9 left at zero.
            nativeOnTouchEvent(m_ctx, 2, pcount, ids_list, xs_list, ys_list);
        } else if (action_in == MotionEvent.ACTION_CANCEL || action_in == MotionEvent.ACTION_UP || action_in == MotionEvent.ACTION_POINTER_UP) {
            // The pointer leaves the active set before its last position is sent, so no later move
            // will include it. Cancel maps to action 3; up and pointer-up map to action 1.
            mActivePointerIds.remove(pid);
            x = event.getX(index);
            y = event.getY(index);
            ids_list = new int[] {pid};
            xs_list = new float[] {x};
            ys_list = new float[] {y};
            if (action_in == MotionEvent.ACTION_CANCEL) {
                action = 3;
            } else {
                action = 1;
            }
            nativeOnTouchEvent(m_ctx, action, 1, ids_list, xs_list, ys_list);
        }

        // Returning true after touch is enabled keeps the rest of the gesture coming to this view.
        return true;
    }

    private static byte[] getPixels(Bitmap bp) {
        if (bp != null) {
            // Four bytes per pixel matches the ARGB_8888 bitmaps made below; a 100x20 bitmap
            // yields 8000 bytes. The copy uses the device's native byte order, and a null bitmap
            // returns null.
            byte[] data = new byte[bp.getWidth() * bp.getHeight() * 4];
            ByteBuffer bb = ByteBuffer.wrap(data);
            bb.order(ByteOrder.nativeOrder());
            bp.copyPixelsToBuffer(bb);
            return data;
        }
        return null;
    }

    public static byte[] createTextBitmapShadowStroke(String text, String fontFamily,
                                                      int textSize, int textColor, int gravity, int maxWidth, int maxHeight,
                                                      boolean shadow, float shadow_x, float shadow_y, float shadow_radius, float shadow_color,
                                                      boolean stroke, int stroke_color, float stroke_width) {

        Layout.Alignment align = Layout.Alignment.ALIGN_NORMAL;
        // The low nibble holds horizontal gravity and the next nibble holds vertical. For example,
        // 0x23 gives horizontal 3 (center) and vertical 2 (bottom).
        int horizontal = gravity & 0x0F;
        int vertical = (gravity >> 4) & 0x0F;
        if (horizontal == HORIZONTAL_ALIGN_RIGHT) {
            align = Layout.Alignment.ALIGN_OPPOSITE;
        } else if (horizontal == HORIZONTAL_ALIGN_CENTER) {
            align = Layout.Alignment.ALIGN_CENTER;
        }

        TextPaint paint = newPaint(fontFamily, textSize);
        if (stroke) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stroke_width);
        }
        if (shadow) {
            // The shadow colour arrives as a float and is cast to an int colour.
            paint.setShadowLayer(shadow_radius, shadow_x, shadow_y, (int) shadow_color);
        }
        int actual_max_width = maxWidth;
        // With no width limit, the layout width is the text's full single-line width, rounded up.
        // Explicit newlines still start new lines.
        if (maxWidth <= 0) {
            actual_max_width = (int)Math.ceil(StaticLayout.getDesiredWidth(text, paint));
        }

        StaticLayout layout = new StaticLayout(text, paint , actual_max_width, align, 1, 0, false);
        int width = layout.getWidth();
        int height = layout.getLineTop(layout.getLineCount());

        // The bitmap is at least maxWidth wide. A positive maxHeight replaces the measured height,
        // which can crop tall text or add empty space.
        width = Math.max(width, maxWidth);
        height = maxHeight > 0 ? maxHeight : height;

        // Empty text with no size limits measures 0 and returns null rather than creating a
        // bitmap.
        if (width == 0 || height == 0) {
            return null;
        }

        int x = 0;
        int y = 0;
        switch (horizontal) {
            case HORIZONTAL_ALIGN_RIGHT: {
                // The offset places the layout inside a wider bitmap. With a bitmap width of 200
                // and a layout width of 150, right alignment gives x = 50 and center gives x = 25.
                x = width - layout.getWidth();
                break;
            }
            case HORIZONTAL_ALIGN_CENTER: {
                x = (width - layout.getWidth()) / 2;
                break;
            }
        }

        switch (vertical) {
            case VERTICAL_ALIGN_BOTTOM: {
                // If the text is taller than a fixed maxHeight, this offset is negative and shifts
                // the text upward.
                y = (height - layout.getLineTop(layout.getLineCount()));
                break;
            }
            case VERTICAL_ALIGN_CENTER: {
                y = (height - layout.getLineTop(layout.getLineCount())) / 2;
                break;
            }
        }

        Bitmap bp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bp);

        canvas.translate(x, y);

        // The stroke pass is drawn first, then the paint is switched to fill and the same layout
        // is drawn again on top. Without a stroke, only the fill pass runs.
        if(stroke) {
            paint.setColor(stroke_color);
            layout.draw(canvas);
        }

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(textColor);

        layout.draw(canvas);
        return getPixels(bp);
    }

    public static int[] calculateTextSize(String text, String fontFamily,
                                                      int textSize, int maxWidth) {

        Layout.Alignment align = Layout.Alignment.ALIGN_NORMAL;
        TextPaint paint = newPaint(fontFamily, textSize);

        // Text is measured unwrapped first. It is laid out again at maxWidth only if that single
        // line is wider.
        int desired_width = (int)Math.ceil(StaticLayout.getDesiredWidth(text, paint));
        StaticLayout layout = new StaticLayout(text, paint , desired_width, align, 1, 0, false);
        int width = layout.getWidth();
        int height = layout.getLineTop(layout.getLineCount());

        if (width > maxWidth) {
            layout = new StaticLayout(text, paint , maxWidth, align, 1, 0, false);
            width = layout.getWidth();
            height = layout.getLineTop(layout.getLineCount());
        }

        // Padding is added to the size: 5 pixels of width, and height scaled by 9/7 and rounded. A
        // height of 20 becomes (int)(25.71 + 0.5) = 26.
        width += 5;
        height = (int) (height * 9f / 7f + 0.5f);

        return new int[]{width, height};
    }

    private static TextPaint newPaint(String fontFamily, int textSize) {
        TextPaint paint = new TextPaint();
        paint.setTextSize(textSize);
        paint.setAntiAlias(true);
        paint.setTypeface(Typeface.create(fontFamily, Typeface.NORMAL));
        return paint;
    }

    @Override
    public void setBackgroundColor(int color) {
        // The colour goes to the native context, not to the SurfaceView's own background.
        nativeSetBackgroundColor(m_ctx, color);
    }

    static {
        try {
            // The library loads when the class is initialized. A failure is only printed, so the
            // first native call would then throw UnsatisfiedLinkError.
            System.loadLibrary("whiteboard");
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    /**
     * The LEFT and TOP values match no case in the offset switches, so they keep the default
     * offset of 0 and ALIGN_NORMAL.
     */
    private static final int HORIZONTAL_ALIGN_LEFT = 0X01;
    private static final int HORIZONTAL_ALIGN_RIGHT = 0X02;
    private static final int HORIZONTAL_ALIGN_CENTER = 0X03;
    private static final int VERTICAL_ALIGN_TOP = 0X01;
    private static final int VERTICAL_ALIGN_BOTTOM = 0X02;
    private static final int VERTICAL_ALIGN_CENTER = 0X03;

    /**
     * Each instance gets its own native context from this call, made in init.
     */
    private native long create_context();
    private native void attach_surface(long context, Surface surface, boolean new_surface, int width, int height);
    private native void detach_surface(long context);
    private native void destroy_context(long context);
    private native long getNativeViewFromContext(long context);
    private native long getNativeSceneFromContext(long context);
    private native void nativeAddSubView(long context, long view);
    private native void nativeRemoveSubView(long context, long view);
    private native boolean nativeVisible(long context);
    private native void nativeShow(long context);
    private native void nativeHide(long context);
    private native long createNativeSubView(long context, int x, int y, int width, int height);
    private native long getNativeSceneFromNativeView(long view);
    private native void nativeSetBackgroundColor(long context, int color);
    private native void nativeSetLazyRendering(long context, boolean enable);
    private native void nativeOnTouchEvent(long context, int action, int count, int[] ids_list, float[] xs_list, float[] ys_list);
}
