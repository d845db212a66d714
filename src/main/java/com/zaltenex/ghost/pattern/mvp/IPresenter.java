/*
 * Presenter contract that attaches and detaches a view of type T.
 */
package com.zaltenex.ghost.pattern.mvp;

/**
 * 描述：View的数据操作接口
 */
public interface IPresenter<T> {

    void start();

    /**
     * 设置View
     */
    void attachView(T t);

    void detachView();
}
