package com.torlavik.cht.chttrains.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.torlavik.cht.chttrains.R;
import com.torlavik.cht.chttrains.activity.NewSecureBookingActivity;
import com.torlavik.cht.chttrains.app.MyApplication;
import com.torlavik.cht.chttrains.callback.YHttpCallback;
import com.torlavik.cht.chttrains.chat.interfaces.ICameraResultCallBack;
import com.torlavik.cht.chttrains.config.IConfig;
import com.torlavik.cht.chttrains.model.GoodsCarBean;
import com.torlavik.cht.chttrains.model.Order;
import com.torlavik.cht.chttrains.utils.DateUtil;
import com.torlavik.cht.chttrains.utils.DialogUtils;
import com.torlavik.cht.chttrains.utils.GlobalUtil;
import com.torlavik.cht.chttrains.utils.SystemPhotoUtil;
import com.torlavik.cht.chttrains.utils.SystemUtils;
import com.torlavik.cht.chttrains.utils.UtilRequest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.ex.DbException;
import org.xutils.x;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Base of the app's screens. onCreate sets the layout of getLayoutId(), injects the
 * {@code @ViewInject} fields, then runs setActivity, initView, initDatas and doViews in that order.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Counters of one commitOrder run: orders accepted, orders refused, and whether a request
     * failed outright. Callers reset them before each run.
     */
    public int successCount;
    public int failedCount;
    public boolean isError;

    private ICameraResultCallBack cameraResultCallBack;

    protected abstract int getLayoutId();

    protected abstract void setActivity();

    protected abstract void initView(Bundle savedInstanceState) throws DbException;

    protected abstract void initDatas() throws DbException;

    protected abstract void doViews();

    public abstract void showBottomView();

    public abstract void hideBottomView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        x.view().inject(this);
        setActivity();
        try {
            initView(savedInstanceState);
            initDatas();
        } catch (DbException e) {
            showToast(e.getMessage());
        }
        doViews();
    }

    /**
     * Opens cls; a context that is no activity starts it in a new task.
     */
    public void gotoPager(Context context, Class<?> cls) {
        gotoPager(context, cls, null);
    }

    public void gotoPager(Context context, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void showCenterToast(String text) {
        Toast toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public Dialog showProgressDialog(Context context) {
        return DialogUtils.showProgressDialog(context);
    }

    /**
     * Back cancels this one and calls cancelListener.
     */
    public Dialog showProgressDialog(Context context, DialogInterface.OnCancelListener cancelListener) {
        Dialog dialog = DialogUtils.showProgressDialog(context);
        dialog.setCancelable(true);
        dialog.setOnCancelListener(cancelListener);
        return dialog;
    }

    public void disMissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Picks a photo from the gallery (SystemPhotoUtil); its address goes to the callback set by
     * setCameraResultCallBack.
     */
    public void openImagePicker() {
        new SystemPhotoUtil().pickPhoto(this);
    }

    public void setCameraResultCallBack(ICameraResultCallBack cameraResultCallBack) {
        this.cameraResultCallBack = cameraResultCallBack;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SystemPhotoUtil.PICK_PHOTO && resultCode == RESULT_OK && data != null
                && cameraResultCallBack != null) {
            cameraResultCallBack.cropResultCallBack(data.getData());
        }
    }

    /**
     * The cart (T_GoodsCard), empty when it holds nothing.
     */
    public List<GoodsCarBean> findAllGoodsCarList() throws DbException {
        List<GoodsCarBean> list = MyApplication.instance.getDbManagerInstance().findAll(GoodsCarBean.class);
        return list == null ? new ArrayList<GoodsCarBean>() : list;
    }

    /**
     * Submits each cart item as an order to IConfig.trainsOrder. An accepted item takes the order's
     * id and number from the reply and is saved to T_Order, unpaid, as My Bookings lists it; a
     * refusal counts in failedCount, a request that fails outright also sets isError. When every
     * reply is in, NewSecureBookingActivity opens with the accepted items (extra goodsCarList), and
     * an alert tells of the refused ones. An empty list commits nothing and shows no spinner.
     */
    public void commitOrder(final List<GoodsCarBean> goodsList, final Activity act) throws InterruptedException {
        if (goodsList.isEmpty()) return;
        final Dialog dialog = showProgressDialog(act);
        final ArrayList<GoodsCarBean> committedList = new ArrayList<>();
        for (final GoodsCarBean goodsCarBean : goodsList) {
            JsonObject data = new Gson().toJsonTree(goodsCarBean).getAsJsonObject();
            data.addProperty("syschtTUID", GlobalUtil.UID);
            UtilRequest.postYHttpJson(IConfig.trainsOrder, data.toString(), new YHttpCallback() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject reply = new JSONObject(response);
                        goodsCarBean.setOrderId(reply.getString("orderId"));
                        goodsCarBean.setOrderNo(reply.getString("orderNo"));
                        saveOrder(goodsCarBean);
                        committedList.add(goodsCarBean);
                        successCount++;
                    } catch (Exception e) {
                        failedCount++;
                    }
                    onOrderAnswered();
                }

                @Override
                public void onFail(String exception) {
                    // "false" is the server's refusal; anything else is a failed request.
                    isError = isError || !"false".equals(exception);
                    failedCount++;
                    onOrderAnswered();
                }

                private void onOrderAnswered() {
                    if (successCount + failedCount < goodsList.size()) {
                        return;
                    }
                    disMissDialog(dialog);
                    if (failedCount > 0) {
                        SystemUtils.showConfirmAlertDialog(act, act.getString(isError ? R.string.internet_error : R.string.order_commit_failed));
                    }
                    if (successCount > 0) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("goodsCarList", committedList);
                        gotoPager(act, NewSecureBookingActivity.class, bundle);
                    }
                }
            });
        }
    }

    /**
     * One accepted order as a T_Order row, in the shape MyBookingsFragment and its adapter read:
     * the trip as JSON with the date as "EEE, MMM.dd, yyyy", the contact JSON with the two cities.
     */
    private void saveOrder(GoodsCarBean goodsCarBean) throws Exception {
        String departureDate = new SimpleDateFormat("EEE, MMM.dd, yyyy", Locale.US)
                .format(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(goodsCarBean.getDepartureDate()));
        JSONObject orderContent = new JSONObject().put("startTime", goodsCarBean.getDepartureTime())
                .put("arriveTime", goodsCarBean.getArrivalTime()).put("stationTrainCode", goodsCarBean.getTrainName())
                .put("departureCity", goodsCarBean.getDepartureCity()).put("arrivalCity", goodsCarBean.getArrivalCity())
                .put("departureDate", departureDate);
        JSONObject contact = new JSONObject(goodsCarBean.getContactJson()).put("departureCity", goodsCarBean.getDepartureCity())
                .put("arrivalCity", goodsCarBean.getArrivalCity());
        Order order = new Order(goodsCarBean.getOrderId(), goodsCarBean.getOrderNo(), orderContent.toString(), "0",
                DateUtil.getChineseDate(), String.valueOf(new JSONArray(goodsCarBean.getPassengerListJson()).length()),
                goodsCarBean.getPassengerListJson(), contact.toString(), goodsCarBean.getForignTotalPriceStr(),
                goodsCarBean.getChinaTotalPriceStr(), Double.parseDouble(goodsCarBean.getForignTotalPriceStr()), "",
                goodsCarBean.getDepartureCity(), goodsCarBean.getArrivalCity());
        MyApplication.instance.getDbManagerInstance().saveBindingId(order);
        if (MyApplication.orderListMain != null) {
            MyApplication.orderListMain.add(0, order);
        }
    }
}
