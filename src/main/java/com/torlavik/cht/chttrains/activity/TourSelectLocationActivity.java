/*
 * Lets the user type a pick-up location, a drop-off location and other requests for a tour,
 * keeping them in string fields on MyApplication.instance rather than returning a result.
 * initDatas fills the three fields from those stored values whenever they are not equal to "".
 * getAllSelVal writes the current text of all three fields back to the application and joins the
 * non-empty ones into allSelVal, which only serves to tell whether anything was entered. The done
 * button saves and closes; both back paths save first, then close directly when nothing was
 * entered, or show a dialog whose first listener keeps the saved values and whose second clears
 * all three before closing.
 */
package com.torlavik.cht.chttrains.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.torlavik.cht.chttrains.R;
import com.torlavik.cht.chttrains.app.MyApplication;
import com.torlavik.cht.chttrains.base.BaseActivity;
import com.torlavik.cht.chttrains.utils.SystemUtils;

import java.util.Objects;

import org.xutils.view.annotation.ViewInject;

public class TourSelectLocationActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.ib_back)
    private ImageView ivBack;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.btnDoneAvailable)
    private Button btnDoneAvailable;

    /**
     * Only its emptiness matters: entering "Hotel" as the pick-up with the other fields blank
     * gives "Hotel", which triggers the save-or-discard dialog.
     */
    private String allSelVal = "";

    /**
     * Set to this in setActivity and used by the dialog listeners to finish the screen.
     */
    private TourSelectLocationActivity act;


    @ViewInject(R.id.cbAlternativePrefer)
    private CheckBox cbAlternativePrefer;
    @ViewInject(R.id.anyseat)
    private CheckBox anyseat;
    @ViewInject(R.id.btn_done)
    private Button btnDone;
    @ViewInject(R.id.et_pick_up_location)
    private EditText etpickuplocation;
    @ViewInject(R.id.et_drop_off_location)
    private EditText etdropofflocation;
    @ViewInject(R.id.et_other_requests)
    private EditText etotherrequests;

    @Override
    protected void setActivity() {
        this.act = this;
        // Adds this screen to the application's activity list; onDestroy removes it.
        MyApplication.instance.addActivity(this);

    }


    @Override
    protected int getLayoutId() {
        return R.layout.act_tour_select_laction;
    }

    @Override
    public void showBottomView() {

    }

    @Override
    public void hideBottomView() {

    }

    @Override
    protected void initDatas()
    {
        // Objects.equals avoids a NullPointerException if a getter returns null; only values other
        // than "" replace the layout's text.
        if(!Objects.equals(MyApplication.instance.gettouretotherrequestsStr(), ""))
        {
            etotherrequests.setText(MyApplication.instance.gettouretotherrequestsStr());
        }
        if(!Objects.equals(MyApplication.instance.getetdropofflocationStr(), ""))
        {
            etdropofflocation.setText(MyApplication.instance.getetdropofflocationStr());
        }
        if(!Objects.equals(MyApplication.instance.getetpickuplocationStr(), ""))
        {
            etpickuplocation.setText(MyApplication.instance.getetpickuplocationStr());
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The generic done button is hidden, and btnDoneAvailable takes its role.
        btnDone.setVisibility(View.GONE);
        tvTitle.setText(getResources().getString(R.string.tour_pick_location_title));
    }

    @Override
    protected void doViews() {
        ivBack.setOnClickListener(this);
        btnDoneAvailable.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                // Values are saved before the dialog appears, so the keeping listener only needs
                // to finish.
                getAllSelVal();
                if (TextUtils.isEmpty(allSelVal)) {
                    act.finish();
                } else {
                    SystemUtils.showSweetDialog(act, getResources().getString(R.string.warn), getResources().getString(R.string.save_choice_or_not), new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            act.finish();
                        }
                    }, new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            // Resetting each stored value to "" also makes initDatas leave the
                            // fields blank the next time this screen opens.
                            MyApplication.instance.settouretotherrequestsStr("");
                            MyApplication.instance.setetdropofflocationStr("");
                            MyApplication.instance.setetpickuplocationStr("");
                            act.finish();
                        }
                    });
                }
                break;
            case R.id.btnDoneAvailable:
                // Done always saves and closes without a prompt, even when every field is empty.
                getAllSelVal();
                act.finish();
                break;
        }
    }

    private void getAllSelVal()
    {
        // Reset first so repeated calls do not pile text from earlier calls onto the result.
        allSelVal = "";
        // Each field is stored even when empty, so clearing a field also clears its saved value.
        MyApplication.instance.settouretotherrequestsStr(etotherrequests.getText().toString());
        if (!TextUtils.isEmpty(etotherrequests.getText().toString())) {
            allSelVal += etotherrequests.getText().toString();
        }
        MyApplication.instance.setetdropofflocationStr(etdropofflocation.getText().toString());
        if (!TextUtils.isEmpty(etdropofflocation.getText().toString())) {
            allSelVal += etdropofflocation.getText().toString();
        }
        MyApplication.instance.setetpickuplocationStr(etpickuplocation.getText().toString());
        if (!TextUtils.isEmpty(etpickuplocation.getText().toString())) {
            allSelVal += etpickuplocation.getText().toString();
        }

    }

    @Override
    protected void onDestroy() {
        MyApplication.instance.removeActivity(act);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Same flow as the toolbar back button; super.onBackPressed is not called, and the screen
        // closes only through act.finish.
        getAllSelVal();
        if (TextUtils.isEmpty(allSelVal)) {
            act.finish();
        } else {
            SystemUtils.showSweetDialog(act, getResources().getString(R.string.warn), getResources().getString(R.string.save_choice_or_not), new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    act.finish();
                }
            }, new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    MyApplication.instance.settouretotherrequestsStr("");
                    MyApplication.instance.setetdropofflocationStr("");
                    MyApplication.instance.setetpickuplocationStr("");
                    act.finish();
                }
            });
        }
    }
}
