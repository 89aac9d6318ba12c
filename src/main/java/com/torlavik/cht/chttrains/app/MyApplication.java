/*
 * Serves as the process-wide Application object. onCreate records the singleton and the thread id,
 * installs the crash handler, opens the greenDAO session and the xUtils database, configures the
 * image picker and keeps the application context. Static fields set here (refresh header and
 * footer creators, instance, context, city map, order and city lists) are read elsewhere through
 * static members. Two steps run only when callers invoke iniAgree and iniAgree2: a delayed build
 * of the city short-name map, and the hostname list together with the verifier installed on
 * xUtils. It also tracks registered activities so one can be brought forward or all can be
 * finished, and it holds many getter and setter pairs of values shared between screens.
 */
package com.torlavik.cht.chttrains.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.multidex.MultiDexApplication;

import com.lzy.imagepicker.view.CropImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.torlavik.cht.chttrains.R;
import com.torlavik.cht.chttrains.activity.HomeActivity;
import com.torlavik.cht.chttrains.activity.IPayLinks;
import com.torlavik.cht.chttrains.base.CrashHandler;
import com.torlavik.cht.chttrains.config.IConfig;
import com.torlavik.cht.chttrains.database.greenDao.db.DaoMaster;
import com.torlavik.cht.chttrains.database.greenDao.db.DaoSession;
import com.torlavik.cht.chttrains.model.CardInfo;
import com.torlavik.cht.chttrains.model.City;
import com.torlavik.cht.chttrains.model.CityLocation;
import com.torlavik.cht.chttrains.model.ImageModel;
import com.torlavik.cht.chttrains.model.Order;
import com.torlavik.cht.chttrains.model.TourOrder;
import com.torlavik.cht.chttrains.utils.PicassoImageLoader;
import com.torlavik.cht.chttrains.utils.XUtilsManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

import com.lzy.imagepicker.ImagePicker;

public class MyApplication extends MultiDexApplication {
    private static final String TAG = "MyApplication";

    /**
     * Assigned at the start of onCreate; getInstance returns null before that.
     */
    public static MyApplication instance;

    /**
     * Database file name passed to the greenDAO open helper in initGreenDao.
     */
    public static String stringdb = "order.db";

    /**
     * Static, so the map is shared through the class rather than the instance. It is filled by
     * inicitymaps, assignCityShortNameMaps or setCityShortNameMaps, and stays null until one of
     * them runs.
     */
    private static HashMap<String, String> cityShortNameMaps;

    private static Context mContext;
    /**
     * Thread id of the thread that ran onCreate, returned by getMainTid.
     */
    private int mainId;

    /**
     * Activities registered through addActivity; switchToActivity and the finish methods walk only
     * this list.
     */
    private List<Activity> activityList;
    private List<City> allCitiesList;

    /**
     * Created during field initialization, so it is bound to the looper of the thread that
     * constructs the application.
     */
    private Handler mHandler = new Handler();

    /**
     * Untyped slots with plain getters and setters; a reader must cast to whatever type the writer
     * stored.
     */
    private Object obj1, obj2, obj3, obj4, obj5, obj6, obj7, obj8, obj9, obj10,obj11;

    public HomeActivity homeact;

    public static Date updatesign;
    private boolean isSaveCitySuccess;

    public static Date updatesigntour;

    /**
     * Null until iniHostnameLists runs; the verifier installed there reads it on every check.
     */
    private List<String> hostNameList;

    private DbManager dbManager;

    private CardInfo cardInfo;

    /**
     * Holds -1 until setTicketCollectionCheckBoxPos stores a position.
     */
    private int ticketCollectionCheckBoxPos = -1;//选取车票收取地点

    private String ticketUnvailableStr = "";

    private String ticketUnvailableStr2 = "";

    private String ticketUnvailableStr3 = "";

    /**
     * Unlike its sibling strings, this one is static and is reached through static accessors.
     */
    static String ticketUnvailableStr4 = "";

    private String checkBoxStr = "";

    private String checkBox2Str = "";

    private String checkBox3Str = "";

    private String selectSeatText = "-1";

    private HashMap<String, Object> cityHashMap;


    private List<CityLocation> depatureLocationList;
    private List<CityLocation> arriveLocationList;

    private String etpickuplocationStr = "";
    private String etdropofflocationStr = "";
    private String etotherrequestsStr = "";

    private DaoSession daoSession;
    private int selectItemIndex;

    private IPayLinks iPayLinks;

    private List<ImageModel> imageModelList;

