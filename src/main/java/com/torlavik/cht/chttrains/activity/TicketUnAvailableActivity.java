/*
 * Collects the alternative seats ticked when tickets are unavailable. The page has no data step:
 * the CheckBoxes sit in llAlternatives with their codes as tags, and only a press on Done reads
 * them.
 */
package com.torlavik.cht.chttrains.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlavik.cht.chttrains.R;
import com.torlavik.cht.chttrains.app.MyApplication;
import com.torlavik.cht.chttrains.base.BaseActivity;

import org.xutils.view.annotation.ViewInject;

/**
 * 无票时的备选：OrderInfoActivity 打开本页，Done 把勾选的座位代码（逗号分隔，未选为空串）放进
 * MyApplication 的 obj8 后关闭；返回则不改动已有的选择。
 */
public class TicketUnAvailableActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set in setActivity before any view step; used to register, finish and unregister the same
     * instance.
     */
    private TicketUnAvailableActivity act;
    @ViewInject(R.id.ib_back)
    private ImageView ivBack;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.llAlternatives)
    private LinearLayout llAlternatives;
    @ViewInject(R.id.btn_done)
    private Button btnDone;

    @Override
    protected int getLayoutId() {
        return R.layout.act_ticket_unavailable;
    }

    @Override
    protected void setActivity() {
        act = this;
        MyApplication.instance.addActivity(act);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        tvTitle.setText(R.string.order_ticket_unavailable);
    }

    @Override
    protected void initDatas() {
    }

    @Override
    protected void doViews() {
        ivBack.setOnClickListener(this);
        btnDone.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_done) {
            StringBuilder allSelVal = new StringBuilder();
            // Every child of llAlternatives must be a CheckBox, or the cast throws; the codes come
            // out in child order.
            for (int i = 0; i < llAlternatives.getChildCount(); i++) {
                CheckBox checkBox = (CheckBox) llAlternatives.getChildAt(i);
                if (checkBox.isChecked()) {
                    // A comma goes in front of every code but the first: with tags A, B and C, and
                    // A and C ticked, the result is "A,C".
                    allSelVal.append(allSelVal.length() > 0 ? "," : "").append(checkBox.getTag());
                }
            }
            MyApplication.instance.setObj8(allSelVal.toString());
        }
        act.finish();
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
}
