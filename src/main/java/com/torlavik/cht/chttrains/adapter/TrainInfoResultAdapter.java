/*
 * Turns a list of train search results into list rows. Each row shows the train code, the
 * duration, the departure and arrival times, each station's name in two forms, and up to four
 * seat-availability labels. getItemView does the work: it reads one QueryLeftNewDTO and sets the
 * station labels either inline or through setTextPinyinName. It then passes fifteen seat counts,
 * in a fixed order, through handleSeatNumShows, which threads a running counter and a shared
 * LinkedHashMap of label to value. The collected entries become TrainListModel objects, which
 * setTextViewValues writes and colours into the four availability views. Rows of the second item
 * type get a bottom layout with no bound data.
 */
package com.torlavik.cht.chttrains.adapter;

import Utils.Logger;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.torlavik.cht.chttrains.R;
import com.torlavik.cht.chttrains.activity.SelectTrainResultActivity;
import com.torlavik.cht.chttrains.app.MyApplication;
import com.torlavik.cht.chttrains.base.MyBaseAdapter;
import com.torlavik.cht.chttrains.model.City;
import com.torlavik.cht.chttrains.model.QueryLeftNewDTO;
import com.torlavik.cht.chttrains.model.TrainInfoM;
import com.torlavik.cht.chttrains.model.TrainListModel;
import com.torlavik.cht.chttrains.utils.PinyinUtils;
import com.torlavik.cht.chttrains.utils.SystemUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import org.xutils.ex.DbException;

/**
 * 列车查询结果
 */
public class TrainInfoResultAdapter extends MyBaseAdapter<TrainInfoM> {

	private static final String TAG = "TrainInfoResultAdapter";
	/**
	 * Also passed to the base adapter; getItemView and getItemViewType both read from it by
	 * position.
	 */
	private List<TrainInfoM> datas;
	private SelectTrainResultActivity act;
	/**
	 * Cities from the search itself, used as fallback labels when a row's station name or telecode
	 * lookup gives nothing.
	 */
	private City depatureCity, arriveCity;
	/**
	 * Cap checked by handleSeatNumShows; because that check is threeRow <= 4, counters 0 through 4
	 * each still admit an entry, so up to five entries can be collected, which is why getItemView
	 * handles a size above four.
	 */
	int maxLimitNum = 4;

	public TrainInfoResultAdapter(SelectTrainResultActivity act, List<TrainInfoM> datas, City depatureCity, City arriveCity) {
		super(act, datas);
		this.act = act;
		this.datas = datas;
		this.depatureCity = depatureCity;
		this.arriveCity = arriveCity;

		// Twelve localized seat names in fixed index order, filled once here from the activity's
		// resources.
		seatTypeNams = new String[12];
		seatTypeNams[0] = act.getResources().getString(R.string.second_class_seat); // 二等座
		seatTypeNams[1] = act.getResources().getString(R.string.first_class_seat); // 一等座
		seatTypeNams[2] = act.getResources().getString(R.string.superior_seat); //特等座
		seatTypeNams[3] = act.getResources().getString(R.string.soft_sleeper);//软卧
		seatTypeNams[4] = act.getResources().getString(R.string.business_class_seat);//商务座
		seatTypeNams[5] = act.getResources().getString(R.string.hard_sleeper);//硬卧
		seatTypeNams[6] = act.getResources().getString(R.string.hard_seat);//硬座
		seatTypeNams[7] = act.getResources().getString(R.string.standing_ticket);//无座
		seatTypeNams[8] = act.getResources().getString(R.string.soft_seat);//软座
		seatTypeNams[9] = act.getResources().getString(R.string.superior_soft_sleeper);//高级软卧
		seatTypeNams[10] = act.getResources().getString(R.string.personal_soft_sleeper);//动卧
		seatTypeNams[11] = act.getResources().getString(R.string.vip_room);//VIP包间

	}

	/**
	 * Returns 0 for anything Integer.parseInt rejects, including null, "*", a word or an empty
	 * string; "12" gives 12 and "-3" gives -3.
	 */
	private int convertStrToInt(String numStr) {

		int num = 0;
		try {
			num = Integer.parseInt(numStr);
		} catch (Exception ex) {
			num = 0;
		}
		return num;
	}


