/*
 * Form that loads a nationality list, fills its fields from a passenger handed over through the
 * application object, checks the entries and writes one passenger row. initDatas writes into the
 * views that initView looked up, so it depends on them being found first. The hand-over slot is
 * emptied once read, so a later opening gets data only from the activity's extras. The saved
 * passenger is put in another application slot for the screen that is returned to.
 */
package com.torlavik.cht.chttrains.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.torlavik.cht.chttrains.R;
import com.torlavik.cht.chttrains.app.MyApplication;
import com.torlavik.cht.chttrains.base.BaseFragment;
import com.torlavik.cht.chttrains.model.Passenger;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.xutils.DbManager;
import org.xutils.ex.DbException;

/**
 * Add or edit form for a passenger, hosted by AddPassengerActivity. The bundle comes from obj9
 * (or the activity's extras): "isEdit" picks the mode and "passenger" fills the fields. Saving
 * writes T_Passenger, sets obj1 so that PassengerManageActivity reloads, and finishes.
 */
public class AddPassengerFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "AddPassengerFragment";
    private EditText etName;
    private EditText etLastName;
    private EditText etPassportNum;
    private Spinner spIdType;
    private AutoCompleteTextView etNationality;
    private RadioButton rbFemale;
    private CheckBox cbChild;
    private EditText etBirthDate;
    private EditText etPassExpdate;
    private EditText etWechat;
    private boolean isEdit;
    /**
     * The passenger being edited; its id and image path carry over into the saved row.
     */
    private Passenger passenger;
    /**
     * Nationality label to code, from R.raw.encountries.
     */
    private Map<String, String> nationalities = new LinkedHashMap<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_add_passenger;
    }

    @Override
    protected void initView(View rootView) {
        etName = rootView.findViewById(R.id.etPassengerName);
        etLastName = rootView.findViewById(R.id.etPassengerLastName);
        etPassportNum = rootView.findViewById(R.id.etPassportNum);
        spIdType = rootView.findViewById(R.id.spIdType);
        etNationality = rootView.findViewById(R.id.etPassengerNationality);
        rbFemale = rootView.findViewById(R.id.rbFemale);
        cbChild = rootView.findViewById(R.id.cbChild);
        etBirthDate = rootView.findViewById(R.id.etBirthDate);
        etPassExpdate = rootView.findViewById(R.id.etPassExpdate);
        etWechat = rootView.findViewById(R.id.etWechat);
        rootView.findViewById(R.id.ib_back).setOnClickListener(this);
        rootView.findViewById(R.id.btnPassengerSave).setOnClickListener(this);
    }

    @Override
    protected void initDatas(View rootView) {
        // The raw resource is read as UTF-8 JSON whose "data" array holds objects with "value"
        // (the shown label) and "id" (the code). Any failure is only logged, which leaves the map
        // empty and the dropdown without suggestions.
        try (InputStream is = getResources().openRawResource(R.raw.encountries)) {
            JSONArray data = new org.json.JSONObject(new String(is.readAllBytes(), "UTF-8")).getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                // A repeated label keeps its first position in the LinkedHashMap but takes the
                // last id.
                nationalities.put(data.getJSONObject(i).getString("value"), data.getJSONObject(i).getString("id"));
            }
        } catch (Exception e) {
            Utils.Logger.logDebug(TAG, "encountries: " + e.getMessage());
        }
        // Suggestions appear from the first typed character; the user may still type a label that
        // is not in the list.
        etNationality.setThreshold(1);
        etNationality.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.dropdown_item_1line,
                nationalities.keySet().toArray(new String[0])));

        // obj9 is used ahead of the intent extras only when it holds a Bundle; anything else in it
        // is ignored and then cleared as well.
        Bundle bundle = MyApplication.instance.getObj9() instanceof Bundle
                ? (Bundle) MyApplication.instance.getObj9() : getActivity().getIntent().getExtras();
        MyApplication.instance.setObj9(null);
        if (bundle != null) {
            isEdit = bundle.getBoolean("isEdit");
            // A bundle with isEdit but no passenger leaves the form blank, and saving then adds a
            // new row.
            passenger = (Passenger) bundle.getSerializable("passenger");
        }
        ((TextView) rootView.findViewById(R.id.tv_title)).setText(
                isEdit ? R.string.people_edit_passenger : R.string.people_add_passenger);
        if (isEdit && passenger != null) {
            etName.setText(passenger.getName());
            etLastName.setText(passenger.getlastName());
            etPassportNum.setText(passenger.getPassportNum());
            // The stored index is used only when the spinner has that many entries; for example,
            // idType 3 with 3 entries keeps the default selection.
            if (passenger.getIdType() != null && passenger.getIdType() < spIdType.getCount()) {
                spIdType.setSelection(passenger.getIdType());
            }
            // Passing false skips filtering, so no suggestion list pops up for the filled-in
            // value.
            etNationality.setText(passenger.getNationality(), false);
            // Gender is stored as "F" or "M"; any other value shows as not female.
            rbFemale.setChecked("F".equals(passenger.getGender()));
            cbChild.setChecked(passenger.isChild());
            etBirthDate.setText(passenger.getBirthDate());
            etPassExpdate.setText(passenger.getPassExpdate());
            etWechat.setText(passenger.getWechat());
        }
    }

    @Override
    protected void doViews() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                getActivity().finish();
                break;
            case R.id.btnPassengerSave:
                savePassenger();
                break;
            default:
                break;
        }
    }

    /**
     * Checks the given name, surname, passport number and nationality in that order and stops at
     * the first empty one with its own toast; the other fields may stay empty.
     */
    private void savePassenger() {
        String name = etName.getText().toString().trim();
        String lastName = etLastName.getText().toString().trim();
        String passportNum = etPassportNum.getText().toString().trim();
        String nationality = etNationality.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showCenterToast(getActivity(), getResources().getString(R.string.givenname_error));
            return;
        }
        if (TextUtils.isEmpty(lastName)) {
            showCenterToast(getActivity(), getResources().getString(R.string.surname_error));
            return;
        }
        if (TextUtils.isEmpty(passportNum)) {
            showCenterToast(getActivity(), getResources().getString(R.string.people_passport_error));
            return;
        }
        if (TextUtils.isEmpty(nationality)) {
            showCenterToast(getActivity(), getResources().getString(R.string.nationality_error));
            return;
        }
        // The nationality code is looked up by the exact trimmed label, so free text that is not
        // in the list saves a null code. The spinner position is stored as the id type.
        Passenger p = new Passenger(name, passportNum, cbChild.isChecked(),
                passenger == null ? null : passenger.getImgPath(), spIdType.getSelectedItemPosition(),
                nationality, etPassExpdate.getText().toString().trim(), etBirthDate.getText().toString().trim(),
                rbFemale.isChecked() ? "F" : "M", etWechat.getText().toString().trim(),
                nationalities.get(nationality), lastName);
        try {
            DbManager db = MyApplication.instance.getDbManagerInstance();
            // Editing copies the old row's id so that update overwrites that row; otherwise save
            // inserts a new one.
            if (isEdit && passenger != null) {
                p.setId(passenger.getId());
                db.update(p);
            } else {
                db.save(p);
            }
            // Set only after the write succeeds; on a database error the form stays open with a
            // toast.
            MyApplication.instance.setObj1(p);
            getActivity().finish();
        } catch (DbException e) {
            Utils.Logger.logDebug(TAG, "save passenger: " + e.getMessage());
            showCenterToast(getActivity(), "Save Passenger database Error");
        }
    }
}