    /**
     * Starts at -1; setFromPayThanks writes it and getPayThanksFlag reads it.
     */
    private int payThanksFlag = -1;


    //保存当前的订单列表信息
    public static List<Order> orderListMain;

    //保存当前的订单列表信息
    public static List<TourOrder> orderListTourMain;

    public static List<City> CityList;

    public static List<City> CityListCN;





    /**
     * Static accessor to an instance's hostname list; it returns null until iniHostnameLists has
     * run on that instance.
     */
    static List getHostNameList(MyApplication myApplication){
        return myApplication.hostNameList;
    }


    /**
     * Replaces the shared city short-name map. The raw HashMap parameter means entry types are not
     * checked at compile time.
     */
    static void assignCityShortNameMaps(HashMap hashMaps){
        cityShortNameMaps = hashMaps;
    }

    static{

        // Runs once at class load, before any SmartRefreshLayout is built, so every layout without
        // its own header gets a ClassicsHeader with dark red and white primary colors.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            @NonNull
            public RefreshHeader createRefreshHeader(@NonNull Context context, @NonNull RefreshLayout layout) {
                layout.setPrimaryColorsId(R.color.darkred, android.R.color.white);//全局设置主题颜色
                return new ClassicsHeader(context);//指定为经典Header
            }
        });
        //设置全局的Footer构建器
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            // Every layout without its own footer gets a ClassicsFooter with drawable size 20.
            @Override
            @NonNull
            public RefreshFooter createRefreshFooter(@NonNull Context context, @NonNull RefreshLayout layout) {
                //指定为经典Footer
                return new ClassicsFooter(context).setDrawableSize(20);

            }
        });

    }




    /**
     * Opens the greenDAO database file named by stringdb in writable mode and keeps a single
     * session from it; getDaoSession returns null until this has run.
     */
    private void initGreenDao(){
        DaoMaster.DevOpenHelper dbHelper = new DaoMaster.DevOpenHelper(this, stringdb);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        daoSession = new DaoMaster(db).newSession();
    }



    /** 图片选择器初始化*/
    private void initImagePicker(){
        // Configures the shared ImagePicker singleton once for the whole process: a camera button,
        // a limit of one image, and cropping turned off.
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new PicassoImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(true);                            //显示拍照按钮
        imagePicker.setCrop(false);                        //允许裁剪
        imagePicker.setSaveRectangle(true);                     //是否按矩形区域保存
        imagePicker.setSelectLimit(1);                                 //选中数量限制
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);        //裁剪框的形状


        imagePicker.setFocusWidth(800);                              //裁剪框宽度。Px
        imagePicker.setFocusHeight(800);                              //裁剪框高度。Px
        imagePicker.setOutPutX(1000);                              //保存文件的宽度。Px
        imagePicker.setOutPutY(1000);                            //保存文件的高度。Px

    }


    public DaoSession getDaoSession(){
        return daoSession;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The singleton is set before the crash handler is initialised, because the handler
        // receives instance.
        instance = this;
        activityList = new ArrayList<>();
        mainId = android.os.Process.myTid();

        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(instance);

        // Runs inside onCreate, so the greenDAO session exists before any activity can ask for it.
        initGreenDao();

        initImagePicker();



        // xUtils initialization
        x.Ext.init(this);
        // xUtils is initialised before XUtilsManager opens its DbManager below.
        x.Ext.setDebug(false);

        // A DbException is swallowed here and leaves dbManager null; getDbManagerInstance tries
        // the open again on its next call.
        try {
            dbManager = XUtilsManager.getInstance().getDbManager(IConfig.DB_NAME, IConfig.DB_VERSION);
        }catch (DbException e){
        }


        // Stored statically so getContext works without a reference to the instance.
        mContext = getApplicationContext();




    }

    /**
     * Starts the delayed city-map build. It is kept out of onCreate, so it runs only when a caller
     * invokes it.
     */
    public void iniAgree(){
        inicitymaps();

    }
    /**
     * Builds the hostname list and installs the verifier that reads it.
     */
    public void iniAgree2(){
        iniHostnameLists();
    }


    /**
     * Rebuilds the list from scratch on every call, starting with the three configured domains
     * followed by fixed names, and then installs a new verifier that reads the list.
     */
    public void iniHostnameLists(){
        hostNameList = new ArrayList<>();
        hostNameList.add(IConfig.querydomain);
        hostNameList.add(IConfig.trainDomain);
        hostNameList.add(IConfig.sysdomain);
        hostNameList.add("*.12306.cn");
        hostNameList.add("kyfw.12306.cn");
        hostNameList.add("app.travelportal.example");
        hostNameList.add("apppay.tripservice.example");
        hostNameList.add("play.google.com");
        hostNameList.add("api.mch.weixin.qq.com ");
        hostNameList.add("apihk.mch.weixin.qq.com");
        hostNameList.add("pay.weops.qq.com");
        hostNameList.add("act.weixin.qq.com");
        hostNameList.add("fraud.mch.weixin.qq.com");
        hostNameList.add("action.weixin.qq.com");
        hostNameList.add("oz.weixin.qq.com");
        hostNameList.add("fraudus.mch.weixin.qq.com");
        hostNameList.add("apius.mch.weixin.qq.com");
        hostNameList.add("api2.mch.weixin.qq.com");
        hostNameList.add("api.oz.weixin.qq.com");
        hostNameList.add("mch.weixin.qq.com");
        hostNameList.add("fraudhk.mch.weixin.qq.com");
        hostNameList.add("pay.weixin.qq.com");
        hostNameList.add("za.pay.wechat.com");
        hostNameList.add("api.mch.weixin.qq.com");
        hostNameList.add("api.pay.weixin.qq.com");
        hostNameList.add("wx.gtimg.com");
        hostNameList.add("payapp.weixin.qq.com");
        hostNameList.add("appdata.tripservice.example");
        hostNameList.add("apppay.tripservice.example");
        hostNameList.add("mock.useepay.com");
        hostNameList.add("3ds-challenge.n26.com");
        hostNameList.add("secure7.arcot.com");
        hostNameList.add("acs.apata.io");


        // A host is accepted only on exact, case-sensitive equality with an entry, and only when the
        // session's certificate matches it under the platform's default verifier. Entries are
        // compared as plain text, not as patterns. An empty host name is refused, empty entries
        // are skipped, and duplicate entries do no harm. The platform's verifier is taken before
        // this one replaces it as the default.
        final HostnameVerifier platformVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
        // From this call on, xUtils requests check host names with this verifier instead of the
        // platform default.
        x.Ext.setDefaultHostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {

                if (TextUtils.isEmpty(hostname)){
                    return false;
                }
                // Example: a host equal to one entry goes on to the platform certificate check,
                // while a subdomain of a listed name that is not itself an entry falls through to
                // the refusal below.
                for (String host : hostNameList) {
                    if (TextUtils.isEmpty(host)) {
                        continue;
                    }
                    if (hostname.equals(host)) {
                        return platformVerifier.verify(hostname, session);
                    }
                }
                return false;


            }
        });
    }





    /**
     * Posts the build 2000 ms later on the calling thread's looper, so the map stays unchanged for
     * that time and the caller must be on a thread that has a Looper.
     */
    public void inicitymaps(){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                cityShortNameMaps =  City.saveToMaps();
            }
        }, 2000);

    }



    /**
     * Returns the database opened in onCreate. If that open failed, it opens the database now
     * while holding a lock on the class, and the second null check stops two threads from both
     * opening it. A DbException from the open passes to the caller.
     */
    public DbManager getDbManagerInstance()throws DbException{
        if (dbManager == null){
            synchronized (MyApplication.class){
                if (dbManager == null){
                    dbManager = XUtilsManager.getInstance().getDbManager(IConfig.DB_NAME, IConfig.DB_VERSION);
                }
            }
        }

        return dbManager;
    }

    /**
     * Tests whether the column exists by querying only that column with limit "1,1". A missing
     * table or column throws SQLiteException and gives false; any query that succeeds gives true,
     * even on an empty table.
     */
    public boolean ckColumn(String tablename,String columname){
        try {
            Cursor cursor = dbManager.getDatabase().query(tablename, new String[]{columname},
                    null, null, null, null, null,"1,1");
            cursor.close();

            return  true;
        }catch(SQLiteException e){
            Utils.Logger.logDebug(TAG,"ckcolumn:  字段不存在");
            return false;
        }

    }

    /**
     * Adds the column as TEXT. The table and column names are joined directly into the SQL, and
     * any failure, such as the column already existing, is logged and ignored; ckColumn can be
     * checked first so the column is added only when absent.
     */
    public void onUpgradecolumn(String Tablename,String column){
        try{
            dbManager.getDatabase().execSQL("ALTER TABLE "+Tablename+" ADD COLUMN " + column + " TEXT ");

        } catch (Exception e) {
            Utils.Logger.logDebug(TAG,"onUpgrade: 更新数据库失败");
        }

    }

    public boolean isSaveCitySuccess() {
        return isSaveCitySuccess;
    }

    public void setSaveCitySuccess(boolean saveCitySuccess) {
        isSaveCitySuccess = saveCitySuccess;
    }

    /**
     * Returns the live tracking list rather than a copy, so changes a caller makes affect which
     * activities are tracked.
     */
    public List<Activity> getActivityList() {
        return activityList;
    }

    public void setActivityList(List<Activity> activityList) {
        this.activityList = activityList;
    }

    public HashMap<String, String> getCityShortNameMaps() {
        return cityShortNameMaps;
    }

    public void setCityShortNameMaps(HashMap<String, String> cityShortNameMaps) {
        MyApplication.cityShortNameMaps = cityShortNameMaps;
    }

    /**
     * Only activities registered here are seen by switchToActivity and the finish methods.
     */
    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    /**
     * Activities should be removed here when they end, or the list keeps references to finished
     * activities.
     */
    public void removeActivity(Activity activity){
        activityList.remove(activity);
    }

    public int getTicketCollectionCheckBoxPos() {
        return ticketCollectionCheckBoxPos;
    }

    public void setTicketCollectionCheckBoxPos(int ticketCollectionCheckBoxPos) {
        this.ticketCollectionCheckBoxPos = ticketCollectionCheckBoxPos;
    }

    public Handler getmHandler() {
        return mHandler;
    }

    public String getTicketUnvailableStr() {
        return ticketUnvailableStr;
    }

    public void setTicketUnvailableStr(String ticketUnvailableStr) {
        this.ticketUnvailableStr = ticketUnvailableStr;
    }

    public String getTicketUnvailableStr2() {
        return ticketUnvailableStr2;
    }

    public void setTicketUnvailableStr2(String ticketUnvailableStr2) {
        this.ticketUnvailableStr2 = ticketUnvailableStr2;
    }

    public String getCheckBoxStr() {
        return checkBoxStr;
    }

    public void setCheckBoxStr(String checkBoxStr) {
        this.checkBoxStr = checkBoxStr;
    }

    public String getCheckBox2Str() {
        return checkBox2Str;
    }

    public void setCheckBox2Str(String checkBox2Str) {
        this.checkBox2Str = checkBox2Str;
    }

    public String getTicketUnvailableStr3() {
        return ticketUnvailableStr3;
    }

    public void setTicketUnvailableStr3(String ticketUnvailableStr3) {
        this.ticketUnvailableStr3 = ticketUnvailableStr3;
    }

    public String getCheckBox3Str() {
        return checkBox3Str;
    }

    public void setCheckBox3Str(String checkBox3Str) {
        this.checkBox3Str = checkBox3Str;
    }




    public Object getObj1() {
        return obj1;
    }

    public void setObj1(Object obj1) {
        this.obj1 = obj1;
    }

    public Object getObj2() {
        return obj2;
    }

    public void setObj2(Object obj2) {
        this.obj2 = obj2;
    }

    public Object getObj3() {
        return obj3;
    }

    public void setObj3(Object obj3) {
        this.obj3 = obj3;
    }

    public Object getObj4() {
        return obj4;
    }

    public void setObj4(Object obj4) {
        this.obj4 = obj4;
    }

    public Object getObj5() {
        return obj5;
    }

    public void setObj5(Object obj5) {
        this.obj5 = obj5;
    }

    public Object getObj6() {
        return obj6;
    }

    public void setObj6(Object obj6) {
        this.obj6 = obj6;
    }

    public Object getObj7() {
        return obj7;
    }

    public void setObj7(Object obj7) {
        this.obj7 = obj7;
    }

    public Object getObj8() {
        return obj8;
    }

    public void setObj8(Object obj8) {
        this.obj8 = obj8;
    }

    public Object getObj9() {
        return obj9;
    }

    public void setObj9(Object obj9) {
        this.obj9 = obj9;
    }

    public Object getObj10() {
        return obj10;
    }

    public void setObj10(Object obj10) {
        this.obj10 = obj10;
    }

    public Object getObj11() {
        return obj11;
    }

    public void setObj11(Object obj11) {
        this.obj11 = obj11;
    }

    public CardInfo getCardInfo() {
        return cardInfo;
    }

    public void setCardInfo(CardInfo cardInfo) {
        this.cardInfo = cardInfo;
    }

    public List<City> getAllCitiesList() {
        return allCitiesList;
    }

    public void setAllCitiesList(List<City> allCitiesList) {
        this.allCitiesList = allCitiesList;
    }

    public String getSelectSeatText() {
        return selectSeatText;
    }

    public void setSelectSeatText(String selectSeatText) {
        this.selectSeatText = selectSeatText;
    }

    public HashMap<String, Object> getCityHashMap() {
        return cityHashMap;
    }

    public void setCityHashMap(HashMap<String, Object> cityHashMap) {
        this.cityHashMap = cityHashMap;
    }

    public List<CityLocation> getDepatureLocationList() {
        return depatureLocationList;
    }

    public void setDepatureLocationList(List<CityLocation> depatureLocationList) {
        this.depatureLocationList = depatureLocationList;
    }

    public String getetpickuplocationStr() {
        return etpickuplocationStr;
    }

    public void setetpickuplocationStr(String etpickuplocationStr) {
        this.etpickuplocationStr = etpickuplocationStr;
    }

    public String getetdropofflocationStr() {
        return etdropofflocationStr;
    }

    public void setetdropofflocationStr(String etdropofflocationStr) {
        this.etdropofflocationStr = etdropofflocationStr;
    }

    public String gettouretotherrequestsStr() {
        return etotherrequestsStr;
    }

    public void settouretotherrequestsStr(String etotherrequestsStr) {
        this.etotherrequestsStr = etotherrequestsStr;
    }

    public List<CityLocation> getArriveLocationList() {
        return arriveLocationList;
    }

    public void setArriveLocationList(List<CityLocation> arriveLocationList) {
        this.arriveLocationList = arriveLocationList;
    }


    public int getSelectItemIndex() {
        return selectItemIndex;
    }

    /**
     * Static because the field is static; it works without an instance.
     */
    public static String getTicketUnvailableStr4() {
        return ticketUnvailableStr4;
    }

    public static void setTicketUnvailableStr4(String ticketUnvailableStr4) {
        MyApplication.ticketUnvailableStr4 = ticketUnvailableStr4;
    }

    public void setSelectItemIndex(int selectItemIndex) {
        this.selectItemIndex = selectItemIndex;
    }

    public IPayLinks getiPayLinks() {
        return iPayLinks;
    }

    public void setiPayLinks(IPayLinks iPayLinks) {
        this.iPayLinks = iPayLinks;
    }

    public List<ImageModel> getImageModelList() {
        return imageModelList;
    }

    public void setImageModelList(List<ImageModel> imageModelList) {
        this.imageModelList = imageModelList;
    }

    public int getPayThanksFlag() {
        return payThanksFlag;
    }

    public void setFromPayThanks(int payThanks){
        this.payThanksFlag = payThanks;
    }

    /**
     * Returns the application set in onCreate, or null if called earlier.
     */
    public static MyApplication getInstance(){

        return instance;
    }

    public static Context getContext() {
        return mContext;
    }



    /**
     * Reads mainId through instance, so it needs onCreate to have run first.
     */
    public static int getMainTid(){
        return instance.mainId;
    }


    /**
     * Only an exact class match counts; a subclass of cls does not match. Example: if a
     * HomeActivity is tracked, that activity starts an intent for HomeActivity with the clear-top,
     * single-top and reorder-to-front flags and the method returns at the first match. If none is
     * tracked, the application starts cls in a new task.
     */
    public void switchToActivity(Class<?> cls){
        for (Activity activity : activityList){
            if (activity.getClass().equals(cls)){
                Intent intent = new Intent(this, cls);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                activity.startActivity(intent);
                return;
            }
        }
        Intent intent = new Intent(this, cls);
        // NEW_TASK is needed here because startActivity is called from the application context,
        // not from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }


    /**
     * Calls finish on each tracked activity without ending the process; this loop does not empty
     * the list.
     */
    public void finishAllActivitiesNoExit(){
        for (int i = 0; i < activityList.size(); i++) {
            activityList.get(i).finish();
        }

    }

    /**
     * Finishes every tracked activity except those whose class is exactly HomeActivity.
     */
    public void finishAllActivityExitMain(){
        for (int i = 0; i < activityList.size(); i++) {
            if ( activityList.get(i).getClass()!=HomeActivity.class){
                activityList.get(i).finish();
            }

        }

    }


    /**
     * Finishes each tracked activity and then ends the process with System.exit(0), so no code
     * after this call runs.
     */
    public void finishAllActivities() {
        for (int i = 0; i < activityList.size(); i++) {
            activityList.get(i).finish();
        }

        System.exit(0);

    }

}