	/**
	 * Adds at most one label-to-value entry for one seat class and returns the updated counter,
	 * which the caller threads through every call in order. A positive count "7" stores ":7"; "*"
	 * or the have-word stores ":30+"; "--" adds nothing and leaves the counter unchanged; any
	 * other value, such as "0" or a word, stores the sold-out string. A null count or a counter
	 * above maxLimitNum also adds nothing. Keys are display names, so a repeated name replaces the
	 * value but keeps its first position.
	 */
	private int handleSeatNumShows(String seatNum, String seatTypeName, String haveWord,
	                               int threeRow, LinkedHashMap<String, String> maps) {

		if (seatNum != null && threeRow <= maxLimitNum) {
			int num = convertStrToInt(seatNum);
			if (num > 0) {
				maps.put(seatTypeName, ":"+num);
				threeRow++;
			} else if (seatNum.equals("*") || seatNum.equals(haveWord)) {
				maps.put(seatTypeName, ":30+");

				threeRow++;
			} else if (seatNum.equals("--")) {
				// seat type not offered on this train
			} else {
				maps.put(seatTypeName, act.getResources().getString(R.string.search_list_so));

				threeRow++;
			}

		}
		return threeRow;

	}


	private String[] seatTypeNams = null;
	/**
	 * Single-entry variant that builds its own map. It returns an empty map for null, "--", or a
	 * counter already at or above maxLimitNum, which is stricter than the <= in
	 * handleSeatNumShows. It never advances the counter; threeRow+1 appears only in the log text.
	 */
	private LinkedHashMap<String, String> initMapDatas(int threeRow, String seatNum, String seatTypeName, String haveWord) {

		Logger.logDebug(TAG, "initMapDatas: 1");
		LinkedHashMap<String, String> maps = new LinkedHashMap<String, String>();
		Logger.logDebug(TAG, "initMapDatas: 2");
		if (seatNum == null || seatNum.equals("--")) {
			return maps;
		}
		Logger.logDebug(TAG, "initMapDatas: 3");
		if (threeRow >= maxLimitNum) {
			return maps;
		}
		Logger.logDebug(TAG, "initMapDatas: 4");
		if (convertStrToInt(seatNum) > 0) {
			Logger.logDebug(TAG, "initMapDatas: 5");
			Logger.logDebug(TAG, "initMapDatas: 6");
			maps.put(seatTypeName, ":" + String.valueOf(convertStrToInt(seatNum)));
			Logger.logDebug(TAG, "initMapDatas: 7 :"+String.valueOf(convertStrToInt(seatNum)));
			Logger.logDebug(TAG, "initMapDatas: 8 & threeRow->"+(threeRow+1));
		} else {
			Logger.logDebug(TAG, "initMapDatas: 9");
			if (seatNum.equals("*") || seatNum.equals(haveWord)) {
				Logger.logDebug(TAG, "initMapDatas: 10");
				maps.put(seatTypeName, ":30+");

				Logger.logDebug(TAG, "initMapDatas: 11");
				Logger.logDebug(TAG, "initMapDatas: 12");
				Logger.logDebug(TAG, "initMapDatas: 13 *threeRow->"+(threeRow+1));
			} else {
				Logger.logDebug(TAG, "initMapDatas: 14");
				maps.put(seatTypeName, act.getResources().getString(R.string.search_list_so));
			}
		}
		return maps;
	}

