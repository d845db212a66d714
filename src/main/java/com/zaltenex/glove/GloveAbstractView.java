/*
 * Contract for any view object that can expose its native view handle.
 */
package com.zaltenex.glove;

public interface GloveAbstractView
{
  public long getNativeView();
}
