/*
 * Lets the user pick seats on a train seat map, limited by the passenger count in the launching
 * intent. initDatas reads the cities, seat code and passenger count from the extras, fills the tip
 * panel, and reveals the seat rows that match the seat code. onClick maps each tapped seat view to
 * a two-character seat label. setSeatTextViewSelected then toggles the seat, keeps the running
 * selection in sel and MyApplication, and counts down the seats left. It also writes a count to
 * the TICKET_COLLECTION_CHOOSE preference, which the next initDatas copies into MyApplication and
 * the back button reads.
 */
package com.torlavik.cht.chttrains.activity;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.torlavik.cht.chttrains.R;
import com.torlavik.cht.chttrains.app.MyApplication;
import com.torlavik.cht.chttrains.base.BaseActivity;
import com.torlavik.cht.chttrains.config.IConfig;
import com.torlavik.cht.chttrains.model.City;
import com.torlavik.cht.chttrains.utils.GlobalUtil;
import com.torlavik.cht.chttrains.utils.PreferencesUtils;
import com.torlavik.cht.chttrains.utils.StringUtils;
import com.torlavik.cht.chttrains.utils.SystemUtils;

import org.xutils.view.annotation.ViewInject;

public class TicketCollectionActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "TicketCollectionActivity";
	/**
	 * Set to this activity in setActivity; used to register with and unregister from MyApplication
	 * and to finish the screen.
	 */
	private TicketCollectionActivity act;
	@ViewInject(R.id.ib_back)
	private ImageView ivBack;
	@ViewInject(R.id.tv_title)
	private TextView tvTitle;
	@ViewInject(R.id.tvPassengerNumber)
	private TextView tvPassengerNumber;
	@ViewInject(R.id.llETicketTip)
	private LinearLayout llETicketTip;
	@ViewInject(R.id.ivETicketTipImage)
	private ImageView ivETicketTipImage;
	@ViewInject(R.id.tvETicketTipText1)
	private TextView tvETicketTipText1;
	@ViewInject(R.id.tvETicketTipText2)
	private TextView tvETicketTipText2;
	@ViewInject(R.id.ivCloseETicketTip)
	private ImageView ivCloseETicketTip;
	@ViewInject(R.id.btnSaveAddress)
	private Button btnSaveAddress;
	@ViewInject(R.id.btn_done)
	private Button btnDone;
	
	/**
	 * Selected seat labels concatenated in tap order, such as "1A2C". Deselecting removes a label
	 * with String.replace, which drops every occurrence of that label in the string.
	 */
	private String sel = "";
	
	private City arriveCityBean;
	private City depatureCityBean;
	private String trainSeatCode;
	/**
	 * Seats still selectable; decremented on each pick and clamped to 5 on the first tap.
	 */
	private int passengerNumber;
	/**
	 * The unclamped passenger count from the intent, kept for the fee, completion and guarantee
	 * checks.
	 */
	private int passengerNumberall;
	
	/**
	 * Every seat view id. initView clears each one's selection and sets its click listener, and
	 * getSeatTagText reads their tags.
	 */
	private int[] seatResId = { R.id.tvSWSeatA, R.id.tvSWSeatC, R.id.tvSWSeatF, 
							R.id.ivSWSeatA2, 
							R.id.tvSWSeatC2, R.id.tvSWSeatF2, R.id.tvMSeatA, R.id.tvMSeatC, R.id.tvMSeatD, R.id.tvMSeatF, 
							R.id.tvSeatA2, R.id.tvMSeatC2, R.id.tvMSeatD2, R.id.tvMSeatF2, R.id.tvOSeatA, R.id.tvOSeatB, 
							R.id.tvOSeatC, R.id.tvOSeatD, R.id.tvOSeatF, R.id.tvOSeatA2, R.id.tvOSeatB2, R.id.tvOSeatC2, 
							R.id.tvOSeatD2, R.id.tvOSeatF2, R.id.tvUpYWA1, R.id.tvUpYWB1, R.id.tvUpYWC1, R.id.tvUpYWD1, 
							R.id.tvUpYWE1, R.id.tvUpYWF1, R.id.tvUpYWA2, R.id.tvUpYWB2, R.id.tvUpYWC2, R.id.tvUpYWD2, 
							R.id.tvUpYWE2, R.id.tvUpYWF2, R.id.tvRwA1, R.id.tvRwC1, R.id.tvRwD1, R.id.tvRwF1, R.id.tvRwA2, 
							R.id.tvRwC2, R.id.tvRwD2, R.id.tvRwF2, R.id.tvRwA3, R.id.tvRwC3, R.id.tvRwD3, R.id.tvRwF3, 
							R.id.tvSuperSoftSleeper1A, R.id.tvSuperSoftSleeper2A, R.id.tvSuperSoftSleeper3A, 
							R.id.tvSuperSoftSleeper1C, R.id.tvSuperSoftSleeper2C, R.id.tvSuperSoftSleeper3C };
	
	@ViewInject(R.id.rlShowSeatLayoutTip)
	RelativeLayout rlShowSeatLayoutTip;
	
	@Override
	protected int getLayoutId() {
		return R.layout.act_ticket_collection;
	}

	@Override
	protected void initView(Bundle bundle) {
		btnDone.setVisibility(View.GONE);
		tvTitle.setText(getResources().getString(R.string.choose_your_seat));
		// Starts every seat unselected, so the first tap on any seat is handled as a pick rather
		// than a release.
		for(int i=0; i<seatResId.length; i++) {
			findViewById(seatResId[i]).setSelected(false);
			findViewById(seatResId[i]).setOnClickListener(this);
		}
	}

	@Override
	protected void initDatas() {
		initSpinnerDatas();
		
		// Without extras the fields stay null, and the later switches on trainSeatCode need a
		// non-null value.
		Bundle bundle = getIntent().getExtras();
		
		if(bundle != null) {
			arriveCityBean = (City) bundle.getSerializable("arriveCityBean");
			depatureCityBean = (City) bundle.getSerializable("depatureCityBean");
			trainSeatCode = bundle.getString("trainSeatCode");
			// Both start equal; only passengerNumber changes as seats are picked.
			this.passengerNumberall = passengerNumber = bundle.getInt("passengerNumber", 0);
		}
		
		notifyETicketTipUIChanged(trainSeatCode);
		// A stored -1 falls back to 0. With 0, the back button finishes at once without asking to
		// save.
		MyApplication.instance.setTicketCollectionCheckBoxPos(PreferencesUtils.getInt("TICKET_COLLECTION_CHOOSE") != -1 ? PreferencesUtils.getInt("TICKET_COLLECTION_CHOOSE") : 0);
		long cent = DetailTrainInfoActivity.diffHour;
		if(!arriveCityBean.getShortName().equals(IConfig.SHORT_NAME_HONG_KONG) && depatureCityBean.getShortName().equals(IConfig.SHORT_NAME_HONG_KONG)) {
			
		}
		if (PreferencesUtils.getInt("TICKET_COLLECTION_CHOOSE") != 0) {
		} else {
		}
		
		// Clamps only its own parameter, so the field keeps the full count until the first tap
		// clamps it.
		notifySeatUIChanged(trainSeatCode, passengerNumber);
	}

	@Override
	protected void setActivity() {
		act = this;
		MyApplication.instance.addActivity(act);
	}

	@Override
	protected void doViews() {
		// Wires the non-seat controls; the seat views were wired in initView.
		ivBack.setOnClickListener(this);
		btnSaveAddress.setOnClickListener(this);
		ivCloseETicketTip.setOnClickListener(this);
		rlShowSeatLayoutTip.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Holds the label for the tapped view. It stays empty for the back, tip and save ids, so
		// the length check below skips toggling for them.
		String string = "";
		switch (v.getId()) {
		case R.id.ib_back:
			// Only positions 1 and 2 open the save dialog. Any other value, including -1, finishes
			// directly.
			if(MyApplication.instance.getTicketCollectionCheckBoxPos() != -1) {
				final int position = MyApplication.instance.getTicketCollectionCheckBoxPos();
				if(position == 1 || position == 2) {
				} else {
					act.finish();
					break;
				}
				// The confirm button saves with the current position. The cancel button resets the
				// position to 0 and saves with 0. saveInformation only finishes, so either button
				// closes the screen.
				SystemUtils.showSweetDialog(act, 
						getResources().getString(R.string.warn), 
						getResources().getString(R.string.save_or_not), 
						new SweetAlertDialog.OnSweetClickListener() {

					@Override
					public void onClick(SweetAlertDialog sweetAlertDialog) {
						sweetAlertDialog.dismissWithAnimation();
						saveInformation(position);
					}
				}, 
						new SweetAlertDialog.OnSweetClickListener() {
					
					@Override
					public void onClick(SweetAlertDialog sweetAlertDialog) {
						sweetAlertDialog.dismissWithAnimation();
						MyApplication.instance.setTicketCollectionCheckBoxPos(0);
						saveInformation(0);
					}
				});
			} else {
				act.finish();
			}
			break;
		case R.id.rlShowSeatLayoutTip:
			openTip(llETicketTip);
			break;
		case R.id.ivCloseETicketTip:
			if(llETicketTip != null && llETicketTip.getVisibility() == View.VISIBLE) {
				llETicketTip.setVisibility(View.GONE);
			}
			break;
		case R.id.btnSaveAddress:
			act.finish();
			break;
		// One label is shared by views in different car layouts, since each seat code reveals its
		// own layout group.
		case R.id.ivSWSeatA2:
		case R.id.tvOSeatA2:
		case R.id.tvSeatA2:
			string += "2A";
			break;
		case R.id.tvOSeatB:
			string += "1B";
			break;
		case R.id.tvOSeatB2:
			string += "2B";
			break;
		case R.id.tvOSeatC:
		case R.id.tvMSeatC:
		case R.id.tvSWSeatC:
			string += "1C";
			break;
		case R.id.tvSWSeatC2:
		case R.id.tvOSeatC2:
		case R.id.tvMSeatC2:
			string += "2C";
			break;
		case R.id.tvUpYWD1:
		case R.id.tvMSeatD:
		case R.id.tvOSeatD:
		case R.id.tvRwD1:
			string += "1D";
			break;
		case R.id.tvMSeatD2:
		case R.id.tvOSeatD2:
			string += "2D";
			break;
		case R.id.tvMSeatF2:
		case R.id.tvOSeatF2:
		case R.id.tvSWSeatF2:
			string += "2F";
			break;
		case R.id.tvOSeatF:
		case R.id.tvMSeatF:
		case R.id.tvSWSeatF:
			string += "1F";
			break;
		case R.id.tvOSeatA:
		case R.id.tvRwA1:
		case R.id.tvMSeatA:
		case R.id.tvSWSeatA:
		case R.id.tvSuperSoftSleeper1A:
			string += "1A";
			break;
		case R.id.tvUpYWB1:
			string += "1B";
			break;
		case R.id.tvUpYWD2:
			string += "2D";
			break;
		case R.id.tvUpYWB2:
			string += "2B";
			break;
		case R.id.tvUpYWC1:
			string += "1C";
			break;
		case R.id.tvUpYWA2:
			string += "2A";
			break;
		case R.id.tvUpYWC2:
			string += "2C";
			break;
		case R.id.tvUpYWA1:
			string += "1A";
			break;
		case R.id.tvRwA2:
			string += "2A";
			break;
		case R.id.tvRwA3:
			string += "3A";
			break;
		case R.id.tvRwC1:
			string += "1C";
			break;
		case R.id.tvRwC2:
			string += "2C";
			break;
		case R.id.tvRwC3:
			string += "3C";
			break;
		// The UpYW "E" views give column F and the "F" views give column G, so labels do not
		// follow view names. The Rw "F" views also give G.
		case R.id.tvUpYWE1:
			string += "1F";
			break;
		case R.id.tvUpYWE2:
			string += "2F";
			break;
		case R.id.tvRwD2:
			string += "2D";
			break;
		case R.id.tvRwD3:
			string += "3D";
			break;
		case R.id.tvUpYWF1:
			string += "1G";
			break;
		case R.id.tvUpYWF2:
			string += "2G";
			break;
		case R.id.tvRwF3:
			string += "3G";
			break;
		case R.id.tvRwF1:
			string += "1G";
			break;
		case R.id.tvRwF2:
			string += "2G";
			break;
		case R.id.tvSuperSoftSleeper2C:
			string += "2C";
			break;
		case R.id.tvSuperSoftSleeper2A:
			string += "2A";
			break;
		case R.id.tvSuperSoftSleeper1C:
			string += "1C";
			break;
		case R.id.tvSuperSoftSleeper3C:
			string += "3C";
			break;
		case R.id.tvSuperSoftSleeper3A:
			string += "3A";
			break;

		default:
			break;
		}
		
		// Every label is two characters, so a length above 1 means the view was a seat.
		if(string.length() > 1) {
			setSeatTextViewSelected(v, string);
		}
	}
	
	/**
	 * Joins the tag strings of selected seats in seatResId order, not in tap order.
	 */
	private String getSeatTagText() {
		StringBuilder sb = new StringBuilder();
		for(int i=0; i<seatResId.length; i++) {
			TextView tvSeat = (TextView) findViewById(seatResId[i]);
			if(tvSeat.isSelected()) {
				sb.append((String) tvSeat.getTag());
			}
		}
		
		return sb.toString();
	}
	
	/**
	 * Returns early when the panel is already visible, so the enter animation is not restarted on
	 * repeated taps.
	 */
	private void openTip(View view) {
		if(view.getVisibility() == View.VISIBLE) {
			return;
		}
		
		view.setVisibility(View.VISIBLE);
		Animation enterAnimation = AnimationUtils.loadAnimation(this, R.anim.dialog_enter_anim);
		
		view.startAnimation(enterAnimation);
	}
	
	/**
	 * Builds an adapter from area_array with the standard spinner item and dropdown layouts.
	 */
	private void initSpinnerDatas() {
		ArrayAdapter<CharSequence> areaAdapter = ArrayAdapter.createFromResource(this, R.array.area_array, android.R.layout.simple_spinner_item);
		areaAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}
	
	/**
	 * Sets the tip panel's two texts and image from the seat code. For example, "O" picks the
	 * second_class strings and image. Codes not listed leave the panel as the layout defines it.
	 */
	private void notifyETicketTipUIChanged(String trainSeatCode) {
		switch (trainSeatCode) {
		case "O":
			tvETicketTipText1.setText(R.string.second_class1);
			tvETicketTipText2.setText(R.string.second_class2);
			ivETicketTipImage.setImageResource(R.drawable.secondclass);
			break;
		case "M":
			tvETicketTipText1.setText(R.string.first_class1);
			tvETicketTipText2.setText(R.string.first_class2);
			ivETicketTipImage.setImageResource(R.drawable.first_class);
			break;
		case "9":
			tvETicketTipText1.setText(R.string.business_class1);
			tvETicketTipText2.setText(R.string.business_class2);
			ivETicketTipImage.setImageResource(R.drawable.business);
			break;
		case "6":
			tvETicketTipText1.setText(R.string.deluxe_sleeper1);
			tvETicketTipText2.setText(R.string.deluxe_sleeper2);
			ivETicketTipImage.setImageResource(R.drawable.deluxe_soft);
			break;
		case "4":
			tvETicketTipText1.setText(R.string.soft_sleeper1);
			tvETicketTipText2.setText(R.string.soft_sleeper2);
			ivETicketTipImage.setImageResource(R.drawable.softsleeper);
			break;
		case "F":
			tvETicketTipText1.setText(R.string.persona_sleeper1);
			tvETicketTipText2.setText(R.string.persona_sleeper2);
			ivETicketTipImage.setImageResource(R.drawable.personal_soft);
			break;
		case "3":
			tvETicketTipText1.setText(R.string.hard_sleeper1);
			tvETicketTipText2.setText(R.string.hard_sleeper2);
			ivETicketTipImage.setImageResource(R.drawable.hard_sleeper);
			break;

		default:
			break;
		}
	}
	
	private void notifySeatUIChanged(String trainSeatCode, int passengerNumber) {
		// Caps the displayed count. For example, 7 passengers shows 5 available.
		if(passengerNumber > 5) {
			passengerNumber = 5;
		}
		tvPassengerNumber.setText(StringUtils.getStringFromValues(this, R.string.available_passenger) + passengerNumber);
		TextView tvChooseSeatTitleContent = (TextView) findViewById(R.id.tvChooseSeatTitleContent);
		tvChooseSeatTitleContent.setText(R.string.choose_seat);
		
		// With zero passengers no seat rows are revealed and only the title texts are set.
		if(passengerNumber> 0) {
			boolean isSelectable = false; // 是否可以部分选座，passengerNumber > 2即可选座
			if(passengerNumber > 2) {
				isSelectable = true;
			}
			
			// Each code reveals its first row. Under the rule above, a second row appears for more
			// than 2 passengers: for example, 3 passengers on "O" shows llSeat_2St and rlEDSeat2.
			switch (trainSeatCode) {
			case "9":
			case "P":
				findViewById(R.id.llSeat_SWSt).setVisibility(View.VISIBLE);
				if(isSelectable) {
					findViewById(R.id.rlSWSeat2).setVisibility(View.VISIBLE);
				}
				break;
			case "2":
			case "M":
				findViewById(R.id.llSeat_1St).setVisibility(View.VISIBLE);
				if(isSelectable) {
					findViewById(R.id.rlYDSeat2).setVisibility(View.VISIBLE);
				}
				break;
			case "1":
				tvChooseSeatTitleContent.setText(R.string.not_available_to_choose_seat);
				findViewById(R.id.llSeat_2St).setVisibility(View.VISIBLE);
				if(isSelectable) {
					findViewById(R.id.rlEDSeat2).setVisibility(View.VISIBLE);
				}
				break;
			case "O":
				findViewById(R.id.llSeat_2St).setVisibility(View.VISIBLE);
				if(isSelectable) {
					findViewById(R.id.rlEDSeat2).setVisibility(View.VISIBLE);
				}
				break;
			// Rows step with the count: 1–2 passengers show one row, 3 shows two, and 4–5 show
			// three.
			case "6":
				findViewById(R.id.llSuperSoftSleeper1).setVisibility(View.VISIBLE);
				if(passengerNumber == 3) {
					findViewById(R.id.llSuperSoftSleeper2).setVisibility(View.VISIBLE);
				} else if(passengerNumber > 3) {
					findViewById(R.id.llSuperSoftSleeper2).setVisibility(View.VISIBLE);
					findViewById(R.id.llSuperSoftSleeper3).setVisibility(View.VISIBLE);
				}
				tvChooseSeatTitleContent.setText(R.string.not_available_to_choose_seat);
				break;
			// Here 1–2 passengers show one row, 3–4 show two, and 5 shows three.
			case "4":
				findViewById(R.id.llRW1).setVisibility(View.VISIBLE);
				if(passengerNumber == 3 || passengerNumber == 4) {
					findViewById(R.id.llRW2).setVisibility(View.VISIBLE);
				} else if(passengerNumber>= 5) {
					findViewById(R.id.llRW2).setVisibility(View.VISIBLE);
					findViewById(R.id.llRW3).setVisibility(View.VISIBLE);
				}
				tvChooseSeatTitleContent.setText(R.string.not_available_to_choose_seat);
				break;
			case "3":
				findViewById(R.id.llYW1).setVisibility(View.VISIBLE);
				if(isSelectable) {
					findViewById(R.id.llYW2).setVisibility(View.VISIBLE);
				}
				tvChooseSeatTitleContent.setText(R.string.not_available_to_choose_seat);
				break;
			// Replaces the passenger count text with a collection message and reveals no seat
			// rows.
			case "F":
				tvPassengerNumber.setText(StringUtils.getStringFromValues(this, R.string.how_to_colecct_tiket_contect2));
				break;
			default:
				
				break;
			}
			
			// Uses the unclamped count, so 7 passengers appends the guaranteed text even though
			// only 5 are shown.
			if(passengerNumberall > 5) {
				tvChooseSeatTitleContent.setText(tvChooseSeatTitleContent.getText() + " " + StringUtils.getStringFromValues(this, R.string.guaranteed));
			}
			
		}
	}
	
	/**
	 * 设置座位图选座部分文字
	 * @param view
	 */
	private void setSeatTextViewSelected(View view, String selectedSeat) {
		// Clamps the field itself, so later counts never exceed 5.
		if(passengerNumber > 5) {
			passengerNumber = 5;
		}
		// A release returns a seat to the pool unless 5 are already free; a pick is refused when
		// none are left. Example with 2 passengers: 1A leaves 1, 2C leaves 0, and a third pick is
		// ignored.
		if(view.isSelected()) {
			if(passengerNumber >= 5) return;
			sel = sel.replace(selectedSeat, "");
			passengerNumber++;
		} else {
			if(passengerNumber<=0) return;
			sel += selectedSeat;
			passengerNumber--;
		}
		// Published before the view flips, so MyApplication always holds the label string that
		// matches the new selection.
		MyApplication.instance.setSelectSeatText(sel);
		view.setSelected(!view.isSelected());
		
		
		// For these codes the fee is seats picked times 1.50. For example, 4 passengers with 1
		// left shows (4-1)*1.50 = 4.5.
		switch (trainSeatCode) {
		case "1":
		case "3":
		case "6":
		case "4":
			
			
			// With more than 5 passengers the count starts clamped at 5. With 5 still free, the
			// fee shows 0. Otherwise it is still computed from the full count: 7 passengers with 3
			// free gives (7-3)*1.50 = 6.0.
			if(passengerNumberall > 5) {
				if(passengerNumber == 5) {
					tvPassengerNumber.setText(StringUtils.getStringFromValues(this, R.string.available_passenger) + passengerNumber
							+ " " + StringUtils.getStringFromValues(this, R.string.Delivery_Fee) + ": 0");
				} else {
					tvPassengerNumber.setText(StringUtils.getStringFromValues(this, R.string.available_passenger) + passengerNumber +
							" " + StringUtils.getStringFromValues(this, R.string.Delivery_Fee) + ": " + (passengerNumberall-passengerNumber)*1.50);
				}
			} else {
				tvPassengerNumber.setText(StringUtils.getStringFromValues(this, R.string.available_passenger) + passengerNumber +
						"  " + StringUtils.getStringFromValues(this, R.string.Delivery_Fee) + ": " + (passengerNumberall-passengerNumber)*1.50);
			}
			
			
			// Having all seats still free, or 5 free, means nothing was picked, so 0 and -1 are
			// stored. Otherwise the number picked is stored. For example, 1 pick out of 4 stores
			// 1, which on the next launch makes the back button ask to save.
			if(passengerNumber == 5 || passengerNumber == passengerNumberall) {
				GlobalUtil.saveDataWithShareFile(act, String.valueOf(0), "deliveryAreaType", "PersonalAddressF");
				PreferencesUtils.putIntImmediately("TICKET_COLLECTION_CHOOSE", -1);
			} else {
				GlobalUtil.saveDataWithShareFile(act, String.valueOf(passengerNumberall-passengerNumber), "deliveryAreaType", "PersonalAddressF");
				PreferencesUtils.putIntImmediately("TICKET_COLLECTION_CHOOSE", passengerNumberall-passengerNumber);
			}
			break;

		// Other codes show no fee. They store -1 when nothing is picked and 0 otherwise, so the
		// back button on the next launch finishes without asking.
		default:
			tvPassengerNumber.setText(StringUtils.getStringFromValues(this, R.string.available_passenger) + passengerNumber);
			if(passengerNumber == 5 || passengerNumber == passengerNumberall) {
				PreferencesUtils.putIntImmediately("TICKET_COLLECTION_CHOOSE", -1);
			} else {
				PreferencesUtils.putIntImmediately("TICKET_COLLECTION_CHOOSE", 0);
			}
			break;
		}
	}
	
	/**
	 * Ignores position and only closes the screen.
	 */
	private void saveInformation(int position) {
		act.finish();
	}

	@Override
	public void showBottomView() {
		
	}

	@Override
	public void hideBottomView() {
		
	}

	/**
	 * Overridden without calling super, so the system back key has no effect; the screen closes
	 * through ib_back or btnSaveAddress.
	 */
	@Override
	public void onBackPressed() {
	}
	
	@Override
	protected void onDestroy() {
		// Unregisters from MyApplication before the base class tears the activity down.
		MyApplication.instance.removeActivity(act);
		super.onDestroy();
	}

	private void setCheckBoxSelected(int position) {
		
	}
	
	private void setTextValue(boolean isJump) {
		
	}
}
