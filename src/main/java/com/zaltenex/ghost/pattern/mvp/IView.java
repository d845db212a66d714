/*
 * View contract whose only operation asks the UI to refresh.
 */
package com.zaltenex.ghost.pattern.mvp;

/**
 * 描述：View的UI操作接口
 */
public interface IView<T> {
    void refresh();
}
