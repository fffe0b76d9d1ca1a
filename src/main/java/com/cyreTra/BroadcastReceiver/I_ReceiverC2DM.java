/*
 * Handles cloud-to-device messaging broadcasts by their action string. A registration result that
 * carries a registration id is saved to row id=1 of a local table and reported to the server
 * through an encrypted "LoginPEN" call on a background task. Pushed messages go to
 * HELP.ReceiverC2DM. A registration without an id is logged and the user is shown a toast.
 */
package com.cyreTra.BroadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.widget.Toast;

import com.cyreTra.Connect.Connect;
import com.cyreTra.Database.Database;
import com.cyreTra.Util.HELP;
import com.cyreTra.Util.MyApp;
import com.cyreTra.Util.MyLog;
import com.cyreTra.Util.NOTE;

import java.util.HashMap;

public class I_ReceiverC2DM extends BroadcastReceiver{

	private final static String TAG="I_ReceiverC2DM";
	private int NOTIFICATION_ID=999;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Registration results and pushed messages arrive at this same receiver and are told apart
		// only by the action string.
		if(intent.getAction().equals("com.google.android.c2dm.intent.REGISTRATION"))
		{
			handleRegistrationEN(context,intent);

		}else if(intent.getAction().equals("com.google.android.c2dm.intent.RECEIVE")){

			HELP.ReceiverC2DM(context,intent);
		}else
		{
			MyLog.w(TAG, "Unexpected intent: "+ intent);
		}
	}

	private void handleRegistrationEN(final Context context,Intent intent) {

		// A registration intent carries either registration_id or the error/unregistered extras,
		// and only registration_id chooses the branch below.
		final String registration_id = intent.getStringExtra("registration_id");

		String error= intent.getStringExtra("error");

		String unregistered=intent.getStringExtra("unregistered");

		String logRegister="";

		final MyApp store=(MyApp)context.getApplicationContext();

		// String concatenation writes an absent extra as "null", so the log line still shows all
		// three values when some are missing.
		logRegister=registration_id+error+unregistered;


		if(registration_id != null)
		{
			String tableName=store.gettableC2DM();

			Database db = new Database(context.getApplicationContext());

			if(db.open())
			{
				ContentValues  ctv=new ContentValues();
				ctv.put("RegiterID", registration_id);
				ctv.put("EmailSender",store.getEmailSender(context));
				// Only the row with id=1 is updated, so the table holds a single registration. If
				// open() fails, the local copy is skipped but the server call below still runs.
				db.updateRecordsInDB(tableName,ctv,"id=1", null);
			}
			HashMap<String,String> parameter=new HashMap<String,String>();

			String _appVerName="";


			try {

				// If the package lookup fails, the version stays "" and its field in the query is
				// left empty.
				_appVerName= context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;

			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			// fields are joined with the "[[ENCRYPT]]" separator before encryption
			String query="";
			// The thirteen fields are positional and each ends with the separator; two of them are
			// empty. Inserting or removing a line shifts every later field.
			query+=store.getsUserID()+"[[ENCRYPT]]";
			query+=store.getPassword()+"[[ENCRYPT]]";
			query+="0"+"[[ENCRYPT]]";
			query+=store.getsUIUD()+"[[ENCRYPT]]";
			query+=_appVerName+"[[ENCRYPT]]";
			query+=registration_id+"[[ENCRYPT]]";
			query+="cyreTra"+"[[ENCRYPT]]";
			query+="Android"+"[[ENCRYPT]]";
			query+="[[ENCRYPT]]";
			query+="Customer"+"[[ENCRYPT]]";
			query+="0.0"+"[[ENCRYPT]]";
			query+="0"+"[[ENCRYPT]]";
			query+="[[ENCRYPT]]";

			// The encrypted string gets the prefix "102_" and is sent as the only request
			// parameter.
			parameter.put("TokenizedParams", "102_"+NOTE.encryptEN(query));

			// onReceive runs on the main thread, so the web call is placed in doInBackground of an
			// anonymous TaskProcess; its result is discarded.
			new TaskProcess(){

				@Override
				protected String doInBackground(Integer... params) {
					Connect.WebService(
							store.getURL(context.getApplicationContext()),
							"LoginPEN", parameter);
					return null;
				}
			}.execute();

			db.close();
			MyLog.w("C2DM Registered",logRegister) ;

		}else
		{
			MyLog.w("C2DM Unregistered",logRegister);

			Toast.makeText(context.getApplicationContext(),"Please login Gmail account before running cyreTra" ,Toast.LENGTH_LONG).show();

		}
	}



	/**
	 * A base task with a no-op doInBackground; the anonymous subclass above supplies the real
	 * work.
	 */
	private class TaskProcess extends AsyncTask<Integer, String, String>{


		protected String doInBackground(Integer... params) {
			return null;
		}

	}

}
