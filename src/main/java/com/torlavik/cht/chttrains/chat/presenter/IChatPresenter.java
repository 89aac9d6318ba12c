/*
 * Presenter contract for loading one chat's messages and sending a text message with name, email
 * and send time.
 */
package com.torlavik.cht.chttrains.chat.presenter;

public interface IChatPresenter {
    void getMsgList(String MADGUID);

    void sendMsgText(String messages, String name, String email, long sendMsgTime);
}
