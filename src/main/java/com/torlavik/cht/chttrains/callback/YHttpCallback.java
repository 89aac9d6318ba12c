/*
 * Callback pair that receives either a response string or a failure message as text.
 */
package com.torlavik.cht.chttrains.callback;

public interface YHttpCallback {

    void onResponse(String response);

    void onFail(String exception);

}
