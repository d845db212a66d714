/*
 * Defines the contract between the message list screen and its presenter: the calls the presenter
 * makes to deliver a page of messages or an error.
 */
package com.lorlanex.android.tiku.msgcenter;

import com.velrono.data.server.msgcenter.HQMessage;
import com.lorlanex.android.platform.base.BaseView;

import java.util.List;

public interface MessageFragmentContract {
    interface View extends BaseView<MessageFragmentContract.Presenter> {
        void showMessages(List<HQMessage> messages);
        void showError(Throwable throwable);
    }

    interface Presenter {

    }
}
