/*
 * Displays a bundled PDF asset whose base name arrives in the "pdfName" extra, under a fixed "PDF
 * View" title with a back button that closes the screen. The document is loaded in initView only
 * when the Intent carries extras.
 */
package com.torlavik.cht.chttrains.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.joanzapata.pdfview.PDFView;
import com.torlavik.cht.chttrains.R;
import com.torlavik.cht.chttrains.app.MyApplication;
import com.torlavik.cht.chttrains.base.BaseActivity;

import org.xutils.view.annotation.ViewInject;

public class PDFCheckActivity extends BaseActivity implements View.OnClickListener {
    private PDFCheckActivity act;
    @ViewInject(R.id.pdfview)
    private PDFView pdfview;

    @ViewInject(R.id.ib_back)
    private ImageView ivBack;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;

    private String pdfName;

    @Override
    protected void setActivity() {
        act = this;
        MyApplication.instance.addActivity(act);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_pdf_check;
    }

    @Override
    public void showBottomView() {

    }

    @Override
    protected void initDatas() {

    }

    @Override
    protected void doViews() {
        ivBack.setOnClickListener(this);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // Bundle.getString returns null for a missing key, which would make the asset name
            // "null.pdf".
            pdfName = bundle.getString("pdfName");
            String name = "PDF View";
            tvTitle.setText(name);
            // The extension is appended here, so callers pass the name without it, e.g. "How to
            // Use the E-Ticket" loads the asset "How to Use the E-Ticket.pdf".
            pdfview.fromAsset(pdfName + ".pdf").defaultPage(1).showMinimap(false).enableSwipe(true).load();
        }
    }

    @Override
    public void hideBottomView() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back://后退按钮
                act.finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        MyApplication.instance.removeActivity(act);
        super.onDestroy();
    }
}
