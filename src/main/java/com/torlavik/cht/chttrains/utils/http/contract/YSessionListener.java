package com.torlavik.cht.chttrains.utils.http.contract;

/**
 * The session id a reply sets (cookie .TBAdventureWorks). Main thread, before success.
 */
public interface YSessionListener {
    void sessionId(String sessionId);
}
