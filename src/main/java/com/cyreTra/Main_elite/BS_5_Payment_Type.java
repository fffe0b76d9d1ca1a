/*
 * Lets the user pick one of the profile's stored payment accounts, or ask for a new card, and
 * hands that choice back to the calling activity as a result. onCreate wires the views, reads the
 * caller's flag, then Load_Data either uses the Profile cached in MyApp or starts TaskProcess to
 * fetch it. TaskProcess calls the web service off the main thread, tags the response with its
 * request code, then parses it, caches the Profile in MyApp and fills the list. A row tap returns
 * the account's fields with RESULT_OK, while the bottom buttons return plain result codes.
 */
package com.cyreTra.Main_elite;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cyreTra.Adapter.Adapter_Payment_History;
import com.cyreTra.Connect.Connect;
import com.cyreTra.Connect.Parse;
import com.cyreTra.Object.PaymentHistory;
import com.cyreTra.Object.Profile;
import com.cyreTra.Util.MyApp;
import com.cyreTra.Util.MyLog;
import com.cyreTra.Util.MyProcessBar;
import com.cyreTra.Util.NOTE;

import java.util.ArrayList;
import java.util.HashMap;

public class BS_5_Payment_Type extends A0_Activity_Setting implements View.OnClickListener{

	private TextView				tvTitle;
	private Button					btnBack_, btnSummary_, btnCancel_Order_, btnNext_;
	private Button					btnNewCreditCard;
	private Adapter_Payment_History adapter;
	private ArrayList<PaymentHistory>	arrPaymentHistory;
	
	private ListView				lvPaymentHistory;
	private int						BookType;
	/**
	 * Comes from the caller's intent and is sent back in every result intent; it also picks Back's
	 * result code (1 when true, 0 otherwise).
	 */
	private boolean					isNoPaymentDefault;
	
