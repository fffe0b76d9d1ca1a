/*
 * Registers a new customer account from a form screen. Field listeners float each hint label
 * beside the typed text and switch phone fields between raw digits and formatted display. Pressing
 * Register checks the form locally, then runs a background task that posts the fields to a web
 * service, plainly or tokenized and encrypted. A request code travels with the response so the
 * result handler can pick a parser and a follow-up dialog. The `isBusy` and `dialogTemp` fields
 * carry state between the click handler, the task and the dialog callbacks.
 */
package com.cyreTra.Main_elite;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyreTra.Connect.Connect;
import com.cyreTra.Connect.Parse;
import com.cyreTra.Object.Result;
import com.cyreTra.Object.Result_Step_2;
import com.cyreTra.Util.MyApp;
import com.cyreTra.Util.MyLog;
import com.cyreTra.Util.MyProcessBar;
import com.cyreTra.Util.NOTE;
import com.cyreTra.Util.OnClickYesNoDialogInterface;
import com.cyreTra.Util.OnEventDialogInterface;

import java.util.HashMap;

/**
 * Handles clicks from the two bottom buttons itself; the form inputs are wired by
 * `OnClickEditText`.
 */
public class A2_new_customer extends A0_Activity_Setting implements OnClickListener{
	private Button btnCancel,btnApply;   
	private EditText edtFirstName, edtLastName, edtEmail, edtMobilePhone, edtWorkPhone,
					 edtUserName, edtPassword, edtPasswordConfirm;
	private TextView tvFirstNameHint, tvLastNameHint, tvEmailHint, tvMobilePhoneHint,tvTitle,tvWorkPhoneHint,
	 				 tvUserNameHint, tvPasswordHint, tvPasswordConfirmHint;
	/**
	 * Left padding in pixels, converted once in `onCreate` from 100dp. A filled field uses it to
	 * leave room for its label on the left.
	 */
	private float PaddingLeft;
	/**
	 * Most recent message dialog, stored by each `returnDialog` callback so that the button
	 * listeners created before it existed can cancel it.
	 */
	private Dialog dialogTemp;
	/**
	 * Blocks repeated Register presses. It is set in `onClick` before validation and cleared when
	 * the validation error dialog closes or when the task posts its result.
	 */
	private boolean isBusy;
	/**
	 * Request codes passed to `TaskProcess.execute`, echoed in its result string and compared
	 * again in `onPostExecute`. Form validation starts `REGISTER_EN`, and result "3" of a first
	 * request starts the matching `_2` request.
	 */
	private int REGISTER = 1, REGISTER_EN =3, REGISTER_2 =2, REGISTER_2EN =4;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before `setContentView`, because Android rejects window feature requests once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		this.getWindow().getAttributes().windowAnimations = R.style.RightToCenter;
		
		setContentView(R.layout.a2_new_customer);
		// Computed before `getComponent` attaches the listeners that read it.
		PaddingLeft =NOTE.convertDpToPixel(100, this);
		
