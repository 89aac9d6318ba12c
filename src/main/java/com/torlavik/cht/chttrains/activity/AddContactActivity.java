/*
 * Screen for creating or editing a contact: it checks surname, given name, email, nationality,
 * city and phone, then either inserts a new Contact row or updates an existing row by id. The
 * nationality and city fields are autocomplete boxes filled from bundled JSON resources. Each
 * filter keeps a code list in step with the names it shows, so the index of a tapped row gives the
 * chosen code, which is stored in nationalityCode or cityCode. In edit mode the intent supplies
 * the Contact, which prefills the fields and both codes. Before writing, extra T_Contact columns
 * may be added to the database.
 */
package com.torlavik.cht.chttrains.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.internal.LinkedTreeMap;
import com.torlavik.cht.chttrains.R;
import com.torlavik.cht.chttrains.app.MyApplication;
import com.torlavik.cht.chttrains.base.BaseActivity;
import com.torlavik.cht.chttrains.config.IConfig;
import com.torlavik.cht.chttrains.model.Contact;
import com.torlavik.cht.chttrains.utils.SystemUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ViewInject;

public class AddContactActivity extends BaseActivity implements OnClickListener {

    @ViewInject(R.id.ib_back)
    private ImageView ivBack;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.btnContactSave)
    private Button btnContactSave;
    @ViewInject(R.id.etContactSur)
    private EditText etContactSur;
    @ViewInject(R.id.etContactGiven)
    private EditText etContactGiven;
    @ViewInject(R.id.etContactEmail)
    private EditText etContactEmail;
    @ViewInject(R.id.etContactPhone)
    private EditText etContactPhone;
    @ViewInject(R.id.etContactNationality)
    private AutoCompleteTextView etContactNationality;
    @ViewInject(R.id.etContactCity)
    private AutoCompleteTextView etContactCity;
    /**
     * Set from the intent's "isEdit" extra; the save button inserts a new row when false and
     * updates the passed contact when true.
     */
    private boolean isEdit;
    /**
     * Self reference set in setActivity; the autocomplete setup, the dialogs and finish calls all
     * go through it, so it must be set before initDatas runs.
     */
    private AddContactActivity act;
    /**
     * Contact passed in edit mode; only its id is used when saving, to pick the row to update.
     */
    private Contact contact;
    private static final String TAG = "AddContactActivity";
    /**
     * Maps display text to code for nationalities; Gson's LinkedTreeMap iterates in insertion
     * order, so suggestions follow the resource order, and a repeated key keeps its place but
     * takes the later id.
     */
    Map<String, String> options = new LinkedTreeMap<String, String>();
    /**
     * Filled with each entry's "id" as key and "value" as value; the city filter shows and matches
     * the keys and stores the values as codes.
     */
    Map<String, String> cityoptions = new LinkedTreeMap<String, String>();
    /**
     * Set only by tapping a city suggestion or by prefilling from an edited contact. It is saved
     * as is, so text typed without tapping a suggestion keeps the previous code, which starts
     * empty.
     */
    String cityCode = "";
    /**
     * Nationality counterpart of cityCode, following the same rule.
     */
    String nationalityCode = "";

    /**
     * Codes matching, position by position, the rows now shown in the nationality dropdown;
     * replaced on every filter publish so that index i in onItemClick points at row i's code.
     */
    List<String> filteredOptionscode = new ArrayList<>();
	/**
	 * Same matching code list for the city dropdown.
	 */
	List<String> filteredOptionscitycode = new ArrayList<>();

    /**
     * Loads the nationality map once from the raw resource's "data" array, keeping only entries
     * that have both "value" and "id". It then attaches an adapter with a custom filter and a
     * click listener that records the chosen code.
     */
    private void iniNationality() {
        if (options.isEmpty()) {
            try {
                byte[] buffer;
                try (InputStream is = this.getResources().openRawResource(
                        R.raw.encountries)) {
                    int size = is.available();

                    buffer = new byte[size];
                    is.read(buffer);
                }
                String json = new String(buffer, "UTF-8");
                JSONObject jsonObject = new JSONObject(json);
                if (jsonObject.has("data")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    int n = jsonArray.length();
                    for (int i = 0; i < n; i++) {
                        JSONObject jsonObjects = jsonArray.getJSONObject(i);
                        if (jsonObjects.has("value")
                                && jsonObjects.has("id")) {
							String cvalue = "";
							if (jsonObjects.getString("value").contains(","))
								cvalue = jsonObjects.getString("value");
							else
								cvalue = jsonObjects.getString("value");
                            options.put(
                                    cvalue,
                                    jsonObjects.getString("id"));
                        }
                    }
                }
            } catch (Exception e) {
            }
        }

        // The adapter starts empty; rows appear only after the filter publishes results.
        if (!options.isEmpty()) {
            AutoCompleteTextView autoCompleteTextView = (AutoCompleteTextView) act
                    .findViewById(R.id.etContactNationality);
            autoCompleteTextView.setThreshold(1); // 设置输入多少个字母开始提示，默认为2

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(act,
                    R.layout.dropdown_item_1line)

            {
                @Override
                public Filter getFilter() {
                    // A new Filter is built on each getFilter call; performFiltering builds fresh
                    // lists off the UI thread and publishResults applies them on the UI thread.
                    Filter filter = new Filter() {

                        @Override
                        protected void publishResults(
                                CharSequence constraint,
                                FilterResults results) {
                            // Old rows are removed before the new ones are added. The code list is
                            // swapped in the same step, so displayed rows and codes stay aligned.
                            clear();
                            // 重新填充数据
                            Object[] values = (Object[]) results.values;
                            @SuppressWarnings("unchecked")
                            List<String> newList = (List<String>) values[0];
                            @SuppressWarnings("unchecked")
                            List<String> newCodes = (List<String>) values[1];
                            filteredOptionscode = newCodes;
                            addAll(newList);
                            notifyDataSetChanged();
                        }

                        @Override
                        protected FilterResults performFiltering(
                                CharSequence constraint) {
                            FilterResults results = new FilterResults();

                            Iterator<Entry<String, String>> iterator = options
                                    .entrySet().iterator();
                            List<String> newList = new ArrayList<String>();
							List<String> newCodes = new ArrayList<String>();
							// Empty input shows only the first entries: im runs from 0 through 20
							// because of <=, so at most 21 suggestions appear.
							if (TextUtils.isEmpty(constraint)) {
								int im = 0;
								while (iterator.hasNext()  && im <= 20) {
									Map.Entry<String, String> entry = iterator.next();
									newList.add(entry.getKey());
									newCodes.add(entry.getValue());
									im ++;
								}

							} else {
								// With input, keys are matched case-insensitively anywhere in the
								// text; for example "AN" keeps a key "Jordan" because "jordan"
								// contains "an".
								while (iterator.hasNext() ) {
									Map.Entry<String, String> entry = iterator.next();
									if (entry.getKey()
											.toLowerCase()
											.contains(
													constraint.toString()
															.toLowerCase())) {
										newList.add(entry.getKey());
										newCodes.add(entry.getValue());
									}
								}

							}
                            // Names at index 0 and codes at index 1 travel together so
                            // publishResults can unpack them as a pair; count is the number of
                            // matching names.
                            results.values = new Object[] {newList, newCodes};
                            results.count = newList.size();
                            return results;
                        }

                    };
                    return filter;
                }
            };
            autoCompleteTextView.setAdapter(adapter);
            autoCompleteTextView.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adapterView, View view,
                                        int i, long l) {
                    // Row i of the dropdown maps to the same index in the code list built by the
                    // latest filter run.
                    nationalityCode = filteredOptionscode.get(i);
                }
            });
        }
    }

    /**
     * Same loading, filtering and selection flow as iniNationality, but for cities, using
     * cityoptions and filteredOptionscitycode.
     */
    private void iniCity() {

		if (cityoptions.isEmpty()) {
			try {
				byte[] buffer;
				try (InputStream is = this.getResources().openRawResource(
						R.raw.citys)) {
					int size = is.available();

					buffer = new byte[size];
					is.read(buffer);
				}
				String json = new String(buffer, "UTF-8");
				JSONObject jsonObject = new JSONObject(json);
				if (jsonObject.has("data")) {
					JSONArray jsonArray = jsonObject.getJSONArray("data");
					int n = jsonArray.length();
					for (int i = 0; i < n; i++) {
						JSONObject jsonObjects = jsonArray.getJSONObject(i);
						if (jsonObjects.has("value")
								&& jsonObjects.has("id")) {

							// Unlike the nationality map, the key here is the entry's id and the
							// stored value is its "value" text.
							cityoptions.put(
									jsonObjects.getString("id"),
									jsonObjects.getString("value"));
						}
					}
				}
			} catch (Exception e) {
			}
		}

		if (!cityoptions.isEmpty()) {
			AutoCompleteTextView autoCompleteTextView = (AutoCompleteTextView) act
					.findViewById(R.id.etContactCity);
			autoCompleteTextView.setThreshold(1); // 设置输入多少个字母开始提示，默认为2

			ArrayAdapter<String> adapter = new ArrayAdapter<String>(act,
					R.layout.dropdown_item_1line)

			{
				@Override
				public Filter getFilter() {
					Filter filter = new Filter() {

						@Override
						protected void publishResults(
								CharSequence constraint,
								FilterResults results) {
							clear();
							// 重新填充数据
							Object[] values = (Object[]) results.values;
							@SuppressWarnings("unchecked")
							List<String> newList = (List<String>) values[0];
							@SuppressWarnings("unchecked")
							List<String> newCodes = (List<String>) values[1];
							filteredOptionscitycode = newCodes;
							addAll(newList);
							notifyDataSetChanged();
						}

						@Override
						protected FilterResults performFiltering(
								CharSequence constraint) {
							FilterResults results = new FilterResults();

							Iterator<Entry<String, String>> iterator = cityoptions
									.entrySet().iterator();
							List<String> newList = new ArrayList<String>();
							List<String> newCodes = new ArrayList<String>();
							if (TextUtils.isEmpty(constraint)) {
								int im = 0;
								while (iterator.hasNext()  && im <= 20) {
									Map.Entry<String, String> entry = iterator.next();
									newList.add(entry.getKey());
									newCodes.add(entry.getValue());
									im ++;
								}

							} else {
								while (iterator.hasNext() ) {
									Map.Entry<String, String> entry = iterator.next();
									if (entry.getKey()
											.toLowerCase()
											.contains(
													constraint.toString()
															.toLowerCase())) {
										newList.add(entry.getKey());
										newCodes.add(entry.getValue());
									}
								}

							}
							results.values = new Object[] {newList, newCodes};
							results.count = newList.size();
							return results;
						}

					};
					return filter;
				}
			};
			autoCompleteTextView.setAdapter(adapter);
			autoCompleteTextView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> adapterView, View view,
										int i, long l) {
					// Takes the code at the tapped row's index from the latest city filter result.
					cityCode = filteredOptionscitycode.get(i);
				}
			});
		}
    }

    /**
     * This screen has no bottom view, so both hooks are empty.
     */
    @Override
    public void hideBottomView() {

    }

    @Override
    public void showBottomView() {

    }

    @Override
    protected int getLayoutId() {

        return R.layout.act_add_contact;
    }

    /**
     * Loads both suggestion sources, then reads the extras. getExtras() must not be null, so the
     * intent has to carry extras even in add mode.
     */
    @Override
    protected void initDatas() {
        iniNationality();
        iniCity();
        isEdit = getIntent().getExtras().getBoolean("isEdit");
        if (isEdit) {
            // Edit mode replaces the add title set in initView.
            tvTitle.setText(getResources().getString(
                    R.string.title_activity_edit_contact));
            contact = (Contact) getIntent().getExtras().getSerializable(
                    "contact");
            if (contact != null) {
                // Codes are copied from the contact so saving without picking new suggestions
                // keeps the stored codes.
                cityCode = contact.getCitycode();
                nationalityCode = contact.getNationalitycode();
                etContactSur.setText(contact.getName());
                etContactGiven.setText(contact.getGiven());
                etContactCity.setText(contact.getCity());
                etContactNationality.setText(contact.getNationality());
                etContactEmail.setText(contact.getEmail());
                etContactPhone.setText(contact.getContactPhone());
            }
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        tvTitle.setText(getResources().getString(
                R.string.title_activity_add_contact));

    }

    @Override
    protected void doViews() {
        ivBack.setOnClickListener(this);
        btnContactSave.setOnClickListener(this);
    }

    /**
     * Handles back, which closes the screen, and save, which validates the fields and writes to
     * the database.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back: {
                act.finish();
                break;
            }
            case R.id.btnContactSave: {

                String name = etContactSur.getText().toString();
                String email = etContactEmail.getText().toString();
                String phone = etContactPhone.getText().toString();
                String city = etContactCity.getText().toString();
                String nationality = etContactNationality.getText().toString();
				// Codes come from the last suggestion tapped, not from the visible text of the
				// fields.
				String citycode = cityCode;

				String nationalitycode = nationalityCode;
				String givenname = etContactGiven.getText().toString();

				// Checks run in this order; the first failure shows its message and stops, so
				// nothing is written until all of them pass.
				if (TextUtils.isEmpty(name)) {
					showCenterToast(getResources().getString(R.string.surname_error));
					return;
				}
                if (TextUtils.isEmpty(givenname)) {
                    showCenterToast(getResources().getString(R.string.givenname_error));
                    return;
                }

                if (TextUtils.isEmpty(email)) {
                    showCenterToast(getResources().getString(R.string.email_error));
                    return;
                }

                 if (!SystemUtils.validateEmail(email)) {
                    showCenterToast(getResources().getString(R.string.email_format_error));
                    return;
                }

				if (TextUtils.isEmpty(nationality)) {
					showCenterToast(getResources().getString(R.string.nationality_error));
					return;
				}

                if (TextUtils.isEmpty(city)) {
                    showCenterToast(getResources().getString(R.string.city_error));
                    return;
                }

                 if (TextUtils.isEmpty(phone)) {
                    showCenterToast(getResources().getString(R.string.phone_error));
                    return;
                }
				 // The phone number must begin with '+', so "+4712345678" passes while "12345678"
				 // is rejected with the area-code message.
				 if (!phone.startsWith("+")) {
					 showCenterToast(getResources().getString(R.string.phone_no_area_code));
					 return;
				 }
				 DbManager db = null;
				 try {
					 db = MyApplication.instance.getDbManagerInstance ();
					 // Older databases may lack the newer contact columns
					 if ((IConfig.DB_VERSION <= 8) && (!MyApplication.instance.ckColumn("T_Contact", "citycode"))) {
						 // Each column gets its own try, so a failure on one column does not skip
						 // the rest.
						 try {
							 MyApplication.instance.onUpgradecolumn("T_Contact", "citycode");
						 } catch (Exception e) {
							 e.printStackTrace();
						 }
						 try {
							 MyApplication.instance.onUpgradecolumn("T_Contact", "nationalitycode");
						 } catch (Exception e) {
							 e.printStackTrace();
						 }
						 try {
							 MyApplication.instance.onUpgradecolumn("T_Contact", "nationality");
						 } catch (Exception e) {
							 e.printStackTrace();
						 }

						 try {
							 MyApplication.instance.onUpgradecolumn("T_Contact", "city");
						 } catch (Exception e) {
							 e.printStackTrace();
						 }
						 try {
							 MyApplication.instance.onUpgradecolumn("T_Contact", "given");
						 } catch (Exception e) {
							 e.printStackTrace();
						 }
					 }
				 } catch (DbException ex) {
					 ex.printStackTrace();
				 }
				 // Built from the checked text plus the chosen codes. This local name hides the
				 // field, so the update branch must use this.contact for the original row.
				 Contact contact = new Contact(name, email, phone,  givenname, nationality, city,nationalitycode, citycode);

				 if (!isEdit) {
					 try {
						 // Insert path: after a successful save, the dialog offers to clear the
						 // form for another contact or to close the screen.
						 db.save(contact);

						 SystemUtils.showSweetDialogAdd(act, 2,
								 getResources().getString(R.string.saved), getResources()
										 .getString(R.string.add_another_contact),
								 new SweetAlertDialog.OnSweetClickListener() {

									 @Override
									 public void onClick(SweetAlertDialog sweetAlertDialog) {
										 // The codes are cleared as well as the text, so the next
										 // contact does not inherit the previous selections.
										 etContactSur.setText("");
										 etContactEmail.setText("");
										 etContactPhone.setText("");
										 etContactGiven.setText("");
										 etContactCity.setText("");
										 etContactNationality.setText("");
										 cityCode = "";
										 nationalityCode = "";
										 etContactSur.requestFocus();
										 sweetAlertDialog.dismissWithAnimation();
									 }
								 }, new SweetAlertDialog.OnSweetClickListener() {

									 @Override
									 public void onClick(SweetAlertDialog sweetAlertDialog) {
										 sweetAlertDialog.dismissWithAnimation();

										 act.finish();
									 }
								 });
					 } catch (DbException e) {
						 e.printStackTrace();
						 Utils.Logger.logDebug (TAG, "保存联系人数据库失败: " + e.getMessage());
						 showToast ("Save Contact database Error");
					 }
				 } else {

					 // In edit mode without a contact extra, save writes nothing and the screen
					 // stays open.
					 if (this.contact != null) {
						 try {
							 KeyValue value1 = new KeyValue("name", name);
							 KeyValue value2 = new KeyValue("email", email);
							 KeyValue value3 = new KeyValue("contactPhone", phone);
							 KeyValue value4 = new KeyValue("given", givenname);
							 KeyValue value5 = new KeyValue("nationality", nationality);
							 KeyValue value6 = new KeyValue("city", city);
							 KeyValue value7 = new KeyValue("nationalitycode", nationalitycode);
							 KeyValue value8 = new KeyValue("citycode", citycode);
							 // Updates the eight listed columns on the row whose id equals the
							 // edited contact's id; the column names are given as strings and must
							 // match Contact's column names.
							 db.update(Contact.class, WhereBuilder.b("id", "=", this.contact.getId()), value1, value2, value3, value4, value5, value6,value7,value8);
							 showCenterToast(getResources().getString(R.string.saved));
							 act.finish();
						 } catch (DbException e) {
							 e.printStackTrace();
							 Utils.Logger.logDebug (TAG, "修改乘客数据库失败: " + e.getMessage());
							 showToast ("Update Passenger database Error");
						 }
					 }
				 }
               }
            break;
        }

    }

    /**
     * Registers this screen with the application's activity list; onDestroy removes it again.
     */
    @Override
    protected void setActivity() {
        act = this;
        MyApplication.instance.addActivity(act);
    }

    @Override
    protected void onDestroy() {
        MyApplication.instance.removeActivity(act);
        super.onDestroy();
    }

}
