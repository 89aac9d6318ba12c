/*
 * Shows suggestion entries as rows of message text with a "name - time" line beneath, reusing row
 * views through a ViewHolder tag.
 */
package com.torlavik.cht.chttrains.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torlavik.cht.chttrains.R;
import com.torlavik.cht.chttrains.base.MyBaseAdapter;
import com.torlavik.cht.chttrains.model.SuggestionsData;

import java.util.List;

public class MyQAndSAdapter extends MyBaseAdapter<SuggestionsData> {

	private Context context;
	private List<SuggestionsData> datas;

	public MyQAndSAdapter(Context context, List<SuggestionsData> datas) {
		super(context, datas);
		this.context = context;
		this.datas = datas;
	}

	// 获取视图
	@Override
	protected View getItemView(int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		// A non-null view is taken to carry this adapter's ViewHolder tag.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_myqands_lv, null);
			holder = new ViewHolder();
			holder.tvSuggestion = (TextView) view.findViewById(R.id.tvSuggestion);
			holder.tvSuggestionDate = (TextView) view.findViewById(R.id.tvSuggestionDate);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		SuggestionsData data = datas.get(position);
		// An entry whose message is "no result" and whose id is empty is a placeholder: only the
		// message shows, and the date line is cleared since a recycled view may hold another row's
		// date. A null message throws here.
		if(data.getT_MSG().equals("no result") && TextUtils.isEmpty(data.getT_MID())){
			holder.tvSuggestion.setText(data.getT_MSG());
			holder.tvSuggestionDate.setText("");
			return view;
		}

		holder.tvSuggestion.setText(data.getT_MSG());
		// Name and add time are joined by " - ", e.g. name "N" and time "T" show as "N - T".
		holder.tvSuggestionDate.setText(data.getT_MRMName() + " - " + data.getT_MADDTime());

		return view;
	}

	static class ViewHolder {
		TextView tvSuggestion;
		TextView tvSuggestionDate;
	}
}
