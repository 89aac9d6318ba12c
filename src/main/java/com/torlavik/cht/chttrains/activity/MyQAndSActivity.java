/*
 * Lists the user's submitted suggestions, fetched from the server, with a button to add a new one.
 * getSuggestions is the single loader, called on pull-to-refresh, from onResume, and through
 * autoRefresh in initView. On every outcome it rebuilds the adapter over the shared datas list and
 * ends the refresh animation. datas starts with one placeholder row and is replaced only when the
 * server returns at least one suggestion. A failed or empty load therefore leaves whatever was
 * shown before.
 */
package com.torlavik.cht.chttrains.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.torlavik.cht.chttrains.R;
import com.torlavik.cht.chttrains.adapter.MyQAndSAdapter;
import com.torlavik.cht.chttrains.app.MyApplication;
import com.torlavik.cht.chttrains.base.BaseActivity;
import com.torlavik.cht.chttrains.callback.YHttpCallback;
import com.torlavik.cht.chttrains.config.IConfig;
import com.torlavik.cht.chttrains.model.SuggestionsData;
import com.torlavik.cht.chttrains.utils.DateUtil;
import com.torlavik.cht.chttrains.utils.GlobalUtil;
import com.torlavik.cht.chttrains.utils.SystemUtils;
import com.torlavik.cht.chttrains.utils.UtilRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

public class MyQAndSActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener {

    private static final String TAG = MyQAndSActivity.class.getSimpleName();

    @ViewInject(R.id.ib_back)
    private ImageView ivBack;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.smart_refresh_layout)
    private SmartRefreshLayout smartRefreshLayout;
    @ViewInject(R.id.listview)
    private ListView listView;
    @ViewInject(R.id.btSuggestAdd)
    private Button btSuggestAdd;

    private MyQAndSActivity act;
    private MyQAndSAdapter adapter;
    private List<SuggestionsData> datas;

    @Override
    protected int getLayoutId() {
        return R.layout.act_my_q_and_s;
    }

    @Override
    protected void setActivity() {
        act = this;
        MyApplication.instance.addActivity(this);
    }

    @Override
    protected void doViews() {

        btSuggestAdd.setOnClickListener(this);
        smartRefreshLayout.setOnRefreshListener(this);

        ivBack.setOnClickListener(this);
    }

    @Override
    protected void initDatas() {

        datas = new ArrayList<>();

        // The placeholder row carries the no-result text as its fifth constructor argument, with
        // every other argument empty. That message stays visible until a successful load replaces
        // it.
        datas.add(new SuggestionsData("","","","",getResources().getString(R.string.noresult),"",""));

    }



    @Override
    protected void initView(Bundle savedInstanceState) {
        // Only pull-to-refresh is enabled, and each refresh reloads the whole list.
        smartRefreshLayout.setEnableLoadMore(false);
        tvTitle.setText(getResources().getString(R.string.title_activity_suggestion));
        // Starts a refresh right away, which calls onRefresh and so getSuggestions. onResume also
        // loads, so opening the screen can request the list twice.
        smartRefreshLayout.autoRefresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btSuggestAdd:
                // On return from the add screen, onResume runs getSuggestions again, so the list
                // is reloaded without a manual pull.
                gotoPager(act, AddSuggestionActivity.class);
                break;
            case R.id.ib_back:
                act.finish();
                break;
        }
    }

    @Override
    public void showBottomView() {

    }

    @Override
    public void hideBottomView() {

    }

    @Override
    protected void onDestroy() {
        MyApplication.instance.removeActivity(act);
        super.onDestroy();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        getSuggestions();
    }

    private void getSuggestions(){

        // The query string is built by hand, with idlist sent empty and UID and LGC appended as
        // they are. For example, UID 42 and LGC en give "?idlist=&syschtTUID=42&lgc=en".
        final String reqUrl = IConfig.sysdomain + "api/trains/getsuglist";
        String param = "?idlist=&syschtTUID=" + GlobalUtil.UID+"&lgc="+GlobalUtil.LGC;

        // Offline, no request is made, but the else branch still resets the adapter and stops the
        // spinner.
        if(SystemUtils.isNetNormal()){

            UtilRequest.getYHttpXml(reqUrl + param, new YHttpCallback() {
                @Override
                public void onFail(String msg) {

                    // On failure the current datas are shown again, whether the placeholder or the
                    // last loaded list. finishRefresh ends the animation that autoRefresh or the
                    // pull started.
                    adapter = new MyQAndSAdapter(act, datas);
                    listView.setAdapter(adapter);

                    smartRefreshLayout.finishRefresh();
                }

                @Override
                public void onResponse(String result) {
                    Utils.Logger.logDebug(TAG, "onResponse-result: " + result);

                    // An empty body, a missing suggestionsdata key or an empty array all leave
                    // datas unchanged. A missing key or malformed JSON ends in the JSONException
                    // catch below.
                    if (!TextUtils.isEmpty(result)) {
                        try {

                            JSONObject jsonObject = new JSONObject(result);
                            JSONArray jsonArray = jsonObject.getJSONArray("suggestionsdata");
                            if(jsonArray.length()>0){
                                Gson gson = new Gson();
                                // The TypeToken keeps the List element type that erasure would
                                // drop, so Gson builds SuggestionsData objects rather than plain
                                // maps.
                                Type type = new TypeToken<List<SuggestionsData>>() {
                                }.getType();
                                List<SuggestionsData> list = gson.fromJson(jsonArray.toString(), type);

                                if(list!=null && list.size()>0){

                                    // Each entry's add time is rewritten in place by
                                    // DateUtil.gtmConvertToLocalDate before it reaches the
                                    // adapter.
                                    for(int i=0;i<list.size();i++){
                                        String t_maddtime = list.get(i).getT_MADDTime();
                                        t_maddtime = DateUtil.gtmConvertToLocalDate(t_maddtime);
                                        list.get(i).setT_MADDTime(t_maddtime);
                                    }

                                    // clear followed by addAll keeps the same list object, and the
                                    // placeholder is dropped only once real rows are in hand.
                                    datas.clear();
                                    datas.addAll(list);
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Utils.Logger.logDebug(TAG, "getSuggestions onResponse: " + e.getMessage());
                        }
                    }

                    // A fresh adapter is set after every response instead of notifying the old
                    // one.
                    adapter = new MyQAndSAdapter(act, datas);
                    listView.setAdapter(adapter);

                    smartRefreshLayout.finishRefresh();

                }
            });
        }else{
            showCenterToast(getResources().getString(R.string.nointernet));
            adapter = new MyQAndSAdapter(act, datas);
            listView.setAdapter(adapter);

            smartRefreshLayout.finishRefresh();
        }


    }

    @Override
    protected void onResume() {
        getSuggestions();
        super.onResume();
    }
}
