package com.torlavik.cht.chttrains.utils.http.contract;

/**
 * Both outcomes of one request (used by uploads). Main thread.
 */
public interface YHttpListener {
    void success(byte[] bytes, String result);

    void fail(String errmsg);
}
