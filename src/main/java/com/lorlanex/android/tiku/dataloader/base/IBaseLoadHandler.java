package com.lorlanex.android.tiku.dataloader.base;

/**
 * Gets the result of a load: the data, or why there is none.
 */
public interface IBaseLoadHandler {

    /**
     * The type of data depends on the loader; receivers cast it.
     */
    void onDataBack(Object data);

    void onDataFail(DataFailType failType);
}