	/**
	 * Request codes for TaskProcess; each result string starts with one so onPostExecute can tell
	 * which request produced it.
	 */
	private int LOAD_PROFILE = 1, LOAD_PROFILE_EN = 2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bs_5_payment_type);
		getWindow().getAttributes().windowAnimations = R.style.RightToCenter;
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Must run before Load_Data, which may call initDataForListView and so needs
		// lvPaymentHistory already found.
		getComponent();
		getIntentData();
		Load_Data();
	}

	private void getIntentData() {
		isNoPaymentDefault = getIntent().getBooleanExtra("isNoPaymentDefault", false);
	}
	
	private void Load_Data() {
		MyApp app = (MyApp) getApplicationContext();
		// BookType is only passed on to the cancel-order dialog.
		BookType = app.getBookType();
		Profile profile = app.getProfile();
		if (profile == null) {
			// With no cached profile the list stays empty until the encrypted-parameter request
			// finishes.
			new TaskProcess().execute(LOAD_PROFILE_EN);	
		} else {
			arrPaymentHistory = profile.getArrPaymentHistory();
			initDataForListView();
		}
	}

	private void getComponent() {
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("Payment Type Selection");
		
		btnBack_ = (Button) findViewById(R.id.btn_bottom_1);
		btnSummary_ = (Button) findViewById(R.id.btn_bottom_2);
		btnCancel_Order_ = (Button) findViewById(R.id.btn_bottom_3);
		btnNext_ = (Button) findViewById(R.id.btn_bottom_4);
		NOTE.setTextFont(this, Color.BLACK, btnBack_, btnSummary_, btnCancel_Order_, btnNext_);
		// Next cannot be used here; a choice is made by tapping a list row instead.
		btnNext_.setEnabled(false);
		
		btnBack_.setOnClickListener(this);
		btnNext_.setOnClickListener(this);
		btnSummary_.setOnClickListener(this);
		btnCancel_Order_.setOnClickListener(this);
		
		btnNewCreditCard = (Button) findViewById(R.id.btnNewCreditCard);
		btnNewCreditCard.setOnClickListener(this);
		
		lvPaymentHistory = (ListView) findViewById(R.id.lvPaymentHistory);
		lvPaymentHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Accounts of pay method 4 that are on hold cannot be selected
				if (arrPaymentHistory.get(position).getPayMethod().equals("4") && arrPaymentHistory.get(position).getAccountOnHold().equals("1"))
					return;

				// The row is highlighted before the restriction check, so a rejected row stays
				// highlighted while the screen stays open.
				adapter.setItemSelected(position);

				if (!NOTE.checkPaymethodRestriction(BS_5_Payment_Type.this,
						arrPaymentHistory.get(position).getPayMethod()))
					return;

				Intent intent = new Intent();
				// Pos is the row's index in the profile's payment list, which is the same list the
				// adapter shows.
				intent.putExtra("Pos", position);
				intent.putExtra("isNoPaymentDefault", isNoPaymentDefault);
				intent.putExtra("AcctName", arrPaymentHistory.get(position).getAcctName());
				// The profile keeps a card's number encrypted; the payment step takes the number itself.
				intent.putExtra("CustomerAcct", arrPaymentHistory.get(position).getPayMethod().equals("4")
						? arrPaymentHistory.get(position).getCustomerAcct() : NOTE.decrypt(arrPaymentHistory.get(position).getCustomerAcct()));
				intent.putExtra("Card_Street", arrPaymentHistory.get(position).getCard_Street());
				intent.putExtra("PayType", arrPaymentHistory.get(position).getPayType());
				intent.putExtra("Card_ExpDt", arrPaymentHistory.get(position).getCard_ExpDt());
				intent.putExtra("Card_zip", arrPaymentHistory.get(position).getCard_zip());
				intent.putExtra("PayMethod", arrPaymentHistory.get(position).getPayMethod());
				intent.putExtra("CVV", arrPaymentHistory.get(position).getCVV());
				intent.putExtra("GroupName", arrPaymentHistory.get(position).getGroupName());
				intent.putExtra("AccountOnHold", arrPaymentHistory.get(position).getAccountOnHold());
				
				intent.putExtra("eBiz_CustomerToken", arrPaymentHistory.get(position).geteBiz_CustomerToken());
				intent.putExtra("eBiz_CustomerInternalId", arrPaymentHistory.get(position)
						.geteBiz_CustomerInternalId());
				intent.putExtra("eBiz_Email", arrPaymentHistory.get(position).geteBiz_Email());
				
				// RESULT_OK together with this intent carries the chosen account's fields back to
				// the caller.
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v == btnBack_) {
			if (adapter != null)
				adapter.clearSelect();

			// Back returns no intent data, only code 1 when there is no default payment, or 0
			// otherwise.
			if (isNoPaymentDefault) {
				setResult(1);
				finish();
			} else {
				setResult(0);
				finish();
			}
		} else if (v == btnNext_) {
			// Next is disabled on this screen
		} else if (v == btnSummary_) {
			((MyApp) getApplicationContext()).setHavePayment(true);
			// Summary first marks the app as having a payment, then returns 1, the same code Back
			// gives when isNoPaymentDefault is true.
			setResult(1);
			finish();
		} else if (v == btnCancel_Order_) {
			NOTE.DialogCancelOrder(this, BookType);			
		} else if (v == btnNewCreditCard) {
			if (adapter != null)
				adapter.clearSelect();

			Intent intent = new Intent();
			intent.putExtra("isNoPaymentDefault", isNoPaymentDefault);
			// Pos -1 tells the caller to take a new card rather than a stored account.
			intent.putExtra("Pos", -1);
			setResult(RESULT_OK, intent);
			finish();
		}
	}
	
	private void initDataForListView() {
		// The adapter is built on arrPaymentHistory itself, so list positions match the indexes
		// the item click reads.
		adapter = new Adapter_Payment_History(this, R.layout.bs_5_payment_type_item, arrPaymentHistory);
		lvPaymentHistory.setAdapter(adapter);
	}
	
	/**
	 * The Integer parameter is the request code; the returned string is that code, a U+FFFD
	 * separator, then the raw service response.
	 */
	private class TaskProcess extends AsyncTask<Integer, String, String> {
		private MyProcessBar ProgressBar;

		@Override
		protected void onPreExecute() {
			if (!NOTE.isNetworkAvailable(BS_5_Payment_Type.this)) {
				this.cancel(true);
			}
			ProgressBar = new MyProcessBar(BS_5_Payment_Type.this, android.R.style.Theme_Translucent_NoTitleBar);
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
			String sUIUD = app.getsUIUD(), sUserID = app.getsUserID(), sURL = app.getURL(BS_5_Payment_Type.this);
			
			int iCustomerID = app.getLoginP().getCustomerID();
			
			// The customer ID comes from the login data as a string; sToken is only filled for the
			// encrypted request.
			String MethodName = "", sCustomerID = iCustomerID + "", sToken = "";			
			HashMap<String, String> hash = new HashMap<String, String>();

			if (params[0] == LOAD_PROFILE){
				MethodName = "getCustomerProfileOnPhone";
				
				hash.put("sCustomerID", sCustomerID);
				hash.put("sUIUD", sUIUD);
				hash.put("sUserID", sUserID);
			} else if (params[0] == LOAD_PROFILE_EN) {
				//Encrypt
				MethodName = "getCustomerProfileOnPhoneEN";
				// The encrypted request sends one tokenized parameter instead of three. For
				// customer 57, UIUD "u" and user "x", the text encrypted is
				// "57[[ENCRYPT]]u[[ENCRYPT]]x[[ENCRYPT]]".
				sCustomerID += "[[ENCRYPT]]";
				sUIUD += "[[ENCRYPT]]";
				sToken = sCustomerID + sUIUD + sUserID + "[[ENCRYPT]]";
				sToken = NOTE.encryptEN(sToken);
				hash.put("TokenizedParams", "102_" + sToken);
			}

			// The request code is put in front so onPostExecute can route the response.
			String result = params[0] + "\ufffd" + Connect.WebService(sURL, MethodName, hash);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			ProgressBar.dismiss();
			// sArr[0] holds the request code and sArr[1] the response; a missing or empty response
			// leaves the list as it was.
			String sArr[] = result.split("\ufffd");

			if (sArr.length > 1 && !sArr[1].equals("")) {
				if (sArr[0].equals(LOAD_PROFILE + "")) {
					MyApp app = (MyApp) getApplicationContext();
					// The profile is cached in MyApp before its list is read, so a later opening
					// of this screen skips the network.
					Profile profile = Parse.Profile(sArr[1]);
					app.setProfile(profile);
					try {
						arrPaymentHistory = profile.getArrPaymentHistory();
						initDataForListView();
					} catch (Exception e) {
						// An exception while reading the list or building the adapter is only
						// logged, and the list stays empty.
						MyLog.e("Error Parse", e.toString());
					}
				} else if (sArr[0].equals(LOAD_PROFILE_EN + "")) {
					MyApp app = (MyApp) getApplicationContext();
					Profile profile = Parse.Profile(sArr[1]);
					app.setProfile(profile);
					try {
						arrPaymentHistory = profile.getArrPaymentHistory();
						initDataForListView();
					} catch (Exception e) {
						MyLog.e("Error Parse", e.toString());
					}
				}
			}
		}
	}
}
