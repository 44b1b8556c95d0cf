package com.talrarex.whiteboard.menu.mail;

import com.talrarex.whiteboard.menu.PresenterView;

public interface MailSendContract {

    /** The mail page: the board's attachment is ready, then the sending and its result. */
    interface MailSendView extends PresenterView<MailSendPresenter> {
        void onFileReady(boolean succeed, String sendName);

        void onSending();

        void onSendSuccess();

        void onSendFailed(Exception e);
    }
}
