package com.cyreTra.Main_elite;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyreTra.Connect.Connect;
import com.cyreTra.Connect.Parse;
import com.cyreTra.Connect.pull_parse;
import com.cyreTra.Database.Database;
import com.cyreTra.Object.Provider;
import com.cyreTra.Object.ResultObject;
import com.cyreTra.Util.HELP;
import com.cyreTra.Util.MyApp;
import com.cyreTra.Util.MyLog;
import com.cyreTra.Util.MyProcessBar;
import com.cyreTra.Util.MySwitch;
import com.cyreTra.Util.NOTE;
import com.cyreTra.Util.OnEventDialogInterface;

import java.util.Date;
import java.util.HashMap;

/**
 * Implements OnRequestPermissionsResultCallback so the CALL_PHONE request made from the call
 * dialog can carry on in onRequestPermissionsResult.
 */
public class A3_menu_contact_us extends A0_Activity_Setting implements View.OnClickListener, ActivityCompat.OnRequestPermissionsResultCallback {

	private RelativeLayout background;
	private TextView tvCompanyName, tvAddress, tvCity, tvEmailContact, tvWebsite, tvDeleteAccount, tvVersion, tvComAccEmail;
	/**
	 * AUTHEN_CODE, DELETE_ACCOUNT and DELETE_ACCOUNT_ACCEPT are passed to TaskProcess and echoed
	 * back as the result prefix, so they must stay distinct from one another; the ACTION_* values
	 * are only request codes for startActivityForResult.
	 */
	private int AUTHEN_CODE = 0, ACTION_CALL = 1, ACTION_BROWSE = 2, ACTION_SEND_EMAIL = 3;
	private int DELETE_ACCOUNT_ACCEPT = 11, DELETE_ACCOUNT = 10;
	/**
	 * Starts at 0. A DELETE_ACCOUNT reply sets it to 1 (ResultID 0) or 2 (ResultID 1), and it is
	 * sent as the third token of DELETE_ACCOUNT_ACCEPT.
	 */
	private int type = 0;

	private MySwitch btnCall;
	private Button btn_bottom_1;
	private String Phone, Email, WebSite;
	/**
	 * True while the call confirmation dialog is up, so repeated switch toggles do not stack
	 * dialogs; it is cleared on dialog cancel, on the permission-request path and in
	 * onPostExecute.
	 */
	private boolean isBusy;

