/*
 * Lets the user pick a departure or arrival city from a grid that a search box filters. Intent
 * extras choose the mode, and the mode decides which full list is loaded into the static
 * findAllList. The first twenty entries are copied into twentyDatas and appear once MyHandler gets
 * the success message, which also closes the progress dialog. Typing rebuilds the adapter from a
 * filtered copy list, and emptying the box shows the whole list. onItemClick reads from whichever
 * of the three lists backs the grid, stores the chosen city in MyApplication as a map and
 * finishes.
 */
package com.torlavik.cht.chttrains.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torlavik.cht.chttrains.R;
import com.torlavik.cht.chttrains.adapter.SelectCityAdapter;
import com.torlavik.cht.chttrains.app.MyApplication;
import com.torlavik.cht.chttrains.base.BaseActivity;
import com.torlavik.cht.chttrains.model.City;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class SelectCityActivity extends BaseActivity implements View.OnClickListener, TextWatcher,AdapterView.OnItemClickListener {

    /**
     * Created in initView so initDatas can post to it; onDestroy may set it to null, and the
     * failure paths check for that before sending.
     */
    private MyHandler myHandler;
    /**
     * The two message codes that MyHandler switches on.
     */
    private static final int SAVE_CITIES_SUCCESS=1234;
    private static final int SAVE_CITIES_FAILED=5678;
    private static final String TAG = SelectCityActivity.class.getSimpleName();

    /**
     * Static, so every instance shares it and it outlives the activity; initDatas resets it to
     * null so each opening reloads the list that matches its mode.
     */
    public static List<City> findAllList;
    public List<City> list = new ArrayList<City>();

    @ViewInject(R.id.ib_back)
    private ImageView ivBack;
    @ViewInject(R.id.tv_title)
    private TextView tvTitkle;
    @ViewInject(R.id.eTxtSearch)
    private EditText eTxtSearch;
    @ViewInject(R.id.gridView)
    private GridView gridView;
    /**
     * Copies of the first twenty cities, shown until the search box is emptied for the first time.
     */
    private List<City> twentyDatas; //前二十个数据
    private SelectCityActivity act;
    private SelectCityAdapter adapter;
    /**
     * Becomes true the first time the search text is emptied, after which an empty box means the
     * grid holds findAllList instead of twentyDatas; nothing sets it back to false.
     */
    private boolean isAdapterDatasChange = false;
    /**
     * Both flags stay false when the extras lack their key, which gives the departure title and
     * hint.
     */
    private boolean isTourCity;
    private boolean isSelectArriCity ;
    @ViewInject(R.id.progress_bar)
    private ProgressBar progressBar;
    private Dialog progressDialog;
    @Override
    protected int getLayoutId() {
        return R.layout.act_select_city;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        myHandler = new MyHandler(this);
        eTxtSearch.setVisibility(View.VISIBLE);
        Bundle bundle = getIntent().getExtras();
        if(bundle!=null){
            if(bundle.containsKey("isTourCity")){
                isTourCity = bundle.getBoolean("isTourCity");
            }
            if(bundle.containsKey("isSelectArriCity")){
                isSelectArriCity = bundle.getBoolean("isSelectArriCity");
            }
        }

        // Tour mode always uses the departure title with its own hint, whatever isSelectArriCity
        // holds.
        if(isTourCity){
            tvTitkle.setText(getString(R.string.departure_city_title));
            eTxtSearch.setHint(R.string.tour_city_select);
        }else{
            if(isSelectArriCity){
                tvTitkle.setText(getString(R.string.arrive_city_title));
                eTxtSearch.setHint(R.string.arrive_city_holder);
            }else{
                tvTitkle.setText(getString(R.string.departure_city_title));
                eTxtSearch.setHint(getString(R.string.departure_city_holder));
            }
        }
        // The progress bar stands in for the grid while its adapter has no items.
        gridView.setEmptyView(progressBar);
    }

    @Override
    protected void initDatas() {
        twentyDatas = new ArrayList<City>();
        // The dialog stays up until MyHandler handles a success or failure message.
        progressDialog = showProgressDialog(this);
        findAllList = null;
        if(isTourCity){
            CitiesRunnable2CN();
        }else{
            CitiesRunnable2();
        }
    }


    /**
     * Loads the list through City.getCityList if it is not loaded yet, copies its first twenty
     * entries into twentyDatas as new City objects, then posts SAVE_CITIES_SUCCESS. A null list
     * posts SAVE_CITIES_FAILED instead and leaves twentyDatas empty. The message is queued, so the
     * grid is filled by the handler after this call returns, not inside it.
     */
    private void CitiesRunnable2() {
        if(findAllList == null){
            findAllList = City.getCityList();
            if(findAllList == null){
                if(myHandler!=null){
                    myHandler.sendEmptyMessage(SAVE_CITIES_FAILED);
                }
                return;
            }
        }
        for(int i=0;i<20;i++){
            City c = findAllList.get(i);
            City city = new City(c.getCityName(),c.getCityPingYin(),c.getShortName(),c.getsetcityCronym());
            twentyDatas.add(city);
        }
        myHandler.sendEmptyMessage(SAVE_CITIES_SUCCESS);
    }

    /**
     * Same steps as CitiesRunnable2, but for tour mode, with the list taken from City.getcncity.
     */
    private void CitiesRunnable2CN() {
        if(findAllList == null){
            findAllList = City.getcncity();
            if(findAllList == null){
                if(myHandler!=null){
                    myHandler.sendEmptyMessage(SAVE_CITIES_FAILED);
                }
                return;
            }
        }
        for(int i=0;i<20;i++){
            City c = findAllList.get(i);
            City city = new City(c.getCityName(),c.getCityPingYin(),c.getShortName(),c.getsetcityCronym());
            twentyDatas.add(city);
        }
        myHandler.sendEmptyMessage(SAVE_CITIES_SUCCESS);
    }

    @Override
    protected void doViews() {
        ivBack.setOnClickListener(this);
        eTxtSearch.addTextChangedListener(this);
        gridView.setOnItemClickListener(this);
    }

    @Override
    protected void setActivity() {
        act = this;
        MyApplication.instance.addActivity(this);
    }

    @Override
    public void hideBottomView() {

    }

    @Override
    public void showBottomView() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ib_back:
                act.finish();
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Spaces are removed by splitting on them and joining the parts. setText fires this
        // listener again with the cleaned text, so filtering happens in that second call and this
        // one returns; "bei jing" becomes "beijing".
        if (s.toString().contains(" ")) {
            String[] tempTemp = s.toString().split(" ");
            String tempResult = "";
            for (int i = 0; i < tempTemp.length; i++) {
                tempResult += tempTemp[i];
            }
            eTxtSearch.setText(tempResult);
            // Puts the cursor where the edit began: a space typed after "bei" leaves the cursor
            // after "bei" in the cleaned text.
            eTxtSearch.setSelection(start);
            return;
        }
        // An empty or all-blank query shows the full findAllList, not only the first twenty.
        if (TextUtils.isEmpty(s.toString().trim())) {// 当被搜索内容不存在时重新赋予list
            adapter = null;
            adapter = new SelectCityAdapter(act, findAllList);
            gridView.setAdapter(adapter);
            isAdapterDatasChange = true;
        } else {
            String trim = s.toString().trim();
            list.clear();
            trim = trim.toLowerCase();
            for (int i = 0; i < findAllList.size(); i++) {
                City city = findAllList.get(i);
                // A city matches when its lower-cased acronym contains the query, its lower-cased
                // pinyin starts with it, or its name starts with the lower-cased query. For input
                // "Bj", the query "bj" matches a city whose acronym is "BJ"; input "b" also
                // matches every pinyin that starts with "b".
                if (((city.getsetcityCronym().trim().toLowerCase()).contains(trim))
                        || ((city.getCityPingYin().trim().toLowerCase()).startsWith(trim))
                        || ((city.getCityName().trim()).startsWith(trim))) {  // 判断是用pinyin还大小写
                    City contactitemCopy = new City(city.getCityName(),
                            city.getCityPingYin(), city.getShortName(), city.getsetcityCronym());
                    list.add(contactitemCopy);
                }
            }
            adapter = null;
            adapter = new SelectCityAdapter(act, list);
            gridView.setAdapter(adapter);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Maps the position back through the same test the grid used to pick its data: twentyDatas
        // before the box has ever been emptied, findAllList after that while the box is empty, and
        // the filtered list while it has text. A position past the end of the chosen list is
        // ignored.
        String trim = eTxtSearch.getText().toString().trim();
        City city;
        if (!isAdapterDatasChange&&TextUtils.isEmpty(trim)) {
            if (twentyDatas.size() > position) {
                city = twentyDatas.get(position);
            } else {
                return;
            }

        } else {
            if(TextUtils.isEmpty(trim)){
                if (findAllList.size() > position) {
                    city = findAllList.get(position);
                } else {
                    return;
                }
            }else{
                if (list.size() > position) {
                    city = list.get(position);
                } else {
                    return;
                }
            }
        }

        // The map holds name, pinyin and short name plus the arrival flag, so one stored result
        // covers both the departure and the arrival choice.
        HashMap<String ,Object> cityHashMap = new HashMap<String, Object>();
        cityHashMap.put("cityName",city.getCityName());
        cityHashMap.put("cityPingYin",city.getCityPingYin());
        cityHashMap.put("cityShortName",city.getShortName());
        if(isSelectArriCity){
            cityHashMap.put("isSelectArriCity",true);
        }else{
            cityHashMap.put("isSelectArriCity",false);
        }

        MyApplication.instance.setCityHashMap(cityHashMap);
        act.finish();
    }


    /**
     * Holds the activity weakly and drops messages once it is gone or finishing. As an inner class
     * it sets the grid, adapter and dialog fields of the enclosing activity directly.
     */
    private class MyHandler extends Handler {
        private WeakReference<Activity> weakReference;
        public MyHandler(Activity activity) {
            weakReference = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            Activity act = weakReference.get();
            if (act == null || act.isFinishing()) {
                return;
            }
            switch (msg.what) {
                case SAVE_CITIES_SUCCESS:
                    // Shows the twenty-entry list that CitiesRunnable2 or CitiesRunnable2CN built
                    // before posting.
                    adapter = new SelectCityAdapter(SelectCityActivity.this.act, twentyDatas);
                    gridView.setAdapter(adapter);
                    disMissDialog(progressDialog);
                    break;
                case SAVE_CITIES_FAILED:
                    showCenterToast("Get data failed, Please try again later !");
                    disMissDialog(progressDialog);
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Queued messages are dropped and the handler released only when the activity is not
        // finishing at destroy time.
        if(myHandler!=null&&!isFinishing()){
            myHandler.removeCallbacksAndMessages(null);
            myHandler=null;
        }
        MyApplication.instance.removeActivity(act);
        super.onDestroy();
    }
}
