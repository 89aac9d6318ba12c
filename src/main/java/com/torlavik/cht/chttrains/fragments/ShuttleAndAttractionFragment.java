/*
 * Shows a list of tours from the server and, when the first unfiltered load returns more than ten
 * tours, a search bar to filter by departure city and keyword. initView finds the views, and
 * initDatas wires the list and starts an unfiltered fetch. fetchTourList posts a JSON request, and
 * its callback stores the parsed tours in the TourData object and refreshes the adapter. The
 * smallData flag is fixed by that first unfiltered reply, and both the callback and onResume use
 * it to show or hide the search bar and attach its listeners. onResume also copies any city map
 * left in MyApplication into the departure-city field.
 */
package com.torlavik.cht.chttrains.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import chat.helpers.ChatHelper;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.torlavik.cht.chttrains.R;
import com.torlavik.cht.chttrains.activity.HomeActivity;
import com.torlavik.cht.chttrains.activity.SelectCityActivity;
import com.torlavik.cht.chttrains.adapter.TourListAdapter;
import com.torlavik.cht.chttrains.app.MyApplication;
import com.torlavik.cht.chttrains.base.BaseFragment;
import com.torlavik.cht.chttrains.callback.YHttpCallback;
import com.torlavik.cht.chttrains.model.Tour;
import com.torlavik.cht.chttrains.model.TourData;
import com.torlavik.cht.chttrains.utils.GlobalUtil;
import com.torlavik.cht.chttrains.utils.UtilRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShuttleAndAttractionFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Set in onAttach by casting the host activity, so attaching to any activity other than a
     * HomeActivity throws ClassCastException.
     */
    private HomeActivity act;
    private RecyclerView listView;
    private TourListAdapter adapter;
    private TourData mTourData;
    private SmartRefreshLayout smartRefreshLayout;

    private LinearLayout linearLayouttopSearch;
    private EditText eTxtDepCity;
    private EditText eTxtKeyWord;
    private Button btnsearch;

    /**
     * Only the callback of an unfiltered fetch writes this, and only while it is still 0, so once
     * it is 1 or 2 it never changes again; only 2 makes the search bar show.
     */
    private int smallData = 0; //0to init 1tofalse 2totrue

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tour;
    }

    @Override
    protected void doViews() {
    }

    @Override
    protected void initDatas(View parent) {
        // Relies on listView already being set by initView. The adapter is built without a list
        // and is only told to refresh after a reply updates mTourData.
        mTourData = TourData.getInstance();
        adapter = new TourListAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(act);
        listView.setLayoutManager(layoutManager);
        listView.setAdapter(adapter);
        // Empty city and keyword leave both filters out of the request, which makes this the fetch
        // that can set smallData.
        this.fetchTourList("", "");
    }

    @Override
    protected void initView(View parent) {
        smartRefreshLayout = (SmartRefreshLayout) parent.findViewById(R.id.smart_refresh_layout);
        smartRefreshLayout.setEnablePureScrollMode(true);
        smartRefreshLayout.setEnableOverScrollDrag(true);

        listView = (RecyclerView) parent.findViewById(R.id.listview);
        linearLayouttopSearch = (LinearLayout) parent.findViewById(R.id.linearLayout_topSearch);
        eTxtDepCity = (EditText) parent.findViewById(R.id.eTxtDepCity);
        eTxtKeyWord = (EditText) parent.findViewById(R.id.eTxtKeyWord);
        btnsearch = (Button) parent.findViewById(R.id.btn_search);
    }

    @Override
    public void onAttach(Activity activity) {
        act = (HomeActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {}

    /**
     * Asks the gettour/ endpoint for tours, filtered when city or keywords are non-empty. Results
     * come back only through the callback, which replaces the stored tours.
     */
    private void fetchTourList(String citystr, String keyWords) {

        JSONObject r = new JSONObject();
        try {
            r.put("tour", "get");
            r.put("syschtTUID", GlobalUtil.UID);
            // Blank filters are omitted from the JSON instead of being sent as empty strings,
            // while text is always sent empty.
            if (!TextUtils.isEmpty(citystr))
                r.put("city", citystr);
            if (!TextUtils.isEmpty(keyWords))
                r.put("key", keyWords);
            r.put("text", "");
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        UtilRequest.postYHttpJsonForLogin(ChatHelper.buildUrl("gettour/"), r.toString(), new YHttpCallback() {

            @Override
            public void onFail(String error) {

                Toast.makeText(getAct(ShuttleAndAttractionFragment.this), "Something went wrong:" + error, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(String response) {
                // Responses of 10 characters or fewer hold no tours: the list shown is emptied,
                // and smallData stays unchanged.
                if (response.length() > 10) {
                    try {
                        // This reply shows a toast and returns, leaving the stored tours and
                        // smallData as they were.
                        if (response.contains("Permission denined")) {
                            Toast.makeText(getAct(ShuttleAndAttractionFragment.this), "Something went wrong, please reopen the conversation.", Toast.LENGTH_LONG).show();
                            return;
                        }
                        try {
                            // A parse failure jumps to the JSONException handler before
                            // setTourData runs, so the stored tours are not replaced.
                            List<Tour> list = Tour.listFromTourJsonArray(response);
                            getTourData(ShuttleAndAttractionFragment.this).setTourData(list);
                            // Classification happens once: only for a fetch with no city and no
                            // keyword, and only while smallData is still 0. For example, a first
                            // load of 15 tours sets 2 and shows the bar; a later filtered search
                            // that returns 3 tours keeps it at 2.
                            if (TextUtils.isEmpty(citystr) && TextUtils.isEmpty(keyWords) && getSmallData(ShuttleAndAttractionFragment.this) == 0) {
                                if (list.size() > 10) { // bigger set
                                    setSmallData(ShuttleAndAttractionFragment.this, 2);
                                } else if (list.size() <= 10) { // small set
                                    setSmallData(ShuttleAndAttractionFragment.this, 1);
                                }

                                if (getSmallData(ShuttleAndAttractionFragment.this) > 1)
                                {
                                    getTopSearchLayout(ShuttleAndAttractionFragment.this).setVisibility(View.VISIBLE);
                                    // Clicking the city field opens SelectCityActivity with
                                    // isTourCity set to true.
                                    getDepCityEditText(ShuttleAndAttractionFragment.this).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Bundle bundle = new Bundle();
                                            bundle.putBoolean("isTourCity", true);
                                            getAct(ShuttleAndAttractionFragment.this).gotoPager(getAct(ShuttleAndAttractionFragment.this), SelectCityActivity.class, bundle);
                                        }
                                    });

                                    // Search sends whatever the two fields hold at click time, and
                                    // an empty field drops that filter. Because smallData is no
                                    // longer 0, such a search never changes the bar.
                                    getBtnSearch(ShuttleAndAttractionFragment.this).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v)
                                        {
                                            refetchTourList(ShuttleAndAttractionFragment.this, getDepCityEditText(ShuttleAndAttractionFragment.this).getText().toString(), getKeyWordEditText(ShuttleAndAttractionFragment.this).getText().toString());
                                        }
                                    });
                                }
                                else {
                                    getTopSearchLayout(ShuttleAndAttractionFragment.this).setVisibility(View.GONE);
                                }
                            }
                            // Runs for every reply that parsed, filtered or not, after the stored
                            // tours were replaced.
                            getAdapter(ShuttleAndAttractionFragment.this).notifyDataSetChanged();

                        } catch (JSONException e) {
                            Toast.makeText(getAct(ShuttleAndAttractionFragment.this), "Something went wrong:" + e.getMessage(), Toast.LENGTH_LONG).show();

                        }
                    } catch (Exception ex) {
                        Toast.makeText(getAct(ShuttleAndAttractionFragment.this), "Something went wrong:" + ex.getMessage(), Toast.LENGTH_LONG).show();

                    }
                } else {
                    // Replies of 10 characters or fewer empty the stored tours, so the list shows
                    // nothing after them.
                    getTourData(ShuttleAndAttractionFragment.this).setTourData(new ArrayList<>());
                    getAdapter(ShuttleAndAttractionFragment.this).notifyDataSetChanged();
                }

            }
        });
    }

    /**
     * Static accessors that take the fragment as an argument. The anonymous callback and listeners
     * reach the fragment's private fields and fetch method through them.
     */
    static void refetchTourList(ShuttleAndAttractionFragment shuttleAndAttractionFragment, String depcity, String keyword) {
        shuttleAndAttractionFragment.fetchTourList(depcity, keyword);
    }

    static int getSmallData(ShuttleAndAttractionFragment shuttleAndAttractionFragment) {
        return shuttleAndAttractionFragment.smallData;
    }

    static void setSmallData(ShuttleAndAttractionFragment shuttleAndAttractionFragment, int i) {
        shuttleAndAttractionFragment.smallData = i;
    }
    static LinearLayout getTopSearchLayout(ShuttleAndAttractionFragment shuttleAndAttractionFragment) {
        return shuttleAndAttractionFragment.linearLayouttopSearch;
    }

    static EditText getDepCityEditText(ShuttleAndAttractionFragment shuttleAndAttractionFragment) {
        return shuttleAndAttractionFragment.eTxtDepCity;
    }

    static Button getBtnSearch(ShuttleAndAttractionFragment shuttleAndAttractionFragment) {
        return shuttleAndAttractionFragment.btnsearch;
    }

    static EditText getKeyWordEditText(ShuttleAndAttractionFragment shuttleAndAttractionFragment) {
        return shuttleAndAttractionFragment.eTxtKeyWord;
    }

    static TourData getTourData(ShuttleAndAttractionFragment shuttleAndAttractionFragment) {
        return shuttleAndAttractionFragment.mTourData;
    }

    static TourListAdapter getAdapter(ShuttleAndAttractionFragment shuttleAndAttractionFragment) {
        return shuttleAndAttractionFragment.adapter;
    }

    static HomeActivity getAct(ShuttleAndAttractionFragment shuttleAndAttractionFragment) {
        return shuttleAndAttractionFragment.act;
    }

    @Override
    public void onResume() {

        // The city map is read and then cleared in MyApplication, so its value is written into the
        // field once; only the cityPingYin entry is used.
        if(MyApplication.instance.getCityHashMap() != null){
            HashMap<String, Object> map = MyApplication.instance.getCityHashMap();
            MyApplication.instance.setCityHashMap(null);

            String cityEnName = (String)map.get("cityPingYin");
            eTxtDepCity.setText(cityEnName);
        }

        // Rebuilds the search-bar state on every resume from smallData alone. Before the first
        // reply has set it, smallData is 0 and the bar is hidden.
        if (smallData > 1) {
            linearLayouttopSearch.setVisibility(View.VISIBLE);
            eTxtDepCity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isTourCity", true);
                    getAct(ShuttleAndAttractionFragment.this).gotoPager(getAct(ShuttleAndAttractionFragment.this), SelectCityActivity.class, bundle);
                }
            });

            // The fields are read at click time, so a city written from the map above is part of
            // the search.
            btnsearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refetchTourList(ShuttleAndAttractionFragment.this, eTxtDepCity.getText().toString(), eTxtKeyWord.getText().toString());
                }
            });
        }
        else {
            linearLayouttopSearch.setVisibility(View.GONE);
        }
        super.onResume();
    }
}
