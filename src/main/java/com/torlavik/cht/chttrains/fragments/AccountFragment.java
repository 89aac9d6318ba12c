/*
 * Account tab that lists four menu entries and opens the matching screen when one is tapped.
 * initView reads the titles into arrays and finds the list view. initDatas then copies arrays into
 * datas and attaches the adapter, so it depends on initView having run first. Clicks are
 * dispatched by position through the host HomeActivity captured in onAttach.
 */
package com.torlavik.cht.chttrains.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import chat.constants.ChatListActivity;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.torlavik.cht.chttrains.R;
import com.torlavik.cht.chttrains.activity.AddSuggestionActivity;
import com.torlavik.cht.chttrains.activity.HomeActivity;
import com.torlavik.cht.chttrains.activity.MyContactManageActivity;
import com.torlavik.cht.chttrains.activity.MyFavoriteActivity;
import com.torlavik.cht.chttrains.activity.PassengerManageActivity;
import com.torlavik.cht.chttrains.adapter.FragmentAccountAdapter;
import com.torlavik.cht.chttrains.base.BaseFragment;
import com.torlavik.cht.chttrains.utils.PreferencesUtils;
import com.torlavik.cht.chttrains.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class AccountFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private SmartRefreshLayout smartRefreshLayout;
    private List<String> datas;
    private ListView listView;
    private HomeActivity act;
    /**
     * Fixed at four titles, and the order here must match the cases in onItemClick.
     */
    private String[] arrays = new String[4];
    private FragmentAccountAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_account;
    }

    @Override
    protected void initDatas(View rootView) {
        datas = new ArrayList<>();
        datas.clear();
        for (String item : this.arrays)
            datas.add(item);
        adapter = new FragmentAccountAdapter(getActivity(), datas, false);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initView(View rootView) {
        // The titles are filled from resources here because getResources needs the fragment
        // attached to a context, which a field initializer does not have.
        arrays[0] = getResources().getString(R.string.my_favorite);
        arrays[1] = getResources().getString(R.string.title_activity_passeneger_manage);
        arrays[2] = getResources().getString(R.string.title_activity_contact_manage);
        arrays[3] = getResources().getString(R.string.service_chat1);
        smartRefreshLayout = rootView.findViewById(R.id.smart_refresh_layout);
        // Pure scroll mode with over-scroll drag lets the list bounce without triggering refresh
        // or load-more.
        smartRefreshLayout.setEnablePureScrollMode(true);
        smartRefreshLayout.setEnableOverScrollDrag(true);
        listView = rootView.findViewById(R.id.listview);
    }

    @Override
    protected void doViews() {
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onAttach(Activity activity) {
        // The cast requires the host to be a HomeActivity; any other activity throws
        // ClassCastException on attach.
        act = (HomeActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        Bundle bundle = new Bundle();
        // Positions follow arrays: 0 favorites, 1 passengers, 2 contacts, 3 chat.
        switch (position) {
            case 0:
                act.gotoPager(act, MyFavoriteActivity.class);
                break;
            case 1:
                bundle.putBoolean("isSelectPassenger", false);
                bundle.putString("title", getResources().getString(R.string.title_activity_passeneger_manage));
                act.gotoPager(act, PassengerManageActivity.class, bundle);
                break;
            case 2:
                bundle.putBoolean("isSelectContact", false);
                act.gotoPager(act, MyContactManageActivity.class, bundle);
                break;
            case 3:
                // Chat opens only when both a stored username and a stored email are non-empty,
                // and both are passed on. Otherwise the user lands on the suggestion form instead.
                String username = PreferencesUtils.getString("USERNAME");
                String email = PreferencesUtils.getString("EMAIL");
                if (StringUtils.isNotEmpty(username) && StringUtils.isNotEmpty(email)) {
                    bundle.putString("USERNAME", username);
                    bundle.putString("EMAIL", email);
                    // Uses the fragment's inherited gotoPager rather than the activity's.
                    gotoPager(act, ChatListActivity.class, bundle);
                } else {
                    act.gotoPager(act, AddSuggestionActivity.class);
                }
                break;
        }
    }
}
