/*
 * Plays a fade animation on the splash image, then opens HomeActivity and closes itself when the
 * animation ends. If the network check fails, an alert with the no-internet message is shown
 * first, and navigation waits for its button. The activity adds itself to MyApplication on setup
 * and removes itself on destroy.
 */
package com.torlavik.cht.chttrains.activity;

import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.torlavik.cht.chttrains.R;
import com.torlavik.cht.chttrains.app.MyApplication;
import com.torlavik.cht.chttrains.base.BaseActivity;
import com.torlavik.cht.chttrains.utils.SystemUtils;

import org.xutils.view.annotation.ViewInject;

public class SplashActivity extends BaseActivity implements Animation.AnimationListener{
    private String TAG = SplashActivity.class.getSimpleName();
    @ViewInject(R.id.fullscreen_content)
    private ImageView imageView;
    private SplashActivity act;
    private  AlphaAnimation alphaAnimation;
    @Override
    protected int getLayoutId() {
        return R.layout.act_splash;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
    }

    @Override
    protected void initDatas() {
        // Uses act, so setActivity must already have run; doViews in turn needs the alphaAnimation
        // created here.
        alphaAnimation = (AlphaAnimation) AnimationUtils.loadAnimation(act, R.anim.anim_splash);
        imageView.setAnimation(alphaAnimation);

    }

    @Override
    protected void doViews() {
        alphaAnimation.setAnimationListener(this);
    }

    @Override
    protected void setActivity() {
        act = this;
        MyApplication.instance.addActivity(this);
    }

    @Override
    public void hideBottomView() {

    }

    @Override
    public void showBottomView() {

    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Either way the app goes on to HomeActivity; being offline only adds the alert step.
        if(!SystemUtils.isNetNormal()){
            SystemUtils.showAlertDialogAndListener(act, getResources().getString(R.string.nointernet), new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    act.gotoPager(act,HomeActivity.class);
                    act.finish();
                }
            });
        }else{
            act.gotoPager(act,HomeActivity.class);
            act.finish();
        }

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    protected void onDestroy() {
        MyApplication.instance.removeActivity(act);
        super.onDestroy();
    }
}
