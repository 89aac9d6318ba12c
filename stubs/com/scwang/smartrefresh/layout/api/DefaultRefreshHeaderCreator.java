/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which no registry serves in a form
 * that builds on AndroidX here. Own code, only the members the app calls.
 */
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

/**
 * Makes the header of every container that has none of its own.
 */
public interface DefaultRefreshHeaderCreator {
    RefreshHeader createRefreshHeader(Context context, RefreshLayout layout);
}
