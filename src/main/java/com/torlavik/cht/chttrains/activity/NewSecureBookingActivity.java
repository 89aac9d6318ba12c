/*
 * Shows the cart items passed in under "goodsCarList", sums their prices and fees, and hands the
 * combined order to PaymentActivity. initView creates the RecyclerView adapter over
 * goodsCarBeanList, and initDatas then fills, sorts and totals that same list. initView must
 * therefore have run before initDatas calls notifyDataSetChanged. The payment button packs order
 * numbers, totals, fees and details of the first item into a Bundle stored on MyApplication.
 * Leaving by the back button, the system back key or destruction deletes every GoodsCarBean row
 * from the local database.
 */
package com.torlavik.cht.chttrains.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.torlavik.cht.chttrains.R;
import com.torlavik.cht.chttrains.adapter.SecureBookingRVAdapter;
import com.torlavik.cht.chttrains.app.MyApplication;
import com.torlavik.cht.chttrains.base.BaseActivity;
import com.torlavik.cht.chttrains.model.City;
import com.torlavik.cht.chttrains.model.Contact;
import com.torlavik.cht.chttrains.model.GoodsCarBean;
import com.torlavik.cht.chttrains.model.QueryLeftNewDTO;
import com.torlavik.cht.chttrains.model.TrainInfoM;
import com.torlavik.cht.chttrains.utils.LoggerUtils;
import com.torlavik.cht.chttrains.utils.StringUtils;
import com.torlavik.cht.chttrains.utils.SystemUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ViewInject;

