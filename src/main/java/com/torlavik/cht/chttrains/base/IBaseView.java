/*
 * Callbacks a view receives when a request succeeds, fails, or meets a network error.
 */
package com.torlavik.cht.chttrains.base;

/**
 * MVP 视图层的公共回调
 */
public interface IBaseView {
    void onRequestSuccess(Object... args);

    void onRequestFailed(Integer requestType, String errMsg);

    void netError(Integer requestType);
}
