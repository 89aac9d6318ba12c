/*
 * Holds a list of ImageModel for a grid through MyBaseAdapter.
 */
package com.torlavik.cht.chttrains.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torlavik.cht.chttrains.base.MyBaseAdapter;
import com.torlavik.cht.chttrains.model.ImageModel;

import java.util.List;

public class ImageGridViewAdapter extends MyBaseAdapter<ImageModel> {
    private Context context;
    private List<ImageModel> datas;

    public ImageGridViewAdapter(Context context, List<ImageModel> datas) {
        super(context, datas);
        this.context = context;
        this.datas = datas;
    }

    /**
     * Returns convertView unchanged, so a call with no recycled view, as on the first layout pass,
     * returns null.
     */
    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        return convertView;
    }

    static class ViewHolder {
        ImageView ivImg;

    }

}
