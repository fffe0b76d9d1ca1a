/*
 * Runs as a started background service that polls the chauffeur's status every 30 seconds while
 * alerts are on and a trip ID is set, and speaks either an arrival message or the remaining time
 * and distance. A timer task posts to the main-thread handler, which starts an AsyncTask that
 * sends the encrypted position request. That result decides between speaking the arrival message
 * and starting a follow-up route task. The route task reads the shared DataChauffeur set by the
 * earlier task, and voiceAlert turns the route's length and duration into speech, using
 * totalSeconds to space out repeats.
 */
package com.cyreTra.Service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.speech.tts.TextToSpeech;

import com.google.android.gms.maps.model.LatLng;
import com.cyreTra.Connect.Connect;
import com.cyreTra.Connect.Parse;
import com.cyreTra.Object.ChauffeurPosition;
import com.cyreTra.Util.MyApp;
import com.cyreTra.Util.MyLog;
import com.cyreTra.Util.NOTE;
import com.cyreTra.Util.RouteMap;

import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class S2_Alert_GPS_Tracking extends Service {

	private TextToSpeech mTts;
	/**
	 * Set in onDestroy; the timer task checks it on its next run and cancels the timer.
	 */
	private boolean stopTimer;
	private Timer timer;
	private Handler handler = new Handler();
	/**
	 * Task codes passed to TaskProcess and echoed back as the first part of its result, so
	 * onPostExecute knows which request finished.
	 */
	private int GET_CHAUFFEUR_POSITION = 1;
	private int GET_CHAUFFEUR_POSITION_EN = 3;
	private int GET_ROUTE = 2;
	/**
	 * Latest parsed status, written in onPostExecute and read by the next route task and by
	 * voiceAlert.
	 */
	private ChauffeurPosition DataChauffeur;
	private int seconds;
	private double Distance;
	private int Hour;
	private int Minute;
	private int Second;
	/**
	 * Threshold for the next spoken update: speech happens only while the route duration is below
	 * it, and 0 means nothing has been spoken yet.
	 */
	public int totalSeconds;
	/**
	 * Chauffeur coordinates and destination of the last route request, used to skip a repeat
	 * request for the same pair.
	 */
	private String backupLatLong = "";
	private String backupAddress = "";
	public LatLng Point_B_PUDO;

	public S2_Alert_GPS_Tracking() {
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		stopTimer = true;
		mTts.shutdown();
		MyLog.i("Alert Destroy", "Destroy .................................");
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Init is guarded by null checks, so repeated start commands reuse the one speech engine
		// and timer.
		Init(getApplicationContext(), intent);
		return super.onStartCommand(intent, flags, startId);
	}

	private void Init(Context context, Intent intent) {
		// One speech engine per service instance; its language is set once the engine is ready.
		if (mTts == null) {
			mTts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
				@Override
				public void onInit(int status) {
					if (status == TextToSpeech.SUCCESS) mTts.setLanguage(Locale.US);
				}
			});
		}

		if (timer == null) {
			timer = new Timer();
			// The first run fires at once, then every 30000 ms.
			timer.schedule(new TimerRefresh(timer), 0, 30000);
		}
	}

	private class TimerRefresh extends TimerTask {
		public TimerRefresh(Timer timer) {
		}

		public void run() {
			// After onDestroy sets the flag, the next run cancels the timer, so polling stops
			// within about 30 seconds.
			if (stopTimer == true) {
				timer.purge();
				timer.cancel();
			} else {
				// Posting to the handler created with the service moves the work to the main
				// thread, where the AsyncTask is started and its onPostExecute runs.
				handler.post(new Runnable() {
					public void run() {
						MyApp myApp = ((MyApp) getApplicationContext());
						try {
							if (myApp.getAlertOnOff()) {
								// Polls only with alerts on and a non-empty trip ID; any exception
								// from the app state is swallowed, so the timer keeps running.
								if (!myApp.getTripID_For_Service_Alert().equals("")) {
									new TaskProcess().execute(GET_CHAUFFEUR_POSITION_EN);
								}
							}
						} catch (Exception e) {
						}
					}
				});
			}
		}
	}

	private class TaskProcess extends AsyncTask<Integer, String, String> {
		private RouteMap Route;

		protected String doInBackground(Integer... WhichProcess) {
			HashMap<String, String> params = new HashMap<String, String>();
			MyApp myApp = ((MyApp) getApplicationContext());
			Location myLocation = myApp.getBestMyLocation();
			String sCustomerID = myApp.getsCustomerID();
			String UIUD = myApp.getUIUD();
			String MethodName = "";
			String url = myApp.getURL(S2_Alert_GPS_Tracking.this);

			if (WhichProcess[0] == GET_CHAUFFEUR_POSITION) {// 1
				params.put("sUIUD", UIUD);
				params.put("sUserID", sCustomerID);
				params.put("sTripID", myApp.getTripID_For_Service_Alert());
				// Coordinates are formatted to seven decimals with a trailing space; without a
				// location fix, both are sent as 0.
				if (myLocation == null) {
					params.put("sLongitude", String.format("%.7f ", (double) 0));
					params.put("sLatitude", String.format("%.7f ", (double) 0));
				} else {
					params.put("sLongitude", String.format("%.7f ", myLocation.getLongitude()));
					params.put("sLatitude", String.format("%.7f ", myLocation.getLatitude()));
				}
				MethodName = "getGPSPosition";
			} else if (WhichProcess[0] == GET_CHAUFFEUR_POSITION_EN) {// 3

				// Carries the same values as code 1, each followed by the [[ENCRYPT]] marker, then
				// encrypted and sent as the single TokenizedParams field.
				String TokenizedParams = UIUD + "[[ENCRYPT]]";
				TokenizedParams += sCustomerID + "[[ENCRYPT]]";
				TokenizedParams += myApp.getTripID_For_Service_Alert() + "[[ENCRYPT]]";
				if (myLocation == null) {
					TokenizedParams += String.format("%.7f ", (double) 0) + "[[ENCRYPT]]";
					TokenizedParams += String.format("%.7f ", (double) 0) + "[[ENCRYPT]]";
				} else {
					TokenizedParams += String.format("%.7f ", myLocation.getLongitude())
							+ "[[ENCRYPT]]";
					TokenizedParams += String.format("%.7f ", myLocation.getLatitude())
							+ "[[ENCRYPT]]";
				}

				MethodName = "getGPSPositionEN";
				params.put("TokenizedParams", "102" + "_" + NOTE.encryptEN(TokenizedParams));
			} else if (WhichProcess[0] == GET_ROUTE) {// 2
				double Latitude_Chauffeur = 0, Longitude_Chauffeur = 0;
				String DropOffAddress = "";

				// Get Chauffeur Position && DropOffAddress Destination
				if (DataChauffeur.getLatitude_Chauffeur() != 0) {
					Latitude_Chauffeur = DataChauffeur.getLatitude_Chauffeur();
					Longitude_Chauffeur = DataChauffeur.getLongitude_Chauffeur();
				} else if (DataChauffeur.getLatitude_Vehicle() != 0) {
					Latitude_Chauffeur = DataChauffeur.getLatitude_Vehicle();
					Longitude_Chauffeur = DataChauffeur.getLongitude_Vehicle();
				}

				// The target is the drop-off while the customer is in the car and the pickup while
				// the chauffeur is on the way; an empty target skips the route request.
				if (DataChauffeur.getStatusDescription().equals("Customer In Car") && Latitude_Chauffeur != 0) {
					DropOffAddress = DataChauffeur.getDropoffDesc();
				} else if (DataChauffeur.getStatusDescription().equals("On The Way") && Latitude_Chauffeur != 0) {
					DropOffAddress = DataChauffeur.getPickupDesc();
				} else {
					DropOffAddress = "";
				}

				// Example: if the last request used the same coordinates string and the same
				// address, Connect.getRoute is not called again.
				if (!DropOffAddress.equals("") && (
				!(backupLatLong.equals(Latitude_Chauffeur + "," + Longitude_Chauffeur) 
						&& backupAddress.equals(DropOffAddress)))// Don't Call backup
				) {
					backupLatLong = Latitude_Chauffeur + "," + Longitude_Chauffeur;
					backupAddress = DropOffAddress;

					Route = Connect.getRoute(S2_Alert_GPS_Tracking.this, Latitude_Chauffeur, Longitude_Chauffeur, DropOffAddress);
				}
				// Destination coordinates from the route are exposed through the public
				// Point_B_PUDO field.
				if(Route != null) Point_B_PUDO = new LatLng(Route.getToLatitude(), Route.getToLongtitude());

				if (Route == null) {
					seconds = 0;
					Distance = 0;
					return WhichProcess[0] + "" + "\ufffd" + false + "";
				} else {
					return WhichProcess[0] + "" + "\ufffd" + true + "";
				}
			}

			String s = WhichProcess[0] + "" + "\ufffd" + Connect.WebService(url, MethodName, params);
			return s;
		}

		@Override
		protected void onPostExecute(String result) {
			// Splits on the separator added in doInBackground; a missing or empty payload ends
			// here.
			String[] sArr = result.split("\ufffd");
			if (sArr.length <= 1 || sArr[1].equals("")) {
				return;
			}

			if (sArr[0].equals(GET_CHAUFFEUR_POSITION + "")) {// 1

				DataChauffeur = Parse.ChauffeurPosition(sArr[1]);
				if(DataChauffeur.getStatusDescription() == null) {
					return;
				}
				
				// Moving statuses start a route lookup whose result comes back as code 2; Arrived
				// is spoken directly; other statuses are ignored.
				if (DataChauffeur.getStatusDescription().equals("Customer In Car")
						|| DataChauffeur.getStatusDescription().equals("On The Way")) {
					// Get Route
					new TaskProcess().execute(GET_ROUTE);
				} else if (DataChauffeur.getStatusDescription().equals("Arrived")) {
					voiceAlert(DataChauffeur.getStatusDescription());
				}
			} else if (sArr[0].equals(GET_CHAUFFEUR_POSITION_EN + "")) {// 3

				DataChauffeur = Parse.ChauffeurPosition(sArr[1]);
				if(DataChauffeur.getStatusDescription() == null) {
					return;
				}
				
				if (DataChauffeur.getStatusDescription().equals("Customer In Car")
						|| DataChauffeur.getStatusDescription().equals("On The Way")) {
					// Get Route
					new TaskProcess().execute(GET_ROUTE);
				} else if (DataChauffeur.getStatusDescription().equals("Arrived")) {
					voiceAlert(DataChauffeur.getStatusDescription());
				}
			} else if (sArr[0].equals(GET_ROUTE + "")) {// 2
				// Speaks only when the route task found a route.
				if (sArr[1].equals(true + "")) {
					voiceAlert(DataChauffeur.getStatusDescription());
				}
			}
		}

		private void voiceAlert(String status) {
			MyApp myApp = ((MyApp) getApplicationContext());
			if (!myApp.getAlertOnOff())
				return;

			if (status.equals("Arrived")) {
				// Resetting totalSeconds to 0 makes the next route for a moving status announce at
				// once.
				totalSeconds = 0;
				
				String passengerAlertDistanceMsgArr = myApp.getLoginP().getPassengerAlertDistanceMsgArr();
				
				mTts.speak(passengerAlertDistanceMsgArr, TextToSpeech.QUEUE_FLUSH, null);
				MyLog.i("Alert String", passengerAlertDistanceMsgArr);
				return;
			}

			// In Car or On the way
			Distance = (Route.getLength() * 0.000621371);// meter to
																	// miles
			seconds = Route.getDuration();

			// Route length in meters is converted to miles, so 8047 m gives about 5.0. On the
			// first announcement, totalSeconds becomes duration plus one, so the check below lets
			// it speak.
			if (totalSeconds == 0)
				totalSeconds = seconds + 1;

			// Splits the duration: 3725 s gives Hour 1, Minute 2, Second 5, spoken as 1 hour 2
			// minutes 5 seconds.
			Hour = seconds / (3600);
			Minute = ((seconds % 3600) / 60);
			Second = ((seconds - (Hour * 3600) - (Minute * 60)));

			if (status.equals("Customer In Car") || status.equals("On The Way")) {
				// Speaks only when the duration has dropped below totalSeconds or when the app's
				// voice flag asks for it; the flag is cleared after use.
				if (totalSeconds <= seconds && !myApp.isVoiceVehicle()) // Don't
																		// Voice
																		// many
																		// time
					return;
				myApp.setVoiceVehicle(false);

				// Time
				String HourText = Hour + " hour ";
				// Singular for 1, plural above 1, omitted for 0; minutes and seconds follow the
				// same rule.
				if (Hour > 1)
					HourText = Hour + " hours ";
				else if (Hour == 0)
					HourText = "";

				String MinuteText = Minute + " minute ";
				if (Minute > 1)
					MinuteText = Minute + " minutes ";
				else if (Minute == 0)
					MinuteText = "";

				String SecondText = Second + " second ";
				if (Second > 1)
					SecondText = Second + " seconds ";
				else if (Second == 0)
					SecondText = "";
				
				// The [Time] and [Miles] placeholders are turned into %s and filled in order, with
				// the distance shown to one decimal.
				String MsgTime = myApp.getLoginP().getPassengerAlertDistanceMsgOTW()
						.replace("[Time]", "%s");
				String tempString = "";
				// Each band sets the next threshold. Above 600 s the next update waits 5 minutes
				// (900 s gives 600), above 60 s it waits one minute, and above 15 s it waits
				// fifteen seconds. At 15 s or less, -1000 blocks further updates unless the voice
				// flag is set or Arrived resets it.
				if (seconds > 600) { //10 minutes
					totalSeconds = seconds - (5 * 60);
					tempString = String.format(MsgTime, HourText + MinuteText + SecondText);
					tempString = tempString.replace("[Miles]", "%s");
					tempString = String.format(tempString, String.format("%.1f miles ", Distance));
				} else if (seconds > 60) { //1 minute
					totalSeconds = seconds - 60;
					tempString = String.format(MsgTime, HourText + MinuteText + SecondText);
					tempString = tempString.replace("[Miles]", "%s");
					tempString = String.format(tempString, String.format("%.1f miles ", Distance));
				} else if (seconds > 15) { //15 Seconds
					totalSeconds = seconds - 15;
					tempString = String.format(MsgTime, MinuteText + SecondText);
					tempString = tempString.replace("[Miles]", "%s");
					tempString = String.format(tempString, String.format("%.1f miles ", Distance));
				} else { //Time is less than 15 seconds
					totalSeconds = -1000;
					tempString = String.format(MsgTime, MinuteText + SecondText);
					tempString = tempString.replace("[Miles]", "%s");
					tempString = String.format(tempString, String.format("%.1f miles ", Distance));
				}
				
				// Nothing is spoken when the route reports zero distance or duration, though the
				// threshold above has still been updated.
				if (Distance > 0 && seconds > 0) {
					mTts.setPitch(1.3f);
					mTts.setSpeechRate(0.8f);
					mTts.speak(tempString, TextToSpeech.QUEUE_FLUSH, null);
					MyLog.i("Alert String", tempString);
				}
			}// if
		}
	}
}