		getComponent();		
		
	}
	
	/**
	 * Finds and styles the views, then attaches the label and phone listeners to all eight inputs.
	 */
	private void getComponent(){		
		tvTitle = (TextView)findViewById(R.id.tvTitle);
		tvTitle.setText("New Customer");
		// The shared bottom bar has four buttons. Slots 2 and 3 are hidden rather than removed, so
		// slots 1 and 4 keep their layout positions.
		Button 	btnBottom2 = (Button) findViewById(R.id.btn_bottom_2),
				btnDelete = (Button) findViewById(R.id.btn_bottom_3);
		btnBottom2.setVisibility(View.INVISIBLE);
		btnDelete.setVisibility(View.INVISIBLE);	
		
		// BOTTOM Button
		btnCancel = (Button)findViewById(R.id.btn_bottom_1);
		btnCancel.setText("Cancel");
		btnCancel.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		// Icons are cleared and width shrinks to the text, so each button sizes to its label only.
		btnCancel.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		
		btnApply = (Button) findViewById(R.id.btn_bottom_4);
		btnApply.setText("Register");
		btnApply.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		btnApply.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		
		
		btnCancel.setOnClickListener(this);
		btnApply.setOnClickListener(this);
		
		edtFirstName = (EditText) findViewById(R.id.edtFirstName);
		edtLastName = (EditText) findViewById(R.id.edtLastName);
		edtEmail = (EditText) findViewById(R.id.edtEmail);
		edtMobilePhone = (EditText) findViewById(R.id.edtMobilePhone);
		edtWorkPhone = (EditText) findViewById(R.id.edtWorkPhone);
		edtUserName = (EditText) findViewById(R.id.edtUserName);
		edtPassword = (EditText) findViewById(R.id.edtPassword);
		edtPasswordConfirm = (EditText) findViewById(R.id.edtPasswordConfirm);
		
		tvFirstNameHint = (TextView) findViewById(R.id.tvFirstNameHint);	        
        tvLastNameHint = (TextView) findViewById(R.id.tvLastNameHint);
        tvEmailHint = (TextView) findViewById(R.id.tvEmailHint);
        tvMobilePhoneHint = (TextView) findViewById(R.id.tvMobilePhoneHint);
        tvWorkPhoneHint = (TextView) findViewById(R.id.tvWorkPhoneHint);
        tvUserNameHint = (TextView) findViewById(R.id.tvUserNameHint);
        tvPasswordHint = (TextView) findViewById(R.id.tvPasswordHint);
        tvPasswordConfirmHint = (TextView) findViewById(R.id.tvPasswordConfirmHint);
        
   		// Applies one font and opaque black text to both buttons and all eight labels in a single
   		// call.
   		NOTE.setTextFont(this, 0xff000000, btnCancel,btnApply,
						tvFirstNameHint, tvLastNameHint,
						tvEmailHint, tvMobilePhoneHint, tvWorkPhoneHint,
						tvUserNameHint, tvPasswordHint, tvPasswordConfirmHint);
		
		// event EditText focus, Click
		OnClickEditText(edtFirstName, tvFirstNameHint);
		OnClickEditText(edtLastName, tvLastNameHint);
		OnClickEditText(edtEmail, tvEmailHint);
		OnClickEditText(edtMobilePhone, tvMobilePhoneHint);
		OnClickEditText(edtWorkPhone, tvWorkPhoneHint);
		OnClickEditText(edtUserName, tvUserNameHint);
		OnClickEditText(edtPassword, tvPasswordHint);
		OnClickEditText(edtPasswordConfirm, tvPasswordConfirmHint);
		
	}
	
	/**
	 * Pairs one input with its label. A text watcher moves the label aside once text appears, and
	 * a focus listener re-centers it when the field is empty and reformats phone numbers.
	 */
	private void OnClickEditText(final EditText edt, final TextView tv){
		edt.addTextChangedListener(new TextWatcher()   { 
		     public void onTextChanged(CharSequence s, int start, int before, int count){
		    	 	
		     }
		     public void afterTextChanged(Editable s){
		    	 // Only non-empty text moves the label; clearing the text leaves the layout alone
		    	 // until the next focus change.
		    	 if (!edt.getText().toString().equals("")) {
		    		FrameLayout.LayoutParams layoutParams =  new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, 
    						FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL);
					
						tv.setLayoutParams(layoutParams);
						// The 100dp left padding keeps typed text from running under the label,
						// which now sits at the left and is vertically centered.
						edt.setPadding((int)PaddingLeft, 0, 10, 0);
						// The long label is shortened while it sits beside the text, and restored
						// by the focus listener when the field is empty again.
						if (tv.getText().toString().equals("Confirm Password"))
							tv.setText("Confirm");
		    	 }
		     }
		     public void beforeTextChanged(CharSequence s, int start, int count, int after){
		    	 
		     }
		});
		
		edt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
        	
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            	// HINT
            	if (edt.getText().toString().equals("")){
            		FrameLayout.LayoutParams layoutParams =  new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 
            														FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            		
            	
					
						tv.setLayoutParams(layoutParams);
						edt.setPadding(10, 0, 10, 0);
						if (tv.getText().toString().equals("Confirm"))
							tv.setText("Confirm Password");
            	}
            	// PHONE
                if (hasFocus == false && (v==edtMobilePhone||v==edtWorkPhone)) {
                	// On losing focus a phone field shows the formatted number; on gaining focus
                	// it shows the raw digits for editing.
                	EditText temp = (EditText)v;                	
                	// Runs for either phone field whether or not it is empty. For example, a blank
                	// field is passed to `NOTE.PhoneFormat` as an empty string.
                	String strPhone = NOTE.PhoneFormat(temp.getText().toString().trim());
                	temp.setText(strPhone);
				}else if (v==edtMobilePhone||v==edtWorkPhone) {
					EditText temp = (EditText)v;
					String strPhone =temp.getText().toString().trim();                
					temp.setText(NOTE.un_PhoneFormat(strPhone));
				}
            }      
        });
}	
	
	
	@Override
	public void onClick(View v) {
		// Cancel closes the screen right away, whatever the network state.
		if(v== btnCancel){
			finish();
		}
		// With no network, Register does nothing and `isBusy` stays unchanged.
		if (!NOTE.isNetworkAvailable(A2_new_customer.this)) return;
		if(v == btnApply){
			// Clearing focus fires the focus listener, which formats both phone fields before
			// validation reads them. The digit count below removes that formatting again with
			// `un_PhoneFormat`.
			edtWorkPhone.clearFocus();
			edtMobilePhone.clearFocus();
			// A press during a running request or an open error dialog is ignored until `isBusy`
			// is cleared.
			if (isBusy) return;
			isBusy = true;
			checkDataShowNOTE();
		}
	}
	// check data
	private void checkDataShowNOTE(){
		 // The checks run in a fixed order, and only the first failure is reported. Only the phone
		 // failure sets a dialog title; every other failure shows a message alone.
		 String titleErr="", msgErr = "";
		 if (edtFirstName.getText().toString().trim().equals("")){
       		 msgErr = "First Name could not be blank!";
       	 }else if(edtLastName.getText().toString().trim().equals("")){
       		msgErr = "Last Name could not be blank!";
       	 }else if(edtEmail.getText().toString().trim().equals("")){
       		msgErr = "Email could not be blank!";
       	 }else if(!NOTE.isEmailValid(edtEmail.getText().toString().trim())){
       		msgErr = "Invalid Email!";
       	 }else if((!edtMobilePhone.getText().toString().trim().equals("") && 
       			  !edtMobilePhone.getText().toString().trim ().substring(0,1).equals("0") && 
       			  NOTE.un_PhoneFormat(edtMobilePhone.getText().toString()).length() !=10) || 
       			  (!edtWorkPhone.getText().toString().trim().equals("") &&
       					 	!edtWorkPhone.getText().toString().trim ().substring(0,1).equals("0") && 
       					 	NOTE.un_PhoneFormat(edtWorkPhone.getText().toString()).length() !=10)){
       		// The rule is reached when either phone field is non-empty, its trimmed text does not
       		// start with '0', and its unformatted form is not 10 characters long. For example,
       		// "5551234" fails with 7 digits, while "0123" passes because it starts with '0'.
       		msgErr = "Phone number must be 10 digits or start with '0'!";
       		titleErr = "Error";
       	 }else if(edtUserName.getText().toString().trim().equals("")){
        		msgErr = "User Name could not be blank!";
        }else if(edtPassword.getText().toString().trim().equals("")){
  			msgErr = "Password could not be blank!";
  		}else if(edtPassword.getText().toString().length() < 6 || edtPassword.getText().toString().length() > 30){
  			msgErr = "Password must be between 6 and 30 characters.";
  		}else if(edtPasswordConfirm.getText().toString().trim().equals("")){
  			msgErr = "Confirm Password could not be blank!";
  		}else if(!edtPasswordConfirm.getText().toString().equals(edtPassword.getText().toString())){	
  				msgErr = "Password does not match with confirm password.";
  		}  		
       	 // An empty message means every check passed, so the tokenized registration starts and
       	 // `isBusy` stays set until `onPostExecute`.
       	 if (msgErr.equals("")){
       		 new TaskProcess().execute(REGISTER_EN);
       	 }else {
       		// Both the OK button and the back key close this dialog through cancel, and each path
       		// clears `isBusy` so Register can be pressed again.
       		NOTE.MsgBox_Chuan(this, Gravity.CENTER, titleErr, Gravity.CENTER, msgErr, "OK", null, new OnEventDialogInterface() {		
       			@Override
       			public void returnDialong_ButtonLeftRight(final Dialog tmpDialog,Button left, Button right) {
       				tmpDialog.setOnCancelListener(new Dialog.OnCancelListener() {
       					
       					@Override
       					public void onCancel(DialogInterface dialog) {
       						// dialog back
       						isBusy = false;
       						
       					}
       				});
       				left.setOnClickListener(new OnClickListener() {						
       					@Override
       					public void onClick(View v) {
       						tmpDialog.cancel();
       						isBusy = false;
       					}
       				});
       			}
       		});
       	 	}
	 	}
	 
	 /**
	  * Runs one web-service call for the request code given to `execute`. The result string is the
	  * code and the raw response joined by U+FFFD, which `onPostExecute` splits again.
	  */
	 private class TaskProcess extends AsyncTask<Integer, String, String> {
		 private MyProcessBar ProgressBar;
		 
		@Override
		protected void onPreExecute()
		{
			// With no network the task is marked cancelled, and the progress dialog below is still
			// created and shown.
			if (!NOTE.isNetworkAvailable(A2_new_customer.this)) cancel(true);
			ProgressBar = new MyProcessBar(A2_new_customer.this,
	                android.R.style.Theme_Translucent_NoTitleBar);
	        ProgressBar.setCancelable(true);
	        ProgressBar.show();	
		}
		@Override
		protected void onCancelled(){
			ProgressBar.dismiss();
			MyLog.w("TASK CANCEL", "Error ............................");
		}
		
		@Override
		protected String doInBackground(Integer...params) {
			HashMap<String, String> data = new HashMap<String, String>();
			// The service URL and `sUIUD` come from the application object, so both are read on
			// the background thread each time the task runs.
			MyApp myApp = (MyApp)getApplicationContext();
			String url = myApp.getURL(A2_new_customer.this), 
				   methodName = "", 
				   sUIUD = myApp.getsUIUD();
			// Plain variants send `sUIUD`, a `processType` of "0" or "2", and the fields as JSON
			// in `sData`, all to `processNewCustomer`.
			if (params[0]==REGISTER){
				data.put("sUIUD", sUIUD);
				data.put("processType", "0");
				HashMap<String, String> para = new HashMap<String, String>();
				para.put("WorkPhoneExt", "");
				para.put("MobilePhone", NOTE.un_PhoneFormat(edtMobilePhone.getText().toString().trim()));
				para.put("UserName", edtUserName.getText().toString().trim());
				para.put("FirstName", edtFirstName.getText().toString().trim());
				para.put("WorkPhone", NOTE.un_PhoneFormat(edtWorkPhone.getText().toString().trim()));
				para.put("LastName", edtLastName.getText().toString().trim());
				para.put("Email", edtEmail.getText().toString().trim());
				para.put("Password", edtPassword.getText().toString().trim());
				data.put("sData", Connect.buildParameterJSON(para));
				methodName = "processNewCustomer";
			}else if (params[0]==REGISTER_EN){
				// Both tokenized variants build the same eight fields as the plain ones. Instead
				// of separate entries, they pack everything into one encrypted value.
				HashMap<String, String> para = new HashMap<String, String>();
				para.put("WorkPhoneExt", "");
				para.put("MobilePhone", NOTE.un_PhoneFormat(edtMobilePhone.getText().toString().trim()));
				para.put("UserName", edtUserName.getText().toString().trim());
				para.put("FirstName", edtFirstName.getText().toString().trim());
				para.put("WorkPhone", NOTE.un_PhoneFormat(edtWorkPhone.getText().toString().trim()));
				para.put("LastName", edtLastName.getText().toString().trim());
				para.put("Email", edtEmail.getText().toString().trim());
				para.put("Password", edtPassword.getText().toString().trim());
				// The payload is `sUIUD`, the process type, and the JSON, each followed by
				// "[[ENCRYPT]]". For example, `sUIUD` "abc" gives
				// "abc[[ENCRYPT]]0[[ENCRYPT]]{...}[[ENCRYPT]]".
				String data_NOMAL = sUIUD;
				data_NOMAL += "[[ENCRYPT]]";
				data_NOMAL += "0";
				data_NOMAL += "[[ENCRYPT]]";
				data_NOMAL += Connect.buildParameterJSON(para);
				data_NOMAL += "[[ENCRYPT]]";
				// The encrypted payload gets the "102_" prefix and is sent as the only parameter,
				// `TokenizedParams`.
				data.put("TokenizedParams", "102_" + NOTE.encryptEN(data_NOMAL));
				methodName = "processNewCustomerEN";
			}else if (params[0]==REGISTER_2){
				data.put("sUIUD", sUIUD);
				data.put("processType", "2");
				HashMap<String, String> para = new HashMap<String, String>();
				para.put("WorkPhoneExt", "");
				para.put("MobilePhone", NOTE.un_PhoneFormat(edtMobilePhone.getText().toString().trim()));
				para.put("UserName", edtUserName.getText().toString().trim());
				para.put("FirstName", edtFirstName.getText().toString().trim());
				para.put("WorkPhone", NOTE.un_PhoneFormat(edtWorkPhone.getText().toString().trim()));
				para.put("LastName", edtLastName.getText().toString().trim());
				para.put("Email", edtEmail.getText().toString().trim());
				para.put("Password", edtPassword.getText().toString().trim());
				data.put("sData", Connect.buildParameterJSON(para));
				methodName = "processNewCustomer";
			}else if (params[0]==REGISTER_2EN){
				HashMap<String, String> para = new HashMap<String, String>();
				para.put("WorkPhoneExt", "");
				para.put("MobilePhone", NOTE.un_PhoneFormat(edtMobilePhone.getText().toString().trim()));
				para.put("UserName", edtUserName.getText().toString().trim());
				para.put("FirstName", edtFirstName.getText().toString().trim());
				para.put("WorkPhone", NOTE.un_PhoneFormat(edtWorkPhone.getText().toString().trim()));
				para.put("LastName", edtLastName.getText().toString().trim());
				para.put("Email", edtEmail.getText().toString().trim());
				para.put("Password", edtPassword.getText().toString().trim());
				String data_NOMAL = sUIUD;
				data_NOMAL += "[[ENCRYPT]]";
				data_NOMAL += "2";
				data_NOMAL += "[[ENCRYPT]]";
				data_NOMAL += Connect.buildParameterJSON(para);
				data_NOMAL += "[[ENCRYPT]]";
				data.put("TokenizedParams", "102_" + NOTE.encryptEN(data_NOMAL));
				methodName = "processNewCustomerEN";
			}
			return params[0] + "\ufffd" + Connect.WebService(url, methodName, data);
		}
		
		
		@Override
		protected void onPostExecute(String result) {
			ProgressBar.dismiss();
			// Cleared before the response is checked, so even an empty response re-enables
			// Register.
			isBusy = false;
			String[] arrTemp = result.split("\ufffd");
            if (arrTemp == null || arrTemp.length<=1 || arrTemp[1]==null || arrTemp[1].trim().equals(""))
                return;
            if (arrTemp[0].equals(REGISTER + ""))
            {
            	// Result IDs 0 and 4 offer OK and then close the screen, 1 and 2 show the message
            	// only, and 3 asks a yes/no question. Any other ID shows nothing.
            	Result_Step_2 restObj = Parse.Result_Step_2(arrTemp[1]);
                if (restObj.getResultID().equals("0") || restObj.getResultID().equals("4")){ // dang ky thanh cong
                	// OK cancels the dialog and closes the screen. The cancel listener added in
                	// `returnDialog` also closes the screen when the dialog is dismissed with
                	// back.
                	OnClickListener rightListeners = new OnClickListener() {					
						@Override
						public void onClick(View v) {
							dialogTemp.cancel();
							finish();
						}
					};
					// `returnDialog` hands over the created dialog so the listeners above can
					// reach it through `dialogTemp`.
					OnClickYesNoDialogInterface yesnoInter = new OnClickYesNoDialogInterface() {						
						@Override
						public void returnDialog(Dialog myDialog) {
							dialogTemp = myDialog;
							dialogTemp.setOnCancelListener(new Dialog.OnCancelListener() {
				        		@Override
				        		public void onCancel(DialogInterface dialog) {
				        			finish();
				        			
				        		}
				        	})	;
						}
					};
					// Only the right button is given, labeled OK; the empty label and null
					// listener leave the second button without an action.
					NOTE.creatMsgBoxYesNo(A2_new_customer.this, "", restObj.getResultDescription(), "OK", rightListeners, "", null, yesnoInter);                	
				}else if (restObj.getResultID().equals("1") || restObj.getResultID().equals("2")) {
					// Here OK just closes the dialog, so the form stays open for corrections.
					OnClickListener rightListeners = new OnClickListener() {					
						@Override
						public void onClick(View v) {
							dialogTemp.cancel();
						}
					};
					OnClickYesNoDialogInterface yesnoInter = new OnClickYesNoDialogInterface() {						
						@Override
						public void returnDialog(Dialog myDialog) {
							dialogTemp = myDialog;
						}
					};
					NOTE.creatMsgBoxYesNo(A2_new_customer.this, "", restObj.getResultDescription(), "OK", rightListeners, "", null, yesnoInter);                	
				}else if (restObj.getResultID().equals("3")) {
					// YES sends the follow-up request with process type "2", then closes the
					// dialog; NO has no listener attached.
					OnClickListener rightListeners = new OnClickListener() {					
						@Override
						public void onClick(View v) {							
							new TaskProcess().execute(REGISTER_2);
							dialogTemp.cancel();
						}
					};
					OnClickYesNoDialogInterface yesnoInter = new OnClickYesNoDialogInterface() {						
						@Override
						public void returnDialog(Dialog myDialog) {
							dialogTemp = myDialog;
						}
					};
					// The button order is swapped from the OK dialogs, so "NO" has no action and
					// "YES" gets the listener.
					NOTE.creatMsgBoxYesNo(A2_new_customer.this, "", restObj.getResultDescription(), "NO", null, "YES", rightListeners, yesnoInter);
				}
            	
            }else if (arrTemp[0].equals(REGISTER_EN + "")){ // REGISTER EN - >
            	// Handles the tokenized first request with the same result IDs and dialogs as the
            	// `REGISTER` branch above.
            	Result_Step_2 restObj = Parse.Result_Step_2(arrTemp[1]);
                if (restObj.getResultID().equals("0") || restObj.getResultID().equals("4")){ // dang ky thanh cong
                	OnClickListener rightListeners = new OnClickListener() {					
						@Override
						public void onClick(View v) {
							dialogTemp.cancel();
							finish();
						}
					};
					OnClickYesNoDialogInterface yesnoInter = new OnClickYesNoDialogInterface() {						
						@Override
						public void returnDialog(Dialog myDialog) {
							dialogTemp = myDialog;
							dialogTemp.setOnCancelListener(new Dialog.OnCancelListener() {
				        		@Override
				        		public void onCancel(DialogInterface dialog) {
				        			finish();
				        			
				        		}
				        	})	;
						}
					};
					NOTE.creatMsgBoxYesNo(A2_new_customer.this, "", restObj.getResultDescription(), "OK", rightListeners, "", null, yesnoInter);                	
				}else if (restObj.getResultID().equals("1") || restObj.getResultID().equals("2")) {
					OnClickListener rightListeners = new OnClickListener() {					
						@Override
						public void onClick(View v) {
							dialogTemp.cancel();
						}
					};
					OnClickYesNoDialogInterface yesnoInter = new OnClickYesNoDialogInterface() {						
						@Override
						public void returnDialog(Dialog myDialog) {
							dialogTemp = myDialog;
						}
					};
					NOTE.creatMsgBoxYesNo(A2_new_customer.this, "", restObj.getResultDescription(), "OK", rightListeners, "", null, yesnoInter);                	
				}else if (restObj.getResultID().equals("3")) {
					// YES here starts `REGISTER_2EN`, so a tokenized first request is followed by
					// a tokenized second one.
					OnClickListener rightListeners = new OnClickListener() {					
						@Override
						public void onClick(View v) {							
							// Same follow-up as the REGISTER_2 one above, but for the tokenized variant.
							new TaskProcess().execute(REGISTER_2EN);
							dialogTemp.cancel();
						}
					};
					OnClickYesNoDialogInterface yesnoInter = new OnClickYesNoDialogInterface() {						
						@Override
						public void returnDialog(Dialog myDialog) {
							dialogTemp = myDialog;
						}
					};
					NOTE.creatMsgBoxYesNo(A2_new_customer.this, "", restObj.getResultDescription(), "NO", null, "YES", rightListeners, yesnoInter);
				}
            	
            }
            else if (arrTemp[0].equals(REGISTER_2 + "")){ // REGISTER - CAN UPDATE
            	
            	// A result of 0 closes the screen without a message; any other value shows the
            	// server's error text with an OK button that keeps the form open.
            	Result rest =Parse.Result(arrTemp[1]);
            	if (rest.getResult()==0){
            		finish();
            	}else{
            		OnClickListener rightListeners = new OnClickListener() {					
						@Override
						public void onClick(View v) {
							dialogTemp.cancel();
						}
					};
					OnClickYesNoDialogInterface yesnoInter = new OnClickYesNoDialogInterface() {						
						@Override
						public void returnDialog(Dialog myDialog) {
							dialogTemp = myDialog;
						}
					};
					NOTE.creatMsgBoxYesNo(A2_new_customer.this, "", rest.getErrorMessage(), "OK", rightListeners, "", null, yesnoInter); 
            	}
            	
            }
            else if (arrTemp[0].equals(REGISTER_2EN + "")){ // REGISTER - CAN UPDATE
            	
            	// Handles the tokenized follow-up the same way as the `REGISTER_2` branch: 0
            	// closes the screen, and anything else shows the error message.
            	Result rest =Parse.Result(arrTemp[1]);
            	if (rest.getResult()==0){
            		finish();
            	}else{
            		OnClickListener rightListeners = new OnClickListener() {					
						@Override
						public void onClick(View v) {
							dialogTemp.cancel();
						}
					};
					OnClickYesNoDialogInterface yesnoInter = new OnClickYesNoDialogInterface() {						
						@Override
						public void returnDialog(Dialog myDialog) {
							dialogTemp = myDialog;
						}
					};
					NOTE.creatMsgBoxYesNo(A2_new_customer.this, "", rest.getErrorMessage(), "OK", rightListeners, "", null, yesnoInter); 
            	}
            	
            }
		}
	 }

}
