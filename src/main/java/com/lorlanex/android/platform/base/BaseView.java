package com.lorlanex.android.platform.base;

/**
 * View side of a view/presenter pair.
 */
public interface BaseView<P> {

    void setPresenter(P presenter);

    /** Whether the view can still show results. */
    boolean isActive();
}