	/**
	 * Label routine used by getItemView when the short-name map is null; it fetches the map again
	 * itself. For each end of the trip, a blank station name sends the lookup through the telecode
	 * map and then City.getCityNameByCronym, with the search city as the last resort. A non-blank
	 * name is shown with every '}' removed, and its pinyin comes from PinyinUtils. Station names
	 * must be non-null because trim() is called on them.
	 */
	private void setTextPinyinName(final ViewHolder holder, final QueryLeftNewDTO bean) {

		if (TextUtils.isEmpty(bean.getFrom_station_name().trim())) {
			HashMap<String, String> maps = MyApplication.instance.getCityShortNameMaps();
			if (maps != null) {
				final String code = bean.getFrom_station_telecode();
				String decode = maps.get(code);
				if (decode != null && !TextUtils.isEmpty(decode)) {
					String departName = "";
					holder.tvTLDepartCity.setText(decode);
					// A DbException is swallowed and departName stays empty, so the search city's
					// name is shown instead.
					try {
						departName = City.getCityNameByCronym(bean.getFrom_station_telecode().trim());
					} catch (DbException e) {

					}
					if (TextUtils.isEmpty(departName)) {
						holder.tvTLDepartCityCn.setText(depatureCity.getCityName());
					} else {
						holder.tvTLDepartCityCn.setText(departName);
					}

				} else {
					// Telecode not found in the map: both labels come from the search city.
					holder.tvTLDepartCity.setText(depatureCity.getCityPingYin());
					holder.tvTLDepartCityCn.setText(depatureCity.getCityName());
				}

			} else {
				holder.tvTLDepartCityCn.setText(depatureCity.getCityName());
				holder.tvTLDepartCity.setText(depatureCity.getCityPingYin());
			}

		} else {
			String departName = bean.getFrom_station_name();
			if (departName.contains("}")) {
				departName = departName.replace("}", "");
			}
			holder.tvTLDepartCityCn.setText(departName);
			holder.tvTLDepartCity.setText(PinyinUtils.getPinYin(departName));
		}

		// The arrival side mirrors the departure logic, with arriveCity as the fallback.
		if (TextUtils.isEmpty(bean.getTo_station_name().trim())) {
			HashMap<String, String> maps = MyApplication.instance.getCityShortNameMaps();
			if (maps != null) {
				final String code = bean.getTo_station_telecode();
				String decode = maps.get(code);
				if (decode != null && !TextUtils.isEmpty(decode)) {
					holder.tvTLArriveCity.setText(decode);

					String arriveName = "";
					try {
						arriveName = City.getCityNameByCronym(bean.getTo_station_telecode().trim());

					} catch (DbException e) {

					}
					if (TextUtils.isEmpty(arriveName)) {
						holder.tvTLArriveCityCn.setText(arriveCity.getCityName());
					} else {
						holder.tvTLArriveCityCn.setText(arriveName);
					}

				} else {
					holder.tvTLArriveCity.setText(arriveCity.getCityPingYin());
					holder.tvTLArriveCityCn.setText(arriveCity.getCityName());
				}

			} else {
				holder.tvTLArriveCityCn.setText(arriveCity.getCityName());
				holder.tvTLArriveCity.setText(arriveCity.getCityPingYin());
			}

		} else {
			String arriveName = bean.getTo_station_name();
			if (arriveName.contains("}")) {
				arriveName = arriveName.replace("}", "");
			}
			holder.tvTLArriveCityCn.setText(arriveName);
			holder.tvTLArriveCity.setText(PinyinUtils.getPinYin(arriveName));
		}

	}

