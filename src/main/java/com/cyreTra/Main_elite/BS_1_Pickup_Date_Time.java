/*
 * Lets the user pick a pickup date and time on a wheel and, optionally, an hourly trip length,
 * then writes both onto the shared reservation held by the application object and returns a
 * result. onCreate reads the book type and note texts from that object, getCompoment binds and
 * styles the views, and LoadData fills the date field and records the starting values that later
 * decide whether anything was edited. Continue or Next either runs checkOfficeHour, which calls
 * resultData only when no office-hour rule matches, or goes to resultData directly. The chosen
 * duration lives both in the duration field and as the tag on etValue, which popupHourlyRate reads
 * and replaces.
 */
package com.cyreTra.Main_elite;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyreTra.Connect.Connect;
import com.cyreTra.Connect.Parse;
import com.cyreTra.Object.BS_Pudo;
import com.cyreTra.Object.OfficeHour;
import com.cyreTra.Util.HELP;
import com.cyreTra.Util.MyApp;
import com.cyreTra.Util.MyLog;
import com.cyreTra.Util.MyProcessBar;
import com.cyreTra.Util.NOTE;
import com.cyreTra.Util.U001_Wheel_Date;
import com.cyreTra.Util.U003_Wheel_String;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class BS_1_Pickup_Date_Time extends A0_Activity_Setting implements OnClickListener {
	/**
	 * Pattern for the text in etValue: weekday, full month name, day, year, then 12-hour time with
	 * an AM/PM marker. resultData and checkOfficeHour parse with the same pattern written out
	 * literally, so changing it here alone breaks their parsing.
	 */
	public static String FormatDateTime = "EEE MMMM dd, yyyy hh:mm a";
	private EditText etValue;

	private Button btnContinue, btnBack_, btnSummary_, btnCancel_Order_, btnNext_;
	private LinearLayout linear, linearTemp;
	private TextView tvTitle, tvNotePUDateTime;
	private Button btnSwitch, btnRequested;
	/**
	 * Read once in onCreate. Value 7 turns on the unchanged-booking shortcut in onClick, and 4
	 * hides the duration controls and forces at least two hours in the popup.
	 */
	private int BookType;

	private String sNote1, sNote2;
	/**
	 * Blocks a second duration popup while one is open; only the dialog's cancel listener clears
	 * it, and Apply also ends through dialog.cancel().
	 */
	private boolean isBusy;
	/**
	 * Date text as it stood once LoadData finished; resultData compares against it to decide
	 * whether to report an edit.
	 */
	private String BackupDateTimeValue;
	private MyApp store;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// store must be assigned before getCompoment, which reads the login settings, and the
		// views must be bound before LoadData writes into them.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bs_1_pickup_date_time);
		getWindow().getAttributes().windowAnimations = R.style.RightToCenter;

		getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		store = (MyApp) getApplicationContext();
		BookType = store.getBookType();
		sNote1 = store.getLoginP().getiLiveryPickupDateDescription1();
		sNote2 = store.getLoginP().getiLiveryTripDurationMessage();
		getCompoment();
		LoadData();
	}

	@Override
	public void onBackPressed() {
		// With no pickup time saved yet, the duration tag is dropped so nothing chosen on this
		// screen carries over.
		if (store.getReservation_BS().getPUDateTime().equals("")) {
			etValue.setTag(null);
		}
		setResult(RESULT_CANCELED);
		finish();
	}

	private void getCompoment() {
		etValue = (EditText) findViewById(R.id.edtValue);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvNotePUDateTime = (TextView) findViewById(R.id.tvNotePUDateTime);

		linear = (LinearLayout) findViewById(R.id.lnloPicker);
		linearTemp = (LinearLayout) findViewById(R.id.linearTemp);
		btnContinue = (Button) findViewById(R.id.btnContinue);
		btnBack_ = (Button) findViewById(R.id.btn_bottom_1);
		btnSummary_ = (Button) findViewById(R.id.btn_bottom_2);
		btnCancel_Order_ = (Button) findViewById(R.id.btn_bottom_3);
		btnNext_ = (Button) findViewById(R.id.btn_bottom_4);
		btnSwitch = (Button) findViewById(R.id.btnSwitch);
		btnRequested = (Button) findViewById(R.id.btnRequested);

		btnSwitch.setOnClickListener(this);
		btnRequested.setOnClickListener(this);
		btnContinue.setOnClickListener(this);
		btnBack_.setOnClickListener(this);
		btnSummary_.setOnClickListener(this);
		btnCancel_Order_.setOnClickListener(this);
		btnNext_.setOnClickListener(this);
		// The second character of the feature-option string shows or hides the switch button; a
		// string shorter than two characters makes substring throw here.
		if(store.getLoginP().getiLivery_FeaturesOption().substring(1,2).equals("1")){
			btnSwitch.setVisibility(View.VISIBLE);
		}else{
			btnSwitch.setVisibility(View.GONE);
		}
		// Only the first branch gives the note text the custom font; the second only colours it
		// black.
		if(NOTE.isGreene(this))
		{
			NOTE.setTextFont(this, Color.BLACK, btnBack_, btnSummary_, btnCancel_Order_, btnNext_, btnContinue, btnSwitch, btnRequested, tvNotePUDateTime);
		}
		else if(NOTE.isABC(this) || NOTE.isTristar(this) || NOTE.isBoston(this))
		{
			NOTE.setTextFont(this, Color.BLACK, btnBack_, btnSummary_, btnCancel_Order_, btnNext_, btnContinue, btnSwitch, btnRequested);
			NOTE.setTextColorForListControl(Color.BLACK, tvNotePUDateTime);
		}
		else
		{
			NOTE.setTextFont(this, Color.BLACK, btnBack_, btnSummary_, btnCancel_Order_, btnNext_, btnContinue, btnSwitch, btnRequested);

		}
		// Upper-cased afterwards for some brands, so the label is set before that call.
		btnContinue.setText("Continue");
		if(NOTE.isPontarelli(this) || NOTE.isConcierge(this) || NOTE.isGlobalLimo(this))
			NOTE.setTextUpperCaseForListControl(btnContinue);
	}

	@Override
	public void onClick(View v) {
		if (v == btnBack_) {
			// Goes through onBackPressed so its tag cleanup runs; Summary below finishes cancelled
			// without it.
			onBackPressed();
		} else if (v == btnSummary_) {
			setResult(RESULT_CANCELED);
			finish();
		} else if (v == btnCancel_Order_) {
			NOTE.DialogCancelOrder(this, BookType);
		} else if (v == btnNext_ || v == btnContinue) {
			if (store.getLoginP().getEnableOfficeHours() != 0) {
				// CheckEdit is true only for book type 7 with a change, so this is false only for
				// an unchanged type-7 booking, which skips the office-hour rules and goes straight
				// to resultData.
				if (CheckEdit() || BookType != 7) {
					checkOfficeHour();
				}
				else {
					resultData();
				}
			} else
				resultData();


		}
		// Rate/Hour
		else if ((v == btnSwitch || v == btnRequested) && !isBusy) {
			isBusy = true;
			OnCancelListener cancel = new OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					isBusy = false;

				}
			};
			popupHourlyRate(etValue, cancel);
		}
	}

	private boolean CheckEdit() {
		boolean result = false;
		String datePick = etValue.getText().toString();
		String PUDateBK = NOTE.convertStringDateToStringDateNewFormat(A4_trip_list.DateBackup, FormatDateTime, FormatDateTime);

		// duration and BackupDuration are boxed Doubles, so equals compares their values.
		if (!datePick.equals(PUDateBK) || !duration.equals(BackupDuration)) {
			result = true;
		}
		// True only when the date or duration differs and the book type is 7; any other book type
		// yields false.
		return result && BookType == 7;
	}

	private void resultData() {
		String datePick = etValue.getText().toString();
		// Character 9 of the feature-option string enables the pickup-time check. A rejected time
		// keeps the screen open and leaves the reservation as it was.
		if(store.getLoginP().getiLivery_FeaturesOption().substring(9,10).equals("1")){
			if(!HELP.checkPUDateTime(this,NOTE.convertStringToDate(datePick,"EEE MMMM dd, yyyy hh:mm a"),new Date())){
				return;
			}
		}
		// The run type is decided by the duration alone: 0 gives "Point to Point", anything else
		// such as 2.5 gives "Hourly".
		store.getReservation_BS().setDuration(duration);
		store.getReservation_BS().setRunType(backupRuntype);
		if (store.getReservation_BS().getDuration() == 0) {
			store.getReservation_BS().setRunType("Point to Point");
		}
		else {
			store.getReservation_BS().setRunType("Hourly");
		}
		// The pickup time is stored before the airport copy below reads it back.
		store.getReservation_BS().setPUDateTime(etValue.getText().toString());
		// An airport first stop with no arrival time takes the pickup time; the stop list must
		// have at least one entry or get(0) throws.
		if (store.getReservation_BS().getPUDO_List().get(0).getArrAirportDateTime().equals("") && store.getReservation_BS().getPUDO_List().get(0).isAirportAddress()) {
			store.getReservation_BS().getPUDO_List().get(0).setArrAirportDateTime(store.getReservation_BS().getPUDateTime());
		}
		// The launching intent is reused as result data. isEdit_1 is added only when the date text
		// or duration differs from what LoadData captured, e.g. duration going from 0.0 to 2.0
		// marks an edit even with the same date.
		Intent change = getIntent();
		if (!datePick.equals(BackupDateTimeValue) || !duration.equals(BackupDuration)) {
			is_edit1 = true;
			change.putExtra("isEdit_1", true);
		}
		setResult(RESULT_OK, change);
		finish();
	}

	@SuppressLint("DefaultLocale")
	private void checkOfficeHour() {
		// Types: 8 = Anytime, 9 = Airport warning, 10 = Blackout,
		// any other value = day of the week
		Date datePickup = NOTE.convertStringToDate(etValue.getText().toString(), "EEE MMMM dd, yyyy hh:mm a");
		// Rules whose type is not 8, 9 or 10 are kept only when the type equals this weekday
		// number.
		int day = HELP.dayOfTheWeek(datePickup);
		boolean done = true;
		ArrayList<OfficeHour> listAirport = new ArrayList<OfficeHour>();
		ArrayList<OfficeHour> listAnyTime = new ArrayList<OfficeHour>();
		ArrayList<OfficeHour> listDay = new ArrayList<OfficeHour>();
		ArrayList<OfficeHour> listBlackOut = new ArrayList<OfficeHour>();

		for (OfficeHour item : store.getOfficeHour()) {
			switch (item.getType()) {
				case 9:
					listAirport.add(item);
					break;
				case 8:
					listAnyTime.add(item);
					break;
				case 10:
					listBlackOut.add(item);
					break;
				default:
					if (item.getType() == day)
						listDay.add(item);
			}
		}
		ArrayList<BS_Pudo> pudo_list = store.getReservation_BS().getPUDO_List();
		// First stop's arrival code and last stop's departure code, upper-cased so matching
		// ignores case; an empty code falls back to the stop's airport name. A one-stop list uses
		// the same stop for both.
		String PickupAirport = pudo_list.get(0).getArrAirportCode().toUpperCase();
		String DropoffAirport = (pudo_list.get(pudo_list.size() - 1).getDepAirportCode().toUpperCase());
		String PickupCity = pudo_list.get(0).getCity().toUpperCase();

		if (PickupAirport.equals("") && !pudo_list.get(0).getAirportName().equals(""))
			PickupAirport = pudo_list.get(0).getAirportName().toUpperCase();

		if (DropoffAirport.equals("") && !pudo_list.get(pudo_list.size() - 1).getAirportName().equals(""))
			DropoffAirport = pudo_list.get(pudo_list.size() - 1).getAirportName().toUpperCase();
		// Airport warnings for the pickup
		for (OfficeHour item : listAirport) {
			if ((!PickupAirport.equals("") && PickupAirport.equals(item.getAirportCD().toUpperCase())) || item.getAirportCD().equals("")) {// PUAir
				if (((!PickupCity.equals("") && PickupCity.equals(item.getCity().toUpperCase())) || item.getCity().equals("") )
						&& (item.getVehicleType() == -1 || item.getVehicleType() == store.getReservation_BS().getVehicleType().getVehicle_type())
						&& ((datePickup.compareTo(item.getFromDateTime())) >= 0 && (datePickup.compareTo(item.getToDateTime())) <= 0)) {
					if (item.getMessage().trim().equals("") == true) {
						if (!item.getCity().equals("")) {
							if (item.getAirportCD().equals("") && item.getVehicleType() != -1) {
								HELP.MsgBox_Simple(this, "", "Unable to book this [" + store.getReservation_BS().getVehicleType().getVehicle_type_desc()
										+ "] and City [" + item.getCity() + "] at this pickup time ", "OK");
							}
							else if (item.getVehicleType() == -1 && !item.getAirportCD().equals("")) {
								HELP.MsgBox_Simple(this, "", "Unable to book all Vehicle type Airport code [" + item.getAirportCD() + "] and City ["
										+ item.getCity() + "] at this pickup time", "OK");
							}
							else if (item.getAirportCD().equals("") && item.getVehicleType() == -1) {
								HELP.MsgBox_Simple(this, "", "Unable to book all Vehicle type and City [" + item.getCity() + "] at this pickup time",
										"OK");
							}
							else {
								HELP.MsgBox_Simple(this, "",
										"Unable to book this [" + store.getReservation_BS().getVehicleType().getVehicle_type_desc() + "], Airport code ["
												+ item.getAirportCD() + "] and City [" + item.getCity() + "] at this pickup time", "OK");
							}
						}
						else {
							// Example: an empty code with vehicle type -1 and no city gives
							// "Unable to book all Vehicle type at this pickup time".
							if (item.getAirportCD().equals("") && item.getVehicleType() != -1)
								HELP.MsgBox_Simple(this, "",
										"Unable to book this [" + store.getReservation_BS().getVehicleType().getVehicle_type_desc() + "] at this pickup time ",
										"OK");
							else if (item.getVehicleType() == -1 && !item.getAirportCD().equals(""))
								HELP.MsgBox_Simple(this, "", "Unable to book all Vehicle type at this pickup time and Airport code ["
										+ item.getAirportCD() + "]", "OK");
							else if (item.getAirportCD().equals("") && item.getVehicleType() == -1)
								HELP.MsgBox_Simple(this, "", "Unable to book all Vehicle type at this pickup time", "OK");
							else
								HELP.MsgBox_Simple(this, "",
										"Unable to book this [" + store.getReservation_BS().getVehicleType().getVehicle_type_desc() + "] at this pickup time and Airport code [" + item.getAirportCD() + "]", "OK");
						}
					}
					else {
						HELP.MsgBox_Simple(this, "", item.getMessage(), "OK");
					}
					done = false;
					break;
				}
			}
		}
		if (done) {

			// Same rule test against the drop-off airport; the city is still compared with the
			// pickup city, not the drop-off's.
			for (OfficeHour item : listAirport) {
				if ((!DropoffAirport.equals("") && DropoffAirport.equals(item.getAirportCD().toUpperCase())) || item.getAirportCD().equals("")) {// dropAir
					if (((!PickupCity.equals("") && PickupCity.equals(item.getCity().toUpperCase())) || item.getCity().equals("") )
							&& (item.getVehicleType() == -1 || item.getVehicleType() == store.getReservation_BS().getVehicleType().getVehicle_type())
							&& ((datePickup.compareTo(item.getFromDateTime())) >= 0 && (datePickup.compareTo(item.getToDateTime())) <= 0)) {
						if (item.getMessage().trim().equals("") == true) {
							if (!item.getCity().equals("")) {
								if (item.getAirportCD().equals("") && item.getVehicleType() != -1) {
									HELP.MsgBox_Simple(this, "", "Unable to book this [" + store.getReservation_BS().getVehicleType().getVehicle_type_desc()
											+ "] and City [" + item.getCity() + "] at this pickup time ", "OK");
								}
								else if (item.getVehicleType() == -1 && !item.getAirportCD().equals("")) {
									HELP.MsgBox_Simple(this, "", "Unable to book all Vehicle type, Airport code [" + item.getAirportCD() + "] and City ["
											+ item.getCity() + "] at this pickup time", "OK");
								}
								else if (item.getAirportCD().equals("") && item.getVehicleType() == -1) {
									HELP.MsgBox_Simple(this, "", "Unable to book all Vehicle type and City [" + item.getCity() + "] at this pickup time",
											"OK");
								}
								else {
									HELP.MsgBox_Simple(this, "",
											"Unable to book this [" + store.getReservation_BS().getVehicleType().getVehicle_type_desc() + "], Airport code ["
													+ item.getAirportCD() + "] and City [" + item.getCity() + "] at this pickup time", "OK");
								}
							}
							else {
								if (item.getAirportCD().equals("") && item.getVehicleType() != -1)
									HELP.MsgBox_Simple(this, "",
											"Unable to book this [" + store.getReservation_BS().getVehicleType().getVehicle_type_desc() + "] at this pickup time ",
											"OK");
								else if (item.getVehicleType() == -1 && !item.getAirportCD().equals(""))
									HELP.MsgBox_Simple(this, "", "Unable to book all Vehicle type at this pickup time and Airport code ["
											+ item.getAirportCD() + "]", "OK");
								else if (item.getAirportCD().equals("") && item.getVehicleType() == -1)
									HELP.MsgBox_Simple(this, "", "Unable to book all Vehicle type at this pickup time", "OK");
								else
									HELP.MsgBox_Simple(this, "",
											"Unable to book this [" + store.getReservation_BS().getVehicleType().getVehicle_type_desc() + "] at this pickup time and Airport code [" + item.getAirportCD() + "]", "OK");
							}
						}
						else {
							HELP.MsgBox_Simple(this, "", item.getMessage(), "OK");
						}
						done = false;
						break;
					}
				}
			}
		}
		//Any time
		if (done) {
			// Anytime rules test only the date window and show their message as stored, even when
			// blank.
			for (OfficeHour item : listAnyTime) {
				if (((datePickup.compareTo(item.getFromDateTime())) >= 0 && (datePickup.compareTo(item.getToDateTime())) <= 0)
				) {
					HELP.MsgBox_Simple(this, "", item.getMessage(), "OK");
					done = false;
					break;
				}
			}

			//Check in Day
			if (done) {
				// Time of day as an HHmmss number, e.g. 2:05:09 PM becomes "140509" and then
				// 140509; rule from and to times must use the same encoding, and both ends count
				// as a match.
				String timeFormat = String.format("%02d", datePickup.getHours())
						+ String.format("%02d", datePickup.getMinutes()) + String.format("%02d", datePickup.getSeconds());
				int time = Integer.valueOf(timeFormat);
				for (OfficeHour item : listDay) {
					if (time >= item.getFromTime() && time <= item.getToTime()) {
						HELP.MsgBox_Simple(this, "", item.getMessage(), "OK");
						done = false;
						break;
					}
				}

				if (done) {
					// Reached only when no airport, anytime or weekday rule matched.
					resultData();
				}
			}
		}
	}

	/**
	 * Hours as a fraction, e.g. 2.25 means two hours fifteen minutes; 0 means no hourly trip.
	 * BackupDuration keeps the value from LoadData for edit detection.
	 */
	private Double duration = 0.0, BackupDuration = 0.0;
	private String backupRuntype = "";
	/**
	 * Request code TaskProcess receives and echoes back with its response.
	 */
	private int LOAD_BLOCK_DATE = 0;
	private boolean is_edit1 = false;

	private void LoadData() {
		tvTitle.setText("Select Pickup Date");
		tvNotePUDateTime.setText(sNote1);
		if (store.getReservation_BS().getPUDateTime().equals("")) {
			// No saved time: default to now plus AllowToBook hours plus one minute, e.g.
			// AllowToBook 2 adds 7,200,000 ms and then 60,000 ms.
			Date selectedDate = new Date();
			long curTime = selectedDate.getTime();
			int AllowTBook = store.getLoginP().getAllowToBook();
			curTime += AllowTBook * 60 * 60 * 1000L;
			curTime += 1000L * 60;
			selectedDate.setTime(curTime);
			etValue.setText(NOTE.convertDateToString(selectedDate, FormatDateTime));
			Log.e("datePick: ", etValue.getText().toString());
		}
		else
		{
			// A saved time is parsed and rewritten with the same pattern before display.
			String Date = NOTE.convertStringDateToStringDateNewFormat(store.getReservation_BS().getPUDateTime(), FormatDateTime, FormatDateTime);
			etValue.setText(Date);
		}
		Log.e("datePick: ", etValue.getText().toString());
		// Captured after the field is filled, so a default time counts as the starting value.
		BackupDateTimeValue = etValue.getText().toString();
		// Wheel is built on etValue with the same pattern the field uses.
		linear.addView(U001_Wheel_Date.DateTime(this, etValue, FormatDateTime));
		duration = store.getReservation_BS().getDuration();
		BackupDuration = store.getReservation_BS().getDuration();
		Log.e("Backup: ", A4_trip_list.DateBackup + "     /    " + A4_trip_list.VehicleBackup);
		Load_Requested();
	}

	private void Load_Requested() {
		// Keeps the tag equal to the current duration so the popup opens at that value.
		etValue.setTag(duration);
		if (BookType == 7 || BookType == 4) {
			// INVISIBLE, so the space stays reserved.
			btnRequested.setVisibility(View.INVISIBLE);
			linearTemp.setVisibility(View.INVISIBLE);
			btnSwitch.setVisibility(View.INVISIBLE);
		}
		// A positive duration replaces the switch with the duration label, even for types 7 and 4.
		if (duration > 0) {
			btnSwitch.setVisibility(View.INVISIBLE);
			linearTemp.setVisibility(View.VISIBLE);
			btnRequested.setVisibility(View.VISIBLE);
			// Example: 2.25 gives hour 2 and minute round(0.25*60) = 15, so the label reads
			// "<label> 2 hours 15 minutes"; 1.0 gives "1 hour " with no minutes part.
			int hour = (int) Math.floor(duration);
			int minute = (int) Math.round((duration - hour) * 60);
			String req = ((MyApp) getApplicationContext()).getLoginP().getiLiveryTripDurationLabel() + " ";
			if (hour == 1) {
				req += (hour + " hour ");
			}
			else {
				req += (hour + " hours ");
			}
			if (minute > 0) {
				req = req + minute + " minutes";
			}
			btnRequested.setText(req);
		}
	}

	/**
	 * Runs one web-service call off the UI thread behind a progress bar, keyed by an integer
	 * request code.
	 */
	private class TaskProcess extends AsyncTask<Integer, String, String> {
		private MyProcessBar ProgressBar;

		@Override
		protected void onPreExecute() {
			// Without a network the task is cancelled, but the bar is still created and shown.
			if (!NOTE.isNetworkAvailable(BS_1_Pickup_Date_Time.this)) {
				this.cancel(true);
			}
			ProgressBar = new MyProcessBar(BS_1_Pickup_Date_Time.this, android.R.style.Theme_Translucent_NoTitleBar);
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
		protected String doInBackground(Integer... data) {
			String sUIUD = store.getsUIUD();
			String ServiceName = store.getURL(BS_1_Pickup_Date_Time.this);
			String MethodName = "";
			HashMap<String, String> param = new HashMap<String, String>();
			// Only LOAD_BLOCK_DATE (0) fills the method name and parameters; other codes call the
			// service with an empty method name.
			if (data[0] == LOAD_BLOCK_DATE) {
				MethodName = "processCheckBlockDateOfficeHour";
				param.put("sUIUD", sUIUD);
				param.put("sPickupDate", etValue.getText().toString());
				param.put("iVehicleType", "0");
			}
			String json = "";
			json = Connect.WebService(ServiceName, MethodName, param);
			// Prefixes the request code and a U+FFFD separator so onPostExecute can tell which
			// request answered.
			return data[0] + "\uFFFD" + json;
		}

		@Override
		protected void onPostExecute(String result) {
			ProgressBar.dismiss();
			// The profile is replaced only when the code matches and the JSON part is non-empty.
			String[] json = result.split("" + '\uFFFD');
			if (json.length > 1)
				if (!json[1].equals("") && json[0].equals(LOAD_BLOCK_DATE + "")) {
					store.setProfile(Parse.Profile(json[1]));

				}
		}
	}

	private <T> void popupHourlyRate(final EditText viewNeedData, OnCancelListener cancel) {
		int NumberofHour = store.getLoginP().getMaxLengthOfTripInHoursForNewBooking();
		Double hourlyrate;
		// The tag is parsed back from text; a missing tag or zero means the popup opens at one
		// hour.
		if (viewNeedData.getTag() != null) {
			hourlyrate = Double.parseDouble(viewNeedData.getTag().toString());
		}
		else {
			hourlyrate = 0.0;
		}
		if (hourlyrate == 0)
			hourlyrate = 1.0;
		// Example: 2.5 gives lHour 2 and lMin 30.
		int lHour = (int) Math.floor(hourlyrate);
		int lMin = (int) Math.round((hourlyrate - lHour) * 60);
		// Hour wheel lists 01 up to the account's maximum hours; minute wheel lists 00, 15, 30 and
		// 45.
		String[] mLengthH = new String[NumberofHour];
		String[] mLengthM = new String[4];
		int seletedHour_Index = 0;
		int seletedMin_Index = 0;
		for (int i = 0; i < NumberofHour; i++) {
			String value = i == 0 ? String.format("%02d", i + 1) + " hour" : String.format("%02d", i + 1) + " hours";
			// A value not on a wheel leaves the selection at index 0, e.g. 20 minutes selects "00
			// minute", and hours above the maximum select "01 hour".
			if (i + 1 == lHour)
				seletedHour_Index = i;
			mLengthH[i] = value;
		}
		for (int i = 0; i < 4; i++) {
			String value = i == 0 ? String.format("%02d", i * 15) + " minute " : String.format("%02d", i * 15) + " minutes";
			if (i * 15 == lMin)
				seletedMin_Index = i;
			mLengthM[i] = value;
		}
		final Dialog dialog = new Dialog(this, R.style.myDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.bs_1_pickup_hourly_rate);
		dialog.getWindow().getAttributes().windowAnimations = R.style.RightToCenter;

		LinearLayout linearHour = (LinearLayout) dialog.findViewById(R.id.linearHour);
		LinearLayout linearMinute = (LinearLayout) dialog.findViewById(R.id.linearMinute);
		TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
		tvTitle.setText("Select Pickup Date");
		final Button btnApply = (Button) dialog.findViewById(R.id.btnApply);
		final Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
		TextView tvNoteHoury = (TextView) dialog.findViewById(R.id.tvNoteHoury);
		// Off-screen text holders the wheels are built on; Apply reads the chosen values back from
		// them.
		final TextView tvHour = new TextView(this);
		final TextView tvMinute = new TextView(this);

		// Set data
		tvNoteHoury.setText(sNote2);
		// The initial text uses the same "number word" shape Apply splits, so Apply works even
		// with no wheel movement.
		tvHour.setText(lHour + " hour");
		tvMinute.setText(lMin + " minute");
		linearHour.addView(U003_Wheel_String.HourlyRate(this, tvHour, mLengthH, seletedHour_Index));
		linearMinute.addView(U003_Wheel_String.HourlyRate(this, tvMinute, mLengthM, seletedMin_Index));
		// Branches mirror getCompoment: only the last gives the note text the custom font, the
		// middle one only colours it.
		if(!NOTE.isGreene(this) && !NOTE.isABC(this) && !NOTE.isTristar(this) && !NOTE.isBoston(this))
		{
			NOTE.setTextFont(this, Color.BLACK, btnApply, btnCancel);
		}
		else if(!NOTE.isGreene(this) && (NOTE.isABC(this) || NOTE.isTristar(this) || NOTE.isBoston(this)))
		{
			NOTE.setTextFont(this, Color.BLACK, btnApply, btnCancel);
			NOTE.setTextColorForListControl(Color.BLACK, tvNoteHoury);
		}
		else
		{
			NOTE.setTextFont(this, Color.BLACK, btnApply, btnCancel, tvNoteHoury);

		}
		OnClickListener click = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v == btnCancel) {
					// Cancel clears the tag but keeps duration, so the next popup starts at one
					// hour while the label keeps the old value.
					viewNeedData.setTag(null);
					dialog.cancel();

				} else if (v == btnApply) {
					double value = 0;
					// Splits on spaces and takes the leading number, e.g. "02 hours" gives "02",
					// which Double.valueOf reads as 2.0.
					String[] mlHour = tvHour.getText().toString().split(" ");
					String[] mlMinute = tvMinute.getText().toString().split(" ");
					// Book type 4 turns a one-hour choice into two hours with zero minutes.
					if (BookType == 4) {
						if (Double.valueOf(mlHour[0]) == 1) {
							mlHour[0] = "2";
							mlMinute[0] = "0";
						}
					}
					// Hours plus minutes over 60, e.g. 3 and 45 give 3.75.
					value = Double.valueOf(mlHour[0]) + (Double.valueOf(mlMinute[0]) / 60);
					viewNeedData.setTag(Double.valueOf(value));
					duration = Double.valueOf(value);
					backupRuntype = "Hourly";
					// Refreshes the label and the tag from the new duration before the dialog
					// closes.
					Load_Requested();
					dialog.cancel();
				}
			}
		};
		btnApply.setOnClickListener(click);
		btnCancel.setOnClickListener(click);
		// dialog.cancel() from either button fires this listener, which clears isBusy in onClick.
		dialog.setOnCancelListener(cancel);
		dialog.show();
	}
}
