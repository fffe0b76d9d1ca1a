package com.cyreTra.Main_elite;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyreTra.Connect.Connect;
import com.cyreTra.Connect.Parse;
import com.cyreTra.Object.AccountGroupList;
import com.cyreTra.Object.BS_PaymentHistory;
import com.cyreTra.Object.LoginP;
import com.cyreTra.Object.PaymentHistory;
import com.cyreTra.Util.HELP;
import com.cyreTra.Util.MyApp;
import com.cyreTra.Util.MyLog;
import com.cyreTra.Util.MyProcessBar;
import com.cyreTra.Util.NOTE;
import com.cyreTra.Util.OnEventDialogInterface;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class BS_5_Payment_Main extends A0_Activity_Setting implements OnClickListener, OnCheckedChangeListener {

	/**
	 * Codes for TaskProcess. They share values with the activity request code on the next line but
	 * are only compared against each other in doInBackground and onPostExecute.
	 */
	private int LOAD_PROFILE = 0, SAVE_DEFAULT = 1, SAVE_DEFAULT_EN = 4, LOAD_PROFILE_EN = 3, GET_ZONE_RATES = 2;
	private int MOVE_PAYMENT_HISTORY = 0;
	private boolean isBusy;
	private int BookType;
	private TextView tvTitle, tvError, tvRequired;
	private Button btnBack_, btnSummary_, btnCancel_Order_, btnNext_, btnSetDefault, btnPaymentHistory;
	private EditText	edtCardName, edtCardNumber, edtCardExpiration, edtCVV, edtCardStreet, edtCardZip,
						edtAccountName, edtAccountCustomer, edtCustomerPO;

	private RadioButton	rdoAmericanExpress, rdoMasterCard, rdoVisa, rdoDiscover, rdoDinersClub, rdoCash, rdoJCB, rdoBonus;
	private RelativeLayout	linear3;
	private LinearLayout		linear5;

	private AutoCompleteTextView	edtAccountGroup;
	private HorizontalScrollView	hsvGroupMenu;
	private String bk_num = "", eBiz_CustomerToken="",
					eBiz_CustomerInternalId = "", eBiz_Email = "";
	private BS_PaymentHistory paymentHistory;
	private String backupCardNumber = "";
    private String bkCardNumber = "";
	private String sData = "";
	private boolean isNew = true;
	private String payMethodResult = "";
	private String payTypeFromPaymentHistory = "";
	private String payMetholFromPaymentHistory = "";
	private boolean isNoPaymentDefault;
	private boolean isFirstLoad = true;
	private boolean FromPaymentSelection;
	private int Position;
	private String payMethod = "";
	private String payType = "";
	private TextView tvBonus;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.bs_5_payment_main);
		getWindow().getAttributes().windowAnimations = R.style.RightToCenter;
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);		
		MyApp my = (MyApp) getApplicationContext();
		getComponent();		
		HidePaymentRestriction();
		Intent intent = getIntent();
		payTypeFromPaymentHistory = intent.getStringExtra("PayType");
		payMetholFromPaymentHistory = intent.getStringExtra("Paymenthol");
		// Get_Data returns true when it has already opened the type picker. Loading then waits for
		// onActivityResult.
		if(!Get_Data()){
			if(my.getProfile() != null) {
				Load_Data();
				new TaskProcess().execute(GET_ZONE_RATES);
			}else {
				new TaskProcess().execute(LOAD_PROFILE_EN);
			}
		}
	}

	private boolean Get_Data() {
		MyApp my = (MyApp) getApplicationContext();
		paymentHistory = new BS_PaymentHistory();
				
		//Input Customer PO
		edtCustomerPO.setText(my.getReservation_BS().getCustomerPO());
		boolean goToMain = false;
		BookType = my.getBookType();
		if(my.getReservation_BS().getPaymentHistory().getPayMethod().equals("")){
			//Move to Payment Type to select a Payment History
			if(paymentHistory.getAcctName().equals("")){
				goToMain = true;
				Intent in = new Intent();
				in.putExtra("isNoPaymentDefault", true);
				in.setClass(BS_5_Payment_Main.this, BS_5_Payment_Type.class);
				startActivityForResult(in, MOVE_PAYMENT_HISTORY);
			}			
		}else{			
			//Get payment information			
			paymentHistory = my.getReservation_BS().getPaymentHistory();
			bk_num = paymentHistory.getCustomerAcct();
			eBiz_CustomerToken = paymentHistory.geteBiz_CustomerToken();
			eBiz_CustomerInternalId = paymentHistory.geteBiz_CustomerInternalId();
			eBiz_Email = paymentHistory.geteBiz_Email();
		}
		return goToMain;
	}
	private void HidePaymentRestriction() {
		MyApp my = (MyApp) getApplicationContext();
		Log.e("2", my.getLoginP().getPaymethodRestriction());
		if(!my.getLoginP().getPaymethodRestriction().equals("")){
			// Each restricted method appears as ";<code>,". The trailing comma keeps ";1," from
			// matching ";10,". For example, ";1,;5," hides American Express and Cash. A code
			// without a leading ";" is not matched.
			if(my.getLoginP().getPaymethodRestriction().contains(";1,")) rdoAmericanExpress.setVisibility(View.GONE);
			if(my.getLoginP().getPaymethodRestriction().contains(";2,")) rdoMasterCard.setVisibility(View.GONE);
			if(my.getLoginP().getPaymethodRestriction().contains(";3,")) rdoVisa.setVisibility(View.GONE);
			if(my.getLoginP().getPaymethodRestriction().contains(";5,")) rdoCash.setVisibility(View.GONE);
			if(my.getLoginP().getPaymethodRestriction().contains(";6,")) rdoDiscover.setVisibility(View.GONE);
			if(my.getLoginP().getPaymethodRestriction().contains(";9,")) rdoBonus.setVisibility(View.GONE);
			if(my.getLoginP().getPaymethodRestriction().contains(";10,")) rdoDinersClub.setVisibility(View.GONE);
			if(my.getLoginP().getPaymethodRestriction().contains(";12,")) rdoJCB.setVisibility(View.GONE);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Clears the re-entry guard set before launching the picker, so it can be opened again.
		isBusy = false;
		payMethodResult = "";
		tvBonus.setVisibility(View.GONE);
        // Kept so that pressing back can reopen the picker with the same flag.
        if(data != null)
            isNoPaymentDefault = data.getBooleanExtra("isNoPaymentDefault", false);
		if(resultCode == RESULT_OK){
			// Zone rates are refreshed on every successful return, because they decide whether
			// Bonus is offered.
			new TaskProcess().execute(GET_ZONE_RATES);
			if(requestCode == MOVE_PAYMENT_HISTORY){
				Position = data.getIntExtra("Pos", -1);
				FromPaymentSelection = true;
				edtCustomerPO.setText("");
				payMethodResult = data.getStringExtra("PayMethod");
				if(payMethodResult == null) payMethodResult = "";
				Log.e("Re", payMethodResult);
				if(Position != -1){
					if (payMethodResult.equals("1")) rdoAmericanExpress.setChecked(true);
					else if (payMethodResult.equals("2")) rdoMasterCard.setChecked(true);
					else if (payMethodResult.equals("3")) rdoVisa.setChecked(true);
					else if (payMethodResult.equals("6")) rdoDiscover.setChecked(true);
					else if (payMethodResult.equals("10")) rdoDinersClub.setChecked(true);
					else if (payMethodResult.equals("5")) rdoCash.setChecked(true);
					else if (payMethodResult.equals("9")) {
                        rdoBonus.setChecked(true);
                        tvBonus.setVisibility(View.VISIBLE);
                    }
					else if (payMethodResult.equals("12")) rdoJCB.setChecked(true);
					else if(payMethodResult.equals("4")){
						
					}
					payTypeFromPaymentHistory = data.getStringExtra("PayType");
					tvTitle.setText(data.getStringExtra("PayType") + " Information");
					if(payMethodResult.equals("4")){
						btnSetDefault.setVisibility(View.VISIBLE);
						linear3.setVisibility(View.VISIBLE);
						linear5.setVisibility(View.GONE);
						hsvGroupMenu.setVisibility(View.INVISIBLE);
						edtAccountName.setText(data.getStringExtra("AcctName"));
						edtAccountCustomer.setText(data.getStringExtra("CustomerAcct"));
						edtAccountGroup.setText(data.getStringExtra("GroupName"));
						paymentHistory.setAccountOnHold(data.getStringExtra("AccountOnHold"));
					}else if(!payMethodResult.equals("5") && !payMethodResult.equals("13") && !payMethodResult.equals("7")){
						linear3.setVisibility(View.GONE);
						linear5.setVisibility(View.VISIBLE);
						hsvGroupMenu.setVisibility(View.VISIBLE);
						edtCardName.setText(data.getStringExtra("AcctName"));
						// The field shows the masked number. backupCardNumber keeps the real one,
						// and bkCardNumber keeps the loaded one for isCheckChangePayment.
						edtCardNumber.setText(NOTE.hiddenNumberCreditCard(data.getStringExtra("CustomerAcct")));
						backupCardNumber = data.getStringExtra("CustomerAcct");
                        bkCardNumber = data.getStringExtra("CustomerAcct");
						edtCVV.setText(data.getStringExtra("CVV"));
						edtCardStreet.setText(data.getStringExtra("Card_Street"));
						edtCardExpiration.setText(data.getStringExtra("Card_ExpDt"));
						edtCardZip.setText(data.getStringExtra("Card_zip"));
					}else{
						linear3.setVisibility(View.INVISIBLE);
						linear5.setVisibility(View.GONE);
					}
					eBiz_CustomerToken = data.getStringExtra("eBiz_CustomerToken");
					eBiz_CustomerInternalId = data.getStringExtra("eBiz_CustomerInternalId");
					eBiz_Email = data.getStringExtra("eBiz_Email");
					paymentHistory.seteBiz_CustomerToken(eBiz_CustomerToken);
					paymentHistory.seteBiz_CustomerInternalId(eBiz_CustomerInternalId);
					paymentHistory.seteBiz_Email(eBiz_Email);
					paymentHistory.setPOReqAccount(0);

					MyApp my = (MyApp) getApplicationContext();
					if(my.getProfile() != null){
						if(my.getProfile().getArrPaymentHistory().size() > 0 && Position != -1){
							if(my.getProfile().getArrPaymentHistory().get(Position).getAccountGroupList().size() > 0){
								paymentHistory.setPOReqAccount(my.getProfile().getArrPaymentHistory().get(Position).getPOReqAccount());
								paymentHistory.setAccountGroupList(my.getProfile().getArrPaymentHistory().get(Position).getAccountGroupList());
								Collections.sort(paymentHistory.getAccountGroupList(), new Comparator<AccountGroupList>() {
									@Override
									public int compare(AccountGroupList lhs, AccountGroupList rhs) {
										return lhs.getAccountGroup().compareTo(rhs.getAccountGroup());
									}
								});
								ArrayAdapter<AccountGroupList> adapter;
								adapter = new ArrayAdapter<AccountGroupList>(this, R.layout.item_drop_down_list, paymentHistory.getAccountGroupList());
								edtAccountGroup.setThreshold(0);
								edtAccountGroup.setAdapter(adapter);
								// After sorting by group name, the first group's Mandatory flag
								// decides whether a group must be picked. An empty list always
								// counts as required here but never reaches this line.
								if(paymentHistory.getAccountGroupList().size() > 0 && paymentHistory.getAccountGroupList().get(0).getMandatory() == 0) tvError.setVisibility(View.INVISIBLE);
								else tvError.setVisibility(View.VISIBLE);
							}else{
								tvError.setVisibility(View.INVISIBLE);
								edtAccountGroup.setAdapter(null);
							}
						}else{
							tvError.setVisibility(View.INVISIBLE);
							edtAccountGroup.setAdapter(null);
						}
					}else{
						tvError.setVisibility(View.INVISIBLE);
						edtAccountGroup.setAdapter(null);
					}
					// A card loaded from history is not new unless its number is edited later.
					isNew = false;
				} else {
					// Pos -1 means no history entry was chosen. The form is cleared and the first
					// visible radio, in this fixed order, is selected.
					FromPaymentSelection = true;
					Load_Data();
					edtCardName.setText("");
					edtCardNumber.setText("");
					edtCardExpiration.setText("");
					edtCVV.setText("");
					edtCardStreet.setText("");
					edtCardZip.setText("");
					edtAccountName.setText("");
					edtAccountCustomer.setText("");
					edtAccountGroup.setText("");
					if(rdoAmericanExpress.getVisibility() == View.VISIBLE){
						rdoAmericanExpress.setChecked(true);
						tvTitle.setText("American Express Information");
					} else if(rdoMasterCard.getVisibility() == View.VISIBLE){
						rdoMasterCard.setChecked(true);
						tvTitle.setText("Master Card Information");
					} else if(rdoVisa.getVisibility() == View.VISIBLE){
						tvTitle.setText("Visa Information");
						rdoVisa.setChecked(true);
					} else if(rdoDiscover.getVisibility() == View.VISIBLE){
						rdoDiscover.setChecked(true);
						tvTitle.setText("Discover Information");
					} else if(rdoDinersClub.getVisibility() == View.VISIBLE){
						rdoDinersClub.setChecked(true);
						tvTitle.setText("Diners Club Information");
					} else if(rdoCash.getVisibility() == View.VISIBLE){
						rdoCash.setChecked(true);
						tvTitle.setText("Cash Information");
					} else if(rdoBonus.getVisibility() == View.VISIBLE){
						rdoBonus.setChecked(true);
						tvTitle.setText("Bonus Information");
                        tvBonus.setVisibility(View.VISIBLE);
					}else if(rdoJCB.getVisibility() == View.VISIBLE){
						rdoJCB.setChecked(true);
						tvTitle.setText("JCB Information");
					}					
				}
			}
			if(FromPaymentSelection) btnPaymentHistory.setVisibility(View.GONE);
			else btnPaymentHistory.setVisibility(View.VISIBLE);
		}else if(resultCode == RESULT_CANCELED){
			Load_Data();
			new TaskProcess().execute(GET_ZONE_RATES);
		}else if(resultCode == 1){
			setResult(1);
			finish();
		}
		
		requiredCustomerPO();
		// Moves focus off the card field so it shows the masked number.
		tvTitle.requestFocus();// Focus into Title
	}
	private void clearAll(){
		edtCardNumber.setText("");
		edtCardName.setText("");
		edtCardExpiration.setText("");
		edtCVV.setText("");
		edtCardStreet.setText("");
		edtCardZip.setText("");

		edtCustomerPO.setText("");

		eBiz_CustomerToken = "";
		eBiz_CustomerInternalId = "";
		eBiz_Email = "";
		backupCardNumber = "";
	}
	private void getComponent() {
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("");
		Button btnTop_1 = (Button) findViewById(R.id.btn_top_1);
		Button btnTop_2 = (Button) findViewById(R.id.btn_top_2);
		btnTop_1.setVisibility(View.GONE);
		btnTop_2.setVisibility(View.GONE);		
		btnBack_ = (Button)findViewById(R.id.btn_bottom_1);
		btnSummary_ = (Button) findViewById(R.id.btn_bottom_2);
		btnCancel_Order_ = (Button)findViewById(R.id.btn_bottom_3);
		btnNext_ = (Button)findViewById(R.id.btn_bottom_4);
        btnSetDefault = (Button)findViewById(R.id.btnSetDefault);
		btnPaymentHistory = (Button)findViewById(R.id.btnPaymentHistory);
        tvBonus = (TextView)findViewById(R.id.tvBonus);tvBonus.setVisibility(View.GONE);
		tvRequired = (TextView)findViewById(R.id.tvRequired);
		NOTE.setTextFont(BS_5_Payment_Main.this, Color.BLACK, btnBack_, btnSummary_, btnCancel_Order_, btnNext_
				,btnSetDefault,btnPaymentHistory
				);
		
		edtCardName = (EditText)findViewById(R.id.edtCardName);
		edtCardNumber = (EditText)findViewById(R.id.edtCardNumber);
		edtCardExpiration = (EditText)findViewById(R.id.edtCardExpiration);
		edtCVV= (EditText)findViewById(R.id.edtCVV);
		edtCardStreet = (EditText)findViewById(R.id.edtCardStreet);
		edtCardZip = (EditText)findViewById(R.id.edtCardZip);
		edtCustomerPO = (EditText)findViewById(R.id.edtCustomerPO);

		edtAccountName = (EditText)findViewById(R.id.edtAccountName);
		edtAccountCustomer = (EditText)findViewById(R.id.edtAccountCustomer);
		edtAccountGroup = (AutoCompleteTextView) findViewById(R.id.edtAccountGroup);
		tvError = (TextView)findViewById(R.id.tvError);
		hsvGroupMenu = (HorizontalScrollView) findViewById(R.id.hsvGroupMenu);
		rdoAmericanExpress = (RadioButton) findViewById(R.id.rdoAmericanExpress);
		rdoMasterCard = (RadioButton) findViewById(R.id.rdoMasterCard);
		rdoDiscover = (RadioButton) findViewById(R.id.rdoDiscover);
		rdoVisa = (RadioButton) findViewById(R.id.rdoVisa);
		rdoDinersClub = (RadioButton) findViewById(R.id.rdoDinersClub);
		rdoCash = (RadioButton) findViewById(R.id.rdoCash);
		rdoJCB = (RadioButton) findViewById(R.id.rdoJCB);
        rdoBonus = (RadioButton) findViewById(R.id.rdoBonus);
		
		linear3 = (RelativeLayout) findViewById(R.id.linear3);
		linear5 = (LinearLayout) findViewById(R.id.linear5);
		
		btnBack_.setOnClickListener(this);
		btnNext_.setOnClickListener(this);
		btnSummary_.setOnClickListener(this);
		btnCancel_Order_.setOnClickListener(this);
        btnSetDefault.setOnClickListener(this);
		btnPaymentHistory.setOnClickListener(this);

		// Acts on ACTION_UP and returns false, so the RadioButton still handles the click itself.
		OnTouchListener otl = new OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if(arg1.getAction() == MotionEvent.ACTION_UP){
					// The first user touch discards the type and method passed by the Intent, so
					// the radio decides from then on.
					if(isFirstLoad){
						payTypeFromPaymentHistory = "";
						payMetholFromPaymentHistory = "";
					}
					isFirstLoad = false;
					linear3.setVisibility(View.GONE);
					linear5.setVisibility(View.VISIBLE);
                    tvBonus.setVisibility(View.GONE);
					
					linear5.requestFocus();
                    btnSetDefault.setVisibility(View.VISIBLE);
					if(arg0 == rdoAmericanExpress){
						tvTitle.setText("American Express Information");
						// Switching card type wipes the fields and the eBiz token, so a previous
						// card is not sent under a new type.
						clearAll();
					} else if(arg0 == rdoMasterCard){
						tvTitle.setText("Master Card Information");
						clearAll();
					} else if(arg0 == rdoJCB){
						tvTitle.setText("JCB Information");
						clearAll();
					} else if(arg0 == rdoDiscover){
						tvTitle.setText("Discover Information");
						clearAll();
					} else if(arg0 == rdoDinersClub){
						tvTitle.setText("Diners Club Information");
						clearAll();
					} else if(arg0 == rdoVisa){
						tvTitle.setText("Visa Information");
						clearAll();
					} else if(arg0 == rdoBonus){
                            payTypeFromPaymentHistory = "";
							NOTE.hideSoftKeyboard(BS_5_Payment_Main.this);
							tvTitle.setText("Bonus Information");
							linear3.setVisibility(View.INVISIBLE);
							linear5.setVisibility(View.GONE);
                            btnSetDefault.setVisibility(View.GONE);
                            tvBonus.setVisibility(View.VISIBLE);
					} else if(arg0 == rdoCash){
                        payTypeFromPaymentHistory = "";
						NOTE.hideSoftKeyboard(BS_5_Payment_Main.this);
						tvTitle.setText("Cash Information");
						linear3.setVisibility(View.INVISIBLE);
						linear5.setVisibility(View.GONE);
						btnSetDefault.setVisibility(View.GONE);
					}
					RadioButton  rRadioButton = (RadioButton) arg0;
					rRadioButton.setChecked(true);
				}
				return false;
			}
		};
		rdoAmericanExpress.setOnTouchListener(otl);
		rdoMasterCard.setOnTouchListener(otl);
		rdoDiscover.setOnTouchListener(otl);
		rdoDinersClub.setOnTouchListener(otl);
		rdoJCB.setOnTouchListener(otl);
		rdoVisa.setOnTouchListener(otl);
		rdoCash.setOnTouchListener(otl);
        rdoBonus.setOnTouchListener(otl);
		
		// Without an eBiz token, gaining focus restores the full number for editing. Losing focus
		// records the number, unless it still holds "XXX", and then shows it masked.
		edtCardNumber.setOnFocusChangeListener(new OnFocusChangeListener() {			
			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				if(eBiz_CustomerToken.equals("")){
					if(arg1){
						edtCardNumber.setText(backupCardNumber);
					}else{
						if(edtCardNumber.getText().toString().indexOf("XXX") == -1){
							backupCardNumber = edtCardNumber.getText().toString();
						}
						edtCardNumber.setText(NOTE.hiddenNumberCreditCard(edtCardNumber.getText().toString()));
					}
				}else{
					// With a token, the field is cleared on focus. If it is left empty it gets
					// backupCardNumber back. If a new number was typed, the token fields are
					// dropped, so the stored card is not reused for a different number.
					if(arg1){
						edtCardNumber.setText("");
					}else{
						if(edtCardNumber.getText().toString().equals("")){
							edtCardNumber.setText(backupCardNumber);
						}else{//User changed cardnumber
							eBiz_CustomerToken = "";
							eBiz_CustomerInternalId = "";
							eBiz_Email = "";
						}
					}
				}
			}
		});
		
		edtCardNumber.addTextChangedListener(new TextWatcher() {			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				// This watcher also fires for the app's own setText calls. Without a token, any
				// text containing "X" is taken as the masked form and ignored. The masked form
				// must keep an "X", or it would overwrite the real number held in
				// backupCardNumber.
				if(eBiz_CustomerToken.equals("")){
					// Any other new text becomes the real number and marks the payment as new.
					// With a token, only the empty text set on focus gain is ignored.
					if(arg0.toString().indexOf("X") == -1 && !backupCardNumber.equals(arg0.toString())){
						backupCardNumber = arg0.toString();
						isNew = true;
					}
				}else{
					if(!arg0.toString().equals("") && !backupCardNumber.equals(arg0.toString())){
						backupCardNumber = arg0.toString();
						isNew = true;
					}
				}
			}
		});
		
		edtCardName.addTextChangedListener(new TextWatcher() {			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});

		edtAccountGroup.setOnClickListener(this);
		edtAccountGroup.addTextChangedListener(new TextWatcher() {			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			@Override
			public void afterTextChanged(Editable arg0) {
				requiredCustomerPO();
			}
		});
	}
	@Override
	public void onBackPressed() {
        payTypeFromPaymentHistory = "";
		// isBusy stops repeated presses from launching the picker twice. onActivityResult resets
		// it.
		if(!isBusy){
			isBusy = true;
			// When the user came from the selection screen, back returns to the picker instead of
			// closing.
			if(FromPaymentSelection){
				FromPaymentSelection = false;
				Intent in = new Intent();
				in.putExtra("isNoPaymentDefault", isNoPaymentDefault);
				in.setClass(BS_5_Payment_Main.this, BS_5_Payment_Type.class);
				startActivityForResult(in, MOVE_PAYMENT_HISTORY);
			}else{
				finish();
			}
		}
	}
	private void SaveData(){
		// CustomerAcct takes backupCardNumber, the unmasked number, rather than the field text.
		paymentHistory = new PaymentHistory();
		paymentHistory.setAcctName(edtCardName.getText().toString());
		paymentHistory.setCustomerAcct(backupCardNumber);
		paymentHistory.setCard_Street(edtCardStreet.getText().toString());
		paymentHistory.setPayType(payType);
		paymentHistory.setPayMethod(payMethod);
		paymentHistory.setCard_ExpDt(edtCardExpiration.getText().toString());
		paymentHistory.setCard_zip(edtCardZip.getText().toString());
		paymentHistory.setCVV(edtCVV.getText().toString());
		paymentHistory.seteBiz_CustomerToken(eBiz_CustomerToken);
		paymentHistory.seteBiz_CustomerInternalId(eBiz_CustomerInternalId);
		paymentHistory.seteBiz_Email(eBiz_Email);
		
		MyApp my = (MyApp) getApplicationContext();
		my.getReservation_BS().setPaymentHistory(paymentHistory);	
		// Lets later steps know whether the card was typed or edited, or reused unchanged from
		// history.
		my.getReservation_BS().setPayment_isNew(isNew);
		
		setResult(RESULT_OK);
		finish();
	}
	@Override
	public void onClick(View view) {
		String paytype = "";
		// Focus moves off the card number first, so its focus listener stores the typed number in
		// backupCardNumber and masks the field before any value below is read.
		linear5.requestFocus();
		if (view == btnBack_){
			onBackPressed();
		} else if(view == btnNext_){
			MyApp my = (MyApp) getApplicationContext();
			LoginP log = my.getLoginP();
			if(tvRequired.getVisibility() == View.VISIBLE && edtCustomerPO.getText().toString().trim().equals("")){
				HELP.MsgBox_Simple(BS_5_Payment_Main.this, "", "PO is required!", "OK");
			}else if(log.getPOMatchRequired() == 1 && !log.getPOMatchRequiredText().equalsIgnoreCase(edtCustomerPO.getText().toString().trim())){
				HELP.MsgBox_Simple(BS_5_Payment_Main.this, "", "You entered an invalid PO!", "OK");
			}else{
				my.getReservation_BS().setCustomerPO(edtCustomerPO.getText().toString().trim());
				payMethod = payMetholFromPaymentHistory;
				// Radio order decides the method. If no radio is checked, the method passed in the
				// Intent is used.
				payMethod = rdoAmericanExpress.isChecked()?"1":
							rdoMasterCard.isChecked()?"2":
							rdoVisa.isChecked()?"3":
							rdoDiscover.isChecked()?"6":
							rdoDinersClub.isChecked()?"10":
							rdoBonus.isChecked()?"9":
							rdoJCB.isChecked()?"12":
							rdoCash.isChecked()?"5":payMetholFromPaymentHistory;
				payType = "";
				if(payTypeFromPaymentHistory != null && !payTypeFromPaymentHistory.equals("")){
					payType = payTypeFromPaymentHistory;
					// Short history codes are mapped to the display names that ValidatePaymentInfo
					// receives. For example, "M/C" becomes "Master Card". Unknown codes pass
					// through unchanged.
					paytype = payType.equalsIgnoreCase("AMEX")?"American Express": 
							payType.equalsIgnoreCase("M/C")||payType.equalsIgnoreCase("MC")||payType.equalsIgnoreCase("Mastercard")?"Master Card":
							payType.equalsIgnoreCase("VISA")?"Visa":
								payType.equalsIgnoreCase("JCB")?"JCB":
									payType.equalsIgnoreCase("Diners")?"Diners Club":
										payType.equalsIgnoreCase("Others")?"Others":
											payType.equalsIgnoreCase("DISC")?"Discover":payType;
				}else{
					payType = rdoAmericanExpress.isChecked()?"American Express":
							rdoMasterCard.isChecked()?"Master Card":
							rdoVisa.isChecked()?"Visa":
							rdoDiscover.isChecked()?"Discover":
							rdoDinersClub.isChecked()?"Diners Club":
							rdoBonus.isChecked()?"Bonus":
							rdoJCB.isChecked()?"JCB":
							rdoCash.isChecked()?"Cash":"";
					paytype = payType;
				}
				// An account chosen from history forces method "4", even if a card radio is still
				// checked.
				if(payMethodResult.equals("4")){
					payMethod = "4";
				}				
				if(isCheckChangePayment()){
					// When the restriction check fails, nothing further runs and the screen stays
					// open.
					if(!NOTE.checkPaymethodRestriction(BS_5_Payment_Main.this, payMethod)) return;
					if(payMethod.equals("4")){
						if(paymentHistory.getAccountOnHold().equals("1")){
							HELP.creatMsgBox(BS_5_Payment_Main.this, "Error", "Unable to create the reservation, this account '"+paymentHistory.getCustomerAcct()+"' is on hold.", "OK");
						}else if(edtAccountGroup.getText().toString().equals("") && tvError.getVisibility() != View.INVISIBLE){
							NOTE.creatMsgBox(BS_5_Payment_Main.this, "", "Please select an account group!", "OK");
						}else{
							paymentHistory = new PaymentHistory();
							paymentHistory.setPayType("Account");
							paymentHistory.setPayMethod("4");
							paymentHistory.setAcctName(edtAccountName.getText().toString());
							paymentHistory.setCustomerAcct(edtAccountCustomer.getText().toString());
							paymentHistory.setAccountGroup(edtAccountGroup.getText().toString());
							my.getReservation_BS().setPaymentHistory(paymentHistory);
							my.setShowWarningCreditCard(true);
							setResult(RESULT_OK);
							finish();
						}
					}else if(payMethod.equals("5") || payMethod.equals("7") || payMethod.equals("9") || payMethod.equals("13")){
						paymentHistory = new PaymentHistory();
						paymentHistory.setPayType(payType);
						paymentHistory.setPayMethod(payMethod);
						my.getReservation_BS().setPaymentHistory(paymentHistory);
						my.setShowWarningCreditCard(true);
						setResult(RESULT_OK);
						finish();
					}else{
						// The features option is read as a string of flags. The 8th character set
						// to "1" requires a CVV, and the 7th requires street and zip. The string
						// must be at least 8 characters long, or substring throws.
						if(my.getLoginP().getiLivery_FeaturesOption().substring(7, 8).equals("1") && edtCVV.getText().toString().length() == 0){
                            HELP.MsgBox_Simple(BS_5_Payment_Main.this, "", "CVV could not be blank!", "OK");
							return;
						}
						if(my.getLoginP().getiLivery_FeaturesOption().substring(6, 7).equals("1")){
							if(edtCardStreet.getText().toString().length() == 0){
                                HELP.MsgBox_Simple(BS_5_Payment_Main.this, "", "Card billing street address could not be blank!", "OK");
								return;
							}
							if(edtCardZip.getText().toString().length() == 0){
                                HELP.MsgBox_Simple(BS_5_Payment_Main.this, "", "Zip/Postal code could not be blank!", "OK");
								return;
							}
						}
						// Both branches run the same validation. The split keeps bk_num, the
						// number from the reservation, as the point of comparison.
						if(bk_num.equals(backupCardNumber)){
							if(NOTE.ValidatePaymentInfo(BS_5_Payment_Main.this,
									edtCardName.getText().toString(),
									backupCardNumber,
									edtCardExpiration.getText().toString(),
									paytype, edtCVV.getText().toString(), eBiz_CustomerToken)){
								String paymentWarning = my.getLoginP().getMessageWarningCreditCard().trim();
								if(!paymentWarning.equals("") && my.isShowWarningCreditCard()){
									// Only the right button saves. It also turns the warning off,
									// so later saves in this session skip the dialog. The left
									// button just closes it. The account and cash paths turn the
									// warning back on.
									HELP.MsgBox_Chuan(this, Gravity.CENTER, "", Gravity.CENTER, paymentWarning, "", "OK", new OnEventDialogInterface() {			
										@Override
										public void returnDialong_ButtonLeftRight(final Dialog dialog, Button btnLeft, final Button btnRight) {
											OnClickListener ocl = new OnClickListener() {			
												@Override
												public void onClick(View v) {
													if(v == btnRight){
														((MyApp)getApplicationContext()).setShowWarningCreditCard(false);
														SaveData();
													}
													dialog.cancel();
												}
											};
											btnLeft.setOnClickListener(ocl);
											btnRight.setOnClickListener(ocl);
										}
									});
								}else{									
									SaveData();
								}								
							}
						}else{
							if(NOTE.ValidatePaymentInfo(BS_5_Payment_Main.this,
									edtCardName.getText().toString(),
									backupCardNumber,
									edtCardExpiration.getText().toString(),
									paytype, edtCVV.getText().toString(), eBiz_CustomerToken)){
								String paymentWarning = my.getLoginP().getMessageWarningCreditCard().trim();
								if(!paymentWarning.equals("") && my.isShowWarningCreditCard()){
									HELP.MsgBox_Chuan(this, Gravity.CENTER, "", Gravity.CENTER, paymentWarning, "", "OK", new OnEventDialogInterface() {			
										@Override
										public void returnDialong_ButtonLeftRight(final Dialog dialog, Button btnLeft, final Button btnRight) {
											OnClickListener ocl = new OnClickListener() {			
												@Override
												public void onClick(View v) {
													if(v == btnRight){
														((MyApp)getApplicationContext()).setShowWarningCreditCard(false);
														SaveData();
													}
													dialog.cancel();
												}
											};
											btnLeft.setOnClickListener(ocl);
											btnRight.setOnClickListener(ocl);
										}
									});
								}else{									
									SaveData();
								}
								
							}
						}						
					}
				}else{
					if(payMethod.equals("4")){
						if(paymentHistory.getAccountOnHold().equals("1")){
							HELP.creatMsgBox(BS_5_Payment_Main.this, "Error", "Unable to create the reservation, this account '"+paymentHistory.getCustomerAcct()+"' is on hold.", "OK");
						}else if(edtAccountGroup.getText().toString().equals("") && tvError.getVisibility() != View.INVISIBLE){
							NOTE.creatMsgBox(BS_5_Payment_Main.this, "", "Please select an account group!", "OK");
						}else{
							
							paymentHistory = new PaymentHistory();
							paymentHistory.setPayType("Account");
							paymentHistory.setPayMethod("4");
							paymentHistory.setAcctName(edtAccountName.getText().toString());
							paymentHistory.setCustomerAcct(edtAccountCustomer.getText().toString());
							paymentHistory.setAccountGroup(edtAccountGroup.getText().toString());
							my.getReservation_BS().setPaymentHistory(paymentHistory);	
							my.setShowWarningCreditCard(true);
							setResult(RESULT_OK);
							finish();
						}						
					} else if(payMethod.equals("5") || payMethod.equals("7") || payMethod.equals("9") || payMethod.equals("13")){
						paymentHistory = new PaymentHistory();
						paymentHistory.setPayType(payType);
						paymentHistory.setPayMethod(payMethod);
						my.getReservation_BS().setPaymentHistory(paymentHistory);
						my.setShowWarningCreditCard(true);
						setResult(RESULT_OK);
						finish();
					} else{
						if(my.getLoginP().getiLivery_FeaturesOption().substring(7, 8).equals("1") && edtCVV.getText().toString().length() == 0){
			                HELP.MsgBox_Simple(BS_5_Payment_Main.this, "", "CVV could not be blank!", "OK");
							return;
						}
						if(my.getLoginP().getiLivery_FeaturesOption().substring(6, 7).equals("1")){
							if(edtCardStreet.getText().toString().length() == 0){
                                HELP.MsgBox_Simple(BS_5_Payment_Main.this, "", "Card billing street address could not be blank!", "OK");
								return;
							}
							if(edtCardZip.getText().toString().length() == 0){
                                HELP.MsgBox_Simple(BS_5_Payment_Main.this, "", "Zip/Postal code could not be blank!", "OK");
								return;
							}
						}
						if(NOTE.ValidatePaymentInfo(BS_5_Payment_Main.this,
								edtCardName.getText().toString(),
								backupCardNumber,
								edtCardExpiration.getText().toString(),
								paytype, edtCVV.getText().toString(), eBiz_CustomerToken)){
							String paymentWarning = my.getLoginP().getMessageWarningCreditCard().trim();
							if(!paymentWarning.equals("") && my.isShowWarningCreditCard()){
								HELP.MsgBox_Chuan(this, Gravity.CENTER, "", Gravity.CENTER, paymentWarning, "", "OK", new OnEventDialogInterface() {			
									@Override
									public void returnDialong_ButtonLeftRight(final Dialog dialog, Button btnLeft, final Button btnRight) {
										OnClickListener ocl = new OnClickListener() {			
											@Override
											public void onClick(View v) {
												if(v == btnRight){
													((MyApp)getApplicationContext()).setShowWarningCreditCard(false);
													SaveData();
												}
												dialog.cancel();
											}
										};
										btnLeft.setOnClickListener(ocl);
										btnRight.setOnClickListener(ocl);
									}
								});
							}else{								
								SaveData();
							}	
						}
					}
				}
			}
		} else if(view == btnSummary_){
			((MyApp)getApplicationContext()).setHavePayment(true);
			// Result 1 asks the caller to jump to the summary.
			setResult(1);
			finish();			
		} else if(view == btnCancel_Order_){
			NOTE.DialogCancelOrder(this, BookType);
		} else if(view == btnPaymentHistory){
			if(!isBusy){
				isBusy = true;
				Intent in = new Intent();
				in.setClass(BS_5_Payment_Main.this, BS_5_Payment_Type.class);
				startActivityForResult(in, MOVE_PAYMENT_HISTORY);
			}
        } else if(view == btnSetDefault){
            MyApp my = (MyApp) getApplicationContext();
            String mPayMthod = paymentHistory.equals("13")?"13":paymentHistory.equals("7")?"7":rdoAmericanExpress.isChecked()?"1":
						rdoMasterCard.isChecked()?"2":
						rdoVisa.isChecked()?"3":
						rdoDiscover.isChecked()?"6":
						rdoDinersClub.isChecked()?"10":
						rdoBonus.isChecked()?"9":
						rdoJCB.isChecked()?"12":
						rdoCash.isChecked()?"5":"4";
            
    		String mPayType = "";
    		String mPayTypeName = "";
    		if(payTypeFromPaymentHistory != null && !payTypeFromPaymentHistory.equals("")){
    			mPayType = payTypeFromPaymentHistory;
    			mPayTypeName = mPayType.equalsIgnoreCase("AMEX")?"American Express": 
    					mPayType.equalsIgnoreCase("M/C")||mPayType.equalsIgnoreCase("MC")||mPayType.equalsIgnoreCase("Mastercard")?"Master Card":
    					mPayType.equalsIgnoreCase("VISA")?"Visa":
    						mPayType.equalsIgnoreCase("JCB")?"JCB":
    							mPayType.equalsIgnoreCase("Diners")?"Diners Club":
    								mPayType.equalsIgnoreCase("DISC")?"Discover":mPayType;
    			
    		}else{
    			mPayType = rdoAmericanExpress.isChecked()?"American Express":
                        rdoMasterCard.isChecked()?"Master Card":
                        rdoJCB.isChecked()?"JCB":
                        rdoVisa.isChecked()?"Visa":
                        rdoDiscover.isChecked()?"Discover":
                        rdoDinersClub.isChecked()?"Diners Club":
                        rdoBonus.isChecked()?"Bonus":
                        rdoCash.isChecked()?"Cash":"Account";
    			mPayTypeName = mPayType;
                
    		} 
            if(payMethodResult.equals("4")){
            	mPayMthod = "4";
            }
            if(NOTE.checkPaymethodRestriction(BS_5_Payment_Main.this, mPayMthod)){
            	if(mPayMthod.equals("4")){
            		if(paymentHistory.getAccountOnHold().equals("1")){
            			HELP.creatMsgBox(BS_5_Payment_Main.this, "Error", "Unable to create the reservation, this account '"+paymentHistory.getCustomerAcct()+"' is on hold.", "OK");
            		}else if(edtAccountGroup.getText().toString().equals("") && tvError.getVisibility() != View.INVISIBLE){
                        NOTE.creatMsgBox(BS_5_Payment_Main.this, "", "Please select an account group!", "OK");
                    }else{
                        if(edtAccountName.getText().toString().trim().equals("") || edtAccountCustomer.getText().toString().trim().equals(""))
                            NOTE.creatMsgBox(BS_5_Payment_Main.this, "", "Please input the Account information!", "OK");
                        else{
                            // The default-setting record has 13 fields, each ending in "[!]". They
                            // are: passenger, vehicle type, pay method, name, account or card
                            // number, CVV, pay type, expiry, street, zip, route id, route name,
                            // group. The account variant leaves CVV, expiry, street and zip empty.
                            // The field order must stay the same in the card variants below.
                            sData = my.getDefaultSetting().getAsPassenger() + "[!]";
                            sData += my.getDefaultSetting().getVehicleType() + "[!]";
                            sData += "4[!]";
                            sData += edtAccountName.getText().toString() + "[!]";
                            sData += edtAccountCustomer.getText().toString() + "[!]";
                            sData += "[!]"; 
                            sData += "Account[!]";
                            sData += "[!]";
                            sData += "[!]";
                            sData += "[!]";
                            sData += my.getDefaultSetting().getRouteId() + "[!]";
                            sData += my.getDefaultSetting().getRouteName() + "[!]";
                            sData += my.getDefaultSetting().getGroup() + "[!]";
                            new TaskProcess().execute(SAVE_DEFAULT_EN);
                        }
                    }
            	}else if(mPayMthod.equals("5") || mPayMthod.equals("7") || mPayMthod.equals("13")){
            		
                }else{
        			if(bk_num.equals(backupCardNumber)){
						if(NOTE.ValidatePaymentInfo(BS_5_Payment_Main.this,
								edtCardName.getText().toString(),
								backupCardNumber,
								edtCardExpiration.getText().toString(),
								mPayTypeName, edtCVV.getText().toString(), eBiz_CustomerToken)){
                            // The card number sent is backupCardNumber, the unmasked value, not
                            // the masked field text.
                            sData = my.getDefaultSetting().getAsPassenger() + "[!]";
                            sData += my.getDefaultSetting().getVehicleType() + "[!]";
                            sData += mPayMthod + "[!]";
                            sData += edtCardName.getText() + "[!]";
                            sData += backupCardNumber + "[!]";
                            sData += edtCVV.getText() + "[!]";
                            sData += mPayType + "[!]";
                            sData += edtCardExpiration.getText().toString() + "[!]";
                            sData += edtCardStreet.getText().toString() + "[!]";
                            sData += edtCardZip.getText().toString() + "[!]";
                            sData += my.getDefaultSetting().getRouteId() + "[!]";
                            sData += my.getDefaultSetting().getRouteName() + "[!]";
                            sData += my.getDefaultSetting().getGroup() + "[!]";
                            edtAccountGroup.setText("");
                            new TaskProcess().execute(SAVE_DEFAULT_EN);
						}
        			}else{
        				// A number that differs from the loaded bk_num is validated with an empty
        				// token, so the stored eBiz token does not vouch for a new card.
        				if(NOTE.ValidatePaymentInfo(BS_5_Payment_Main.this,
        						edtCardName.getText().toString(),
        						backupCardNumber,
        						edtCardExpiration.getText().toString(),
        						mPayTypeName, edtCVV.getText().toString(),"")){
                            sData = my.getDefaultSetting().getAsPassenger() + "[!]";
                            sData += my.getDefaultSetting().getVehicleType() + "[!]";
                            sData += mPayMthod + "[!]";
                            sData += edtCardName.getText() + "[!]";
                            sData += backupCardNumber + "[!]";
                            sData += edtCVV.getText() +"[!]";
                            sData += mPayType +"[!]";
                            sData += edtCardExpiration.getText().toString() + "[!]";
                            sData += edtCardStreet.getText().toString() +"[!]";
                            sData += edtCardZip.getText().toString() +"[!]";
                            sData += my.getDefaultSetting().getRouteId() + "[!]";
                            sData += my.getDefaultSetting().getRouteName() + "[!]";
                            sData += my.getDefaultSetting().getGroup() + "[!]";
                            edtAccountGroup.setText("");
        					new TaskProcess().execute(SAVE_DEFAULT_EN);        					
        				}
        			}
        		}
            }
		} else if(view == edtAccountGroup){			
			edtAccountGroup.showDropDown();
		}
	}
	@Override
	public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
		// Mirrors the touch handler for a checked radio but does not clear the entered fields.
		if(arg1){
			if(isFirstLoad){
				payTypeFromPaymentHistory = "";
			}
			isFirstLoad = false;
			linear3.setVisibility(View.GONE);
			linear5.setVisibility(View.VISIBLE);
            tvBonus.setVisibility(View.GONE);
			
			linear5.requestFocus();
            btnSetDefault.setVisibility(View.VISIBLE);
			if(arg0 == rdoAmericanExpress){
				tvTitle.setText("American Express Information");
			} else if(arg0 == rdoMasterCard){
				tvTitle.setText("Master Card Information");
			} else if(arg0 == rdoJCB){
				tvTitle.setText("JCB Information");
			} else if(arg0 == rdoDiscover){
				tvTitle.setText("Discover Information");
			} else if(arg0 == rdoDinersClub){
				tvTitle.setText("Diners Club Information");
			} else if(arg0 == rdoVisa){
				tvTitle.setText("Visa Information");
			} else if(arg0 == rdoBonus){
				NOTE.hideSoftKeyboard(BS_5_Payment_Main.this);
				tvTitle.setText("Bonus Information");
				linear3.setVisibility(View.INVISIBLE);
				linear5.setVisibility(View.GONE);
                btnSetDefault.setVisibility(View.GONE);
                tvBonus.setVisibility(View.VISIBLE);
			} else if(arg0 == rdoCash){
				NOTE.hideSoftKeyboard(BS_5_Payment_Main.this);
				tvTitle.setText("Cash Information");
				linear3.setVisibility(View.INVISIBLE);
				linear5.setVisibility(View.GONE);
                btnSetDefault.setVisibility(View.GONE);
			}
		}
	}
	private void Load_Data(){
		MyApp my = (MyApp) getApplicationContext();
        tvBonus.setVisibility(View.GONE);
		btnSetDefault.setVisibility(View.VISIBLE);
		Log.e("3", payMethodResult);
		if(payMethodResult.equals("13")){
			tvTitle.setText("Others Information");
			linear3.setVisibility(View.INVISIBLE);
			linear5.setVisibility(View.GONE);
			btnSetDefault.setVisibility(View.GONE);
		}else if(payMethodResult.equals("7")){
			tvTitle.setText("Check Information");
			linear3.setVisibility(View.INVISIBLE);
			linear5.setVisibility(View.GONE);
			btnSetDefault.setVisibility(View.GONE);
		}else{
			if(paymentHistory.getPayMethod().equals("4") && !FromPaymentSelection){
				
				tvTitle.setText(paymentHistory.getPayType() + " Information");
				paymentHistory.setPayType("Account");
				linear3.setVisibility(View.VISIBLE);
				linear5.setVisibility(View.GONE);
				edtAccountName.setText(paymentHistory.getAcctName());
				edtAccountCustomer.setText(paymentHistory.getCustomerAcct());
				edtAccountGroup.setText(paymentHistory.getAccountGroup());
				// Finds the profile entry with the same name and account. If none matches,
				// Position keeps its previous value, which is 0 on first load.
				for (int i = 0; i < my.getProfile().getArrPaymentHistory().size(); i++) {
					PaymentHistory ph = my.getProfile().getArrPaymentHistory().get(i);
					if(ph.getAcctName().equals(paymentHistory.getAcctName()) &&
							ph.getCustomerAcct().equals(paymentHistory.getCustomerAcct())){
						Position = i;
						break;
					}
				}
				
				if(my.getProfile() != null){
					if(my.getProfile().getArrPaymentHistory().size() > 0 && Position != -1){
						if(my.getProfile().getArrPaymentHistory().get(Position).getAccountGroupList().size() > 0){
							paymentHistory.setPOReqAccount(my.getProfile().getArrPaymentHistory().get(Position).getPOReqAccount());
							paymentHistory.setAccountGroupList(my.getProfile().getArrPaymentHistory().get(Position).getAccountGroupList());

							Collections.sort(paymentHistory.getAccountGroupList(), new Comparator<AccountGroupList>() {
								@Override
								public int compare(AccountGroupList lhs, AccountGroupList rhs) {
									return lhs.getAccountGroup().compareTo(rhs.getAccountGroup());
								}
							});

							ArrayAdapter<AccountGroupList> adapter;
							adapter = new ArrayAdapter<AccountGroupList>(this, R.layout.item_drop_down_list, paymentHistory.getAccountGroupList());
							edtAccountGroup.setThreshold(0);
							edtAccountGroup.setAdapter(adapter);

							if(paymentHistory.getAccountGroupList().size() > 0 && paymentHistory.getAccountGroupList().get(0).getMandatory() == 0) tvError.setVisibility(View.INVISIBLE);
							else tvError.setVisibility(View.VISIBLE);
						}else{
							tvError.setVisibility(View.INVISIBLE);
							edtAccountGroup.setAdapter(null);
						}
					}else{
						tvError.setVisibility(View.INVISIBLE);
						edtAccountGroup.setAdapter(null);
					}
				}else{
					tvError.setVisibility(View.INVISIBLE);
					edtAccountGroup.setAdapter(null);
				}

				hsvGroupMenu.setVisibility(View.INVISIBLE);
			} else{
				// Cards and cash never require a PO at account level, so the account flag is
				// reset.
				paymentHistory.setPOReqAccount(0);
				// By Java precedence this reads as (not 5, 7, 9 or 13) OR FromPaymentSelection.
				// Coming from the selection screen always shows the card fields.
				if(!paymentHistory.getPayMethod().equals("5") && !paymentHistory.getPayMethod().equals("7") && !paymentHistory.getPayMethod().equals("9") && !paymentHistory.getPayMethod().equals("13") || FromPaymentSelection ){
					hsvGroupMenu.setVisibility(View.VISIBLE);
					linear3.setVisibility(View.GONE);
					linear5.setVisibility(View.VISIBLE);
					
					edtCardName.setText(paymentHistory.getAcctName());
					
					backupCardNumber = paymentHistory.getCustomerAcct();
                    bkCardNumber = paymentHistory.getCustomerAcct();
					edtCardNumber.setText(NOTE.hiddenNumberCreditCard(paymentHistory.getCustomerAcct()));
					edtCardStreet.setText(paymentHistory.getCard_Street());
					edtCVV.setText(paymentHistory.getCVV());
					edtCardExpiration.setText(paymentHistory.getCard_ExpDt());
					edtCardZip.setText(paymentHistory.getCard_zip());
					
				}else{
					tvTitle.setText(paymentHistory.getPayType() + " Information");
					linear3.setVisibility(View.INVISIBLE);
					linear5.setVisibility(View.GONE);
					btnSetDefault.setVisibility(View.GONE);
					edtCardName.setText("");
					edtCardNumber.setText("");
					edtCardExpiration.setText("");
					edtCVV.setText("");
					edtCardStreet.setText("");
					edtCardZip.setText("");
					edtAccountName.setText("");
					edtAccountCustomer.setText("");
					edtAccountGroup.setText("");
				}
				
				if(paymentHistory.getPayMethod().equals("1")){
					rdoAmericanExpress.setChecked(true);
					tvTitle.setText("American Express Information");
				} else if(paymentHistory.getPayMethod().equals("2")){
					rdoMasterCard.setChecked(true);
					tvTitle.setText("Master Card Information");
				} else if(paymentHistory.getPayMethod().equals("3")){
					rdoVisa.setChecked(true);
					tvTitle.setText("Visa Information");
				} else if(paymentHistory.getPayMethod().equals("6")){
					rdoDiscover.setChecked(true);
					tvTitle.setText("Discover Information");
				} else if(paymentHistory.getPayMethod().equals("10")){
					rdoDinersClub.setChecked(true);
					tvTitle.setText("Diners Club Information");
				} else if(paymentHistory.getPayMethod().equals("5")){
					rdoCash.setChecked(true);
					tvTitle.setText("Cash Information");
				} else if(paymentHistory.getPayMethod().equals("12")){
					rdoJCB.setChecked(true);
					tvTitle.setText("JCB Information");
				} else if(paymentHistory.getPayMethod().equals("9")){
					rdoBonus.setChecked(true);
					tvTitle.setText("Bonus Information");
                    tvBonus.setVisibility(View.VISIBLE);
				} else if(paymentHistory.getPayMethod().equals("13")){
					tvTitle.setText("Others Information");
					hsvGroupMenu.setVisibility(View.GONE);
				} else if(paymentHistory.getPayMethod().equals("7")){
					tvTitle.setText("Check Information");
				}
			}
		}
		
		if(FromPaymentSelection) {
			btnPaymentHistory.setVisibility(View.GONE);
			hsvGroupMenu.setVisibility(View.VISIBLE);
		}else btnPaymentHistory.setVisibility(View.VISIBLE);

		// A method passed in by the Intent overrides the radio chosen from the reservation, and
		// its type name becomes the title.
		if(payMetholFromPaymentHistory != null && !payMetholFromPaymentHistory.equals("")){
			if (payMetholFromPaymentHistory.equalsIgnoreCase("1")) rdoAmericanExpress.setChecked(true);
			else if (payMetholFromPaymentHistory.equalsIgnoreCase("2")) rdoMasterCard.setChecked(true);
			else if (payMetholFromPaymentHistory.equalsIgnoreCase("3")) rdoVisa.setChecked(true);
			else if (payMetholFromPaymentHistory.equalsIgnoreCase("6")) rdoDiscover.setChecked(true);
			else if (payMetholFromPaymentHistory.equalsIgnoreCase("10")) rdoDinersClub.setChecked(true);
			else if (payMetholFromPaymentHistory.equalsIgnoreCase("5")) rdoCash.setChecked(true);
			else if (payMetholFromPaymentHistory.equalsIgnoreCase("12")) rdoJCB.setChecked(true);
			else if (payMetholFromPaymentHistory.equalsIgnoreCase("9")) rdoBonus.setChecked(true);

			tvTitle.setText(payTypeFromPaymentHistory + " Information");
		}

		requiredCustomerPO();
	}
	/**
	 * A PO is required if the company requires it, else if the account requires it, else if the
	 * group typed exactly matches a group flagged PORequired. An empty group never requires it at
	 * this level.
	 */
	private void requiredCustomerPO() {
		if(((MyApp) getApplicationContext()).getLoginP().getPORequiredCompany() == 1){
			tvRequired.setVisibility(View.VISIBLE);
		}else if(paymentHistory.getPOReqAccount() == 1){
			tvRequired.setVisibility(View.VISIBLE);
		}else{
			if(!edtAccountGroup.getText().toString().equals("")){
				tvRequired.setVisibility(View.INVISIBLE);
				for(AccountGroupList a : paymentHistory.getAccountGroupList()){
					if(edtAccountGroup.getText().toString().equals(a.getAccountGroup())){
						if(a.getPORequired() == 1){
							tvRequired.setVisibility(View.VISIBLE);
						}
					}
				}
			}else{
				tvRequired.setVisibility(View.INVISIBLE);
			}
		}
	}
	private boolean isCheckChangePayment(){
		String pType = "";
		pType = payMethod.equals("1")?"American Express":
				payMethod.equals("2")?"Master Card":
				payMethod.equals("3")?"Visa":
				payMethod.equals("12")?"JCB":
				payMethod.equals("4")?"Billing Account":
				payMethod.equals("5")?"Cash":
				payMethod.equals("7")?"Check":
				payMethod.equals("13")?"Others":
				payMethod.equals("6")?"Discover":"";
		
		// Returns true when the card number differs from the loaded one, the type name differs
		// from the saved trip type, or BookType is not 7. Methods outside this list, such as 9 and
		// 10, map to an empty name.
		if(!bkCardNumber.equals(backupCardNumber) || !A4_trip_list.PaymentTypeBackup.equals(pType) || BookType != 7) return true;
		return false;
		
	}
	//Background
	private class TaskProcess extends AsyncTask<Integer, String, String>
	{

		private MyProcessBar ProgressBar;		
		@Override
		protected void onPreExecute() {
			// Cancelling here still lets the progress bar below be created and shown. onCancelled
			// is delivered later on the main thread and dismisses it, so ProgressBar must exist by
			// then.
			if (!NOTE.isNetworkAvailable(BS_5_Payment_Main.this))cancel(true);
			ProgressBar = new MyProcessBar(BS_5_Payment_Main.this, android.R.style.Theme_Translucent_NoTitleBar);
			ProgressBar.setCancelable(true);
			ProgressBar.show();			
		}
		
		@Override
		protected void onCancelled() {
			ProgressBar.dismiss();
			cancel(true);
			MyLog.w("TASK CANCEL", "Error ............................");
		}  

		@Override
		protected String doInBackground(Integer... params)
		{
			MyApp my = (MyApp) getApplicationContext();
			String sUIUD = my.getsUIUD();
			String sUserID = my.getsUserID();
			String URL = my.getURL(BS_5_Payment_Main.this);
			String sCustomerID = my.getsCustomerID();
			
			
			HashMap<String, String> params1 = new HashMap<String, String>();
			String methodName = "";
			if(params[0] == LOAD_PROFILE){
				params1.put("sCustomerID", sCustomerID);
				params1.put("sUIUD", sUIUD);
				params1.put("sUserID", sUserID);
				methodName = "getCustomerProfileOnPhone";
			}else if(params[0] == LOAD_PROFILE_EN){
				
				String paramsEN;
				// Each parameter ends with "[[ENCRYPT]]", and the encrypted whole is prefixed with
				// "102_". The order must match the EN service method.
				paramsEN = sCustomerID + "[[ENCRYPT]]";
				paramsEN += sUIUD + "[[ENCRYPT]]";
				paramsEN += sUserID + "[[ENCRYPT]]";	
				params1.put("TokenizedParams", "102_" + NOTE.encryptEN(paramsEN));
				methodName = "getCustomerProfileOnPhoneEN";
			}else if(params[0] == SAVE_DEFAULT){
				params1.put("sUIUD", sUIUD);
				params1.put("sUserID", sUserID);
				params1.put("sRequestType", "SAVEDEFAULT");
				params1.put("sCustomerID", sCustomerID);
				params1.put("sData", NOTE.encrypt(sData, my.getLoginP().isEncryptData()));
				methodName = "processCustomerProfile";
			}else if(params[0] == SAVE_DEFAULT_EN){
				String paramsEN = "";
				paramsEN = sUIUD + "[[ENCRYPT]]";
				paramsEN += sUserID + "[[ENCRYPT]]";
				paramsEN += "SAVEDEFAULT" + "[[ENCRYPT]]";
				paramsEN += sCustomerID + "[[ENCRYPT]]";
				// sData is encrypted on its own first, conditionally per login, and then again as
				// one field inside the tokenized parameter string.
				paramsEN += NOTE.encrypt(sData, my.getLoginP().isEncryptData()) + "[[ENCRYPT]]";
				params1.put("TokenizedParams", "102_" + NOTE.encryptEN(paramsEN));
                methodName = "processCustomerProfileEN";
			}else if(params[0] == GET_ZONE_RATES){
				params1.put("sUIUD", sUIUD);
				params1.put("sUserID", sUserID);
				params1.put("sDataParam",HELP.dataZoneRates(BS_5_Payment_Main.this));
				methodName = "processGetZoneRates";
			}
			
			// The task code is put in front of the reply with a U+FFFD separator, so onPostExecute
			// can tell which request this was. For example, "2" + U+FFFD + reply means
			// GET_ZONE_RATES.
			String reData = params[0] + "\ufffd" + Connect.WebService(URL, methodName, params1);
			return reData;			
		}
		
		@Override
		protected void onPostExecute(String result) {
			// The bar may already be gone if the user cancelled it, because it is cancelable.
			if(ProgressBar.isShowing())ProgressBar.dismiss();
			// String.split drops trailing empty parts, so an empty reply gives one element and is
			// skipped. Only the first segment after the code is used.
			String[] str = result.split("\ufffd");
			if(str.length > 1){
				if(!str[1].equals("")){
					if(str[0].equals("" + LOAD_PROFILE)){
						MyApp my = (MyApp) getApplicationContext();
						my.setProfile(Parse.Profile(str[1]));
						Load_Data();
						new TaskProcess().execute(GET_ZONE_RATES);
					}if(str[0].equals("" + LOAD_PROFILE_EN)){
						MyApp my = (MyApp) getApplicationContext();
						my.setProfile(Parse.Profile(str[1]));
						Load_Data();
						new TaskProcess().execute(GET_ZONE_RATES);
					}else if(str[0].equals("" + SAVE_DEFAULT)){
						String message = Parse.DefaultPayment(str[1]);
						MyApp my = (MyApp) getApplicationContext();
						// On success, the exact record just sent becomes the login's default
						// setting, and the stored account group is cleared.
						my.getLoginP().setDefaultWebBookingSetting(sData);
						my.setAccountGroup("");
						Toast.makeText(BS_5_Payment_Main.this, message, Toast.LENGTH_LONG).show();
                    }else if(str[0].equals("" + SAVE_DEFAULT_EN)){
                        String message = Parse.DefaultPayment(str[1]);
                        MyApp my = (MyApp) getApplicationContext();
                        my.getLoginP().setDefaultWebBookingSetting(sData);
                        my.setAccountGroup("");
                        Toast.makeText(BS_5_Payment_Main.this, message, Toast.LENGTH_LONG).show();
					}else if(str[0].equals("" + GET_ZONE_RATES)){
						
						//ZoneRates
						String[] ss = Parse.ZoneRates(str[1]).split("\\$");
						double zoneRate = 0;
						if(ss.length == 2){
							try {
								zoneRate = Double.valueOf(ss[1]);
							} catch (Exception e) {
							}
						}
                        MyApp my = (MyApp) getApplicationContext();
                        // Remaining bonus = granted minus used. For example, 100 - 30 = 70. That
                        // is shown only when it exceeds the zone rate, for example 70 > 45.5, and
                        // ShowBonus is "2". The label then reads "Bonus Amount: $70.0".
                        double mAmout = my.getLoginP().getBonusAmount() - my.getLoginP().getBonusUsedAmount();
                        if(mAmout > 0 && mAmout > zoneRate && my.getLoginP().getShowBonus().equals("2")){
                            rdoBonus.setVisibility(View.VISIBLE);
                            tvBonus.setText("Bonus Amount: $"+mAmout);
                        }else{
                            rdoBonus.setVisibility(View.GONE);
                            tvBonus.setVisibility(View.GONE);
                        }
					}
				}
			}
		}
	}
}
