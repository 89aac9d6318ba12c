/*
 * Turns each saved search into one list row showing its departure and arrival city names.
 * getItemView reuses a row's ViewHolder when the row is recycled, and reads the data list that was
 * given to the constructor.
 */
package com.torlavik.cht.chttrains.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torlavik.cht.chttrains.R;
import com.torlavik.cht.chttrains.base.MyBaseAdapter;
import com.torlavik.cht.chttrains.model.SearchHistroy;

import java.util.List;

public class SearchHistoryAdapter extends MyBaseAdapter<SearchHistroy> {
    private Context context;
    private List<SearchHistroy> datas;

    public SearchHistoryAdapter(Context context, List<SearchHistroy> datas) {
        super(context, datas);
        this.context = context;
        this.datas = datas;
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_history_search, null);
            viewHolder = new ViewHolder();
            viewHolder.textView = (TextView) convertView.findViewById(R.id.textViewHistoryText);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Text has the form "Beijing to Shanghai >", built from the two pinyin city names.
        viewHolder.textView.setText(datas.get(position).getDepartureCityPinYin() + " to " + datas.get(position).getArriveCityPinYin() + " >");
        return convertView;
    }

    static class ViewHolder {
        TextView textView;

    }


}
