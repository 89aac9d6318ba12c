/*
 * View contract for the chat presenter: it receives each text send's outcome keyed by send time,
 * and the loaded message list, which is null when loading failed.
 */
package com.torlavik.cht.chttrains.chat.view;

import com.torlavik.cht.chttrains.base.IBaseView;
import com.torlavik.cht.chttrains.model.MessageEntity;

public interface IChatFragment extends IBaseView {
    void sendTextMsgStatus(boolean isSent, String messageId, long sendTime);

    void receiveMsg(MessageEntity json);
}
