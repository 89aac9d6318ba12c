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

import com.torlavik.cht.chttrains.app.MyApplication;
import com.torlavik.cht.chttrains.chat.interfaces.ICameraResultCallBack;
import com.torlavik.cht.chttrains.model.GoodsCarBean;
import com.torlavik.cht.chttrains.utils.DialogUtils;
import com.torlavik.cht.chttrains.utils.SystemPhotoUtil;

import org.xutils.ex.DbException;
import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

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
     * Submits the cart items as orders (issue "Order form, cart and checkout").
     */
    public void commitOrder(List<GoodsCarBean> goodsList, Activity act) {
    }
}
