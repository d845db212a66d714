package com.lorlanex.android.tiku.dataloader.datahandler;

import com.lorlanex.android.tiku.dataloader.base.DataFailType;
import com.lorlanex.android.tiku.dataloader.base.IBaseLoadHandler;
import com.lorlanex.android.tiku.model.PaperUserAnswer;
import com.lorlanex.android.tiku.model.wrapper.PaperContent;

/**
 * Gathers the answer-detail batches of one paper into its PaperContent. The listener hears once:
 * when every batch is back, or at the first failure.
 */
public class PaperDetailDataHandler implements IBaseLoadHandler {

    public interface OnDataFinishListener {
        void onAllBack();

        void onFail();
    }

    private final String qids;
    private final PaperContent paperContent;
    /**
     * Zero until setTotalCount; with zero, setting the listener reports all back at once.
     */
    private int totalCount;
    private int backCount;
    private boolean failed;
    private OnDataFinishListener listener;

    /**
     * @param qids the comma-separated ids of the questions asked for
     */
    public PaperDetailDataHandler(String qids, PaperContent paperContent) {
        this.qids = qids;
        this.paperContent = paperContent;
    }

    /** The number of batches asked for. */
    public synchronized void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    /** A batch that ended before the listener was set is reported to it now. */
    public synchronized void setOnDataFinishListener(OnDataFinishListener listener) {
        // The listener must not be null here, since it may be called at once.
        this.listener = listener;
        if (failed) {
            listener.onFail();
        } else if (backCount >= totalCount) {
            listener.onAllBack();
        }
    }

    @Override
    public synchronized void onDataBack(Object data) {
        PaperUserAnswer answer = (PaperUserAnswer) data;
        if (answer != null && answer.answers != null) {
            for (PaperUserAnswer.QuestionAnswer item : answer.answers) {
                // only the questions of this paper
                if (item.questionId != null && ("," + qids + ",").contains("," + item.questionId + ",")) {
                    // A later batch with the same question id replaces the earlier entry.
                    paperContent.answerDetails.put(item.questionId, item);
                }
            }
        }
        // Counted even for a null or empty batch, so every answer moves the count toward the
        // total.
        backCount++;
        // == fires only once; extra batches past the total don't repeat it, and an earlier failure
        // silences it.
        if (!failed && backCount == totalCount && listener != null) {
            listener.onAllBack();
        }
    }

    @Override
    public synchronized void onDataFail(DataFailType failType) {
        // Only the first failure is reported; a failed batch isn't counted, and the failed flag
        // stops onAllBack from following.
        if (!failed) {
            failed = true;
            if (listener != null) {
                listener.onFail();
            }
        }
    }
}
