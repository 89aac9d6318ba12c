/*
 * Grid adapter for the chat's expression picker. Each item is a drawable name, which is looked up
 * in the app's drawable resources and shown in an ImageView; a recycled view is reused when it is
 * one.
 */
package com.torlavik.cht.chttrains.chat.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.List;

/**
 * 表情网格：每格显示与表情名同名的 drawable（如 f1、delete_expression）
 */
public class ExpressionAdapter extends ArrayAdapter<String> {

    public ExpressionAdapter(Context context, int textViewResourceId, List<String> objects) {
        super(context, textViewResourceId, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(getContext());
        String filename = getItem(position);
        // getIdentifier gives 0 when no drawable has that name.
        int resId = getContext().getResources().getIdentifier(filename, "drawable", getContext().getPackageName());
        imageView.setImageResource(resId);
        return imageView;
    }
}
