/*
 * Turns each City into a list row, reusing the row's ViewHolder when the row is recycled.
 */
package com.torlavik.cht.chttrains.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torlavik.cht.chttrains.R;
import com.torlavik.cht.chttrains.base.MyBaseAdapter;
import com.torlavik.cht.chttrains.model.City;

import java.util.List;

public class SelectCityAdapter extends MyBaseAdapter<City> {
    private Context context;
    private List<City> datas;

    public SelectCityAdapter(Context context, List<City> datas) {
        super(context, datas);
        this.context = context;
        this.datas = datas;
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_select_city, null);
            viewHolder=new ViewHolder();
            viewHolder.tvCity = (TextView) convertView.findViewById(R.id.tvCity);


            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        City city=datas.get(position);
        // Two lines: the pinyin name first, then the city name under it.
        viewHolder.tvCity.setText(city.getCityPingYin()+"\n"+city.getCityName());
        return convertView;
    }
    static class ViewHolder {
        TextView tvCity;

    }
}
