/*
 * Wraps a native view handle: each position, size, z-order, visibility and child call passes
 * m_view_ to a native method. The bean-style getters and setters go through x, y, width and
 * height; each single-value setter reads the other value and writes both together. destroy frees
 * the native view, sets the handle to 0 and releases the scene. Any native call made afterwards
 * receives 0 as the handle.
 */
package com.zaltenex.glove;

public class GloveSubView
  implements GloveAbstractView
{
  private int height;
  GloveScene m_scene_;
  long m_view_;
  private int width;
  private int x;
  private int y;

  /**
   * The scene handle is wrapped in a new GloveScene owned by this view, and destroy releases it.
   */
  GloveSubView(long viewHandle, long sceneHandle)
  {
    this.m_view_ = viewHandle;
    this.m_scene_ = new GloveScene(sceneHandle);
  }

  @Override
  public long getNativeView() {
    return this.m_view_;
  }

  private native void nativeAddSubView(long view, long subView);

  private native int nativeGetHeight(long view);

  private native int nativeGetWidth(long view);

  private native int nativeGetX(long view);

  private native int nativeGetY(long view);

  private native int nativeGetZOrder(long view);

  private native void nativeHide(long view);

  private native void nativeRemoveSubView(long view, long subView);

  private native void nativeResize(long view, int width, int height);

  private native void nativeSetPos(long view, int x, int y);

  private native void nativeSetZOrder(long view, int zOrder);

  private native void nativeShow(long view);

  private native boolean nativeVisible();

  private native long unwrapNativeView(long view);
  public GloveScene scene() {
    return this.m_scene_;
  }

  public int x()
  {
    return nativeGetX(this.m_view_);
  }

  public int y()
  {
    return nativeGetY(this.m_view_);
  }

  public void setPos(int x, int y)
  {
    nativeSetPos(this.m_view_, x, y);
  }

  public int width()
  {
    return nativeGetWidth(this.m_view_);
  }

  public int height()
  {
    return nativeGetHeight(this.m_view_);
  }

  public void resize(int width, int height)
  {
    nativeResize(this.m_view_, width, height);
  }

  public int zorder()
  {
    return nativeGetZOrder(this.m_view_);
  }

  public void setZOrder(int zOrder)
  {
    nativeSetZOrder(this.m_view_, zOrder);
  }

  public void destroy() {
    // The native view is destroyed while the handle is still set, and only then is the field
    // zeroed.
    destroyNativeView(this.m_view_);
    this.m_view_ = 0L;
    this.m_scene_.release();
  }

  public void show()
  {
    nativeShow(this.m_view_);
  }

  public void hide()
  {
    nativeHide(this.m_view_);
  }

  /**
   * Only the child's native handle crosses to native code, so any GloveAbstractView implementation
   * can be attached.
   */
  public void addSubView(GloveAbstractView subView)
  {
    nativeAddSubView(this.m_view_, subView.getNativeView());
  }

  public void removeSubView(GloveAbstractView subView)
  {
    nativeRemoveSubView(this.m_view_, subView.getNativeView());
  }

  public boolean visible()
  {
    return nativeVisible();
  }

  public int getWidth()
  {
    return width();
  }

  public void setWidth(int width)
  {
    // Two native calls: the current height is read, then both values are written. For example,
    // setWidth(300) on a 100x200 view calls resize(300, 200).
    resize(width, height());
  }

  public int getHeight()
  {
    return height();
  }

  public void setHeight(int height)
  {
    resize(width(), height);
  }

  public int getX()
  {
    return x();
  }

  public void setX(int x)
  {
    // Like setWidth, this reads the current y and sets both coordinates, so setX(50) at (10, 20)
    // calls setPos(50, 20).
    setPos(x, y());
  }

  public int getY()
  {
    return y();
  }

  public void setY(int y)
  {
    setPos(x(), y);
  }
  private native void destroyNativeView(long view);
}
