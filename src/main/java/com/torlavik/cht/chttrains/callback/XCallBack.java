/*
 * Callback pair that receives a response string or a failure message; onResponse may throw
 * DbException.
 */
package com.torlavik.cht.chttrains.callback;

import org.xutils.ex.DbException;

public interface XCallBack {

    void onResponse(String response) throws DbException;

    void onFail(String exception);
}
