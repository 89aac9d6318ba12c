/*
 * Loads images returned by two kinds of request into one ImageView. A REQUEST_CAMERA_CODE result
 * carries a single path, and a REQUEST_LIST_CODE result carries a list of paths, both under the
 * "result" extra. Each path is turned into a file Uri and loaded by Picasso.
 */
package com.torlavik.cht.chttrains.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.MemoryPolicy;
import com.torlavik.cht.chttrains.R;
import com.torlavik.cht.chttrains.base.BaseActivity;

import java.io.File;
import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;

public class TestActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = TestActivity.class.getSimpleName();
    /**
     * Request codes that onActivityResult compares against.
     */
    private static final int REQUEST_CAMERA_CODE = 1;
    private static final int REQUEST_LIST_CODE = 2;
    @ViewInject(R.id.ivImage)
    ImageView ivImage;
    @ViewInject(R.id.btnOpen)
    Button btnOpen;
    @ViewInject(R.id.btnTakePhotos)
    Button btnTakePhotos;
    @Override
    public void hideBottomView() {

    }

    @Override
    public void showBottomView() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_test;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void initDatas() {

    }

    @Override
    protected void doViews() {
        btnOpen.setOnClickListener(this);
        btnTakePhotos.setOnClickListener(this);
    }

    @Override
    protected void setActivity() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnOpen:
                break;
            case R.id.btnTakePhotos:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result is read only for a matching code with RESULT_OK and non-null data; a cancelled
        // request leaves the image as it was.
        if(requestCode==REQUEST_CAMERA_CODE&&resultCode==RESULT_OK){
            if(data!=null){
                String path = data.getStringExtra("result");
                Utils.Logger.logDebug(TAG,"onActivityResult: 拍照"+path);
                // The two memory policies skip both reading from and writing to Picasso's memory
                // cache, so a file rewritten at the same path is decoded afresh. The grid_camera
                // image shows while loading and on error.
                Picasso.get()
                        .load(Uri.fromFile(new File(path)))
                        .placeholder(R.mipmap.grid_camera)
                        .error(R.mipmap.grid_camera)
                        .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                        .into(ivImage);
            }
        }
        if(requestCode==REQUEST_LIST_CODE&&resultCode==RESULT_OK){
            if(data!=null){
                ArrayList<String> resultPathList = data.getStringArrayListExtra("result");
                // Every path is loaded into the same ImageView, and Picasso cancels a pending
                // request when a new one targets the same view, so the last path in the list is
                // the one left on screen.
                for (String resultPath : resultPathList) {
                    Utils.Logger.logDebug(TAG,"onActivityResult: 打开相册"+resultPath);
                    Picasso.get()
                            .load(Uri.fromFile(new File(resultPath)))
                            .placeholder(R.mipmap.grid_camera)
                            .error(R.mipmap.grid_camera)
                            .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                            .into(ivImage);
                }

            }
        }
    }
}