//确认预订购物车
public class NewSecureBookingActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.ib_back)
    private ImageView ivBack;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.tvChinaTotalPrice)
    private TextView tvChinaTotalPrice;
    @ViewInject(R.id.tvForeignTotalPrice)
    private TextView tvForeignTotalPrice;

    @ViewInject(R.id.tvSYBtips)
    private TextView tvSYBtips;
    @ViewInject(R.id.btSBAPayment)
    private Button btSBAPayment;

    @ViewInject(R.id.recyclerView)
    RecyclerView recyclerView;
    private SecureBookingRVAdapter secureBookingRVAdapter;
    private List<GoodsCarBean> goodsCarBeanList = new ArrayList<>();
    private NewSecureBookingActivity act;

    /**
     * Set in initDatas from the summed totals, e.g. "$42.6 USD (280.0 CNY)". It stays null when no
     * items arrive.
     */
    private String totalPriceStr;//总额(美元 人民币)
    //配送费
    private int deliveryTotalFee =0;
    //服务费
    private int serviceTotalFee =0;

    /**
     * Removes all GoodsCarBean rows, not only the items shown on this screen. A DbException from
     * the delete is logged here and not rethrown.
     */
    private void deleteAllGoodsCar() throws DbException {
        DbManager dbManager = MyApplication.instance.getDbManagerInstance();
        try {
            dbManager.delete(GoodsCarBean.class);
        } catch (DbException e) {
            e.printStackTrace();
            LoggerUtils.LogError("删除数据出错:"+e.getLocalizedMessage());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_secure_booking;
    }

    @Override
    protected void setActivity() {
        act = this;
        MyApplication.instance.addActivity(this);
    }

    @Override
    protected void doViews() {
        btSBAPayment.setOnClickListener(this);
        ivBack.setOnClickListener(this);
    }

    @Override
    protected void initDatas() {
        tvTitle.setText(getResources().getString(R.string.title_activity_secure_booking));
        Bundle bundle = getIntent().getExtras();
        if(bundle!=null){
            List<GoodsCarBean> goodsCarBeans = (List<GoodsCarBean>) bundle.getSerializable("goodsCarList");
            // Nothing further happens unless StringUtils.isNotEmpty accepts the list, in which
            // case totals and totalPriceStr stay unset.
            if(StringUtils.isNotEmpty(goodsCarBeans)){
                goodsCarBeanList.addAll(goodsCarBeans);
                //按id降序
                Collections.sort(goodsCarBeanList, new Comparator<GoodsCarBean>() {
                    @Override
                    public int compare(GoodsCarBean dist1, GoodsCarBean dist2) {
                        return dist2.getId()- dist1.getId();
                    }
                });
                // The adapter wraps this same list, so sorting in place and then notifying is
                // enough to redraw it.
                secureBookingRVAdapter.notifyDataSetChanged();
                // Each addition goes through BigDecimal.valueOf, so decimal prices sum as written.
                // For example, 0.1 + 0.2 gives 0.3 instead of the plain double result
                // 0.30000000000000004.
                double totalForeignPrice = 0.00;
                double totalChinaPrice = 0.00;
                for(int i=0;i<goodsCarBeanList.size();i++){
                    String forignTotalPriceStr = goodsCarBeanList.get(i).getForignTotalPriceStr();
                    totalForeignPrice = BigDecimal.valueOf(totalForeignPrice).add(BigDecimal.valueOf(Double.parseDouble(forignTotalPriceStr))).doubleValue();
                    String chinaTotalPriceStr = goodsCarBeanList.get(i).getChinaTotalPriceStr();
                    totalChinaPrice = BigDecimal.valueOf(totalChinaPrice).add(BigDecimal.valueOf(Double.parseDouble(chinaTotalPriceStr))).doubleValue();
                    // Any dollar sign is stripped before parsing, so "$5.00" becomes 5.0. Text
                    // that still is not a number throws NumberFormatException.
                    String deliveryPrice = goodsCarBeanList.get(i).getDeliveryPrice().replace("$","").trim();
                    deliveryTotalFee += SystemUtils.Double2Int(Double.parseDouble(deliveryPrice));

                    String servicePrice = goodsCarBeanList.get(i).getServicePrice();
                    // Only service prices containing a dollar sign are counted, and any other text
                    // adds nothing to serviceTotalFee.
                    if(servicePrice.contains("$")){
                        servicePrice = servicePrice.replace("$","").trim();
                        serviceTotalFee += SystemUtils.Double2Int(Double.parseDouble(servicePrice));
                    }
                }

                // The totals print through double-to-String conversion, so 42.6 shows as
                // "$42.6USD" and 280 as "(280.0 CNY)".
                tvForeignTotalPrice.setText("$"+totalForeignPrice+"USD");
                tvChinaTotalPrice.setText("("+totalChinaPrice+" CNY)");

                totalPriceStr = "$"+totalForeignPrice+" USD ("+totalChinaPrice+" CNY)";

            }
        }


    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The llSBAOrder section is hidden, and the items are shown in the RecyclerView instead.
        findViewById(R.id.llSBAOrder).setVisibility(View.GONE);
        recyclerView.setLayoutManager(new LinearLayoutManager(this,RecyclerView.VERTICAL,false));
        // The adapter keeps this list reference, so goodsCarBeanList is filled in place and never
        // reassigned.
        secureBookingRVAdapter = new SecureBookingRVAdapter(this,goodsCarBeanList);
        recyclerView.setAdapter(secureBookingRVAdapter);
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
        try {
            // The cart table is emptied whenever this activity is destroyed, whichever way the
            // user left.
            deleteAllGoodsCar();
        } catch (DbException e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The back key also clears the cart before the default handling finishes the activity, and
        // onDestroy then runs the delete once more.
        try {
            deleteAllGoodsCar();
        } catch (DbException e) {
            e.printStackTrace();
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ib_back:
                try {
                    deleteAllGoodsCar();
                } catch (DbException e) {
                    e.printStackTrace();
                }
                act.finish();
                break;

            case R.id.btSBAPayment://确认付款

                // Without a network, only the dialog is shown and no payment data is built.
                if (!SystemUtils.isNetNormal()) {
                    SystemUtils.showConfirmAlertDialog(act, getResources().getString(R.string.nointernet));
                    return;
                }

                // Assumes at least one item, since with an empty list get(0) throws
                // IndexOutOfBoundsException. The first item after the id sort supplies orderId,
                // cities, train and contact for the whole payment.
                GoodsCarBean goodsCarBean = goodsCarBeanList.get(0);
                Bundle bundle = new Bundle();

                //订单号
                StringBuilder orderNoBuilder = new StringBuilder();
                // Joins every order number with commas, e.g. "A1", "B2", "C3" give "A1,B2,C3". A
                // single item gives just its number, the same as the general branch would.
                for(int i=0;i<goodsCarBeanList.size();i++){
                    GoodsCarBean goodsCarBean2 = goodsCarBeanList.get(i);
                    if(goodsCarBeanList.size()==1){
                        orderNoBuilder.append(goodsCarBean2.getOrderNo());
                    }else{
                        orderNoBuilder.append(goodsCarBean2.getOrderNo());
                        if(i!=goodsCarBeanList.size()-1){
                            orderNoBuilder.append(",");
                        }
                    }
                }

                LoggerUtils.logEverything("订单号:"+orderNoBuilder.toString());

                bundle.putString("orderNo", orderNoBuilder.toString());
                bundle.putString("orderId", goodsCarBean.getOrderId());
                // This is the combined text built in initDatas, not a number.
                bundle.putString("price",totalPriceStr );

                //配送费
                bundle.putString("deliveryFee", deliveryTotalFee+"");
                //服务费
                bundle.putString("serviceFee", serviceTotalFee+"");


                // Cities and train are built only from the first item's stored pinyin names and
                // train code.
                bundle.putSerializable("depatureCityBean", new City(goodsCarBean.getDepatureCityPinyin()));
                bundle.putSerializable("arriveCityBean", new City(goodsCarBean.getArriveCityPinyin()));
                QueryLeftNewDTO queryLeftNewDTO = new QueryLeftNewDTO();
                queryLeftNewDTO.setStation_train_code(goodsCarBean.getTrainName());
                bundle.putSerializable("trainInfoM", new TrainInfoM(queryLeftNewDTO));
                Gson gson = new Gson();
                // The contact is restored with Gson from the JSON text stored on the cart item.
                bundle.putSerializable("contact", (Contact) gson.fromJson(goodsCarBean.getContactJson(), Contact.class));
                // The bundle is handed over through setObj5, and gotoPager is called without it,
                // so no extras travel on the intent from here.
                MyApplication.instance.setObj5(bundle);
                gotoPager(act, PaymentActivity.class);
                break;
        }
    }


}
