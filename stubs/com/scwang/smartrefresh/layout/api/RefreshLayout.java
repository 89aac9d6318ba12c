/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which no registry serves in a form
 * that builds on AndroidX here. Own code, only the members the app calls.
 */
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * The refresh container as its headers, creators and listeners see it.
 */
public interface RefreshLayout {

    /** Colours of the header, as colour resources: background first, then text. */
    RefreshLayout setPrimaryColorsId(int... colorIds);

    RefreshLayout setEnableLoadMore(boolean enabled);

    /** Dragging only moves the content; nothing refreshes. */
    RefreshLayout setEnablePureScrollMode(boolean enabled);

    /** Whether the content may be dragged past its edge at all in pure scroll mode. */
    RefreshLayout setEnableOverScrollDrag(boolean enabled);

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    /** Ends a refresh: the header closes and the content returns. */
    RefreshLayout finishRefresh();

    /** Starts a refresh as if pulled (the listener is called right after); false when it can't. */
    boolean autoRefresh();
}
