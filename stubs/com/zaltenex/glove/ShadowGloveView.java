package com.zaltenex.glove;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the GL renderer in the native library "whiteboard" (a Robolectric shadow of
 * GloveView's natives; ShadowGloveSubView runs GloveSubView's natives over the same views). It
 * draws nothing. A context is its own root view (and scene); each view keeps its position, size,
 * z-order, visibility, background, lazy rendering and children under the handle handed out here. The touch
 * actions a context receives are kept, and a touch goes to the board attached to the sub-view
 * that its down (or double tap) hits.
 */
@Implements(GloveView.class)
public class ShadowGloveView extends ShadowSurfaceView {

    /** What the whiteboard engine attaches to a sub-view to receive its touches. */
    public interface Board {
        void touch(int action);
    }

    public static class Node {
        public int x, y, width, height, zOrder, background;
        public boolean visible = true;
        public boolean lazyRendering;
        public final List<Long> children = new ArrayList<>();
        public Board board;
    }

    private static final Map<Long, Node> nodes = new HashMap<>();
    private static long nextHandle = 1;

    /** The touch actions received, in order: 0 down, 1 up, 2 move, 3 cancel, 4 double tap. */
    public final List<Integer> touches = new ArrayList<>();
    private Board target;

    public static Node node(long handle) {
        Node node = nodes.get(handle);
        if (node == null) {
            throw new IllegalStateException("no glove view " + handle);
        }
        return node;
    }

    static long newNode(long parent, int x, int y, int width, int height) {
        Node node = new Node();
        node.x = x;
        node.y = y;
        node.width = width;
        node.height = height;
        long handle = nextHandle++;
        nodes.put(handle, node);
        if (parent != 0) {
            node(parent).children.add(handle);
        }
        return handle;
    }

    static void removeNode(long handle) {
        nodes.remove(handle);
        for (Node node : nodes.values()) {
            node.children.remove(handle);
        }
    }

    @Implementation
    protected long create_context() {
        return newNode(0, 0, 0, 0, 0);
    }

    @Implementation
    protected void destroy_context(long context) {
        removeNode(context);
    }

    @Implementation
    protected long getNativeViewFromContext(long context) {
        return context;
    }

    @Implementation
    protected long getNativeSceneFromContext(long context) {
        return context;
    }

    @Implementation
    protected long getNativeSceneFromNativeView(long view) {
        return view;
    }

    @Implementation
    protected long createNativeSubView(long context, int x, int y, int width, int height) {
        return newNode(context, x, y, width, height);
    }

    @Implementation
    protected void nativeAddSubView(long context, long view) {
        if (!node(context).children.contains(view)) {
            node(context).children.add(view);
        }
    }

    @Implementation
    protected void nativeRemoveSubView(long context, long view) {
        node(context).children.remove(view);
    }

    @Implementation
    protected boolean nativeVisible(long context) {
        return node(context).visible;
    }

    @Implementation
    protected void nativeShow(long context) {
        node(context).visible = true;
    }

    @Implementation
    protected void nativeHide(long context) {
        node(context).visible = false;
    }

    @Implementation
    protected void nativeSetBackgroundColor(long context, int color) {
        node(context).background = color;
    }

    @Implementation
    protected void nativeSetLazyRendering(long context, boolean enable) {
        node(context).lazyRendering = enable;
    }

    @Implementation
    protected void nativeOnTouchEvent(long context, int action, int count, int[] ids, float[] xs,
            float[] ys) {
        touches.add(action);
        if (action == 0 || action == 4) {
            target = null;
            for (long handle : node(context).children) {
                Node child = node(handle);
                if (child.board != null && child.visible && xs[0] >= child.x && xs[0] < child.x + child.width
                        && ys[0] >= child.y && ys[0] < child.y + child.height) {
                    target = child.board;
                }
            }
        }
        if (target != null) {
            target.touch(action);
        }
        if (action != 0 && action != 2) {
            target = null;
        }
    }

    @Resetter
    public static void reset() {
        nodes.clear();
    }
}
