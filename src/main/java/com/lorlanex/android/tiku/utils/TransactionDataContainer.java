package com.lorlanex.android.tiku.utils;

import com.lorlanex.android.tiku.model.wrapper.PaperContent;

/**
 * Hands data that is too large for an intent from a screen to the service that it starts.
 */
public class TransactionDataContainer {

    private static final TransactionDataContainer instance = new TransactionDataContainer();

    /**
     * One slot only: a second set before the service reads it replaces the first.
     */
    private PaperContent paperContent;

    public static TransactionDataContainer getInstance() {
        return instance;
    }

    public synchronized void setPaperContent(PaperContent paperContent) {
        this.paperContent = paperContent;
    }

    public synchronized PaperContent getPaperContent() {
        return paperContent;
    }

    /**
     * Call once the service has taken the content, so the large object can be collected.
     */
    public synchronized void releasePaperContent() {
        paperContent = null;
    }
}
