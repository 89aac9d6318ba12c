/*
 * Shows each stop of a train's TrainSchedule list as one row: station name through PinyinUtils,
 * arrival, departure and stopover time, in black for enabled stops and gray for the rest. The
 * adapter keeps its own reference to the list it hands to MyBaseAdapter. addDatas and clearDatas
 * change that list, getCount replaces it with a fresh copy on each call, and getItemView then
 * reads rows from it by position.
 */
package com.torlavik.cht.chttrains.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torlavik.cht.chttrains.R;
import com.torlavik.cht.chttrains.base.MyBaseAdapter;
import com.torlavik.cht.chttrains.model.TrainSchedule;
import com.torlavik.cht.chttrains.utils.PinyinUtils;
import com.torlavik.cht.chttrains.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

public class TrainScheduleAdapter extends MyBaseAdapter<TrainSchedule> {


	private Context context;
	/**
	 * Held alongside the base class copy; getCount and addDatas may point this field at a
	 * different list object.
	 */
	private List<TrainSchedule> datas;

	public TrainScheduleAdapter(Context context, List<TrainSchedule> datas) {
		super(context, datas);
		this.context = context;
		this.datas = datas;
	}

	/**
	 * Appends list to the held rows. A null or empty held list is first replaced by a new
	 * ArrayList, and a null or empty argument adds nothing.
	 */
	public void addDatas(List<TrainSchedule> list) {
		if (SystemUtils.isListNullOrEmpty(datas)) {
			datas = new ArrayList<TrainSchedule>();
		}
		if (!SystemUtils.isListNullOrEmpty(list)) {
			datas.addAll(list);
		}
	}

	@Override
	public void clearDatas() {
		if (!SystemUtils.isListNullOrEmpty(datas)) {
			datas.clear();
		}
	}

	/**
	 * Returns 0 for a null or empty list. Otherwise it copies every row in order into a new
	 * ArrayList, makes that the held list and returns its size, so with 5 rows the result is 5 and
	 * datas now refers to the copy.
	 */
	@Override
	public int getCount() {
		if (SystemUtils.isListNullOrEmpty(datas)) {
			return 0;
		}

			List<TrainSchedule> newDatas = new ArrayList<>();

			for (int i = 0; i < datas.size(); i++) {
				newDatas.add(datas.get(i));
			}

			datas = newDatas;




		return newDatas.size();
	}

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

	    // Rows are recycled: a view is inflated and its four TextViews are cached in a ViewHolder
	    // tag only when convertView is null.
	    if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_schedule_list, null);

			holder = new ViewHolder();
			holder.tvStation = (TextView) convertView.findViewById(R.id.tvStation);
			holder.tvArriveTime = (TextView) convertView.findViewById(R.id.tvArriveTime);
			holder.tvDepartTime = (TextView) convertView.findViewById(R.id.tvDepartTime);
			holder.tvStayTime = (TextView) convertView.findViewById(R.id.tvStayTime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		TrainSchedule schedule = datas.get(position);
		holder.tvStation.setText(PinyinUtils.getPinYin(schedule.getStation_name()));
		holder.tvArriveTime.setText(schedule.getArrive_time());
		holder.tvDepartTime.setText(schedule.getStart_time());
		String tm = schedule.getStopover_time();
		// Stopover text such as "2分钟" becomes "2min"; any other text is shown unchanged.
		if(tm.contains("分钟")){
			tm = tm.replace("分钟","min");
		}
		holder.tvStayTime.setText(tm);


		// Both branches set every color because a recycled row may still carry the color of the
		// row it showed before.
		if (schedule.isEnabled()) {
			holder.tvStation.setTextColor(context.getResources().getColor(R.color.color_black));
			holder.tvArriveTime.setTextColor(context.getResources().getColor(R.color.color_black));
			holder.tvDepartTime.setTextColor(context.getResources().getColor(R.color.color_black));
			holder.tvStayTime.setTextColor(context.getResources().getColor(R.color.color_black));
		} else {
			holder.tvStation.setTextColor(context.getResources().getColor(R.color.gray));
			holder.tvArriveTime.setTextColor(context.getResources().getColor(R.color.gray));
			holder.tvDepartTime.setTextColor(context.getResources().getColor(R.color.gray));
			holder.tvStayTime.setTextColor(context.getResources().getColor(R.color.gray));
		}


		return convertView;
	}
	/**
	 * Caches a row's four TextViews so findViewById runs once per inflated row, not once per bind.
	 */
	static class ViewHolder {
		TextView tvStation;
		TextView tvArriveTime;
		TextView tvDepartTime;
		TextView tvStayTime;
	}

}
