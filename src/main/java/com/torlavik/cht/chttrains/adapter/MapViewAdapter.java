/*
 * Raw-typed MyBaseAdapter subclass that passes its context and list to the parent; getItemView
 * returns null for every position.
 */
package com.torlavik.cht.chttrains.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.torlavik.cht.chttrains.base.MyBaseAdapter;

import java.util.List;

public class MapViewAdapter extends MyBaseAdapter {
    public MapViewAdapter(Context context, List datas) {
        super(context, datas);
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        return null;
    }
}
