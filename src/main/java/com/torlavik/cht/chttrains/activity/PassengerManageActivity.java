/*
 * Lists the passengers stored in the local xUtils database in a pull-to-refresh list, where each
 * row can be swiped to delete it or tapped to toggle its selection. The adapter keeps the
 * selection as a LinkedHashMap from passenger id to passenger, so tap order is preserved, and
 * initDatas rebuilds list and adapter from the database while carrying that selection over. When
 * opened with "isSelectPassenger", a save button hands the selection back through MyApplication's
 * obj3 slot. Adding passengers goes through AddPassengerActivity. onResume reloads when the obj1
 * slot is set and reapplies any list found in obj3.
 */
package com.torlavik.cht.chttrains.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.torlavik.cht.chttrains.R;
import com.torlavik.cht.chttrains.adapter.PassengerListAdapter;
import com.torlavik.cht.chttrains.app.MyApplication;
import com.torlavik.cht.chttrains.base.BaseActivity;
import com.torlavik.cht.chttrains.config.IConfig;
import com.torlavik.cht.chttrains.model.Passenger;
import com.torlavik.cht.chttrains.utils.SystemUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

/***
 * 乘客管理界面
 *
 * 1. 添加乘客
 * 2. 删除乘客
 * 3. 选择乘客为预订的乘客
 */
public class PassengerManageActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener, SwipeMenuListView.OnMenuItemClickListener, AdapterView.OnItemClickListener {
    private String TAG = PassengerManageActivity.class.getSimpleName();//作为调试信息
    private PassengerManageActivity act;

    private SmartRefreshLayout smartRefreshLayout;
    private SwipeMenuListView listView;
    private ImageView ibBack;
    private TextView tvTitle;
    private Button btnPMAddPassenger;
    private Button btnSavePassenger;//保存选择的乘客
    private String title;//标题
    /**
     * Read from the launching extras and false when there are none; it is passed to every adapter
     * built in initDatas.
     */
    private boolean isSelectPassenger;//是否为预订选择乘客
    private PassengerListAdapter adapter;
    /**
     * Cleared and refilled in place on each reload and given to the adapter; row positions from
     * the click callbacks are used as indexes into it.
     */
    private List<Passenger> passengers = new ArrayList<>();

    @Override
    protected void setActivity() {
        act = this;
        MyApplication.instance.addActivity(act);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_passeneger_manage;
    }

    @Override
    public void showBottomView() {

    }

    @Override
    protected void initDatas() throws DbException {
        // Obtaining the manager sits outside the try, so its DbException reaches the caller;
        // onResume and onRefresh both catch it.
        DbManager manager = MyApplication.instance.getDbManagerInstance();
        try {
            List<Passenger> list = manager.selector(Passenger.class).findAll();
            // Refilling rather than replacing keeps the one list reference shared with the
            // adapter; a null query result leaves the current contents untouched.
            if (list != null && passengers != null) {
                passengers.clear();
                passengers.addAll(list);
            }
            // The selection survives the reload in its order, pointing at the reloaded passengers;
            // ids no longer stored are dropped.
            LinkedHashMap<Integer, Passenger> selected = new LinkedHashMap<>();
            if (adapter != null) {
                for (Object id : adapter.getMap().keySet()) {
                    for (Passenger p : passengers) {
                        if (p.getId().equals(id)) {
                            selected.put(p.getId(), p);
                            break;
                        }
                    }
                }
            }
            // A new adapter is built on every load, which is why the selection is copied out of
            // the old one above before it is replaced.
            adapter = new PassengerListAdapter(act, passengers, IConfig.TYPE_PASSENGER, isSelectPassenger, false);
            adapter.setMap(selected);
            listView.setAdapter(adapter);
        } catch (DbException e) {
            e.printStackTrace();
            Utils.Logger.logDebug(TAG, "查询乘客数据库失败: " + e.getMessage());
            showToast("Query Passenger database Error");
        } finally {
            // Stops the refresh indicator whether the query succeeded or failed.
            smartRefreshLayout.finishRefresh();
        }
    }

