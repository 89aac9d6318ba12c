package com.torlavik.cht.chttrains.utils.http.contract;

/**
 * The request could not be made or the server answered with an error status. Main thread.
 */
public interface YFailListener {
    void fail(String errmsg);
}
