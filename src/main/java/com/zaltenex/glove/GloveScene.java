package com.zaltenex.glove;

/**
 * The scene of a glove view or sub-view: it wraps the native scene handle, which the native side
 * frees together with its view, so release and destroy only drop the handle.
 */
public class GloveScene {
    /**
     * 0 means no scene; the native side owns what the handle points to.
     */
    private long m_scene_;

    GloveScene(long sceneHandle) {
        this.m_scene_ = sceneHandle;
    }

    void release() {
        this.m_scene_ = 0L;
    }

    void destroy() {
        this.m_scene_ = 0L;
    }
}
