/*
 * Lists the contacts stored in the local xUtils database. The user can delete them by swiping, add
 * new ones, and, when the screen is started with isSelectContact true, pick exactly one to hand
 * back. onResume reloads all Contact rows into the shared contacts list and builds a fresh
 * PassengerListAdapter over it, and pull-to-refresh reruns that load. Row taps and adapter
 * checkbox changes both clear every checked flag before checking one row, so at most one contact
 * is checked at a time. Confirming stores the first checked contact in MyApplication through
 * setObj4 and closes the screen. setActivity must run before the click handlers, because they all
 * go through act.
 */
package com.torlavik.cht.chttrains.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import com.torlavik.cht.chttrains.model.Contact;
import com.torlavik.cht.chttrains.utils.SystemUtils;
import com.torlavik.cht.chttrains.utils.XUtilsManager;

import java.util.ArrayList;
import java.util.List;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ViewInject;

public class MyContactManageActivity extends BaseActivity implements View.OnClickListener,
        SwipeMenuListView.OnMenuItemClickListener, OnRefreshListener {

    private String TAG = com.torlavik.cht.chttrains.activity.MyContactManageActivity.class.getSimpleName();
    /**
     * Assigned in setActivity; onClick, the delete dialog and the adapter all depend on it being
     * set.
     */
    private com.torlavik.cht.chttrains.activity.MyContactManageActivity act;

    @ViewInject(R.id.ib_back)
    private ImageView ibBack;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.btnAdd)
    private Button btnPMAddContact;
    @ViewInject(R.id.btnSavePassenger)
    private Button btnSavePassenger;
    @ViewInject(R.id.smart_refresh_layout)
    private SmartRefreshLayout smartRefreshLayout;
    @ViewInject(R.id.listview)
    private SwipeMenuListView listView;

    /**
     * Shared with the adapter and cleared and refilled in place, so the adapter keeps seeing the
     * same list object.
     */
    private List<Contact> contacts = new ArrayList<>();
    private boolean isSelectContact;
    private PassengerListAdapter<Contact> adapter;

    @Override
    protected void initDatas() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Without extras the flag stays false and the save button keeps whatever visibility
            // the layout gives it.
            isSelectContact = bundle.getBoolean("isSelectContact");
            if (isSelectContact) {
                btnSavePassenger.setVisibility(View.VISIBLE);
            } else {
                btnSavePassenger.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        btnPMAddContact.setVisibility(View.VISIBLE);
        tvTitle.setText(getResources().getString(R.string.title_activity_select_contact));
        // Only pull-to-refresh is used, because onResume loads every row at once.
        smartRefreshLayout.setEnableLoadMore(false);
        initListMenuCreator();
    }

    @Override
    protected void doViews() {
        ibBack.setOnClickListener(this);
        btnSavePassenger.setOnClickListener(this);
        btnPMAddContact.setOnClickListener(this);
        listView.setOnMenuItemClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Taps do nothing outside selection mode. Clearing every flag first keeps at most
                // one contact checked, so tapping row 2 after row 0 leaves only row 2 checked.
                if (isSelectContact) {
                    for (int index = 0; index < contacts.size(); index++) {
                        contacts.get(index).setChecked(false);
                    }
                    contacts.get(i).setChecked(true);
                    adapter.notifyDataSetChanged();
                }
            }
        });

        smartRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_passeneger_manage;
    }

    @Override
    public void hideBottomView() {

    }

    @Override
    public void showBottomView() {

    }

    /**
     * 新建侧滑菜单
     */
    private void initListMenuCreator() {
        // creator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            // Adds one red delete item, 90 dp wide, to each row's swipe menu.
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // set item width
                deleteItem.setWidth(com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(90));
                // set a icon
                deleteItem.setIcon(R.drawable.ic_delete);
                // add to menu
                menu.addMenuItem(deleteItem);
            }

        };
        // set creator
        listView.setMenuCreator(creator);
    }

    @Override
    public void onClick(View view) {
        Contact contact;
        switch (view.getId()) {
            case R.id.ib_back:
                act.finish();
                break;
            case R.id.btnAdd:
                Bundle bundle = new Bundle();
                bundle.putBoolean("isEdit", false);
                act.gotoPager(act, AddContactActivity.class, bundle);
                break;
            case R.id.btnSavePassenger:
                contact = null;
                // Takes the first checked contact; because the click handlers keep single
                // selection, there is at most one.
                for (int index = 0; index < contacts.size(); index++) {
                    if (contacts.get(index).isChecked()) {
                        contact = contacts.get(index);
                        break;
                    }
                }
                // With nothing checked, a prompt is shown and the screen stays open.
                if (contact == null) {
                    SystemUtils.showConfirmAlertDialog(act, getResources().getString(R.string.choose_at_least_one) + "passenger");
                    return;
                }

                // The chosen contact goes back through the application object, not through an
                // activity result.
                MyApplication.instance.setObj4(contact);
                act.finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the instance that setActivity added, so the application's activity list no
        // longer holds it.
        MyApplication.instance.removeActivity(act);
        super.onDestroy();
    }


    @Override
    protected void setActivity() {
        act = this;
        MyApplication.instance.addActivity(this);
    }

    @Override
    public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
        // Index 0 is the only item, the delete button added by initListMenuCreator.
        switch (index) {
            case 0:
                // Delete
                SystemUtils.showSweetDialog(act, getResources().getString(R.string.warn),
                        getResources().getString(R.string.want_to_delete), new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                                // position is captured when the menu item is tapped. The row is
                                // removed from the list only after the database delete succeeds,
                                // so the list and the table stay matched. On failure a toast is
                                // shown and the list is left as it was.
                                if (!SystemUtils.isListNullOrEmpty(contacts)) {

                                    DbManager dbManager = null;
                                    try {
                                        dbManager = MyApplication.instance.getDbManagerInstance();
                                    } catch (DbException e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        dbManager.deleteById(Contact.class, contacts.get(position).getId());
                                        contacts.remove(position);
                                        adapter.notifyDataSetChanged();
                                    } catch (DbException e) {
                                        e.printStackTrace();
                                        showCenterToast(getResources().getString(R.string.delete_failed));
                                        Utils.Logger.logDebug(TAG, "onMenuItemClick: " + e.getMessage());
                                    }

                                }

                            }
                        }, null);

                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        if (SystemUtils.isListNullOrEmpty(contacts)) {
            contacts.clear();
        }
        // Reloads by calling onResume directly; its finally block ends the refresh animation.
        onResume();
    }

    @Override
    protected void onResume() {
        DbManager dbManager = null;
        try {
            dbManager = XUtilsManager.getInstance().getDbManager(
                    IConfig.DB_NAME, IConfig.DB_VERSION);
        } catch (DbException e) {
            e.printStackTrace();
        }
        try {
            List<Contact> selectResult = dbManager.selector(Contact.class).findAll();
            // A null query result leaves the current list untouched, so rows already shown stay on
            // screen.
            if (selectResult != null && contacts != null) {
                contacts.clear();
                contacts.addAll(selectResult);
            }

            // A new adapter is built on every resume, so it picks up the current isSelectContact
            // value and a fresh checkbox listener; the old one is dropped.
            adapter = null;
            adapter = new PassengerListAdapter<>(
                    act, contacts, IConfig.TYPE_CONTACT, false, isSelectContact);
            // Checkbox changes follow the same clear-all-then-check-one rule as row taps.
            adapter.setOnCheckBoxClickListener(new PassengerListAdapter.OnCheckBoxClickListener() {
                @Override
                public void onCheckBoxChanged(int position) {
                    for (int index = 0; index < contacts.size(); index++) {
                        contacts.get(index).setChecked(false);
                    }
                    contacts.get(position).setChecked(true);
                    adapter.notifyDataSetChanged();
                }
            });
            listView.setAdapter(adapter);
        } catch (DbException e) {
            e.printStackTrace();
            Utils.Logger.logDebug(TAG, "查询联系人数据库失败: " + e.getMessage());
            showToast("Query Contact database Error");
        } finally {
            // Runs on success and on DbException alike, so a pull-to-refresh never stays spinning
            // after a query error.
            smartRefreshLayout.finishRefresh();
        }
        super.onResume();
    }
}