	/**
	 * Writes up to four entries into the availability views and hides unused ones, returning once
	 * num entries are placed. Text is the type name plus the value with ':' widened to ': ', so a
	 * name and ":3" show as "name: 3". ":30+" and numbers of 10 or more use color_stick. Numbers
	 * 0–9 use darkred, except that a value equal to the sold-out string in that range is gray.
	 * With the calls made from getItemView, every path returns during the first loop pass.
	 */
	private void setTextViewValues(List<TrainListModel> models, int num, ViewHolder holder, boolean over5is4) {

		int i = 0;
		while (i < num) {
				String seatNums = models.get(i).getSeatNums();
				holder.tvAvailFirst.setText(models.get(i).getSeatTypeName() + seatNums.replace(":", ": "));
			if(!seatNums.equals(":30+")){
				// The ':' prefix is stripped before parsing: ":8" gives 8 (darkred) and ":12"
				// gives 12 (color_stick).
				int seatNum = convertStrToInt(seatNums.replace(":", "").toString().trim());
				if(seatNum >= 0 && seatNum < 10){
					if(seatNums.equals(act.getResources().getString(R.string.search_list_so))){
						holder.tvAvailFirst.setTextColor(ContextCompat.getColor(act,R.color.gray));
					}
					else {
						holder.tvAvailFirst.setTextColor(ContextCompat.getColor(act,R.color.darkred));
					}
				}
				else {
					holder.tvAvailFirst.setTextColor(ContextCompat.getColor(act,R.color.color_stick));
				}
			}
			else {
				holder.tvAvailFirst.setTextColor(ContextCompat.getColor(act,R.color.color_stick));
			}
			if (i + 1 == num) {
				holder.tvAvailSecond.setVisibility(View.GONE);
				holder.tvAvailThird.setVisibility(View.GONE);
				holder.tvAvailFour.setVisibility(View.GONE);
				return;
			}
			// Rows are recycled, so views hidden for a shorter row must be shown again before a
			// longer row is drawn.
			holder.tvAvailThird.setVisibility(View.VISIBLE);
			holder.tvAvailFour.setVisibility(View.VISIBLE);
			holder.tvAvailSecond.setVisibility(View.VISIBLE);
			String seatNumsff = models.get(i+1).getSeatNums();
			if(!seatNumsff.equals(":30+")){
				int seatNumff = convertStrToInt(seatNumsff.replace(":", "").toString().trim());
				if(seatNumff >= 0 && seatNumff < 10){
					if(seatNumsff.equals(act.getResources().getString(R.string.search_list_so))){
						holder.tvAvailSecond.setTextColor(ContextCompat.getColor(act,R.color.gray));
					}
					else {
						holder.tvAvailSecond.setTextColor(ContextCompat.getColor(act,R.color.darkred));
					}
				}
				else {
					holder.tvAvailSecond.setTextColor(ContextCompat.getColor(act,R.color.color_stick));
				}
			}
			else {
				holder.tvAvailSecond.setTextColor(ContextCompat.getColor(act,R.color.color_stick));
			}
			holder.tvAvailSecond.setText(models.get(i + 1).getSeatTypeName() + models.get(i + 1).getSeatNums().replace(":", ": "));

			if (i + 2 == num) {

				holder.tvAvailThird.setVisibility(View.GONE);
				holder.tvAvailFour.setVisibility(View.GONE);
				return;
			}
			holder.tvAvailThird.setVisibility(View.VISIBLE);
			holder.tvAvailFour.setVisibility(View.VISIBLE);
			String seatNumsThird = models.get(i+2).getSeatNums();
			if(!seatNumsThird.equals(":30+")){
				int seatNumTh = convertStrToInt(seatNumsThird.replace(":", "").toString().trim());
				if(seatNumTh >= 0 && seatNumTh < 10){
					if(seatNumsThird.equals(act.getResources().getString(R.string.search_list_so))){
						holder.tvAvailThird.setTextColor(ContextCompat.getColor(act,R.color.gray));
					}
					else {
						holder.tvAvailThird.setTextColor(ContextCompat.getColor(act,R.color.darkred));
					}
				}
				else {
					holder.tvAvailThird.setTextColor(ContextCompat.getColor(act,R.color.color_stick));
				}
			}
			else {
				holder.tvAvailThird.setTextColor(ContextCompat.getColor(act,R.color.color_stick));
			}
			holder.tvAvailThird.setText(models.get(i + 2).getSeatTypeName() + models.get(i + 2).getSeatNums().replace(":", ": "));
			// i now points at the fourth entry; with num of 3 the method ends here with the fourth
			// view hidden.
			i+=3;
			if (i == num) {
				holder.tvAvailFour.setVisibility(View.GONE);
				return;
			}
			holder.tvAvailFour.setVisibility(View.VISIBLE);
			String seatNumsll = models.get(i).getSeatNums();
			if(!seatNumsll.equals(":30+")){
				int seatNumll = convertStrToInt(seatNumsll.replace(":", "").toString().trim());
				if(seatNumll >= 0 && seatNumll < 10){
					if(seatNumsll.equals(act.getResources().getString(R.string.search_list_so))){
						holder.tvAvailFour.setTextColor(ContextCompat.getColor(act,R.color.gray));
					}
					else {
						holder.tvAvailFour.setTextColor(ContextCompat.getColor(act,R.color.darkred));
					}
				}
				else {
					holder.tvAvailFour.setTextColor(ContextCompat.getColor(act,R.color.color_stick));
				}
			}
			else {
				holder.tvAvailFour.setTextColor(ContextCompat.getColor(act,R.color.color_stick));
			}

			holder.tvAvailFour.setText(models.get(i).getSeatTypeName() + models.get(i).getSeatNums().replace(":", ": "));

			// For five collected entries the caller passes true, so the fifth is dropped and only
			// the first four are shown.
			if (over5is4) {
				return;
			}

			// Exactly four entries means all views are filled, so the method stops.
			if(models.size()==4){
				return;
			}


		}


	}