	@Override  
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState); 
		
		//Load TextColor of Title ActionBar ...
		if(NOTE.isPremier(this) || NOTE.isELC(this) || NOTE.isVipLimos(this) || NOTE.isGlobal(this)|| NOTE.isSignature(this)|| NOTE.isZBest(this))
			setTheme(R.style.Theme_TextColorMySwitch_Black);
		else if(NOTE.isHY(this))
			setTheme(R.style.Theme_TextColorMySwitch_Gold);
		else
			setTheme(R.style.Theme_TextColorMySwitch_White);
		
		// requestWindowFeature has to come before setContentView, and setTheme above likewise only
		// affects views inflated after it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		setContentView(R.layout.a3_menu_contact_us);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		getWindow().getAttributes().windowAnimations = R.style.RightToCenter;
		((MyApp) getApplicationContext()).setNeedProfile(true);
 
		// getCompoment must run first because LoadData writes into the views and btnCall that it
		// looks up.
		getCompoment(); 
		LoadData();
	}

	/**
	 * Relies on the Provider table holding a row, since moveToFirst's result is not checked before
	 * the column reads.
	 */
	private void LoadData() {
		String sql = "select * from Provider";
		Database db = new Database(this);
		db.open();
		Cursor c = db.selectRecordsFromDB(sql, null);
		c.moveToFirst();
		String companyName = c.getString(c.getColumnIndex("Name"));
		String address = c.getString(c.getColumnIndex("Address"));
		String city = c.getString(c.getColumnIndex("City"));
		String state = c.getString(c.getColumnIndex("State"));
		String zip = c.getString(c.getColumnIndex("Zip"));
		
		String timeUpdate = c.getString(c.getColumnIndex("TimeUpdate"));
		
		MyApp application = (MyApp) getApplicationContext();
		// The phone number comes from the login profile, not from the Provider row, so a provider
		// refresh does not change it.
		Phone = application.getLoginP().getMyCompanyPhone();
		
		Email = c.getString(c.getColumnIndex("Email"));
		WebSite = c.getString(c.getColumnIndex("WebSite"));

		c.close();
		db.close();

		tvCompanyName.setText(companyName);
		tvAddress.setText(address);
		// Joins the fields as "city, state zip", for example "Austin, TX 78701".
		tvCity.setText(city + ", " + state + " " + zip);
		tvEmailContact.setText(Email);
		tvWebsite.setText(WebSite);
		
		btnCall.setTextOff("" + Phone);
		btnCall.setTextOn("Calling ...");

		
		// A missing or blank timestamp means the data was never refreshed, so a refresh starts at
		// once and the date parse below is skipped.
		if (timeUpdate == null || timeUpdate.equals("")) {
			TaskProcess task = new TaskProcess();
			task.execute(AUTHEN_CODE);
			return;
		}

		// Uses the same pattern that onPostExecute writes into TimeUpdate, so the stored value
		// round-trips.
		Date dateUpdate = NOTE.convertStringToDate(timeUpdate,
				"MM/dd/yyyy HH:mm:ss");
		Date dateNow = new Date();

		// Milliseconds since the last refresh. The limit below is 7*24*60*60*1000 = 604,800,000,
		// which still fits in an int; a row updated eight days ago gives about 691,200,000 and
		// triggers a refresh.
		long diff = dateNow.getTime() - dateUpdate.getTime();

		//diff > 7 days
		if (diff > 7 * 24 * 60 * 60 * 1000) {
			TaskProcess task = new TaskProcess();
			task.execute(AUTHEN_CODE);
		}
	}

	/**
	 * Returns to A3_menu with CLEAR_TOP, so an existing menu instance is reused and the activities
	 * above it are closed. Drawables are released before finish so the background images are not
	 * held.
	 */
	@Override
	public void onBackPressed() {
		Intent it = new Intent();
		it.setClass(A3_menu_contact_us.this, A3_menu.class);
		it.putExtra("openAnimation", false);
		it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		NOTE.unbindDrawables(background);
		System.gc();
		startActivity(it);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		NOTE.unbindDrawables(background);
		System.gc();
	}
	

	static final String CALL_PHONE = "android.permission.CALL_PHONE";
	/**
	 * checkSelfPermission reports either GRANTED or DENIED; any other value is treated as an error
	 * and throws.
	 */
	public boolean isPermissionGranted(String permission) {
		int checkSelfPermission = ContextCompat.checkSelfPermission(this, permission);
		if (checkSelfPermission == PackageManager.PERMISSION_GRANTED) {
			return true;
		} else if (checkSelfPermission == PackageManager.PERMISSION_DENIED) {
			return false;
		} else {
			throw new IllegalStateException("Cannot check permission "
					+ permission);
		}
	}

	@SuppressLint("NewApi")
	private void getCompoment() 
	{
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("");
		
		// entireHeight starts as the resource display height and is replaced by the window's
		// display height when a logo bitmap exists.
		int newHeight = 0, entireHeight = getResources().getDisplayMetrics().heightPixels;
		//Load cyreTraCompanyLogo ...
		{
			ImageView ivCompanyLogo = (ImageView)findViewById(R.id.ivCompanyLogo);
			Bitmap myBitmapP = Connect.getBitmapLogo(this, "companyLogoP.jpg");
		    int fixHeight = (int)NOTE.convertDpToPixel(130, this);
		    
			if (myBitmapP != null) 
			{
				Drawable d = new BitmapDrawable(myBitmapP);
		        int originalWidth = d.getMinimumWidth();
		        int originalHeight = d.getMinimumHeight();
		
		        WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		        int displayWidth, displayHeight;
		        // Display.getSize exists from API 13; older devices fall back to
		        // getWidth/getHeight.
		        if (Build.VERSION.SDK_INT >= 13) {
		            Point size = new Point();
		            wm.getDefaultDisplay().getSize(size);
		            displayWidth = size.x;
		            displayHeight = size.y;
		        } else {
		            Display display = wm.getDefaultDisplay();
		            displayWidth = display.getWidth();
		            displayHeight = display.getHeight();
		        }
		        entireHeight = displayHeight;
		
		        // Scales the logo to full screen width keeping its aspect ratio, then caps the
		        // height at 130dp. Example: a 600x200 logo on a 1080-wide screen gives 360 high;
		        // at density 2 the cap is 260, so the width becomes 260*1080/360 = 780 and the
		        // height 260. Multiplying before dividing keeps integer precision.
		        newHeight = originalHeight * displayWidth/ originalWidth;
		        int newWidth = displayWidth;
		        if(newHeight > fixHeight)
		        {
		        	newWidth = fixHeight * newWidth / newHeight;
		        	newHeight = fixHeight;
		        }
		        
		        ivCompanyLogo.setBackgroundDrawable(d);
				android.view.ViewGroup.LayoutParams ll = ivCompanyLogo.getLayoutParams();
				ll.height = newHeight;                                                    
				ll.width = newWidth;
				ivCompanyLogo.requestLayout();
			}
		}
		// Show the top bar only on tall screens
		{
			LinearLayout llTitle = (LinearLayout) findViewById(R.id.linearTop_include);
			// entireHeight is the screen height, with or without a logo.
			if(entireHeight < NOTE.convertDpToPixel(430, this))
				llTitle.setVisibility(View.GONE);
			else
				llTitle.setVisibility(View.VISIBLE);
			
		}
		background = (RelativeLayout) findViewById(R.id.background);
		tvCompanyName = (TextView) findViewById(R.id.tvCompanyName);
		tvAddress = (TextView) findViewById(R.id.tvAddress);
		tvCity = (TextView) findViewById(R.id.tvCity);
		tvEmailContact = (TextView) findViewById(R.id.tvEmailContact);
		tvWebsite = (TextView) findViewById(R.id.tvWebsite);
		tvDeleteAccount = (TextView) findViewById(R.id.tvDeleteAccount);
		tvDeleteAccount.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TaskProcess task = new TaskProcess();
				task.execute(DELETE_ACCOUNT);
			}
		});

		MyApp application = (MyApp) getApplicationContext();
		
		
		// The delete link only appears when the profile's NewCustomerDisable is exactly "0".
		if (application.getLoginP().getNewCustomerDisable().equals("0"))
			tvDeleteAccount.setVisibility(View.VISIBLE);
		else
			tvDeleteAccount.setVisibility(View.GONE);
		
		tvVersion = (TextView) findViewById(R.id.tvVersion);
		tvVersion.setText(HELP.getVersionApp(this));
		
		tvComAccEmail = (TextView) findViewById(R.id.tvComAccEmail);
		// An accounting email of "0" means none is set, so that row is hidden.
		if (!application.getLoginP().getCompany_AccountingEmail().equals("0"))
			tvComAccEmail.setVisibility(View.VISIBLE);
		else
			tvComAccEmail.setVisibility(View.GONE);

		tvComAccEmail.setText(application.getLoginP().getCompany_AccountingEmail());
	
		btn_bottom_1 = (Button) findViewById(R.id.btn_bottom_1);
		Button btn_bottom_2 = (Button) findViewById(R.id.btn_bottom_2);
		Button btn_bottom_3 = (Button) findViewById(R.id.btn_bottom_3);
		Button btn_bottom_4 = (Button) findViewById(R.id.btn_bottom_4);
		
		// Hide unused buttons ...
		btn_bottom_2.setVisibility(View.GONE);
		btn_bottom_3.setVisibility(View.GONE);
		btn_bottom_4.setVisibility(View.GONE);
 
		btnCall = (MySwitch) findViewById(R.id.btnCall);
		{
			NOTE.setTextFont(this, Color.BLACK, btnCall, tvEmailContact, tvWebsite, btn_bottom_1, tvVersion );
		}
		// Call
		
		btnCall.setChecked(false);
		btnCall.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isCheck) {
				// Only the switch turning on opens the dialog; the programmatic uncheck on cancel
				// arrives with isCheck false and is ignored.
				if (isCheck) {
					OnEventDialogInterface dialogListener = new OnEventDialogInterface() {
 
						@Override
						public void returnDialong_ButtonLeftRight(final Dialog dialog, Button btnLeft,
								final Button btnRight) {
							//ON CANCEL ...
							dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface arg0) {
									isBusy = false;
									btnCall.setChecked(false);
								}
							});
							//ON CLICK ...
							View.OnClickListener event = new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									
									if(v == btnRight)
									{
										// From Android M, CALL_PHONE must be granted at run time;
										// without it the request uses code 205 and the call is
										// placed from onRequestPermissionsResult instead.
										if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !isPermissionGranted(CALL_PHONE))
										{
											isBusy = false;
											ActivityCompat.requestPermissions(A3_menu_contact_us.this, new String[]{CALL_PHONE}, 205);
										}
										else{
											// The phone is passed through un_PhoneFormat before it
											// is built into the tel: URI.
											Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+ NOTE.un_PhoneFormat(Phone)));
											startActivityForResult(callIntent, ACTION_CALL);
										}
										
									}
									dialog.cancel();
								}
							};
							btnLeft.setOnClickListener(event);
							btnRight.setOnClickListener(event);
						}
					};
					if (!isBusy) 
					{
						isBusy = true;
						NOTE.MsgBox_Chuan(A3_menu_contact_us.this, 0, "", Gravity.CENTER, NOTE.un_PhoneFormat(Phone), "Cancel","Call", dialogListener);
					}
	
					 
				}
			}
		});

		btn_bottom_1.setOnClickListener(this);
		tvEmailContact.setOnClickListener(this);
		tvWebsite.setOnClickListener(this);
		tvComAccEmail.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// After onBackPressed, v matches none of the later branches, so nothing else happens.
		if (v == btn_bottom_1)
			onBackPressed();
		// With no network, the email and website actions just do nothing, with no message.
		if (!NOTE.isNetworkAvailable(this))
			return;
		if (v == tvEmailContact) {

			final Intent emailIntent = new Intent(
					android.content.Intent.ACTION_SEND);
			emailIntent.setType("plain/text");
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
					new String[] { Email });
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
			startActivityForResult(Intent.createChooser(emailIntent,
					"Chooser Email"), ACTION_SEND_EMAIL);

		} else if (v == tvWebsite) {
			String url = WebSite;
			if (!url.startsWith("http://") && !url.startsWith("https://"))
				url = "http://" + url;

			if (!WebSite.equals(""))
				startActivityForResult(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url)), ACTION_BROWSE);
		}
		else if(v == tvComAccEmail)
		{
			final Intent emailIntent = new Intent(
					android.content.Intent.ACTION_SEND);
			emailIntent.setType("plain/text");
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
					new String[] { ((MyApp) getApplicationContext()).getLoginP().getCompany_AccountingEmail() });
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
			startActivityForResult(Intent.createChooser(emailIntent,
					"Chooser Email"), ACTION_SEND_EMAIL);
		}
	}

	/**
	 * One-button dialog shown after deletion succeeds; OK closes it and opens A2_login with
	 * isFromMenu set, clearing activities above it.
	 */
	public void creatMsgBoxOK(String message) {
		final Dialog dialog = new Dialog(this, R.style.myDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_cancel_order);
		
		WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
		wmlp.windowAnimations = R.style.RightToCenter;
		dialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
		TextView tvTextMsg = (TextView) dialog.findViewById(R.id.tvTextMessage);
		TextView tvLine = (TextView) dialog.findViewById(R.id.tvLine1);

		Button btnNo = (Button) dialog.findViewById(R.id.btnNo);
		Button btnYes = (Button) dialog.findViewById(R.id.btnYes);

		btnYes.setText("OK");

		tvTitle.setText("");
		tvTitle.setGravity(Gravity.CENTER);
		tvTitle.setVisibility(View.GONE);

		tvTextMsg.setText(message);

		btnNo.setOnClickListener(new android.view.View.OnClickListener() {

			public void onClick(View v) {
				dialog.cancel();
			}
		});
		btnNo.setVisibility(View.GONE);

		btnYes.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				dialog.cancel();
				Intent it = new Intent();
				it.putExtra("isFromMenu", true);
				it.setClass(A3_menu_contact_us.this, A2_login.class);
				it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(it);
			}
		});
		tvLine.setVisibility(View.GONE);

		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Back cancels the dialog; returning false still lets the default key handling
				// run.
				if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
					dialog.cancel();
				}

				return false;
			}

		});
		// show dialog
		dialog.show();
	}

	/**
	 * Confirm dialog for account deletion. Yes sends DELETE_ACCOUNT_ACCEPT, which reads the type
	 * set by the preceding DELETE_ACCOUNT reply; No only closes the dialog.
	 */
	public void creatMsgBox(Context mContext, String message) {
		final Dialog dialog = new Dialog(mContext, R.style.myDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_cancel_order);
		WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
		wmlp.windowAnimations = R.style.RightToCenter;
		dialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
		TextView tvTextMsg = (TextView) dialog.findViewById(R.id.tvTextMessage);
		TextView tvLine = (TextView) dialog.findViewById(R.id.tvLine1);

		Button btnNo = (Button) dialog.findViewById(R.id.btnNo);
		Button btnYes = (Button) dialog.findViewById(R.id.btnYes);

		tvTitle.setText("");
		tvTitle.setGravity(Gravity.CENTER);
		tvTitle.setVisibility(View.GONE);
		tvTextMsg.setText(message);

		btnNo.setOnClickListener(new android.view.View.OnClickListener() {

			public void onClick(View v) {
				dialog.cancel();
			}
		});
		btnYes.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				dialog.cancel();
				TaskProcess task = new TaskProcess();
				task.execute(DELETE_ACCOUNT_ACCEPT);
			}
		});
		tvLine.setVisibility(View.GONE);

		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
					dialog.cancel();
				}

				return false;
			}

		});
		// show dialog
		dialog.show();
	}
	
	@SuppressLint("Override")
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
	    case 205: {
	        // If request is cancelled, the result arrays are empty.
	        if (grantResults.length > 0
	            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
	            Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+ NOTE.un_PhoneFormat(Phone)));
				startActivityForResult(callIntent, ACTION_CALL);
	        }
	    }
	}

	}
	/**
	 * Runs one web-service request per execution, chosen by the first Integer argument. The
	 * progress bar made in onPreExecute is dismissed in onPostExecute or onCancelled.
	 */
	private class TaskProcess extends AsyncTask<Integer, String, String> {

		private MyProcessBar ProgressBar;
		@Override
		protected void onPreExecute() {

			// Offline, the task is cancelled at once, so onCancelled runs instead of onPostExecute
			// and dismisses the bar shown below.
			if (!NOTE.isNetworkAvailable(A3_menu_contact_us.this))
				this.cancel(true);

			ProgressBar = new MyProcessBar(A3_menu_contact_us.this,
					android.R.style.Theme_Translucent_NoTitleBar);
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
		protected String doInBackground(Integer... arg0) {

			MyApp application = (MyApp) getApplicationContext();

			String webServiceUrl = application.getURL(A3_menu_contact_us.this);

			String methodeName, sResult;
			HashMap<String, String> paramater = new HashMap<String, String>();

			String sUIUD = application.getUIUD();
			String sAuthCode = application.getsUserID();
			// The authentication request goes to the default URL rather than the provider URL,
			// because it is the request that fetches provider data; sCustCode is sent with the
			// same value as sAuthCode.
			if (arg0[0] == AUTHEN_CODE) 
			{
				webServiceUrl = application.getURL_Default();
				methodeName = "getAuthenticationCode";
				// Parameters: sAuthCode, sUIUD, sIPADID, sOptionRequest, sCustCode
				sAuthCode = application.getAuthenCode();
				paramater.put("sAuthCode", sAuthCode);
				paramater.put("sUIUD", sUIUD);
				paramater.put("sIPADID", "Customer");
				paramater.put("sOptionRequest", "0001");
				paramater.put("sCustCode",sAuthCode);
				
				// The request code is prepended so onPostExecute can dispatch on it after
				// splitting at the separator.
				sResult = arg0[0] + "\ufffd" + Connect.WebService(webServiceUrl, methodeName, paramater);

			}
			else if(arg0[0] == DELETE_ACCOUNT)
			{
				// TokenizedParams = "102_" + encrypted "{UIUD}[[ENCRYPT]]{UserID}[[ENCRYPT]]{type}[[ENCRYPT]]"
				methodeName = "processDeleteCustomerDataEN";
				
				String TokenizedParams =  sUIUD + "[[ENCRYPT]]";
				TokenizedParams += sAuthCode + "[[ENCRYPT]]";
				TokenizedParams += "0" + "[[ENCRYPT]]";

				TokenizedParams = "102_" + NOTE.encryptEN(TokenizedParams);
				paramater.put("TokenizedParams", TokenizedParams);

				sResult = arg0[0] + "\ufffd"+ Connect.WebService(webServiceUrl, methodeName, paramater);

			}
			else if(arg0[0] == DELETE_ACCOUNT_ACCEPT)
			{
				methodeName = "processDeleteCustomerDataEN";
				String TokenizedParams =  sUIUD + "[[ENCRYPT]]";
				TokenizedParams += sAuthCode + "[[ENCRYPT]]";
				// Same token layout as DELETE_ACCOUNT, but the third token is the type (1 or 2)
				// returned by that earlier reply instead of "0".
				TokenizedParams +=type + "[[ENCRYPT]]";

				TokenizedParams = "102_" + NOTE.encryptEN(TokenizedParams);
				paramater.put("TokenizedParams", TokenizedParams);
				sResult = arg0[0] + "\ufffd"+ Connect.WebService(webServiceUrl, methodeName, paramater);

			}
			else {
				sResult = arg0[0] + "\ufffd"
						+ Connect.WebService(webServiceUrl, "", paramater);
			}

			return sResult;
		}

		@Override
		protected void onPostExecute(String result) {
			ProgressBar.dismiss();

			// Cleared here too, so any finished request frees the call dialog guard.
			isBusy = false;

			String[] arrResult = result.split("\ufffd");
			if (arrResult.length <= 1 || arrResult[1].trim().equals("")) {
				Toast.makeText(A3_menu_contact_us.this,
						"Request Time Out.", Toast.LENGTH_LONG)
						.show();
				return;
			}

			if (arrResult[0].equals(AUTHEN_CODE + "")) {
				MyApp application = (MyApp) getApplicationContext();
				// An empty WebServiceURL is treated as a failed parse, and nothing is stored.
				Provider p = Parse.Provider(arrResult[1], application.getAuthenCode());
				if (p.getWebServiceURL().equals(""))
					return;
				Database db = new Database(A3_menu_contact_us.this);
				db.open();
				ContentValues updateProvider = new ContentValues();
				updateProvider.put("CustomerID", p.getCustomerID());
				updateProvider.put("CustCode", p.getCustCode());
				updateProvider.put("WebServiceURL", p.getWebServiceURL());
				updateProvider.put("Name", p.getName());
				updateProvider.put("Address", p.getAddress());
				updateProvider.put("City", p.getCity());
				updateProvider.put("State", p.getState());
				updateProvider.put("Zip", p.getZip());
				updateProvider.put("TollFree", p.getTollFree());
				updateProvider.put("Email", p.getEmail());
				updateProvider.put("Phone", p.getPhone());
				updateProvider.put("WebSite", p.getWebsite());
				String timeUpdate = NOTE.convertDateToString(new Date(),
						"MM/dd/yyyy HH:mm:ss");
				updateProvider.put("TimeUpdate", timeUpdate);
				// Updates the row with id 1, which LoadData expects to be the row it reads first.
				// The new TimeUpdate means later visits within seven days skip the refresh.
				db.updateRecordsInDB("Provider", updateProvider, "id = 1", null);
				db.close();
				// After the logo download reports success, LoadData redisplays the stored values;
				// the fresh TimeUpdate stops it from starting another refresh.
				NOTE.OnTaskCompleted work = new NOTE.OnTaskCompleted() {
					@Override
					public void UpdateDone(boolean isDone) {
						if(isDone)
							LoadData();
					}
				};
				
				HashMap<String, String> param = new HashMap<String, String>();
				param.put("companyLogoP.jpg", p.getURL_Image_P());
				Connect.DownLoad_Image(A3_menu_contact_us.this, param , work, "cyreTraCompanyLogo");
			}
			
			else if(arrResult[0].equals(DELETE_ACCOUNT+""))
			{
				// ResultID 0 sets type 1 and ResultID 1 sets type 2; either way the server's
				// description becomes the confirm text. A null or other result shows "Fail".
				ResultObject resultObject = pull_parse.parserLoadNewCustomer(arrResult[1]);
				if(resultObject != null && resultObject.getResultID() == 0)
				{
				 type =1;
				creatMsgBox(A3_menu_contact_us.this, resultObject.getResultDes());
				}
				else if(resultObject != null && resultObject.getResultID() == 1)
				{
					type =2;
					creatMsgBox(A3_menu_contact_us.this, resultObject.getResultDes());
				}
				else
					HELP.MsgBox(A3_menu_contact_us.this, "", "Fail", "OK");
			}
			
			else if(arrResult[0].equals(DELETE_ACCOUNT_ACCEPT+""))
			{
				// ResultID 0 shows the OK dialog that leads to login and ResultID 1 shows "Fail";
				// a null or other result shows nothing.
				ResultObject resultObject = pull_parse.parserLoadNewCustomer(arrResult[1]);
				if(resultObject != null && resultObject.getResultID() == 0)
					creatMsgBoxOK(resultObject.getResultDes());
				
				else if(resultObject != null && resultObject.getResultID() == 1)
					HELP.MsgBox(A3_menu_contact_us.this, "", "Fail", "OK");
				
			}

		}
	}

}
