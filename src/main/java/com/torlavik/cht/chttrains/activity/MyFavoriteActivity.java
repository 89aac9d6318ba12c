/*
 * Shows a list of guide titles and opens the tapped one in PDFCheckActivity. initDatas builds the
 * list. A language-specific array, chosen by the lower-cased GlobalUtil.LGC code, goes first, and
 * then the full English array is always appended. The same list backs both the adapter and the
 * click handler. setActivity registers the screen with MyApplication and onDestroy unregisters it,
 * while the back button only finishes the activity.
 */
package com.torlavik.cht.chttrains.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.torlavik.cht.chttrains.R;
import com.torlavik.cht.chttrains.adapter.FragmentAccountAdapter;
import com.torlavik.cht.chttrains.app.MyApplication;
import com.torlavik.cht.chttrains.base.BaseActivity;
import com.torlavik.cht.chttrains.utils.GlobalUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class MyFavoriteActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {
    /**
     * Each title string is the value sent as pdfName when its row is tapped, so changing the text
     * changes what PDFCheckActivity receives.
     */
    public static final String ETICKET_USAGE_GUIDE = "How to Use the E-Ticket";
    public static final String TRANSFER_TRAIN_GUIDE = "How to Transfer to Another Train Quickly";
    public static final String PASSPORT_CHANGE_TICKET_GUIDE = "How to Collect Tickets after Your Passport is Updated or Changed in China";
    public static final String HK_GUANGZHOU_TRAINS = "HK-Guangzhou-trains";
    public static final String LOST_BELONGINGS_GUIDE = "What to Do If I Have Left My Belongings on a Chinese Train";
    public static final String OVERNIGHT_TRAIN_TIPS = "Tips of Taking An Overnight Train";
    /**
     * These four are public and not final, unlike the other titles. arrayshn copies their values
     * when an activity instance is constructed, so reassigning them only affects instances created
     * afterwards.
     */
    public static String HN_GUIDE_ITEM_1 = "如何乘车";
    public static String HN_GUIDE_ITEM_2 = "中國鐵路行李規則";
    public static String HN_GUIDE_ITEM_3 = "內地乘火車誤車指南";
    public static String HN_GUIDE_ITEM_4 = "如何退改签";
    public static final String BAGGAGE_RULES = "Baggage Rules of China Rail";
    public static final String BOARDING_GUIDE = "How to Board Trains in China";
    public static final String CHANGE_CANCEL_GUIDE = "How to Change or Cancel My Tickets";
    public static final String MISSED_TRAIN_GUIDE = "What to Do If I Miss My Train";
    public static final String NO_DIRECT_TRAIN_GUIDE = "What to Do If There is No Direct Trains";
    public static final String TIBET_TICKET_TIPS = "Things to Know about Tibet Tickets";
    @ViewInject(R.id.smart_refresh_layout)
    private SmartRefreshLayout smartRefreshLayout;
    @ViewInject(R.id.listView)
    private ListView listView;
    @ViewInject(R.id.ib_back)
    private ImageView ivBack;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    private MyFavoriteActivity act;
    private List<String> datas;
    private FragmentAccountAdapter adapter;
    /**
     * The default list of 12 titles. It is appended after whichever language array matched, and it
     * is the whole list when LGC matches no case.
     */
    private String[] arrays =
            {ETICKET_USAGE_GUIDE, BAGGAGE_RULES, BOARDING_GUIDE, CHANGE_CANCEL_GUIDE, MISSED_TRAIN_GUIDE,NO_DIRECT_TRAIN_GUIDE, TIBET_TICKET_TIPS, TRANSFER_TRAIN_GUIDE, PASSPORT_CHANGE_TICKET_GUIDE, HK_GUANGZHOU_TRAINS, LOST_BELONGINGS_GUIDE, OVERNIGHT_TRAIN_TIPS};

    /**
     * Used for the "hn" code: four local-language titles followed by the first four English
     * titles. arrays also holds those four English titles, so they appear twice in the resulting
     * list.
     */
    private String[] arrayshn = {HN_GUIDE_ITEM_1,HN_GUIDE_ITEM_2,HN_GUIDE_ITEM_3,HN_GUIDE_ITEM_4,ETICKET_USAGE_GUIDE,BAGGAGE_RULES,BOARDING_GUIDE,CHANGE_CANCEL_GUIDE};

    /**
     * The ja, ru, it, fr, de and es arrays hold the same 11 titles in the same order. Each is
     * arrays without PASSPORT_CHANGE_TICKET_GUIDE.
     */
    private String[] arraysja = {ETICKET_USAGE_GUIDE,BAGGAGE_RULES,BOARDING_GUIDE,CHANGE_CANCEL_GUIDE,MISSED_TRAIN_GUIDE,
            NO_DIRECT_TRAIN_GUIDE,TIBET_TICKET_TIPS,TRANSFER_TRAIN_GUIDE,HK_GUANGZHOU_TRAINS,LOST_BELONGINGS_GUIDE,OVERNIGHT_TRAIN_TIPS};

    private String[] arraysru =
            {ETICKET_USAGE_GUIDE, BAGGAGE_RULES, BOARDING_GUIDE, CHANGE_CANCEL_GUIDE, MISSED_TRAIN_GUIDE,NO_DIRECT_TRAIN_GUIDE, TIBET_TICKET_TIPS, TRANSFER_TRAIN_GUIDE, HK_GUANGZHOU_TRAINS, LOST_BELONGINGS_GUIDE, OVERNIGHT_TRAIN_TIPS};

    private String[] arraysit =
            {ETICKET_USAGE_GUIDE, BAGGAGE_RULES, BOARDING_GUIDE, CHANGE_CANCEL_GUIDE, MISSED_TRAIN_GUIDE,NO_DIRECT_TRAIN_GUIDE, TIBET_TICKET_TIPS, TRANSFER_TRAIN_GUIDE, HK_GUANGZHOU_TRAINS, LOST_BELONGINGS_GUIDE, OVERNIGHT_TRAIN_TIPS};

    private String[] arraysfr =
            {ETICKET_USAGE_GUIDE, BAGGAGE_RULES, BOARDING_GUIDE, CHANGE_CANCEL_GUIDE, MISSED_TRAIN_GUIDE,NO_DIRECT_TRAIN_GUIDE, TIBET_TICKET_TIPS, TRANSFER_TRAIN_GUIDE, HK_GUANGZHOU_TRAINS, LOST_BELONGINGS_GUIDE, OVERNIGHT_TRAIN_TIPS};

    private String[] arraysde =
            {ETICKET_USAGE_GUIDE, BAGGAGE_RULES, BOARDING_GUIDE, CHANGE_CANCEL_GUIDE, MISSED_TRAIN_GUIDE,NO_DIRECT_TRAIN_GUIDE, TIBET_TICKET_TIPS, TRANSFER_TRAIN_GUIDE, HK_GUANGZHOU_TRAINS, LOST_BELONGINGS_GUIDE, OVERNIGHT_TRAIN_TIPS};

    private String[] arrayses =
            {ETICKET_USAGE_GUIDE,BAGGAGE_RULES,BOARDING_GUIDE,CHANGE_CANCEL_GUIDE,MISSED_TRAIN_GUIDE,NO_DIRECT_TRAIN_GUIDE,TIBET_TICKET_TIPS,TRANSFER_TRAIN_GUIDE,HK_GUANGZHOU_TRAINS,LOST_BELONGINGS_GUIDE,OVERNIGHT_TRAIN_TIPS};

    @Override
    protected int getLayoutId() {
        return R.layout.act_my_favorite;
    }

    @Override
    protected void setActivity() {
        // act is read later by initDatas, onItemClick, onClick and onDestroy, so it has to be set
        // before any of them runs.
        act = this;
        MyApplication.instance.addActivity(this);
    }

    @Override
    protected void doViews() {
        ivBack.setOnClickListener(this);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void initDatas() {
        tvTitle.setText(getResources().getString(R.string.my_favorite));
        datas = new ArrayList<>();
        datas.clear();

        // The code is lower-cased, so "JA" and "ja" both match, and LGC must be non-null here. A
        // code with no case, such as "en", adds nothing and the list is just arrays.
        switch (GlobalUtil.LGC.toLowerCase()){

            case "hn":
                for(String str:arrayshn){
                    datas.add(str);
                }
                break;

            case "it":
                for(String str:arraysit){
                    datas.add(str);
                }
                break;

            case "ja":
                for(String str:arraysja){
                    datas.add(str);
                }
                break;

            case "ru":
                for(String str:arraysru){
                    datas.add(str);
                }
                break;

            case "es":
                for(String str:arrayses){
                    datas.add(str);
                }
                break;

            case "fr":
                for(String str:arraysfr){
                    datas.add(str);
                }
                break;

            case "de":
                for(String str:arraysde){
                    datas.add(str);
                }
                break;
        }

        // Runs for every language. For "ja" the list ends up with 11 + 12 = 23 rows, and for "hn"
        // with 8 + 12 = 20.
        for(String str:arrays){
            datas.add(str);
        }

        // The adapter gets the same datas instance that onItemClick indexes, which keeps row
        // positions and titles aligned.
        adapter = new FragmentAccountAdapter(act,datas,true);
        listView.setAdapter(adapter);
    }



    @Override
    protected void initView(Bundle savedInstanceState) {
        // Pure scroll mode with over-scroll drag lets the list bounce when dragged without
        // triggering a refresh or load-more.
        smartRefreshLayout.setEnablePureScrollMode(true);
        smartRefreshLayout.setEnableOverScrollDrag(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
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
        // Undoes the registration made in setActivity before the base teardown runs.
        MyApplication.instance.removeActivity(act);
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        // position indexes datas directly, so the tapped row's title becomes the pdfName extra.
        // For example, tapping the first row under "hn" sends the text of HN_GUIDE_ITEM_1.
        bundle.putString("pdfName", datas.get(position));
        gotoPager(act, PDFCheckActivity.class, bundle);
    }
}