	/**
	 * Removes sold-out entries from the end of the list, one per outer pass, and stops once three
	 * remain; the list is changed in place and also returned. Example: five entries with sold-out
	 * items at positions 1 and 4 lose position 4, then position 1, leaving three. If none is sold
	 * out, nothing changes, and the outer loop runs at most the original size times.
	 */
	private List<TrainListModel> test(List<TrainListModel> model){
		int size = model.size();
		for (int i = 0; i < size; i++) {
			for (int j = model.size()-1; j >= 0; j--) {
				if(model.get(j).getSeatNums().equals(act.getResources().getString(R.string.search_list_so))){
					model.remove(model.get(j));
					break;
				}
			}
			if(model.size() == 3){
				return model;
			}
		}
		return model;
	}

	/**
	 * Binds one row using the ViewHolder stored as the view's tag, so findViewById runs only when
	 * a view is first inflated.
	 */
	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {

		int type = getItemViewType(position);
		if (type == TrainInfoM.TRAIN_TYPE) {

			ViewHolder holder = null;
			if (convertView == null) {

				convertView = act.getLayoutInflater().inflate(R.layout.item_train_info_list, null);
				holder = new ViewHolder();
				holder.tvTrainNo = (TextView) convertView.findViewById(R.id.tvTrainNo);
				holder.tvTrainTime = (TextView) convertView.findViewById(R.id.tvTrainTime);
				holder.lightningImg = (ImageView) convertView.findViewById(R.id.lightningImg);
				holder.tvDepartTime = (TextView) convertView.findViewById(R.id.tvDepartTime);
				holder.tvTLDepartCity = (TextView) convertView.findViewById(R.id.tvTLDepartCity);
				holder.tvTLDepartCityCn = (TextView) convertView.findViewById(R.id.tvTLDepartCityCn);
				holder.tvArriveTime = (TextView) convertView.findViewById(R.id.tvArriveTime);
				holder.tvTLArriveCity = (TextView) convertView.findViewById(R.id.tvTLArriveCity);
				holder.tvTLArriveCityCn = (TextView) convertView.findViewById(R.id.tvTLArriveCityCn);
				holder.tvAvailFirst = (TextView) convertView.findViewById(R.id.tvAvailFirst);

				holder.tvAvailSecond = (TextView) convertView.findViewById(R.id.tvAvailSecond);

				holder.tvAvailThird = (TextView) convertView.findViewById(R.id.tvAvailThird);
				holder.tvAvailFour = (TextView) convertView.findViewById(R.id.tvAvailFour);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Every field of the row comes from this DTO.
			final QueryLeftNewDTO bean = datas.get(position).getQueryLeftNewDTO();

			holder.tvTrainNo.setText(bean.getStation_train_code());
			String times = bean.getLishi();
			// A leading zero is dropped from the duration, so "05:30" becomes "5:30" and then
			// "5h30m".
			if (times.startsWith("0")) {
				try {
					times = times.substring(1);
				} catch (Exception ex) {

				}

			}
			holder.tvTrainTime.setText(times.replace(":", "h") + "m");
			holder.tvDepartTime.setText(bean.getStart_time());
			String trainNo = bean.getStation_train_code();

			// The lightning icon is hidden when the code contains Z, T or K anywhere, not only as
			// a prefix; a code such as "G101" shows it.
			if (trainNo.contains("Z") || trainNo.contains("T") || trainNo.contains("K")) {
				holder.lightningImg.setVisibility(View.GONE);
			} else {

				holder.lightningImg.setVisibility(View.VISIBLE);
			}

			// With the short-name map present, the pinyin-style label comes from the telecode
			// lookup or the search city. The Chinese label is the station name with '}' removed,
			// or the search city's name. Without the map, setTextPinyinName handles both ends.
			HashMap<String, String> maps = MyApplication.instance.getCityShortNameMaps();
			if (maps != null) {
				final String code = bean.getFrom_station_telecode();
				String decode = maps.get(code);
				if (decode != null && !TextUtils.isEmpty(decode)) {

					holder.tvTLDepartCity.setText(decode);
				} else {
					holder.tvTLDepartCity.setText(depatureCity.getCityPingYin());
				}

				if (TextUtils.isEmpty(bean.getFrom_station_name().trim())) {
					holder.tvTLDepartCityCn.setText(depatureCity.getCityName());
				} else {
					String departName = bean.getFrom_station_name();
					if (departName.contains("}")) {
						departName = departName.replace("}", "");
					}
					holder.tvTLDepartCityCn.setText(departName);
				}

				String arriveCode = bean.getTo_station_telecode();
				String toDecode = maps.get(arriveCode);
				if (toDecode != null && !TextUtils.isEmpty(toDecode)) {
					holder.tvTLArriveCity.setText(toDecode);
				} else {
					holder.tvTLArriveCity.setText(arriveCity.getCityPingYin());
				}
				if (TextUtils.isEmpty(bean.getTo_station_name().trim())) {
					holder.tvTLArriveCityCn.setText(arriveCity.getCityName());
				} else {
					String arriveName = bean.getTo_station_name();
					if (arriveName.contains("}")) {
						arriveName = arriveName.replace("}", "");
					}
					holder.tvTLArriveCityCn.setText(arriveName);
				}


			} else {

				setTextPinyinName(holder, bean);
			}

			// A positive day offset is appended, so "06:10" with difference "1" shows "06:10(+1)";
			// zero or non-numeric offsets show the plain time.
			String arriveTime = bean.getArrive_time();
			String dayDiff = bean.getDay_difference();
			int dayD = convertStrToInt(dayDiff);
			if (dayD > 0) {
				arriveTime = arriveTime + "(+" + bean.getDay_difference() + ")";
			}
			holder.tvArriveTime.setText(arriveTime);
			// Like "*", this word marks ample seats and becomes ":30+".
			final String have = act.getResources().getString(R.string.have_word);

			// This map's insertion order is the display order, so the call sequence below decides
			// which seat classes get the limited slots. If the first five classes all report
			// values, later classes are not collected even when seats are available.
			LinkedHashMap<String, String> maps2 = new LinkedHashMap<String, String>();

			String seatNum = bean.getSwz_num();
			final String seatClass1 = act.getResources().getString(R.string.business_class_seat);
			// The counter starts at 0 here and is passed through every call that follows.
			int threeRow = handleSeatNumShows(seatNum, seatClass1, have, 0, maps2);


			String fspjfw = bean.getFw_num();
			String str1 = act.getResources().getString(R.string.first_class_Sleeper);
			threeRow = handleSeatNumShows(fspjfw, str1, have, threeRow, maps2);

			String mn = bean.getTw_num();
			final String pjfw = act.getResources().getString(R.string.second_class_Sleeper); //二等卧
			threeRow = handleSeatNumShows(mn, pjfw, have, threeRow, maps2);

			final String yzz = bean.getZy_num();
			final String yzzh = act.getResources().getString(R.string.first_class_seat); //一等座
			threeRow = handleSeatNumShows(yzz, yzzh, have, threeRow, maps2);

			final String ytz = bean.getDw_num();
			final String dwzw = act.getResources().getString(R.string.personal_soft_sleeper);//动卧
			threeRow = handleSeatNumShows(ytz, dwzw, have, threeRow, maps2);


			final String rw = bean.getZe_num();
			String rwz = act.getResources().getString(R.string.second_class_seat);
			threeRow = handleSeatNumShows(rw, rwz, have, threeRow, maps2);

			final String sk = bean.getTz_num();
			String skwz = act.getResources().getString(R.string.superior_seat2);
			threeRow = handleSeatNumShows(sk, skwz, have, threeRow, maps2);

			final String erw = bean.getRw_num();
			String rjwz = act.getResources().getString(R.string.soft_sleeper);
			threeRow = handleSeatNumShows(erw, rjwz, have, threeRow, maps2);

			final String yw = bean.getYw_num();
			String ywz = act.getResources().getString(R.string.hard_sleeper);
			threeRow = handleSeatNumShows(yw, ywz, have, threeRow, maps2);


			final String yz = bean.getYz_num();
			String yzz2 = act.getResources().getString(R.string.hard_seat);
			threeRow = handleSeatNumShows(yz, yzz2, have, threeRow, maps2);

			final String wz = bean.getWz_num();
			String wzw = act.getResources().getString(R.string.standing_ticket);
			threeRow = handleSeatNumShows(wz, wzw, have, threeRow, maps2);

			final String rz = bean.getRz_num(); //软座
			String rzz = act.getResources().getString(R.string.soft_seat);
			threeRow = handleSeatNumShows(rz, rzz, have, threeRow, maps2);

			String ok = bean.getGr_num();
			String pjrw = act.getResources().getString(R.string.superior_soft_sleeper);
			threeRow = handleSeatNumShows(ok, pjrw, have, threeRow, maps2);


			final String whyw = bean.getGg_num();
			String whywz = act.getResources().getString(R.string.premium_1st_Class_Seat);
			threeRow = handleSeatNumShows(whyw, whywz, have, threeRow, maps2);


			final String lyyna = bean.getGip_num();
			String wlwwj = act.getResources().getString(R.string.vip_room);
			threeRow = handleSeatNumShows(lyyna, wlwwj, have, threeRow, maps2);


			// The collected entries are copied, in order, into TrainListModel items for
			// setTextViewValues.
			if (maps2.size() > 0) {
				List<TrainListModel> models = new LinkedList<>();
				for (String key : maps2.keySet()) {
					String str = maps2.get(key);
					TrainListModel model = new TrainListModel(key, str);
					models.add(model);
				}
				int size2 = models.size();
				// More than four can only mean five here (see maxLimitNum); passing true shows the
				// first four.
				if(size2 > 4){
					setTextViewValues(models,models.size(),holder,true);
				}
				else if(size2 == 4){
					// drop the last sold-out entry so at most the available ones are shown
					for (int i = models.size()-1; i >= 0; i--) {
						if(models.get(i).getSeatNums().equals(act.getResources().getString(R.string.search_list_so))){
							models.remove(models.get(i));
							break;
						}
					}
					// After the removal, three or four entries remain; setTextViewValues handles
					// both counts.
					setTextViewValues(models,models.size(),holder,false);
				}

				else if(size2 == 3){
					setTextViewValues(models,models.size(),holder,false);

				}
				else if(size2 == 2){
					setTextViewValues(models,models.size(),holder,false);

				}
				else if(size2 == 1){
					setTextViewValues(models,models.size(),holder,false);
				}

			} else {
				// No seat data: the first view stays visible but blank, and the rest are hidden so
				// a recycled row shows nothing stale.
				holder.tvAvailFirst.setText("");
				holder.tvAvailSecond.setVisibility(View.GONE);
				holder.tvAvailThird.setVisibility(View.GONE);
				holder.tvAvailFour.setVisibility(View.GONE);
			}


		} else if (type == TrainInfoM.SEND_THOUGHT_TYPE) {
			// The bottom row has no bound data; the empty holder is only a tag marking the view as
			// already inflated.
			BottomViewHolder holder2 = null;
			if (convertView == null) {

				convertView = act.getLayoutInflater().inflate(R.layout.item_train_result_bottom, null);

				holder2 = new BottomViewHolder();
				convertView.setTag(holder2);

			} else {
				holder2 = (BottomViewHolder) convertView.getTag();
			}
		}


		return convertView;
	}

	/**
	 * A null or empty list returns type 0 instead of indexing into it.
	 */
	@Override
	public int getItemViewType(int position) {
		if (SystemUtils.isListNullOrEmpty(datas))
			return 0;
		return datas.get(position).getType();
	}

	/**
	 * Android requires every value from getItemViewType to lie in 0..count-1, so the types from
	 * TrainInfoM must fit in 0..1 for view reuse to pick the right layout.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * Caches a row's views once per inflation; getItemView sets the package-visible fields
	 * directly.
	 */
	static class ViewHolder {
		TextView tvTrainNo, tvTrainTime, tvDepartTime, tvArriveTime, tvAvailFirst, tvAvailSecond, tvAvailThird,tvAvailFour;
		ImageView lightningImg;
		TextView tvTLDepartCityCn, tvTLDepartCity;
		TextView tvTLArriveCityCn, tvTLArriveCity;
	}

	static class BottomViewHolder {

	}
}