    @Override
    protected void doViews() {
        ibBack.setOnClickListener(this);
        btnSavePassenger.setOnClickListener(this);
        btnPMAddPassenger.setOnClickListener(this);
        smartRefreshLayout.setOnRefreshListener(this);
        listView.setOnMenuItemClickListener(this);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // These views are found by id rather than injected, so they must be assigned before
        // doViews or initDatas use them.
        smartRefreshLayout = ((SmartRefreshLayout) findViewById(R.id.smart_refresh_layout));
        smartRefreshLayout.setEnableLoadMore(false);
        listView = (SwipeMenuListView) findViewById(R.id.listview);
        ibBack = ((ImageView) findViewById(R.id.ib_back));
        tvTitle = ((TextView) findViewById(R.id.tv_title));
        btnPMAddPassenger = ((Button) findViewById(R.id.btnAdd));
        btnPMAddPassenger.setVisibility(View.VISIBLE);
        btnSavePassenger = (Button) findViewById(R.id.btnSavePassenger);
        // 获取携带的数据
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // A missing key reads as false; the save button's visibility is only set when extras
            // exist.
            isSelectPassenger = bundle.getBoolean("isSelectPassenger");
            if (isSelectPassenger) {//如果是订票的乘客操作
                btnSavePassenger.setVisibility(View.VISIBLE);
            } else {
                btnSavePassenger.setVisibility(View.GONE);
            }
            title = bundle.getString("title");
            tvTitle.setText(title);
        }
        // Installs the swipe menu whose single item is index 0 in onMenuItemClick.
        initListMenuCreator();
    }

    @Override
    public void hideBottomView() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnAdd://添加乘客
                // The add screen receives its arguments through MyApplication's obj9 slot instead
                // of Intent extras; isEdit false means a new, empty passenger.
                BaseBundle bundle = new Bundle();
                bundle.putBoolean("isEdit", false);//添加乘客，数据为空
                MyApplication.instance.setObj9(bundle);//传递数据给其他页面
                gotoPager(act, AddPassengerActivity.class);//携带数据给后面一个Activity 添加乘客
                break;
            case R.id.btnSavePassenger:
                savePassenger4Booking();//返回数据
                break;
            case R.id.ib_back://后退按钮
                act.finish();
                break;
            default:
                break;
        }
    }

    /**
     * 选择乘客后确认选择返回
     */
    private void savePassenger4Booking() {
        // 获取选择的乘客信息
        LinkedHashMap<Integer, Passenger> hashMap = adapter.getMap();
        // A null or empty selection keeps the screen open with a prompt and leaves obj3 unchanged.
        if (hashMap == null || hashMap.size() == 0){
            SystemUtils.showConfirmAlertDialog(act, getResources().getString(R.string.choose_at_least_one) + "passenger");
            return;
        }


        List<Passenger> list = new ArrayList<>();
        //遍历Map集合
        for (Map.Entry<Integer, Passenger> entry : hashMap.entrySet()) {
            Passenger p = entry.getValue();
            list.add(p);
        }
        // The previous screen reads the chosen passengers from obj3, and finishing right after
        // returns control to it.
        MyApplication.instance.setObj3(list);//传递给前一个页面数据
        act.finish();
    }

    @Override
    protected void onDestroy() {
        MyApplication.instance.removeActivity(act);
        super.onDestroy();
    }

    /**
     * 此方法主要用于添加删除修改乘客功能之后刷新界面信息
     */
    @Override
    protected void onResume() {
        // obj1 acts as a one-shot reload flag: it is cleared before reloading so the next resume
        // does not reload again.
        if (MyApplication.instance.getObj1() != null) {
            MyApplication.instance.setObj1(null);
            smartRefreshLayout.autoRefresh();
            try {
                initDatas();
            } catch (DbException e) {
                e.printStackTrace();
            }
        }

        // obj3 holds a previously returned selection; each entry is matched by id to the loaded
        // passengers, and ids no longer present are skipped. It is not cleared here, so it is
        // reapplied on every resume while set.
        if (MyApplication.instance.getObj3() != null) {
            LinkedHashMap< Integer, Passenger> map = new LinkedHashMap<>();
            @SuppressWarnings("unchecked")
            List<Passenger> p = (List<Passenger>) MyApplication.instance.getObj3();
            for (int j = 0; j < p.size(); j++) {
                for (int i = 0; i < passengers.size(); i++) {
                    if (p.get(j).getId().equals(passengers.get(i).getId())) {
                        map.put(passengers.get(i).getId(),passengers.get(i));
                        break;
                    }
                }
            }
            // An empty match keeps the adapter's current selection instead of clearing it.
            if (map.size() != 0 && adapter != null) {
                adapter.setMap(map);
                adapter.notifyDataSetChanged();
            }
        }
        super.onResume();
    }

    /**
     * 乘客刷新
     *
     * @param refreshlayout
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        // Clearing first means a query returning null leaves the list empty, and initDatas then
        // carries no selection over.
        if (passengers != null && passengers.size() > 0) {
            passengers.clear();
        }
        try {
            initDatas();
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建侧滑菜单
     */
    private void initListMenuCreator() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                // Width goes through dp2px so the button keeps the same physical size across
                // screen densities.
                deleteItem.setWidth(com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(90.0F));
                deleteItem.setIcon(R.drawable.ic_delete);//删除按钮
                menu.addMenuItem(deleteItem);
            }
        };
        listView.setMenuCreator(creator);
    }

    @Override
    public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
        switch (index) {
            case 0:// 删除
                SystemUtils.showSweetDialog(act, getResources().getString(R.string.warn), getResources().getString(R.string.want_to_delete), new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog s_a_d) {
                        s_a_d.dismissWithAnimation();
                        if (!SystemUtils.isListNullOrEmpty(passengers)) {//不是空的
                            DbManager manager = null;
                            try {
                                manager = MyApplication.instance.getDbManagerInstance();
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                            try {
                                // The database row is deleted first; the list and selection change
                                // only if that succeeds, so a failed delete leaves the screen as
                                // it was.
                                manager.deleteById(Passenger.class, passengers.get(position).getId());
                                LinkedHashMap<Integer, Passenger> map = adapter.getMap();
                                // The id must be read before passengers.remove below, which shifts
                                // every later row down one position.
                                map.remove(passengers.get(position).getId());//移除该乘客Map
                                adapter.setMap(map);
                                passengers.remove(position);//更新UI
                                adapter.notifyDataSetChanged();
                            } catch (DbException e) {
                                e.printStackTrace();
                                showCenterToast(act.getResources().getString(R.string.delete_failed));
                                Utils.Logger.logDebug(TAG, "onMenuItemClick: " + e.getMessage());
                            }
                        }
                    }
                }, null);
                break;
        }
        return false;
    }


    /**
     * 列表条目点击
     *
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap toggles the row's id: an existing entry is removed, a new one is appended at the
        // end, fixing the order savePassenger4Booking returns. This happens whether or not the
        // screen was opened for selecting.
        if (adapter != null) {
            LinkedHashMap< Integer, Passenger> map = adapter.getMap();
            if (map.containsKey(passengers.get(position).getId())) {
                map.remove(passengers.get(position).getId());
            } else {
                map.put(passengers.get(position).getId(),passengers.get(position));
            }
            adapter.setMap(map);
            adapter.notifyDataSetChanged();
        }
    }
}
