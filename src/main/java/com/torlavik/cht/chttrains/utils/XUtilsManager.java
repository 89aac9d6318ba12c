/*
 * Hands out xUtils database managers and fetches text over HTTP for the rest of the app through
 * one shared instance. getDbManager builds a fresh DaoConfig on each call and lets x.getDb return
 * the manager for it. getUrlFile folds the three ways an xUtils request can end badly into the
 * caller's single onFail.
 */
package com.torlavik.cht.chttrains.utils;

import com.torlavik.cht.chttrains.callback.XCallBack;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * xUtils access: the app's database and plain downloads. x.Ext.init must have run.
 */
public class XUtilsManager {

    /**
     * Created eagerly when the class loads; the class holds no state of its own, so the single
     * instance only gives callers one point of access.
     */
    private static final XUtilsManager instance = new XUtilsManager();

    public static XUtilsManager getInstance() {
        return instance;
    }

    public DbManager getDbManager(String dbName, int dbVersion) throws DbException {
        // Every manager built here allows transactions; the name and version come from the caller.
        DbManager.DaoConfig config = new DbManager.DaoConfig()
                .setDbName(dbName)
                .setDbVersion(dbVersion)
                .setAllowTransaction(true);
        return x.getDb(config);
    }

    /**
     * Downloads url as text; the callback runs on the main thread.
     */
    public void getUrlFile(String url, final XCallBack callBack) {
        x.http().get(new RequestParams(url), new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    // onResponse may throw DbException; that is reported through onFail with the
                    // exception's message, so a failure inside the caller's handling reaches the
                    // same onFail as a failed download.
                    callBack.onResponse(result);
                } catch (DbException e) {
                    callBack.onFail(e.getMessage());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network and server errors arrive here; getMessage can be null, and onFail then
                // receives null.
                callBack.onFail(ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
                callBack.onFail(cex.getMessage());
            }

            // Nothing to release; success and failure are both reported in the callbacks above.
            @Override
            public void onFinished() {
            }
        });
    }
}
