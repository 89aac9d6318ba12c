/*
 * Shows a list of images full-screen in a swipeable pager, starting at a given index. initView
 * takes the image list handed over through MyApplication and the start index from the intent
 * extras. When the list is not empty, initDatas builds one PhotoView per image, each with an
 * "n/total" caption. The title follows the selected page, and tapping any photo or the back button
 * closes the screen.
 */
package com.torlavik.cht.chttrains.activity;

import android.content.Context;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.torlavik.cht.chttrains.R;
import com.torlavik.cht.chttrains.adapter.ShowImagesAdapter;
import com.torlavik.cht.chttrains.app.MyApplication;
import com.torlavik.cht.chttrains.base.BaseActivity;
import com.torlavik.cht.chttrains.config.IConfig;
import com.torlavik.cht.chttrains.model.ImageModel;
import com.torlavik.cht.chttrains.utils.SystemUtils;
import com.torlavik.cht.chttrains.view.ShowImagesViewPager;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * This activity displays a image by ViewPager.
 *
 */
public class ShowImageActivity extends BaseActivity implements View.OnClickListener {


    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.ib_back)
    private ImageView ivBack;
    @ViewInject(R.id.vp_images)
    private ShowImagesViewPager viewPager;

    private int position;
    private List<View> mViews;
    private List<String> mTitles;
    private ShowImagesAdapter showImagesAdapte;
    private List<ImageModel> imageModelList;

    @Override
    public void hideBottomView() {

    }

    @Override
    public void showBottomView() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_images_brower;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // getInt returns 0 when the key is missing, so the pager then starts at the first
            // image.
            position = extras.getInt("position");
            // The shared list is cleared once taken, so only one screen receives it; with no
            // extras it stays in MyApplication.
            if(!SystemUtils.isListNullOrEmpty(MyApplication.instance.getImageModelList())){
                imageModelList = MyApplication.instance.getImageModelList();
                MyApplication.instance.setImageModelList(null);
            }
        }
    }

    @Override
    protected void initDatas() {
        mTitles = new ArrayList<String>();
        mViews = new ArrayList<View>();
        // With no images the pager gets no adapter and the title keeps its layout text.
        if(!SystemUtils.isListNullOrEmpty(imageModelList)){
            initImagesView(this);
        }
    }

    @Override
    protected void doViews() {
        ivBack.setOnClickListener(this);
    }

    @Override
    protected void setActivity() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ib_back:
                finish();
                break;
        }
    }

    /**
     * 初始化展示图片的容器
     *
     * @param context
     */
    private void initImagesView(Context context) {
        // One listener is shared by all pages.
        PhotoViewAttacher.OnPhotoTapListener listener = new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                finish();
            }
        };
        for (int i = 0; i < imageModelList.size(); i++) {
            PhotoView photoView = new PhotoView(context);
            photoView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            photoView.setOnPhotoTapListener(listener);
            final ImageModel imageModel = imageModelList.get(i);
            // Image paths are prefixed with IConfig.sysdomain to build the address that Glide
            // loads into the view.
            Glide.with(context).load(IConfig.sysdomain + imageModel.getImage()).into(photoView);
            mViews.add(photoView);
            // Captions count from one: of three images, the one at index 0 gets "1/3".
            mTitles.add(i + 1 + "/" + imageModelList.size());
        }
        // mViews and mTitles line up by index, one entry per image.
        showImagesAdapte = new ShowImagesAdapter(mViews, mTitles);
        viewPager.setAdapter(showImagesAdapte);
        viewPager.setCurrentItem(position);
        // Set here because setCurrentItem runs before the page listener is registered, so
        // onPageSelected does not fire for the first page.
        tvTitle.setText(position + 1 + "/" + imageModelList.size());
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                tvTitle.setText(position + 1 + "/" + imageModelList.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }
}
