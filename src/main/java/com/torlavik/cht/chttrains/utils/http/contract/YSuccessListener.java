package com.torlavik.cht.chttrains.utils.http.contract;

/**
 * A reply with a 2xx status: its bytes and its text (UTF-8). Runs on the main thread; what it
 * throws goes to the fail listener.
 */
public interface YSuccessListener {
    void success(byte[] bytes, String result) throws Exception;
}
