package com.zaltenex.glove;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Stand-in for the sub-view natives of the native library "whiteboard" (a Robolectric shadow of
 * GloveSubView's natives): each call reads or changes the view that ShadowGloveView keeps under
 * the handle. It draws nothing.
 */
@Implements(GloveSubView.class)
public class ShadowGloveSubView {

    @RealObject
    private GloveSubView subView;

    private static ShadowGloveView.Node node(long view) {
        return ShadowGloveView.node(view);
    }

    @Implementation
    protected void nativeAddSubView(long view, long child) {
        if (!node(view).children.contains(child)) {
            node(view).children.add(child);
        }
    }

    @Implementation
    protected void nativeRemoveSubView(long view, long child) {
        node(view).children.remove(child);
    }

    @Implementation
    protected int nativeGetX(long view) {
        return node(view).x;
    }

    @Implementation
    protected int nativeGetY(long view) {
        return node(view).y;
    }

    @Implementation
    protected int nativeGetWidth(long view) {
        return node(view).width;
    }

    @Implementation
    protected int nativeGetHeight(long view) {
        return node(view).height;
    }

    @Implementation
    protected int nativeGetZOrder(long view) {
        return node(view).zOrder;
    }

    @Implementation
    protected void nativeSetPos(long view, int x, int y) {
        node(view).x = x;
        node(view).y = y;
    }

    @Implementation
    protected void nativeResize(long view, int width, int height) {
        node(view).width = width;
        node(view).height = height;
    }

    @Implementation
    protected void nativeSetZOrder(long view, int zOrder) {
        node(view).zOrder = zOrder;
    }

    @Implementation
    protected void nativeShow(long view) {
        node(view).visible = true;
    }

    @Implementation
    protected void nativeHide(long view) {
        node(view).visible = false;
    }

    @Implementation
    protected boolean nativeVisible() {
        return node(subView.m_view_).visible;
    }

    @Implementation
    protected long unwrapNativeView(long view) {
        return view;
    }

    @Implementation
    protected void destroyNativeView(long view) {
        ShadowGloveView.removeNode(view);
    }
}
