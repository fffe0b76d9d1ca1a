/*
 * Shows the vehicle types a booking may use and saves the one the user picks into the reservation
 * held by MyApp. Load_Data takes the list cached in MyApp, or has TaskProcess fetch, parse and
 * cache it. The list then passes through the promotion filter in getVehicleTypeList and the
 * adapter's passenger-count filter. Choosing a row may first run checkOfficeHour, which tests the
 * pickup date, airports and city against type-9 OfficeHour rules and shows a dialog for the first
 * rule that blocks. If nothing blocks, resultData stores the choice and finishes with RESULT_OK.
 * The adapter must exist before any row callback or office-hour check runs.
 */
package com.cyreTra.Main_elite;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cyreTra.Adapter.Adapter_Vehicle_Type;
import com.cyreTra.Connect.Connect;
import com.cyreTra.Connect.Parse;
import com.cyreTra.Object.BS_Pudo;
import com.cyreTra.Object.BS_VehicleType;
import com.cyreTra.Object.OfficeHour;
import com.cyreTra.Object.VehicleTypeList;
import com.cyreTra.Util.HELP;
import com.cyreTra.Util.MyApp;
import com.cyreTra.Util.MyLog;
import com.cyreTra.Util.MyProcessBar;
import com.cyreTra.Util.NOTE;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class BS_4_Vehicle_Type extends A0_Activity_Setting implements OnClickListener {

	private ListView lvVehicleType;
	private Adapter_Vehicle_Type adapter;

	private Button btnBack_, btnSummary_, btnCancel_Order_, btnNext_;
	private TextView tvTitle;
	/**
	 * BookType and MaxPassengers come from MyApp in Load_Data; BookType 7 is the case CheckEdit
	 * tests, and MaxPassengers becomes the adapter's filter text.
	 */
	private int BookType, MaxPassengers, backupVehicle;

	/**
	 * Request codes passed to TaskProcess.execute; doInBackground puts the code in front of the
	 * response so onPostExecute knows which call returned.
	 */
	private int LOAD_PROFILE = 0, LOAD_VEHICLE = 1, LOAD_VEHICLE_EN = 2, LOAD_PROFILE_EN = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bs_4_vehicle_type);
		getWindow().getAttributes().windowAnimations = R.style.RightToCenter;
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// getCompoment must run first because Load_Data and initDataForListView use lvVehicleType.
		getCompoment();
		Load_Data();
	}

	@Override
	public void onBackPressed() {
		// No adapter exists while the list has not loaded.
		if (adapter != null) {
			adapter.clearMemory();
			adapter.clear();
		}
		finish();
	}

	private void getCompoment() {
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("Vehicle Type Selection");

		btnBack_ = (Button) findViewById(R.id.btn_bottom_1);
		btnSummary_ = (Button) findViewById(R.id.btn_bottom_2);
		btnCancel_Order_ = (Button) findViewById(R.id.btn_bottom_3);
		btnNext_ = (Button) findViewById(R.id.btn_bottom_4);
		NOTE.setTextFont(this, Color.BLACK, btnBack_, btnSummary_, btnCancel_Order_, btnNext_);
		// Next starts disabled and gets no click listener here, so onClick's Next branch is only
		// reached if something else wires it.
		btnNext_.setEnabled(false);
		btnBack_.setOnClickListener(this);
		btnSummary_.setOnClickListener(this);
		btnCancel_Order_.setOnClickListener(this);

		lvVehicleType = (ListView) findViewById(R.id.lvVehicleType);
		// Row taps do nothing; selection goes through onClickItemSelection and onClickChooseItem,
		// which take the row view.
		lvVehicleType.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
			}
		});

	}

	private void Load_Data() {
		MyApp app = (MyApp) getApplicationContext();
		BookType = app.getBookType();
		MaxPassengers = app.getReservation_BS().getPassenger_Count();

		ArrayList<BS_VehicleType> listVehicle = app.getBS_VehicleType();
		// A null or empty cache starts the tokenized vehicle request; its result is handled in
		// onPostExecute, which builds the adapter there.
		if (listVehicle == null || listVehicle.size() == 0) {
			TaskProcess mTask = new TaskProcess();
			mTask.execute(LOAD_VEHICLE_EN);
		} else {
			// The cached list is run through the promotion filter again on every open.
			initDataForListView(getVehicleTypeList(listVehicle));
			backupVehicle = app.getReservation_BS().getVehicleType().getVehicle_type();
			// Preselects the type already on the reservation; getSelectedIndex returns -1 when it
			// is not in the list, so scrolling is skipped then.
			adapter.setSelectedDefaultBy(app.getReservation_BS().getVehicleType().getVehicle_type());
			if (adapter.getSelectedIndex() != -1) {
				lvVehicleType.setSelection(adapter.getSelectedIndex());
			}
			lvVehicleType.requestFocus();
		}
	}

	private void initDataForListView(ArrayList<BS_VehicleType> list) {
		adapter = new Adapter_Vehicle_Type(this, R.layout.bs_4_vehicle_type_item, list);
		// The passenger count is passed as text to the adapter's filter, e.g. 4 becomes "4",
		// before the adapter is attached.
		adapter.getFilter().filter(MaxPassengers + "");
		lvVehicleType.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		if (v == btnBack_) {
			onBackPressed();
		} else if (v == btnNext_) {
			onBackPressed();
		} else if (v == btnSummary_) {
			// Result 1 lets the caller tell Summary apart from RESULT_OK (-1) and the default
			// RESULT_CANCELED (0) that Back leaves.
			this.setResult(1);
			onBackPressed();
		} else if (v == btnCancel_Order_) {
			NOTE.DialogCancelOrder(this, BookType);
		}
	}

	public void onClickItemSelection(View view) {
		Button btnChoose = (Button) view.findViewById(R.id.btnChoose);
		// The row's btnChoose hint holds the row position as text; Integer.valueOf throws if the
		// hint is not numeric.
		int positon = Integer.valueOf(btnChoose.getHint().toString());
		adapter.setItemSelected(positon);
	}

	public void onClickChooseItem(View view) {
		Button btnChoose = (Button) view.findViewById(R.id.btnChoose);
		int positon = Integer.valueOf(btnChoose.getHint().toString());
		adapter.setItemSelected(positon);
		// A nonzero EnableOfficeHours turns on the office-hour check; zero saves the choice
		// straight away.
		if(((MyApp) getApplicationContext()).getLoginP().getEnableOfficeHours() !=0 ){
			// For BookType 7 the check runs only when the pick differs from
			// A4_trip_list.VehicleBackup; e.g. backup 3 and pick 3 gives CheckEdit false, so
			// resultData runs without the check.
			if (CheckEdit() || BookType != 7) {
				checkOfficeHour();
			} else {
				resultData();
			}	
		}else{
			resultData();
		}
		
	}

	private void checkOfficeHour() {
		MyApp app = (MyApp) getApplicationContext();
		String PUDDate = app.getReservation_BS().getPUDateTime().trim();
		// A blank pickup time skips every rule and saves the choice at once.
		if (!PUDDate.equals("")) {

			// The stored pickup text must match this pattern, such as a weekday, full month name,
			// day, year and 12-hour time with AM/PM.
			Date datePickup = NOTE.convertStringToDate(PUDDate, "EEE MMMM dd, yyyy hh:mm a");

			ArrayList<OfficeHour> mListOfficeHour = new ArrayList<OfficeHour>();
			for (OfficeHour officeHour : app.getOfficeHour()) {
				// Only rules of type 9 are used.
				if (officeHour.getType() == 9) {
					mListOfficeHour.add(officeHour);
				}
			}

			ArrayList<BS_Pudo> pudo = app.getReservation_BS().getPUDO_List();
			// Origin is the first PUDO's arrival airport and destination the last PUDO's departure
			// airport; this needs at least one PUDO.
			String fromAirport = pudo.get(0).getArrAirportCode().toUpperCase();
			String toAirport = pudo.get(pudo.size() - 1).getDepAirportCode().toUpperCase();
			String fromCity = pudo.get(0).getCity().toUpperCase();

			// When an airport code is blank, the uppercased airport name of that PUDO is used in
			// its place.
			if (fromAirport.equals("")) {
				if (!pudo.get(0).getAirportName().equals("")) {
					fromAirport = pudo.get(0).getAirportName().toUpperCase();
				}
			}
			if (toAirport.equals("")) {
				if (!pudo.get(pudo.size() - 1).getAirportName().equals("")) {
					toAirport = pudo.get(pudo.size() - 1).getAirportName().toUpperCase();
				}
			}

			// Stays true until some rule matches and shows its dialog.
			boolean flag = true;

			for (OfficeHour officeHour : mListOfficeHour) {
				// A rule naming an airport is skipped unless it equals the origin; a rule with a
				// blank airport applies anywhere. E.g. rule "ABC" with a blank origin is skipped,
				// but a rule "" goes on to the city test.
				if ((fromAirport.equals("") || !fromAirport.equals(officeHour.getAirportCD().toUpperCase())) && !officeHour.getAirportCD().equals("")) {
					continue;
				}

				// && binds before ||, so a rule matches when its city equals a non-blank origin
				// city, or when its city is blank.
				if (!fromCity.equals("") && fromCity.equals(officeHour.getCity().toUpperCase()) || officeHour.getCity().equals("")) {
					// A rule vehicle type of -1 covers every type; otherwise it must equal the
					// selected row's type.
					if (officeHour.getVehicleType() == -1 || officeHour.getVehicleType() == adapter.getItemSelected().getVehicle_type()) {
						// Both ends are inclusive: a pickup exactly at FromDateTime or ToDateTime
						// is blocked.
						if (datePickup.compareTo(officeHour.getFromDateTime()) >= 0 && datePickup.compareTo(officeHour.getToDateTime()) <= 0) {
							flag = false;
							// A blank rule message is replaced by text built from which of city,
							// airport and vehicle type the rule sets; a non-blank message is shown
							// as written.
							if ((officeHour.getMessage().trim()).equals("")) {
								if (!officeHour.getCity().equals("")) {
									if (officeHour.getAirportCD().equals("") && officeHour.getVehicleType() != -1) {
										HELP.MsgBox_Simple(this,
												"",
												"Unable to book this [" + adapter.getItemSelected().getVehicle_type_desc() + "] and City [" + officeHour.getCity()
														+ "] at this pickup time ", "OK");
									} else if (officeHour.getVehicleType() == -1 && !officeHour.getAirportCD().equals("")) {
										HELP.MsgBox_Simple(this, "", "Unable to book all Vehicle type, Airport code [" + officeHour.getAirportCD() + "] and City ["
												+ officeHour.getCity() + "] at this pickup time", "OK");
									} else if (officeHour.getAirportCD().equals("") && officeHour.getVehicleType() == -1) {
										HELP.MsgBox_Simple(this, "", "Unable to book all Vehicle type and City [" + officeHour.getCity() + "] at this pickup time", "OK");
									} else {
										HELP.MsgBox_Simple(this, "", "Unable to book this [" + adapter.getItemSelected().getVehicle_type_desc() + "], Airport code ["
												+ officeHour.getAirportCD() + "] and City [" + officeHour.getCity() + "] at this pickup time", "OK");
									}
								} else if (officeHour.getAirportCD().equals("") && officeHour.getVehicleType() != -1) {
									HELP.MsgBox_Simple(this, "", "Unable to book this [" + adapter.getItemSelected().getVehicle_type_desc() + "] at this pickup time ", "OK");
								} else if (officeHour.getVehicleType() == -1 && !officeHour.getAirportCD().equals("")) {
									HELP.MsgBox_Simple(this, "", "Unable to book all Vehicle type at this pickup time and Airport code [" + officeHour.getAirportCD() + "]", "OK");
								} else if (officeHour.getAirportCD().equals("") && officeHour.getVehicleType() == -1) {
									HELP.MsgBox_Simple(this, "", "Unable to book all Vehicle type at this pickup time", "OK");
								} else {
									HELP.MsgBox_Simple(this, "", "Unable to book this [" + adapter.getItemSelected().getVehicle_type_desc() + "] at this pickup time and Airport code ["
											+ officeHour.getAirportCD() + "]", "OK");
								}
							} else {
								HELP.MsgBox_Simple(this, "", officeHour.getMessage(), "OK");
							}
							// The first blocking rule decides; only one dialog is shown.
							break;
						}
					}
				}
			}

			// The destination pass runs only when the origin pass found no block; it repeats the
			// same tests against toAirport but still matches on the origin city.
			if (flag) {
				for (OfficeHour officeHour : mListOfficeHour) {
					if ((toAirport.equals("") || !toAirport.equals(officeHour.getAirportCD().toUpperCase())) && !officeHour.getAirportCD().equals("")) {
						continue;
					}

					if (!fromCity.equals("") && fromCity.equals(officeHour.getCity().toUpperCase()) || officeHour.getCity().equals("")) {
						if (officeHour.getVehicleType() == -1 || officeHour.getVehicleType() == adapter.getItemSelected().getVehicle_type()) {
							if (datePickup.compareTo(officeHour.getFromDateTime()) >= 0 && datePickup.compareTo(officeHour.getToDateTime()) <= 0) {
								flag = false;
								if ((officeHour.getMessage().trim()).equals("")) {
									if (!officeHour.getCity().equals("")) {
										if (officeHour.getAirportCD().equals("") && officeHour.getVehicleType() != -1) {
											HELP.MsgBox_Simple(this, "",
													"Unable to book this [" + adapter.getItemSelected().getVehicle_type_desc() + "] and City [" + officeHour.getCity()
															+ "] at this pickup time ", "OK");
										} else if (officeHour.getVehicleType() == -1 && !officeHour.getAirportCD().equals("")) {
											HELP.MsgBox_Simple(this, "", "Unable to book all Vehicle type, Airport code [" + officeHour.getAirportCD() + "] and City ["
													+ officeHour.getCity() + "] at this pickup time", "OK");
										} else if (officeHour.getAirportCD().equals("") && officeHour.getVehicleType() == -1) {
											HELP.MsgBox_Simple(this, "", "Unable to book all Vehicle type and City [" + officeHour.getCity() + "] at this pickup time", "OK");
										} else {
											HELP.MsgBox_Simple(this, "", "Unable to book this [" + adapter.getItemSelected().getVehicle_type_desc() + "], Airport code ["
													+ officeHour.getAirportCD() + "] and City [" + officeHour.getCity() + "] at this pickup time", "OK");
										}
									} else if (officeHour.getAirportCD().equals("") && officeHour.getVehicleType() != -1) {
										HELP.MsgBox_Simple(this, "", "Unable to book this [" + adapter.getItemSelected().getVehicle_type_desc() + "] at this pickup time ", "OK");
									} else if (officeHour.getVehicleType() == -1 && !officeHour.getAirportCD().equals("")) {
										HELP.MsgBox_Simple(this, "", "Unable to book all Vehicle type at this pickup time and Airport code [" + officeHour.getAirportCD() + "]", "OK");
									} else if (officeHour.getAirportCD().equals("") && officeHour.getVehicleType() == -1) {
										HELP.MsgBox_Simple(this, "", "Unable to book all Vehicle type at this pickup time", "OK");
									} else {
										HELP.MsgBox_Simple(this, "", "Unable to book this [" + adapter.getItemSelected().getVehicle_type_desc() + "] at this pickup time and Airport code ["
												+ officeHour.getAirportCD() + "]", "OK");
									}
								} else {
									HELP.MsgBox_Simple(this, "", officeHour.getMessage(), "OK");
								}
								break;
							}
						}
					}
				}
			}

			// No rule in either pass blocked, so the selection is saved.
			if (flag) {
				resultData();
			}	
		}else{
			resultData();
		}
		
	}

	private boolean CheckEdit() {
		// True only for BookType 7 when the selected type differs from the backup in A4_trip_list.
		return (A4_trip_list.VehicleBackup != adapter.getItemSelected().getVehicle_type() && BookType == 7);
	}

	private void resultData() {
		MyApp app = (MyApp) getApplicationContext();
		// Stores the adapter's current selection in the reservation before finishing, so the
		// caller sees the new type with RESULT_OK.
		app.getReservation_BS().setVehicleType(adapter.getItemSelected());
		this.setResult(RESULT_OK);
		finish();
	}

	private ArrayList<BS_VehicleType> getVehicleTypeList(ArrayList<BS_VehicleType> vehicleTypesAll) {
		ArrayList<BS_VehicleType> tmp = new ArrayList<BS_VehicleType>();

		ArrayList<VehicleTypeList> listPromoVehicleType = ((MyApp) getApplicationContext()).getReservation_BS().getPromotion().getVehicleTypeList();
		// An empty promotion list returns the input list itself, unfiltered.
		if (listPromoVehicleType.size() > 0) {

			// Keeps the order of vehicleTypesAll, and the break adds each type at most once; e.g.
			// all [1,2,3] with promo [3,1,1] gives [1,3].
			for (int i = 0; i < vehicleTypesAll.size(); i++) {
				for (int j = 0; j < listPromoVehicleType.size(); j++) {
					if (vehicleTypesAll.get(i).getVehicle_type() == listPromoVehicleType.get(j).getVehicleType()) {
						tmp.add(vehicleTypesAll.get(i));
						break;
					}
				}
			}
			return tmp;
		}

		return vehicleTypesAll;
	}

	private class TaskProcess extends AsyncTask<Integer, String, String> {

		private MyProcessBar ProgressBar;

		@Override
		protected void onPreExecute() {
			// Cancelling here makes AsyncTask call onCancelled instead of onPostExecute when the
			// background step ends, and onCancelled dismisses the progress bar shown below.
			if (!NOTE.isNetworkAvailable(BS_4_Vehicle_Type.this)) {
				cancel(true);
			}
			ProgressBar = new MyProcessBar(BS_4_Vehicle_Type.this, android.R.style.Theme_Translucent_NoTitleBar);
			ProgressBar.setCancelable(true);
			ProgressBar.show();
		}

		@Override
		protected void onCancelled() {
			ProgressBar.dismiss();
			this.cancel(true);
			MyLog.w("TASK CANCEL", "Error ............................");
		}

		@Override
		protected String doInBackground(Integer... params) {
			MyApp app = (MyApp) getApplicationContext();
			String sUIUD = app.getsUIUD(), sUserID = app.getsUserID(), URL = app.getURL(BS_4_Vehicle_Type.this), cmd = "", encrypt, CustomID = app.getLoginP()
					.getCustomerID()
					+ "";
			HashMap<String, String> param = new HashMap<String, String>();
			// The plain requests send named fields; the EN requests send one tokenized value.
			if (params[0] == LOAD_PROFILE) {
				param.put("sCustomerID", CustomID);
				param.put("sUIUD", sUIUD);
				param.put("sUserID", sUserID);
				cmd = "getCustomerProfileOnPhone";
			} else if (params[0] == LOAD_PROFILE_EN) {
				// Each field is followed by the [[ENCRYPT]] marker, the joined text is passed to
				// NOTE.encryptEN, and the result is prefixed with "102_".
				encrypt = CustomID + "[[ENCRYPT]]" + sUIUD + "[[ENCRYPT]]" + sUserID + "[[ENCRYPT]]";
				param.put("TokenizedParams", "102_" + NOTE.encryptEN(encrypt));
				cmd = "getCustomerProfileOnPhoneEN";
			} else if (params[0] == LOAD_VEHICLE) {
				param.put("sUIUD", sUIUD);
				param.put("sUserID", sUserID);
				param.put("sRequestType", "VEHICLETYPE");
				cmd = "getDataListFor";
			} else if (params[0] == LOAD_VEHICLE_EN) {
				encrypt = sUIUD + "[[ENCRYPT]]" + "VEHICLETYPE" + "[[ENCRYPT]]" + sUserID + "[[ENCRYPT]]";
				// One more marker is appended before encrypting, so the vehicle token ends with
				// two markers in a row.
				param.put("TokenizedParams", "102_" + NOTE.encryptEN(encrypt + "[[ENCRYPT]]"));
				cmd = "getDataListForEN";
			}
			// request type and response are joined so onPostExecute can tell which call returned
			return params[0] + "\ufffd" + Connect.WebService(URL, cmd, param);
		}

		@Override
		protected void onPostExecute(String result) {
			// Closed before parsing so it does not stay on screen whatever the result.
			if (ProgressBar.isShowing()) {
				ProgressBar.dismiss();
			}
			String[] temp = result.split("\ufffd");
			// No separator or an empty response leaves the screen without an adapter, so rows
			// cannot be chosen.
			if (temp.length > 1 && !temp[1].equals("")) {
				// A profile load chains into a vehicle load of the same kind: plain to
				// LOAD_VEHICLE, tokenized to LOAD_VEHICLE_EN.
				if (temp[0].equals(LOAD_PROFILE + "")) {
					((MyApp) getApplicationContext()).setProfile(Parse.Profile(temp[1]));
					TaskProcess mTask = new TaskProcess();
					mTask.execute(LOAD_VEHICLE);
				} else if (temp[0].equals(LOAD_PROFILE_EN + "")) {
					((MyApp) getApplicationContext()).setProfile(Parse.Profile(temp[1]));
					TaskProcess mTask = new TaskProcess();
					mTask.execute(LOAD_VEHICLE_EN);
				} else if (temp[0].equals(LOAD_VEHICLE + "")) {
					ArrayList<BS_VehicleType> listVehicle = Parse.VehicleType(temp[1]);
					// An empty parsed list is neither cached nor shown.
					if (listVehicle.size() > 0) {
						listVehicle = getVehicleTypeList(listVehicle);
						MyApp app = (MyApp) getApplicationContext();
						// Caches the promotion-filtered list so later opens skip the request in
						// Load_Data.
						app.setBS_VehicleType(listVehicle);
						initDataForListView(listVehicle);
						// Preselects the reservation's type as Load_Data does, but does not scroll
						// to it.
						adapter.setSelectedDefaultBy(app.getReservation_BS().getVehicleType().getVehicle_type());
					}
				} else if (temp[0].equals(LOAD_VEHICLE_EN + "")) {
					ArrayList<BS_VehicleType> listVehicle = Parse.VehicleType(temp[1]);
					if (listVehicle.size() > 0) {
						listVehicle = getVehicleTypeList(listVehicle);
						MyApp app = (MyApp) getApplicationContext();
						app.setBS_VehicleType(listVehicle);
						initDataForListView(listVehicle);
						adapter.setSelectedDefaultBy(app.getReservation_BS().getVehicleType().getVehicle_type());
					}
				}
			}
		}

	}
}
