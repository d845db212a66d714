package com.lorlanex.android.tiku.dataloader.base;

/**
 * Why a load gave no data. A negative value counts as a failure; an empty answer does not.
 */
public enum DataFailType {

    /**
     * The sign of value carries meaning: keep failure codes negative.
     */
    DATA_FAIL(-1, "加载失败"),
    DATA_NO_NET(-2, "网络不可用"),
    DATA_EMPTY(1, "暂无数据");

    private final int value;
    private final String message;

    DataFailType(int value, String message) {
        this.value = value;
        this.message = message;
    }

    public int getValue() {
        return value;
    }

    public String getMessage() {
        return message;
    }
}
