package com.cyreTra.Main_elite;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.cyreTra.Connect.Connect;
import com.cyreTra.Connect.Parse;
import com.cyreTra.Database.Database;
import com.cyreTra.Object.BS_Passenger;
import com.cyreTra.Object.BS_PaymentHistory;
import com.cyreTra.Object.BS_Pudo;
import com.cyreTra.Object.BS_VehicleType;
import com.cyreTra.Object.OfficeHour;
import com.cyreTra.Object.PUDO;
import com.cyreTra.Object.PassengerInfo;
import com.cyreTra.Object.Reservation_BS;
import com.cyreTra.Object.Result_Step_1;
import com.cyreTra.Object.Result_Step_2;
import com.cyreTra.Object.Trip_Detail;
import com.cyreTra.Object.Trip_List_Item_Parent;
import com.cyreTra.Util.HELP;
import com.cyreTra.Util.MyApp;
import com.cyreTra.Util.MyCalendar;
import com.cyreTra.Util.MyLog;
import com.cyreTra.Util.MyProcessBar;
import com.cyreTra.Util.NOTE;
import com.cyreTra.Util.OnEventDialogInterface;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class BS_7_Order_Confirmation extends A0_Activity_Setting implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * btnSummay leaves for the summary, and btnNext serves as both Submit and Done; its current
     * label is what onClick and onBackPressed compare to decide which state the screen is in.
     */
    private Button btnSummay, btnKoSuDung, btnCancel, btnNext;
    /**
     * tvRate is filled from the zone-rate reply, but it only shows once linearRate is made
     * visible.
     */
    private TextView tvInfo, tvTitle, tvRate;
    /**
     * The confirm checkbox enables btnNext through onCheckedChanged, and submitOrder checks it
     * again before sending anything.
     */
    private CheckBox cbConfirm;
    /**
     * Hidden until the booking is confirmed; the trip ID is then appended to whatever text it
     * already holds.
     */
    private EditText edtTripID;
    /**
     * Set at the start of a submit or back press and cleared when a chain ends, fails or is
     * abandoned, so repeated taps cannot start overlapping requests.
     */
    private boolean isBusy;
    private ScrollView scrollView1;
    /**
     * Holds the "more time" dialog so that the one-minute grace timer can dismiss it when it runs
     * out.
     */
    private Dialog dialogMain;
    /**
     * Main inactivity countdown, restarted whenever the user answers YES; it is cancelled in
     * onDestroy and once the booking is confirmed.
     */
    private CountDownTimer timerDialog;

    /**
     * Replaced in onCreate by the login's booking timeout; a value of 0 or less starts no timer at
     * all.
     */
    private int timeMinutes = 5;

    private int
            LOAD_DATA = 0,
            LOAD_DATA_EN = 5,
            LOAD_ZONE_RATES = 4,

            STEP_1 = 1,
            STEP_2 = 2,
            STEP_3 = 3,

            EDIT_1 = 11,
            EDIT_2 = 12,
            EDIT_3 = 13,
            EDIT_4 = 14,
            EDIT_5 = 15,
            EDIT_6 = 16,

            LOAD_OFFICE_HOUR = 46,
            LOAD_TRIP_DETAIL = 19,
            LOAD_PUDO = 17,
            LOAD_PASSENGER = 18;

    /**
     * Marks which parts of an existing trip were changed; submit_Edit sends one request for each
     * flag that is set.
     */
    private boolean Edit_1, Edit_2, Edit_3, Edit_4, Edit_5, Edit_6;

    /**
     * Set by a Build_Edit_* method whose catch fires; doInBackground then returns only the code,
     * so no server call is made and the chain stops in onPostExecute. Nothing in this class clears
     * them.
     */
    private boolean
            Error_EDIT_1,
            Error_EDIT_4,
            Error_EDIT_5,
            Error_EDIT_6;

    /**
     * 0 to 4 mean a new booking and 7 means editing the selected trip; 4 also triggers the
     * rate-age check, and 1, 2 or 3 choose the R, L or S trip type in Build_Step_1.
     */
    private int BookType;
    /**
     * The server's trip ID: taken from the selected trip when editing, otherwise filled from the
     * STEP_1 reply and then used by STEP_2, STEP_3, the confirmation text and the return-trip
     * loads.
     */
    private String sTripID = "";
    /**
     * Client-side key built from the customer ID, an underscore and a yyMMddHHmmss timestamp
     * (customer 42 gives "42_" and 12 digits); it is sent with STEP_1 and stored with any backup
     * row.
     */
    private String myTripID = "";
    private LinearLayout linearRate;
    /**
     * Compared with btnNext's text in onClick and onBackPressed; getComponent switches both labels
     * to upper case for some brands.
     */
    private String submitOrder = "Submit Order";
    private String done = "Done";
    /**
     * Payload of a step whose reply came back empty; saveDataToDatabase stores it when the user
     * picks the save button.
     */
    private String sBackup = "";
    /**
     * One-minute grace timer that runs while the "more time" dialog is open; it closes the screen
     * when it finishes.
     */
    private CountDownTimer timerOne;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bs_7_order_confirmation);
        getWindow().getAttributes().windowAnimations = R.style.RightToCenter;
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        MyApp com = (MyApp) getApplicationContext();
        Intent myIntent = getIntent();
        // Only BookType 7 edits an existing trip, so it takes the ID from the selected trip; new
        // bookings leave it empty until STEP_1 returns one.
        BookType = myIntent.getIntExtra("BookType", 0);
        if (BookType == 7) {
            sTripID = com.getTripSelected().getTripID();
        } else {
            sTripID = "";
        }

        // The flags default to false, so a new booking sends no edit requests.
        Edit_1 = myIntent.getBooleanExtra("Edit_1", false);
        Edit_2 = myIntent.getBooleanExtra("Edit_2", false);
        Edit_3 = myIntent.getBooleanExtra("Edit_3", false);
        Edit_4 = myIntent.getBooleanExtra("Edit_4", false);
        Edit_5 = myIntent.getBooleanExtra("Edit_5", false);
        Edit_6 = myIntent.getBooleanExtra("Edit_6", false);


        // Views must be bound first, because the timers and the first request's reply write into
        // them.
        getComponent();

        myTripID = com.getsCustomerID() + "_" + NOTE.convertDateToString(new Date(), "yyMMddHHmmss");
        // For example, 5 here starts a 300000 ms countdown; 0 skips the inactivity prompt
        // entirely.
        timeMinutes = com.getLoginP().getiLiveryBookingTimeoutInMinutes();
        if (timeMinutes > 0) {
            timeShowDialog(timeMinutes);
        }

        // Starts the screen's load chain: policy text first, then zone rates from that reply.
        Load_Data();
    }

    /**
     * Counts down the given minutes with one-second ticks that are only logged. When it finishes,
     * it starts a one-minute grace timer and shows a YES/NO dialog. YES restarts the full
     * countdown. NO, cancelling the dialog, or the grace minute running out all finish the screen
     * with RESULT_BACK_MENU.
     */
    private void timeShowDialog(int timeMinutes) {
        // Works in int milliseconds: 5 minutes becomes 5 * 60 * 1000 = 300000.
        timerDialog = new CountDownTimer(timeMinutes * 60 * 1000, 1000) {

            public void onTick(long millisUntilFinished) {
                Log.i("time show dialog", "" + millisUntilFinished / 1000);
            }

            public void onFinish() {
                Log.i("time show dialog", "done!");
                /// Show Dialog
                timerOne = new CountDownTimer(60 * 1000, 1000) {
                    public void onTick(long millisUntilFinished) {
                        Log.i("time One Minute", "" + millisUntilFinished / 1000);
                    }

                    public void onFinish() {
                        Log.i("time One Minute", "done!");
                        // Relies on dialogMain having been stored by the dialog callback below
                        // before the minute is up.
                        dialogMain.dismiss();
                        setResult(NOTE.RESULT_BACK_MENU);
                        finish();
                    }
                }.start();

                HELP.MsgBox_Chuan(BS_7_Order_Confirmation.this, Gravity.CENTER, "", 17, "Do you need more time?", "YES", "NO", new OnEventDialogInterface() {

                    public void returnDialong_ButtonLeftRight(final Dialog dialog, Button btLeft, Button btRight) {
                        dialogMain = dialog;
                        // Covers back and outside taps; the grace timer must also stop here, or
                        // its onFinish would run after the screen is gone.
                        dialogMain.setOnCancelListener(new DialogInterface.OnCancelListener() {

                            public void onCancel(DialogInterface dialog) {
                                timerOne.cancel();
                                setResult(NOTE.RESULT_BACK_MENU);
                                finish();
                            }
                        });

                        btLeft.setOnClickListener(new View.OnClickListener() {

                            public void onClick(View v) {
                                timerOne.cancel();
                                // Uses the field value set in onCreate, so each YES grants the
                                // same full timeout again.
                                timeShowDialog(BS_7_Order_Confirmation.this.timeMinutes);
                                dialogMain.dismiss();
                            }
                        });

                        btRight.setOnClickListener(new View.OnClickListener() {

                            public void onClick(View v) {
                                timerOne.cancel();
                                setResult(NOTE.RESULT_BACK_MENU);
                                finish();
                                dialogMain.dismiss();
                            }
                        });
                    }
                });
            }
        }.start();
    }

    private void Load_Data() {
        // The reply to LOAD_DATA_EN fills tvInfo and then starts LOAD_ZONE_RATES.
        new TaskProcess().execute(LOAD_DATA_EN);
    }

    private void getComponent() {
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("Order Confirmation");
        tvInfo = (TextView) findViewById(R.id.tvInfo);
        tvRate = (TextView) findViewById(R.id.tvRate);
        linearRate = (LinearLayout) findViewById(R.id.linearRate);
        // Stays hidden until the zone-rate reply arrives and the login allows rates to be shown.
        linearRate.setVisibility(View.GONE);

        btnSummay = (Button) findViewById(R.id.btn_bottom_1);
        btnKoSuDung = (Button) findViewById(R.id.btn_bottom_2);
        btnCancel = (Button) findViewById(R.id.btn_bottom_3);
        btnNext = (Button) findViewById(R.id.btn_bottom_4);
        edtTripID = (EditText) findViewById(R.id.edtTripID);
        scrollView1 = (ScrollView) findViewById(R.id.scrollView1);

        btnSummay.setOnClickListener(this);
        btnNext.setOnClickListener(this);

        // Only the first and last bottom buttons are used on this screen; the middle two are
        // hidden.
        btnKoSuDung.setVisibility(View.INVISIBLE);
        btnCancel.setVisibility(View.GONE);
        btnSummay.setText("Summary");
        // Both buttons share one layout: wrap the width and fill the bar's height, with their
        // icons removed.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        btnSummay.setLayoutParams(layoutParams);
        btnSummay.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        btnNext.setText("Submit Order");
        btnNext.setLayoutParams(layoutParams);
        btnNext.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        // Disabled until cbConfirm is ticked, which onCheckedChanged reflects.
        btnNext.setEnabled(false);

        cbConfirm = (CheckBox) findViewById(R.id.cbConfirm);
        cbConfirm.setOnCheckedChangeListener(this);

        btnNext.setOnClickListener(this);

        NOTE.setTextFont(this, Color.BLACK, btnSummay, btnKoSuDung, btnCancel, btnNext);

        // These brands get black checkbox text.
        if (NOTE.isGreene(this) || NOTE.isABC(this) || NOTE.isTristar(this) || NOTE.isBoston(this)) {
            cbConfirm.setTextColor(Color.BLACK);
        }

        // These brands compare against upper-case labels in onClick and onBackPressed.
        if (NOTE.isPontarelli(this) ||
                NOTE.isConcierge(this) ||
                NOTE.isGlobalLimo(this)) {
            submitOrder = "SUBMIT ORDER";
            done = "DONE";
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops both timers so that their onFinish cannot dismiss dialogs or call finish on a
        // destroyed activity.
        if (timerDialog != null) {
            timerDialog.cancel();
        }
        if (timerOne != null) {
            timerOne.cancel();
        }

    }

    /**
     * Ignored while a request is running. Before submission it returns result 1. After
     * confirmation it returns BOOK_SUCCESSFULLY and drops the reservation held in MyApp. isBusy is
     * set first, so a second back press during finishing does nothing.
     */
    public void onBackPressed() {
        if (isBusy == false) {
            isBusy = true;
            if (btnNext.getText().toString().equals(submitOrder)) {
                setResult(1);
                finish();
            } else if (btnNext.getText().toString().equals(done)) {
                setResult(NOTE.BOOK_SUCCESSFULLY);
                ((MyApp) getApplicationContext()).setReservation_BS(null);
                finish();
            }
        }
    }

    public void onClick(View v) {
        // Summary leaves without touching the reservation; the caller gets RESULT_BACK_ONLY.
        if (v == btnSummay) {
            setResult(NOTE.RESULT_BACK_ONLY);
            finish();
        } else if (v == btnNext && isBusy == false) {
            isBusy = true;

            final MyApp com = (MyApp) getApplicationContext();

            if (btnNext.getText().toString().equals(submitOrder)) {
                // Only rate-based bookings (BookType 4) check whether the fetched rate has
                // expired; an expired rate sends the user back with RESULT_BACK_GET_RATE.
                if (BookType == 4 && checkTimeGetRate() == false) {
                    NOTE.MsgBox_Chuan(this, Gravity.CENTER, "", 17, "Your rate might be change, Please request a new rate", "", "OK", new OnEventDialogInterface() {

                        public void returnDialong_ButtonLeftRight(final Dialog dialog, Button btLeft, Button btRight) {
                            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                                public void onCancel(DialogInterface dialog) {
                                    isBusy = false;
                                    setResult(NOTE.RESULT_BACK_GET_RATE);
                                    ((MyApp) getApplicationContext()).setReservation_BS(null);
                                    finish();
                                }
                            });

                            btRight.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    isBusy = false;
                                    setResult(NOTE.RESULT_BACK_GET_RATE);
                                    ((MyApp) getApplicationContext()).setReservation_BS(null);
                                    finish();
                                    dialog.cancel();
                                }
                            });
                        }
                    });
                    // isBusy stays set until the dialog sends the user back.
                    return;
                } else {
                    // If the pickup time passes, office hours are checked through the server when
                    // the login enables them; that reply calls submitOrder only if checkOfficeHour
                    // allows the booking.
                    if (checkPickupDateTime() == true) {
                        linearRate.setVisibility(View.GONE);
                        if (com.getLoginP().getEnableOfficeHours() != 0) {
                            new TaskProcess().execute(LOAD_OFFICE_HOUR);
                        } else {
                            submitOrder();
                        }
                    } else {
                        // A rejected pickup time frees Submit so the user can change the booking
                        // and try again.
                        isBusy = false;
                    }
                }
            } else if (btnNext.getText().toString().equals(done)) {
                // Done path: the booking is already saved, so this only reports success and
                // decides whether to offer a return trip.
                isBusy = false;
                setResult(NOTE.BOOK_SUCCESSFULLY);
                // Facebook
                if (com.getFacebook()) {
                    FacebookSdk.sdkInitialize(getBaseContext());
                    AppEventsLogger.newLogger(getBaseContext(), getString(R.string.facebook_app_id)).logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION);
                }


                // A return trip is offered only for new bookings that are not themselves return
                // trips; LOAD_PASSENGER marks the next booking as a return with
                // setisBookReturn(true).
                if (BookType != 7 && com.getisBookReturn() == false) {
                    boolean bReturnJourney = true;
                    // Reads the single character at index 13 of the feature option string, so that
                    // string must have at least 14 characters.
                    String s = com.getLoginP().getiLivery_FeaturesOption().substring(13, 14);

                    // "1" offers a return only when the last stop is an airport, "2" always offers
                    // one, and any other value never does.
                    if (s.equals("1")) {
                        bReturnJourney = com.getReservation_BS().getPUDO_List().get(com.getReservation_BS().getPUDO_List().size() - 1).isAirportAddress() == true;
                    } else if (s.equals("2")) {
                        bReturnJourney = true;
                    } else {
                        bReturnJourney = false;
                    }


                    if (bReturnJourney == true) {
                        creatMsgBox();
                    } else {
                        // Without a return trip, the reservation is dropped and the caller is told
                        // to leave the booking flow.
                        com.setReservation_BS(null);
                        com.setExitMakeReservation(true);
                        finish();
                    }
                } else {
                    com.setReservation_BS(null);
                    com.setExitMakeReservation(true);
                    finish();
                }
            }
        }
    }

    /**
     * Checks the card data and then starts the server chain that matches BookType. Pay methods 4,
     * 5, 7, 13 and 9, or any payment with an eBiz token, skip the card check. For the others, the
     * customer account must parse as a long: "12345678" passes, while "1234 5678" throws and shows
     * the card-number error.
     */
    private void submitOrder() {

        MyApp com = (MyApp) getApplicationContext();

        String sCustomerAcc = com.getReservation_BS().getPaymentHistory().getCustomerAcct();
        // Starts true so that the exempt pay methods pass without a card check.
        boolean isExistCreditCardList = true;

        if (com.getReservation_BS().getPaymentHistory().getPayMethod().equals("4") == false
                && com.getReservation_BS().getPaymentHistory().getPayMethod().equals("5") == false
                && com.getReservation_BS().getPaymentHistory().getPayMethod().equals("7") == false
                && com.getReservation_BS().getPaymentHistory().getPayMethod().equals("13") == false
                && com.getReservation_BS().getPaymentHistory().getPayMethod().equals("9") == false
                && com.getReservation_BS().getPaymentHistory().geteBiz_CustomerToken().equals("") == true) {
            isExistCreditCardList = false;
            try {
                Long.parseLong(sCustomerAcc);
                isExistCreditCardList = true;
            } catch (Exception ex) {
            }
        }

        if (isExistCreditCardList
                ) {
            // btnNext is only enabled while the box is ticked, so this normally holds when Submit
            // is tapped.
            if (cbConfirm.isChecked()) {

                // New bookings run STEP_1 to STEP_3 in order, each started from the previous
                // reply; edits go through submit_Edit one flag at a time.
                if ((BookType == 0) || (BookType == 1) || (BookType == 2) || (BookType == 3) || (BookType == 4)) {
                    new TaskProcess().execute(STEP_1);
                } else if (BookType == 7) {
                    submit_Edit();
                }
            }
        } else {
            // Frees Submit so that the user can correct the card and try again.
            isBusy = false;
            NOTE.creatMsgBox(this, "Error", "Please check your Card number.", "OK");
        }
    }


    /**
     * Keeps btnNext enabled exactly while cbConfirm is ticked.
     */
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == cbConfirm) {
            if (cbConfirm.isChecked()) {
                btnNext.setEnabled(true);
            } else {
                btnNext.setEnabled(false);
            }
        }
    }

    /**
     * Sends the pending edits one request at a time, in the fixed order 1 to 6. Each flag is
     * cleared when its EDIT_* reply comes back, which calls back in here, so the chain advances;
     * an edit without a reply stays pending for the next Submit. Once no flags are left, the
     * screen switches to the confirmed state.
     */
    private void submit_Edit() {

        if (Edit_1) {
            new TaskProcess().execute(EDIT_1);
            return;
        }

        if (Edit_2) {
            new TaskProcess().execute(EDIT_2);
            return;
        }

        if (Edit_3) {
            new TaskProcess().execute(EDIT_3);
            return;
        }

        if (Edit_4) {
            new TaskProcess().execute(EDIT_4);
            return;
        }

        if (Edit_5) {
            new TaskProcess().execute(EDIT_5);
            return;
        }

        if (Edit_6) {
            new TaskProcess().execute(EDIT_6);
            return;
        }

        isBusy = false;
        edtTripID.setVisibility(View.VISIBLE);
        scrollView1.setVisibility(View.INVISIBLE);
        cbConfirm.setVisibility(View.INVISIBLE);
        btnSummay.setVisibility(View.INVISIBLE);

        tvTitle.setText("Reservation Confirmed");
        // Appends after the field's existing text with a single space, so it should run once per
        // confirmation.
        edtTripID.setText(edtTripID.getText().toString() + " " + sTripID);
        btnNext.setText(done);
        // As for a new booking, the inactivity prompt can no longer close the confirmed screen.
        if (timerDialog != null) {
            timerDialog.cancel();
        }
        if (timerOne != null) {
            timerOne.cancel();
        }
    }

    /**
     * Runs one web request per instance, since an AsyncTask can execute only once; that is why
     * every step creates a new TaskProcess. onPreExecute shows the progress bar, doInBackground
     * builds the parameter map for the given code and calls Connect.WebService, and onPostExecute
     * hides the progress bar and routes the reply by its code prefix.
     */
    private class TaskProcess extends AsyncTask<Integer, String, String> {
        private MyProcessBar ProgressBar;

        protected void onPreExecute() {
            ProgressBar = new MyProcessBar(BS_7_Order_Confirmation.this, android.R.style.Theme_Translucent_NoTitleBar);
            ProgressBar.setCancelable(true);
            if (ProgressBar != null && !ProgressBar.isShowing()) {
                ProgressBar.show();
            }
        }

        @Override
        protected void onCancelled() {
            // Hides the progress bar and logs the cancellation; no reply is handled for a
            // cancelled request.
            ProgressBar.dismiss();
            cancel(true);
            MyLog.w("TASK CANCEL", "Error ............................");
        }

        /**
         * Runs off the UI thread; it reads the session IDs and service URL from MyApp and the step
         * data through the Build_* helpers.
         */
        protected String doInBackground(Integer... params) {
            String result = "";
            MyApp com = (MyApp) getApplicationContext();
            String sUIUD = com.getsUIUD();
            String sUserID = com.getsUserID();

            String sUrl = com.getURL(BS_7_Order_Confirmation.this);

            String sMethod = "";

            HashMap<String, String> paramsHm = new HashMap<String, String>();

            if (params[0] == LOAD_DATA) {
                paramsHm.clear();
                paramsHm.put("sUIUD", sUIUD);
                paramsHm.put("sUserID", sUserID);
                paramsHm.put("sRequestType", "OWNERLIST");
                paramsHm.put("sValue", "COMPANYPOLICY::" + com.getsCustomerID());
                sMethod = "getDataListFor";

            } else if (params[0] == LOAD_DATA_EN) {
                paramsHm.clear();
                String sParamsEN = sUIUD + "[[ENCRYPT]]";
                sParamsEN += "OWNERLIST" + "[[ENCRYPT]]";
                sParamsEN += sUserID + "[[ENCRYPT]]";
                sParamsEN += "COMPANYPOLICY::" + com.getsCustomerID() + "[[ENCRYPT]]";
                paramsHm.put("TokenizedParams", "102_" + NOTE.encryptEN(sParamsEN));

                sMethod = "getDataListForEN";

            } else if (params[0] == LOAD_ZONE_RATES) {
                paramsHm.clear();
                paramsHm.put("sUIUD", sUIUD);
                paramsHm.put("sUserID", sUserID);
                // HELP.dataZoneRates builds the rate query from the current booking.
                paramsHm.put("sDataParam", HELP.dataZoneRates(BS_7_Order_Confirmation.this));
                sMethod = "processGetZoneRates";

            } else if (params[0] == STEP_1) {
                paramsHm.clear();
                paramsHm.put("sUIUD", sUIUD);
                paramsHm.put("sUserID", sUserID);
                paramsHm.put("sRequestType", "RESERVATION:BOOK");
                paramsHm.put("sData", Build_Step_1());
                paramsHm.put("sTripID", myTripID);
                paramsHm.put("sAppName", "cyreTra");
                sMethod = "processReservation";
            } else if (params[0] == STEP_2) {
                paramsHm.clear();
                paramsHm.put("sUIUD", sUIUD);
                paramsHm.put("sUserID", sUserID);
                paramsHm.put("sRequestType", "RESERVATION:PASSENGERLIST");
                paramsHm.put("sData", Build_Step_2());
                paramsHm.put("sTripID", sTripID);
                paramsHm.put("sAppName", "cyreTra");
                sMethod = "processReservation";
            } else if (params[0] == STEP_3) {
                paramsHm.clear();
                paramsHm.put("sUIUD", sUIUD);
                paramsHm.put("sUserID", sUserID);
                paramsHm.put("sRequestType", "RESERVATION:PUDOLIST");
                paramsHm.put("sData", Build_Step_3());
                paramsHm.put("sTripID", sTripID);
                paramsHm.put("sAppName", "cyreTra");
                sMethod = "processReservation";
            } else if (params[0] == EDIT_1) {
                paramsHm.clear();
                paramsHm.put("sUIUD", sUIUD);
                paramsHm.put("sUserID", sUserID);
                paramsHm.put("sRequestType", "RESERVATION:DATETIME:CYRETRA");
                paramsHm.put("sData", Build_Edit_1());
                paramsHm.put("sTripID", sTripID);
                paramsHm.put("sAppName", "cyreTra");
                sMethod = "processReservation";
                if (Error_EDIT_1) {
                    return params[0] + "\ufffd";
                }
            } else if (params[0] == EDIT_2) {
                paramsHm.clear();
                paramsHm.put("sUIUD", sUIUD);
                paramsHm.put("sUserID", sUserID);
                paramsHm.put("sRequestType", "RESERVATION:PUDOLIST:CYRETRA");
                paramsHm.put("sData", Build_Step_3());
                paramsHm.put("sTripID", sTripID);
                paramsHm.put("sAppName", "cyreTra");
                sMethod = "processReservation";
            } else if (params[0] == EDIT_3) {
                paramsHm.clear();
                paramsHm.put("sUIUD", sUIUD);
                paramsHm.put("sUserID", sUserID);
                paramsHm.put("sRequestType", "RESERVATION:PASSENGERLIST:CYRETRA");
                paramsHm.put("sData", Build_Step_2());
                paramsHm.put("sTripID", sTripID);
                paramsHm.put("sAppName", "cyreTra");
                sMethod = "processReservation";
            } else if (params[0] == EDIT_4) {
                paramsHm.clear();
                paramsHm.put("sUIUD", sUIUD);
                paramsHm.put("sUserID", sUserID);
                paramsHm.put("sRequestType", "RESERVATION:VEHICLEINFO:CYRETRA");
                paramsHm.put("sData", Build_Edit_4());
                paramsHm.put("sTripID", sTripID);
                paramsHm.put("sAppName", "cyreTra");
                sMethod = "processReservation";
                if (Error_EDIT_4) {
                    return params[0] + "\ufffd";
                }
            } else if (params[0] == EDIT_5) {
                paramsHm.clear();
                paramsHm.put("sUIUD", sUIUD);
                paramsHm.put("sUserID", sUserID);
                paramsHm.put("sRequestType", "RESERVATION:PAYMENTINFO:CYRETRA");
                paramsHm.put("sData", Build_Edit_5());
                paramsHm.put("sTripID", sTripID);
                paramsHm.put("sAppName", "cyreTra");
                sMethod = "processReservation";
                if (Error_EDIT_5) {
                    return params[0] + "\ufffd";
                }
            } else if (params[0] == EDIT_6) {
                paramsHm.clear();
                paramsHm.put("sUIUD", sUIUD);
                paramsHm.put("sUserID", sUserID);
                paramsHm.put("sRequestType", "RESERVATION:RESNOTE:CYRETRA");
                paramsHm.put("sData", Build_Edit_6());
                paramsHm.put("sTripID", sTripID);
                paramsHm.put("sAppName", "cyreTra");
                sMethod = "processReservation";
                if (Error_EDIT_6) {
                    return params[0] + "\ufffd";
                }
            } else if (params[0] == LOAD_OFFICE_HOUR) {
                paramsHm.clear();
                paramsHm.put("sUIUD", sUIUD);
                sMethod = "processCheckBlockDateOfficeHour";
            } else if (params[0] == LOAD_TRIP_DETAIL) {
                paramsHm.clear();
                String sParamsEN = sTripID + "[[ENCRYPT]]";
                sParamsEN += com.getsUIUD() + "[[ENCRYPT]]";
                sParamsEN += com.getsUserID() + "[[ENCRYPT]]";
                sParamsEN += "-" + 1 + "[[ENCRYPT]]";
                sParamsEN += "Customer" + "[[ENCRYPT]]";
                sParamsEN += "cyreTra" + "[[ENCRYPT]]";
                paramsHm.put("TokenizedParams", "102_" + NOTE.encryptEN(sParamsEN));
                sMethod = "GetReservationDetailForChauffeursEN";
            } else if (params[0] == LOAD_PUDO) {
                paramsHm.clear();
                String sParamsEN = "" + "[[ENCRYPT]]";
                sParamsEN += "PUDOADDRESSESLIST" + "[[ENCRYPT]]";
                sParamsEN += "" + "[[ENCRYPT]]";
                // The trip ID is sent as an extra "::"-prefixed field after the third marker.
                paramsHm.put("TokenizedParams", "102_" + NOTE.encryptEN(sParamsEN + "::" + sTripID + "[[ENCRYPT]]"));
                sMethod = "getDataListForEN";
            } else if (params[0] == LOAD_PASSENGER) {
                String sParamsEN = sUIUD + "[[ENCRYPT]]";
                sParamsEN += "PASSENGERSLIST" + "[[ENCRYPT]]";
                sParamsEN += sUserID + "[[ENCRYPT]]";

                // Passengers are requested with a "DISPATCH::" plus trip ID field after the user
                // ID.
                paramsHm.put("TokenizedParams", "102_" + NOTE.encryptEN(sParamsEN + "DISPATCH::" + sTripID + "[[ENCRYPT]]"));

                sMethod = "getDataListForEN";
            }

            result = params[0] + "\ufffd" + Connect.WebService(sUrl, sMethod, paramsHm);

            return result;
        }

        protected void onPostExecute(String xml) {

            if (ProgressBar.isShowing()) {
                ProgressBar.dismiss();
            }

            // split drops trailing empty parts, so an empty reply yields one element; that is what
            // the length check below detects.
            String s[] = xml.split("\ufffd");

            // An empty or missing reply to STEP_1, STEP_2 or STEP_3 rebuilds that step's payload
            // into sBackup and asks whether to retry or keep it locally. Empty replies to every
            // other request stop here, and Submit and back work again.
            if (s.length <= 1 || s[1].equals("")) {
                if (s[0].equals("" + STEP_1)) {
                    sBackup = Build_Step_1();
                    reUpDataToServer(STEP_1);
                } else if (s[0].equals("" + STEP_2)) {
                    sBackup = Build_Step_2();
                    reUpDataToServer(STEP_2);
                } else if (s[0].equals("" + STEP_3)) {
                    sBackup = Build_Step_3();
                    reUpDataToServer(STEP_3);
                } else {
                    isBusy = false;
                }
                return;
            }
            // Both policy loads put the parsed description into tvInfo and then start the
            // zone-rate request.
            if (s[0].equals("" + LOAD_DATA)) {

                String sDescription = Parse.OrderComfirmation_BS(s[1]);
                tvInfo.setText(sDescription);

                new TaskProcess().execute(LOAD_ZONE_RATES);
            } else if (s[0].equals("" + LOAD_DATA_EN)) {

                String sDescription = Parse.OrderComfirmation_BS(s[1]);
                tvInfo.setText(sDescription);
                new TaskProcess().execute(LOAD_ZONE_RATES);
            } else if (s[0].equals("" + LOAD_ZONE_RATES)) {
                // The rate text is always filled, but the row is only shown when the login's
                // ShowRate setting is 1.
                String sRate = Parse.ZoneRates(s[1]);
                tvRate.setText(sRate);

                MyApp com = (MyApp) getApplicationContext();
                if (com.getLoginP().getiLivery_ShowRate() == 1) {
                    linearRate.setVisibility(View.VISIBLE);
                }
            } else if (s[0].equals("" + LOAD_OFFICE_HOUR)) {
                // The list must be stored in MyApp first, because checkOfficeHour reads its rules
                // from MyApp rather than from its argument.
                ArrayList<OfficeHour> listOfficeHour = Parse.BlockDateOfficeHour(s[1]);
                ((MyApp) getApplicationContext()).setOfficeHour(listOfficeHour);
                if (checkOfficeHour(listOfficeHour)) {
                    submitOrder();
                } else {
                    isBusy = false;
                }
            } else if (s[0].equals("" + STEP_1)) {
                // Result code "0" means the booking was created; only a non-empty trip ID moves
                // the chain on to STEP_2.
                Result_Step_1 result = Parse.Result_Step_1(s[1]);
                if (result.getResultCode().equals("0") == true) {
                    sTripID = result.getTripID();

                    if (sTripID.equals("") == false) {
                        new TaskProcess().execute(STEP_2);
                    }
                } else {
                    isBusy = false;
                    NOTE.creatMsgBox(BS_7_Order_Confirmation.this, "NOTE", result.getResultDesc(), "Ok");
                }
            } else if (s[0].equals("" + STEP_2)) {
                Result_Step_2 result = Parse.Result_Step_2(s[1]);
                // STEP_2 and STEP_3 succeed only when the result ID is "0" and the description is
                // empty; any other reply shows the description and frees Submit.
                if (result.getResultID().equals("0") == true && result.getResultDescription().equals("")) {
                    new TaskProcess().execute(STEP_3);
                } else {
                    isBusy = false;
                    NOTE.creatMsgBox(BS_7_Order_Confirmation.this, "NOTE", result.getResultDescription(), "Ok");
                }
            } else if (s[0].equals("" + STEP_3)) {
                Result_Step_2 result = Parse.Result_Step_2(s[1]);
                if (result.getResultID().equals("0") == true && result.getResultDescription().equals("")) {
                    // The final step switches to the confirmed state: trip ID shown, form hidden,
                    // btnNext relabelled Done, and both timers stopped so the inactivity prompt
                    // cannot close the screen.
                    isBusy = false;
                    btnNext.setEnabled(true);
                    btnNext.setOnClickListener(BS_7_Order_Confirmation.this);

                    edtTripID.setVisibility(View.VISIBLE);
                    scrollView1.setVisibility(View.INVISIBLE);
                    btnSummay.setVisibility(View.INVISIBLE);
                    cbConfirm.setVisibility(View.INVISIBLE);

                    tvTitle.setText("Reservation Confirmed");
                    edtTripID.setText(edtTripID.getText().toString() + " " + sTripID);
                    btnNext.setText(done);
                    if (timerDialog != null) {
                        timerDialog.cancel();
                    }
                    if (timerOne != null) {
                        timerOne.cancel();
                    }
                } else {
                    isBusy = false;
                    NOTE.creatMsgBox(BS_7_Order_Confirmation.this, "NOTE", result.getResultDescription(), "Ok");
                }
            } else if (s[0].equals("" + EDIT_1)) {
                // The reply body is not parsed; any non-empty reply counts as done, and the next
                // pending flag is sent.
                Edit_1 = false;
                submit_Edit();
            } else if (s[0].equals("" + EDIT_2)) {
                Edit_2 = false;
                submit_Edit();
            } else if (s[0].equals("" + EDIT_3)) {
                Edit_3 = false;
                submit_Edit();
            } else if (s[0].equals("" + EDIT_4)) {
                Edit_4 = false;
                submit_Edit();
            } else if (s[0].equals("" + EDIT_5)) {
                Edit_5 = false;
                submit_Edit();
            } else if (s[0].equals("" + EDIT_6)) {
                Edit_6 = false;
                submit_Edit();
            } else if (s[0].equals("" + LOAD_TRIP_DETAIL)) {
                // The return-trip load runs in three steps (trip detail, PUDO list, passengers),
                // each stored in the dataParent that creatMsgBox created.
                Trip_Detail rs = Parse.Trip_Detail(s[1]);

                dataParent.setTrip_Detail(rs);

                new TaskProcess().execute(LOAD_PUDO);
            } else if (s[0].equals("" + LOAD_PUDO)) {
                ArrayList<PUDO> dataPUDO = Parse.PUDO(s[1]);
                dataParent.setPUDO_List(dataPUDO);
                new TaskProcess().execute(LOAD_PASSENGER);
            } else if (s[0].equals("" + LOAD_PASSENGER)) {
                // After the passengers arrive, the fresh Reservation_BS set in creatMsgBox is
                // filled from dataParent as a BookType 1 booking and marked as a return trip, and
                // the booking screen restarts.
                finish();
                Intent intentMain = new Intent();

                MyApp com = (MyApp) getApplicationContext();
                ArrayList<PassengerInfo> dataPassenger = Parse.PassengerInfo(s[1]);
                dataParent.setPassengerInfo(dataPassenger);
                com.getReservation_BS().convertDataForBook(1, dataParent);
                com.setisBookReturn(true);
                intentMain.putExtra("BookType", 1);
                intentMain.setClass(BS_7_Order_Confirmation.this, BS_0_Main.class);
                startActivityForResult(intentMain, 111);
            }
        }

        /**
         * Joins the new notes and the selected trip's old note with [!]; if anything throws,
         * Error_EDIT_6 is set and an empty string is returned.
         */
        private String Build_Edit_6() {
            String s = "";
            try {
                MyApp com = (MyApp) getApplicationContext();
                s = com.getReservation_BS().getNotes() + "[!]" + com.getTripSelected().getTrip_Detail().getTripNote();
            } catch (Exception ex) {
                Error_EDIT_6 = true;
            }
            return s;
        }

        /**
         * First deletes the calendar event titled "Reservation # <id>: Remove". It then sends the
         * new pickup time and an end time: pickup plus the booked duration for hourly trips, or
         * plus one hour otherwise. Any exception sets Error_EDIT_1.
         */
        private String Build_Edit_1() {
            String s = "";
            String sBookingTime = "0";
            try {
                MyApp com = (MyApp) getApplicationContext();
                final String sTitle = "Reservation # " + com.getTripSelected().getTripID() + ": " + "Remove";
                MyCalendar mc = new MyCalendar(BS_7_Order_Confirmation.this);
                mc.deleteEventTrip(BS_7_Order_Confirmation.this, sTitle);
                Reservation_BS reservation = com.getReservation_BS();
                Date dFrom = NOTE.convertStringToDate(reservation.getPUDateTime(), "EEE MMMM dd, yyyy hh:mm a");
                String sFromTime = NOTE.convertDateToString(dFrom, "MM/dd/yyyy HH:mm");
                String sToTime = "";
                if (com.getTripSelected().getTrip_Detail().getHourlyInd()) {
                    sBookingTime = "1";
                    int h = reservation.getDuration().intValue();

                    // Splits the fractional hours into minutes: a duration of 2.5 gives h = 2 and
                    // p = 30, so a 21:00 pickup ends at 23:30.
                    int p = (int) ((reservation.getDuration().floatValue() - h) * 60);
                    dFrom.setTime(dFrom.getTime() + (reservation.getDuration().intValue() * 60 * 60 * 1000 + p * 60 * 1000));
                    sToTime = NOTE.convertDateToString(dFrom, "MM/dd/yyyy HH:mm");
                } else {
                    dFrom.setTime(dFrom.getTime() + (60 * 60 * 1000));
                    sToTime = NOTE.convertDateToString(dFrom, "MM/dd/yyyy HH:mm");
                }
                // Fields in order: trip ID, from, to, two zeros, occasion, and "1" for hourly or
                // "0" otherwise, joined by [!].
                s = String.format("%s[!]%s[!]%s[!]%d[!]%d[!]%s[!]%s", com.getTripSelected().getTripID(), sFromTime, sToTime, 0, 0, reservation.getOccasion(), sBookingTime);
            } catch (Exception ex) {
                Error_EDIT_1 = true;
            }

            return s;
        }

        /**
         * Sends the new vehicle type code and description together with the selected trip's old
         * type and description, padded with fixed zeros and an empty field; any exception sets
         * Error_EDIT_4.
         */
        private String Build_Edit_4() {
            String s = "";
            try {
                MyApp com = (MyApp) getApplicationContext();

                Reservation_BS reservation = com.getReservation_BS();

                BS_VehicleType vehicleType = reservation.getVehicleType();

                s = String.format("%s[!]%d[!]%d[!]%s[!]%s[!]%d[!]%s[!]%s[!]%d",
                        vehicleType.getVehicle_type(),
                        0,
                        0,
                        com.getTripSelected().getTrip_Detail().getVehicleType(),
                        com.getTripSelected().getVehicleDesc(),
                        0,
                        vehicleType.getVehicle_type_desc(),
                        "",
                        0
                );
            } catch (Exception ex) {
                Error_EDIT_4 = true;
            }

            return s;
        }


        /**
         * Builds the payment edit as pairs of new value [!] old value, with each pair closed by
         * [@]; the eBiz token, internal ID and email follow at the end, separated only by [!]. Any
         * exception sets Error_EDIT_5 and returns the partial string built so far.
         */
        private String Build_Edit_5() {
            String s = "";
            boolean isEncryptData = false;
            String PaymentExpDate = "", PaymentNameOnCard = "";
            try {
                MyApp com = (MyApp) getApplicationContext();
                isEncryptData = com.getLoginP().isEncryptData();

                BS_PaymentHistory objPay = com.getReservation_BS().getPaymentHistory();
                Trip_Detail objTrip = com.getTripSelected().getTrip_Detail();

                Reservation_BS reservation = com.getReservation_BS();

                s = objPay.getPayMethod() + "[!]";

                ///Payment Type
                s += objTrip.getPaymethod() + "[@]";
                // The card field is blank for pay methods 5, 13, 7 and 9, raw for 4, and otherwise
                // passed through NOTE.encrypt with the login's encryption setting.
                s += objPay.getPayMethod().equals("5") == true
                        || objPay.getPayMethod().equals("13") == true
                        || objPay.getPayMethod().equals("7") == true
                        || objPay.getPayMethod().equals("9") == true
                        ? "" : objPay.getPayMethod().equals("4") == true
                        ? objPay.getCustomerAcct() : NOTE.encrypt(objPay.getCustomerAcct(), isEncryptData);

                s += "[!]";
                ///CardNumber

                s += objTrip.getCreditCardNum() + "[@]";

                s += NOTE.encrypt(objPay.getCVV(), isEncryptData) + "[!]";

                s += objTrip.getCardCVV() + "[@]";
                ///CardCVV

                PaymentNameOnCard = objPay.getAcctName();
                s += PaymentNameOnCard + "[!]";
                ///NameOnCard
                s += objTrip.getAccountName() + "[@]";

                // The expiry is reparsed with pattern MM/yyyy and written with MM/dd/yyyy.
                PaymentExpDate = NOTE.convertDateToString(NOTE.convertStringToDate(objPay.getCard_ExpDt(), "MM/yyyy"), "MM/dd/yyyy");
                s += PaymentExpDate + "[!]";
                ///ExpDate
                s += objTrip.getAccountExpDate() + "[@]";

                ///SaveAs
                s += objPay.getSaveAs() + "[!]";
                // The old SaveAs value is sent empty.
                s += "[@]";

                ///BillingAddress
                s += objPay.getCard_Street() + "[!]";
                s += objTrip.getAccountAddress() + "[@]";

                ///ZIP
                s += objPay.getCard_zip() + "[!]";
                s += objTrip.getAccountZip() + "[@]";

                ///AccountGroup
                s += objPay.getAccountGroup() + "[!]";
                s += objTrip.getAccountGroup() + "[@]";

                ///RevervationNumber
                s += objTrip.getReservationNumber() + "[!]";
                // The reservation number, cost center and promo code send the trip's own value on
                // both sides of the pair.
                s += objTrip.getReservationNumber() + "[@]";

                ///CustomerPO
                s += reservation.getCustomerPO() + "[!]";
                s += objTrip.getCustomerPO() + "[@]";

                ///Cost Center
                s += objTrip.getDeptNumber() + "[!]";
                s += objTrip.getDeptNumber() + "[@]";

                ///Promocode
                s += objTrip.getPromotionCode() + "[!]";
                s += objTrip.getPromotionCode() + "[@]";

                ////// eBiz ////////////
                s += objPay.geteBiz_CustomerToken() + "[!]";
                s += objPay.geteBiz_CustomerInternalId() + "[!]";
                s += objPay.geteBiz_Email();

            } catch (Exception ex) {
                Error_EDIT_5 = true;
                return s;
            }
            return s;
        }

        /**
         * Builds the new-booking payload as one flat list of [!]-separated fields that the server
         * reads by position, so inserting or dropping a field shifts every field after it. It
         * requires at least one passenger and one PUDO entry, because it reads index 0 of both
         * lists.
         */
        private String Build_Step_1() {
            String s = "";
            String sCustomerID = "0";
            MyApp com = (MyApp) getApplicationContext();

            boolean isEncryptData = com.getLoginP().isEncryptData();
            final Reservation_BS reservation = com.getReservation_BS();

            // Booking fields, each followed by the [!] separator
            s += com.getsCustomerID() + "[!]";
            s += (reservation.isVip() == true ? 1 : 0) + "[!]";
            s += NOTE.convertDateToString(NOTE.convertStringToDate(reservation.getPUDateTime(), "EEE MMMM dd, yyyy hh:mm a"), "MM/dd/yyyy HH:mm") + "[!]";
            s += com.getLoginP().getOccasion() + "[!]";
            s += reservation.getVehicleType().getVehicle_type() + "[!]";
            s += reservation.getVehicleType().getVehicle_type_desc() + "[!]";
            s += reservation.getPassenger_List().get(0).getFullName() + "[!]";
            s += reservation.getPassenger_Count() + "[!]";
            s += reservation.getNotes() + "[!]";
            s += reservation.getCustomerPO() + "[!]";
            s += reservation.getPromotion().getPromotionCode() + "[!]";

            // The card-inserted flag is "0" for pay methods 5, 7, 13 and 9; otherwise it is 1 when
            // the card was entered new and 0 when it was picked from saved cards.
            s += (reservation.getPaymentHistory().getPayMethod().equals("5") == true
                    || reservation.getPaymentHistory().getPayMethod().equals("7") == true
                    || reservation.getPaymentHistory().getPayMethod().equals("13") == true
                    || reservation.getPaymentHistory().getPayMethod().equals("9") == true
                    ? "0" : (reservation.isPayment_isNew() ? 1 : 0)) + "[!]";
            ///CreditCardInserted

            s += reservation.getPaymentHistory().getPayMethod() + "[!]";
            ///PaymentType

            s += reservation.getPaymentHistory().getAcctName() + "[!]";
            // Same card-number rule as the payment edit: blank for the non-card methods, raw for
            // 4, and otherwise encrypted.
            s += (reservation.getPaymentHistory().getPayMethod().equals("5") == true
                    || reservation.getPaymentHistory().getPayMethod().equals("7") == true
                    || reservation.getPaymentHistory().getPayMethod().equals("13") == true
                    || reservation.getPaymentHistory().getPayMethod().equals("9") == true
                    ? ""
                    : reservation.getPaymentHistory().getPayMethod().equals("4") == true
                    ? reservation.getPaymentHistory().getCustomerAcct()
                    : NOTE.encrypt(reservation.getPaymentHistory().getCustomerAcct(), isEncryptData)) + "[!]";
            ///CardNumber

            s += reservation.getPaymentHistory().getCVV().trim().equals("") ? reservation.getPaymentHistory().getCVV() + "[!]" : NOTE.encrypt(reservation.getPaymentHistory().getCVV(), isEncryptData) + "[!]";
            ///CardCVV

            s += NOTE.convertDateToString(NOTE.convertStringToDate(reservation.getPaymentHistory().getCard_ExpDt(), "MM/yyyy"), "MM/dd/yyyy") + "[!]";
            ///ExpDate

            s += reservation.getPaymentHistory().getSaveAs() + "[!]";
            ///SaveAs
            s += reservation.getPaymentHistory().getCard_Street() + "[!]";

            ///CreditCardZip
            s += reservation.getPaymentHistory().getCard_zip() + "[!]";

            ///AccountGroup
            s += reservation.getPaymentHistory().getAccountGroup() + "[!]";

            // An empty field the server still expects at this position.
            s += "[!]";

            //PUDO
            s += reservation.getPUDO_List().get(0).getArrAirportCode() + "[!]";
            ///AirportCode_Pickup
            s += reservation.getPUDO_List().get(0).getCity() + "[!]";
            ///PickupCity
            s += reservation.getPUDO_List().get(0).getState() + "[!]";
            ///PickupState
            s += reservation.getPUDO_List().get(0).getZipCode() + "[!]";
            ///PickupZip

            s += reservation.getPUDO_List().get(reservation.getPUDO_List().size() - 1).getDepAirportCode() + "[!]";
            ///AirportCode_Dropoff
            s += reservation.getPUDO_List().get(reservation.getPUDO_List().size() - 1).getCity() + "[!]";
            ///DropoffCity
            s += reservation.getPUDO_List().get(reservation.getPUDO_List().size() - 1).getState() + "[!]";
            ///DropoffState
            s += reservation.getPUDO_List().get(reservation.getPUDO_List().size() - 1).getZipCode() + "[!]";
            ///DropoffZip
            s += (reservation.getDuration().doubleValue() == 0.0 ? (Object) reservation.getRunType() : (Object) reservation.getDuration()) + "[!]";
            ///RideTimeDuration
            s += "" + "[!]";
            // Fixed placeholders that keep the later fields at their positions.
            s += 0 + "[!]";
            s += "" + "[!]";
            s += -1 + "[!]";

            s += "" + "[!]";
            s += "" + "[!]";
            s += "" + "[!]";
            s += "" + "[!]";


            // BookType 1, 2 and 3 map to R, L and S; any other type sends an empty trip type.
            s += (BookType == 1 ? "R"
                    : BookType == 2 ? "L"
                    : BookType == 3 ? "S" : "") + "[!]";
            ///TripType

            s += com.getGetRate().getZoneProfile() + "[!]";
            ///ZoneProfile
            s += com.getGetRate().getPickupZone() + "[!]";
            ///FromZone
            s += com.getGetRate().getDropoffZone() + "[!]";
            ///ToZone
            s += com.getGetRate().getZoneRate() + "[!]";
            ///ZoneRate
            s += reservation.getPaymentQuestionSetup() + "[!]";
            ///PaymentQuestionSetUp
            s += (reservation.getPromotion().getPromotionCode().equals("") == false ? reservation.getPromotion().getStandard_Gratuity() : reservation.getVehicleType().getStandardGratuity()) + "[!]";
            /////TipPercentStandard

            s += reservation.getPromotion().getSpecial_Gratuity() + "[!]";
            ///TipPercentSpecial

            s += com.getGetRate().getRateID() + "[!]";
            ///RateID
            s += com.getLoginP().getResNotes4HourlyPayOption() + "[!]";

            // The last field is the first passenger's customer ID, or "0" when that ID is blank.
            s += !reservation.getPassenger_List().get(0).getCustomerID().trim().equals("") ? reservation.getPassenger_List().get(0).getCustomerID() : sCustomerID;

            return s;
        }

        /**
         * Builds the passenger list, with each passenger's [!]-separated fields and [@] between
         * passengers. A trailer then adds the passenger count and empty fields, followed by the
         * eBiz token, internal ID and email.
         */
        private String Build_Step_2() {

            String s = "";
            MyApp com = (MyApp) getApplicationContext();
            ArrayList<BS_Passenger> passenger_List = com.getReservation_BS().getPassenger_List();
            int PassengerCount = com.getReservation_BS().getPassenger_Count();

            for (int i = 0; i < passenger_List.size(); i++) {
                // Compares references: s is the literal "" only before the first append, so [@]
                // goes before every passenger except the first.
                if (s != "")
                    s += "[@]";

                s += passenger_List.get(i).getFullName() + "[!]";

                s += (passenger_List.get(i).getCustomerID().trim().equals("") ? "0" : passenger_List.get(i).getCustomerID()) + "[!]";

                // The passenger's position in the list, counted from 0.
                s += i + "[!]";

                s += "0" + "[!]";

                s += "0" + "[!]";

                s += "" + "[!]";

                s += passenger_List.get(i).getWorkphone() + "[!]";

                s += passenger_List.get(i).getPhone() + "[!]";

                s += "" + "[!]";

                s += passenger_List.get(i).getMobilePhone() + "[!]";

                s += "" + "[!]";

                s += passenger_List.get(i).getEmail() + "[!]";

                // Confirmation and receipt emails are sent as 2 when enabled and 0 when not.
                s += (passenger_List.get(i).isConfirmationEmail() ? 2 : 0) + "[!]";

                s += (passenger_List.get(i).isReceiptEmail() ? 2 : 0) + "[!]";

                s += "" + "[!]";

                s += "" + "[!]";

                s += "" + "[!]";

                s += passenger_List.get(i).getCompany() + "[!]";

                s += "0" + "[!]";

                // With a lookup email set, the notify flags are sent as "hour,driver,abcd", where
                // abcd are the on-the-way, arrived, in-car and done flags; hour and driver on with
                // only arrived set gives "1,1,0100".
                if (passenger_List.get(i).getLookUpEmail().equals("") == false) {
                    String temp = String.format("%d%d%d%d"
                            , (passenger_List.get(i).isOnTheWayEmail() ? 1 : 0)
                            , (passenger_List.get(i).isArrivedEmail() ? 1 : 0)
                            , (passenger_List.get(i).isCustomerInCarEmail() ? 1 : 0)
                            , (passenger_List.get(i).isDoneEmail() ? 1 : 0));
                    temp = String.format("%d,%d,%s"
                            , (passenger_List.get(i).isHourConfirmationEmail() ? 1 : 0)
                            , (passenger_List.get(i).isDriverInfoEmail() ? 1 : 0)
                            , temp
                    );
                    s += temp;
                } else {
                    // Without a lookup email, the (empty) lookup value itself fills the field.
                    s += passenger_List.get(i).getLookUpEmail();
                }
                s += "[!]";

                // SMS notifications use the same flag layout as the email ones above.
                if (passenger_List.get(i).getLookUpSMS().equals("") == false) {

                    String temp = String.format("%d%d%d%d"
                            , (passenger_List.get(i).isOnTheWaySMS() ? 1 : 0)
                            , (passenger_List.get(i).isArrivedSMS() ? 1 : 0)
                            , (passenger_List.get(i).isCustomerInCarSMS() ? 1 : 0)
                            , (passenger_List.get(i).isDoneSMS() ? 1 : 0));
                    temp = String.format("%d,%d,%s"
                            , (passenger_List.get(i).isHourConfirmationSMS() ? 1 : 0)
                            , (passenger_List.get(i).isDriverInfoSMS() ? 1 : 0)
                            , temp
                    );
                    s += temp;
                } else {
                    s += passenger_List.get(i).getLookUpSMS();
                }

                s += "[!]";

                s += passenger_List.get(i).getCardType() + "[!]";

                s += passenger_List.get(i).getCardNumber() + "[!]";

                s += passenger_List.get(i).getLocationName() + "[!]";

                s += passenger_List.get(i).getLocationID();

            }
            // For 3 passengers the trailer reads "[$]3[!]0[$][!]".
            s += String.format("[$]%d[!]%d[$]%s[!]%s", PassengerCount, 0, "", "");

            // Removes the text "null" anywhere in the string, so getters that returned null leave
            // empty fields; the eBiz fields are appended after this step and are not filtered.
            s = s.replace("null", "");
            Reservation_BS reservation = com.getReservation_BS();
            {
                s += "[!]";
                s += reservation.getPaymentHistory().geteBiz_CustomerToken() + "[!]";
                s += reservation.getPaymentHistory().geteBiz_CustomerInternalId() + "[!]";
                s += reservation.getPaymentHistory().geteBiz_Email();
            }
            return s;
        }

        /**
         * Builds one record per stop with [@] between stops. Each record starts with its type
         * letter and a 1-based sequence number, followed by the address and airport fields. The
         * airport fields swap arrival and departure for dropoff stops.
         */
        private String Build_Step_3() {
            String s = "";

            MyApp com = (MyApp) getApplicationContext();
            ArrayList<BS_Pudo> pudo_List = com.getReservation_BS().getPUDO_List();
            for (int i = 0; i < pudo_List.size(); i++) {
                if (s != "")
                    s += "[@]";


                String TripType = "";
                // PUDO type 0 gives P, 1 gives S, 2 gives D, and any other value leaves the letter
                // empty.
                if (pudo_List.get(i).getPudoType() == 0) {
                    TripType = "P";
                } else if (pudo_List.get(i).getPudoType() == 1) {
                    TripType = "S";
                } else if (pudo_List.get(i).getPudoType() == 2) {
                    TripType = "D";
                }

                s += TripType + "[!]";

                s += (i + 1) + "[!]";

                s += pudo_List.get(i).getStreet() + "[!]";

                s += pudo_List.get(i).getApt() + "[!]";

                s += pudo_List.get(i).getCity() + "[!]";

                s += pudo_List.get(i).getCityCode() + "[!]";

                s += pudo_List.get(i).getState() + "[!]";

                s += pudo_List.get(i).getZipCode() + "[!]";

                s += pudo_List.get(i).getMap() + "[!]";

                s += pudo_List.get(i).getLandMark() + "[!]";

                s += pudo_List.get(i).getIterationTime() + "[!]";

                s += (pudo_List.get(i).isAirportAddress() ? 1 : 0) + "[!]";

                s += (pudo_List.get(i).isAirportVerifyFlight() ? 1 : 0) + "[!]";

                s += pudo_List.get(i).getTerminal() + "[!]";

                s += pudo_List.get(i).getDirection() + "[!]";

                s += pudo_List.get(i).getPhone() + "[!]";

                s += pudo_List.get(i).getPhoneExt() + "[!]";

                // Dropoffs are marked "D" with an empty meet-and-greet field; every other stop is
                // marked "A".
                s += (TripType.equals("D") ? "D" : "A") + "[!]";

                s += (TripType.equals("D") ? "" : pudo_List.get(i).getMeet_greet()) + "[!]";

                s += (TripType.equals("D") ? pudo_List.get(i).getArrAirportCode() : pudo_List.get(i).getDepAirportCode()) + "[!]";

                s += pudo_List.get(i).getFlightNum() + "[!]";

                s += (pudo_List.get(i).isRoundTrip() ? 1 : 0) + "[!]";

                s += pudo_List.get(i).getAirlineCode() + "[!]";

                s += "" + "[!]";

                s += pudo_List.get(i).getLuggageType() + "[!]";

                s += (TripType.equals("D") ? pudo_List.get(i).getDepAirportCode() : pudo_List.get(i).getArrAirportCode()) + "[!]";

                s += pudo_List.get(i).getAirportNote() + "[!]";

                // Flight times are reformatted from the booking's long pattern to MM/dd/yyyy hh:mm
                // a; the third date field sends only HHmm.
                s += NOTE.convertStringDateToStringDateNewFormat(
                        TripType.equals("D") ? pudo_List.get(i).getDepAirportDateTime() : pudo_List.get(i).getArrAirportDateTime()
                        , "EEE MMMM dd, yyyy hh:mm a",
                        "MM/dd/yyyy hh:mm a")
                        + "[!]";

                s += pudo_List.get(i).getCountry() + "[!]";

                s += NOTE.convertStringDateToStringDateNewFormat(TripType.equals("D") ? pudo_List.get(i).getArrAirportDateTime() : pudo_List.get(i).getDepAirportDateTime()
                        , "EEE MMMM dd, yyyy hh:mm a",
                        "MM/dd/yyyy hh:mm a")
                        + "[!]";

                s += NOTE.convertStringDateToStringDateNewFormat(TripType.equals("D") ? pudo_List.get(i).getDepAirportDateTime() : pudo_List.get(i).getArrAirportDateTime()
                        , "EEE MMMM dd, yyyy hh:mm a", "HHmm")
                        + "[!]";
                s += pudo_List.get(i).getDuration();
            }

            // Clears any text "null" left by null getters, as in Build_Step_2.
            s = s.replace("null", "");

            return s;
        }
    }

    /**
     * Stores the failed step's payload in the BackupTrip table with the session, the client-side
     * myTripID and the service URL. The database is opened here and closed again after the single
     * insert.
     */
    private void saveDataToDatabase() {
        MyApp com = (MyApp) getApplicationContext();

        Database db = Database.getDBAdapterInstance(BS_7_Order_Confirmation.this);
        db.openDataBase();
        ContentValues cv = new ContentValues();
        cv.put("sUIUD", com.getsUIUD());
        cv.put("sUserID", com.getsUserID());
        cv.put("sData", sBackup);
        cv.put("sTripID", myTripID);
        cv.put("sURL", com.getURL(this));
        db.insertRecordInDB("BackupTrip", cv);
        cv.clear();

        db.close();
    }

    /**
     * Shown after an empty reply to STEP_1, STEP_2 or STEP_3. The left button, labelled NO, clears
     * isBusy and saves sBackup locally. The right button, labelled YES, resends the same step when
     * the network is up, or shows this dialog again when it is not.
     */
    private void reUpDataToServer(final int i) {
        NOTE.MsgBox_Chuan(this, Gravity.CENTER, "Error", 17, "Server is busy! Do you want to continue to save?", "NO", "YES", new OnEventDialogInterface() {

            public void returnDialong_ButtonLeftRight(final Dialog dialog, Button btLeft, Button btRight) {
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                        // Making the dialog non-cancelable before the back key is handled means
                        // back never closes it, so the user has to choose.
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            dialog.setCancelable(false);
                        }
                        return false;
                    }
                });
                btLeft.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        isBusy = false;
                        saveDataToDatabase();
                        dialog.cancel();
                    }
                });

                btRight.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        isBusy = false;
                        if (NOTE.isNetworkAvailable_NoSMS(BS_7_Order_Confirmation.this)) {
                            new TaskProcess().execute(i);
                        } else {
                            reUpDataToServer(i);
                        }
                        dialog.cancel();
                    }
                });
            }
        });
    }

    /**
     * Decides whether the pickup time may be booked, using the office-hour rules stored in MyApp.
     * Rules are grouped by type: 9 is location rules, 8 is date-time blocks, and a type equal to
     * HELP.dayOfTheWeek of the pickup is that day's time windows. The first rule that matches
     * shows its message and makes the method return false. Checks run in order: location rules
     * against the pickup airport, then against the dropoff airport, then date-time blocks, then
     * day windows.
     */
    private boolean checkOfficeHour(ArrayList<OfficeHour> listOfficeHour) {
        MyApp com = (MyApp) getApplicationContext();
        Date dFrom = NOTE.convertStringToDate(com.getReservation_BS().getPUDateTime(), "EEE MMMM dd, yyyy hh:mm a");
        int dayOfTheWeek = HELP.dayOfTheWeek(dFrom);
        ArrayList<OfficeHour> LocOfficeHour = new ArrayList<OfficeHour>();
        ArrayList<OfficeHour> DayHour = new ArrayList<OfficeHour>();
        ArrayList<OfficeHour> BlackOutHour = new ArrayList<OfficeHour>();
        ArrayList<OfficeHour> TimeHour = new ArrayList<OfficeHour>();

        ArrayList<OfficeHour> data = (com.getOfficeHour());
        for (OfficeHour o : data) {
            if (o.getType() == 9) {
                LocOfficeHour.add(o);
            } else if (o.getType() == 8) {
                TimeHour.add(o);
            } else if (o.getType() == 10) {
                BlackOutHour.add(o);
            } else if (o.getType() == dayOfTheWeek) {
                DayHour.add(o);
            }
        }
        boolean isAllowed = true;
        ArrayList<BS_Pudo> pudo = com.getReservation_BS().getPUDO_List();
        // The pickup airport comes from the first stop and the dropoff airport from the last; both
        // fall back to the airport name when the code is empty.
        String sArrAirportCode = pudo.get(0).getArrAirportCode().toUpperCase();
        String sDepAirportCode = pudo.get(pudo.size() - 1).getDepAirportCode().toUpperCase();
        // Only the pickup city is compared, in both location passes.
        String sCity = pudo.get(0).getCity().toUpperCase();

        if (sArrAirportCode.equals("") == true && pudo.get(0).getAirportName().equals("") == false) {
            sArrAirportCode = pudo.get(0).getAirportName().toUpperCase();
        }
        if (sDepAirportCode.equals("") == true && pudo.get(pudo.size() - 1).getAirportName().equals("") == false) {
            sDepAirportCode = pudo.get(pudo.size() - 1).getAirportName().toUpperCase();
        }

        for (OfficeHour loCfficeHour : LocOfficeHour) {
            // A location rule applies when its airport is empty or equals the code, its city is
            // empty or equals the city (compared in upper case), and its vehicle type is -1 or
            // equals the booked type.
            if ((sArrAirportCode.equals("") == false &&
                    sArrAirportCode.equals(loCfficeHour.getAirportCD().toUpperCase())) ||
                    loCfficeHour.getAirportCD().equals("") == true) {
                if (((sCity.equals("") == false &&
                        sCity.equals(loCfficeHour.getCity().toUpperCase())) ||
                        loCfficeHour.getCity().equals("") == true)
                        && (loCfficeHour.getVehicleType() == -1 ||
                        loCfficeHour.getVehicleType() == com.getReservation_BS().getVehicleType().getVehicle_type())) {

                    // The pickup must fall within the rule's from and to date-times, both ends
                    // included.
                    if (dFrom.compareTo(loCfficeHour.getFromDateTime()) >= 0 &&
                            dFrom.compareTo(loCfficeHour.getToDateTime()) <= 0) {
                        // The rule's own message is shown when it has one; otherwise the message
                        // is built from the restrictions the rule sets: city, airport and specific
                        // vehicle type.
                        if (loCfficeHour.getMessage().trim().equals("") == false) {
                            HELP.MsgBox_Simple(this, "", loCfficeHour.getMessage(), "OK");
                        } else {
                            if (loCfficeHour.getCity().equals("") == false) {
                                if (loCfficeHour.getAirportCD().equals("") == true && loCfficeHour.getVehicleType() != -1) {
                                    HELP.MsgBox_Simple(this, "", "Unable to book this [" + com.getReservation_BS().getVehicleType().getVehicle_type_desc()
                                            + "] and City [" + loCfficeHour.getCity() + "] at this "
                                            + "pickup time ", "OK");
                                } else if (loCfficeHour.getVehicleType() == -1 && loCfficeHour.getAirportCD().equals("") == false) {
                                    HELP.MsgBox_Simple(this, "", "Unable to book all Vehicle type, "
                                            + "Airport code [" + loCfficeHour.getAirportCD() + "] and City [" + loCfficeHour.getCity() + "] at this "
                                            + "pickup time"
                                            , "OK");
                                } else if (loCfficeHour.getAirportCD().equals("") == true && loCfficeHour.getVehicleType() == -1) {
                                    HELP.MsgBox_Simple(this, "", "Unable to book all Vehicle type and City [" + loCfficeHour.getCity() + "] at this "
                                            + "pickup time", "OK");
                                } else {
                                    HELP.MsgBox_Simple(this, "", "Unable to book this [" + com.getReservation_BS().getVehicleType().getVehicle_type_desc()
                                            + "], Airport code [" + loCfficeHour.getAirportCD() + "] and City [" + loCfficeHour.getCity() + "] at this "
                                            + "pickup time", "OK");
                                }
                            } else {
                                if (loCfficeHour.getAirportCD().equals("") == true && loCfficeHour.getVehicleType() != -1) {
                                    HELP.MsgBox_Simple(this, "", "Unable to book this [" + com.getReservation_BS().getVehicleType().getVehicle_type_desc()
                                            + "] at this "
                                            + "pickup time ", "OK");
                                } else if (loCfficeHour.getVehicleType() == -1 && loCfficeHour.getAirportCD().equals("") == false) {
                                    HELP.MsgBox_Simple(this, ""
                                            , "Unable to book all Vehicle type at this "
                                            + "pickup time and Airport code [" + loCfficeHour.getAirportCD() + "]"
                                            , "OK");
                                } else if (loCfficeHour.getAirportCD().equals("") == true && loCfficeHour.getVehicleType() == -1) {
                                    HELP.MsgBox_Simple(this, ""
                                            , "Unable to book all Vehicle type at this "
                                            + "pickup time"
                                            , "OK");
                                } else {
                                    HELP.MsgBox_Simple(this, ""
                                            , "Unable to book this [" + com.getReservation_BS().getVehicleType().getVehicle_type_desc()
                                            + "] at this "
                                            + "pickup time and Airport code [" + loCfficeHour.getAirportCD() + "]"
                                            , "OK");
                                }
                            }
                        }
                        isAllowed = false;
                        break;
                    }
                }
            }
        }

        if (isAllowed == true) {
            for (OfficeHour loCfficeHour : LocOfficeHour) {
                if ((sDepAirportCode.equals("") == false &&
                        sDepAirportCode.equals(loCfficeHour.getAirportCD().toUpperCase())) ||
                        loCfficeHour.getAirportCD().equals("") == true) {
                    if (((sCity.equals("") == false &&
                            sCity.equals(loCfficeHour.getCity().toUpperCase())) ||
                            loCfficeHour.getCity().equals("") == true)
                            && (loCfficeHour.getVehicleType() == -1 ||
                            loCfficeHour.getVehicleType() == com.getReservation_BS().getVehicleType().getVehicle_type())) {

                        if (dFrom.compareTo(loCfficeHour.getFromDateTime()) >= 0 &&
                                dFrom.compareTo(loCfficeHour.getToDateTime()) <= 0) {
                            if (loCfficeHour.getMessage().trim().equals("") == false) {
                                HELP.MsgBox_Simple(this, "", loCfficeHour.getMessage(), "OK");
                            } else {
                                if (loCfficeHour.getCity().equals("") == false) {
                                    if (loCfficeHour.getAirportCD().equals("") == true && loCfficeHour.getVehicleType() != -1) {
                                        HELP.MsgBox_Simple(this, "", "Unable to book this [" + com.getReservation_BS().getVehicleType().getVehicle_type_desc()
                                                + "] and City [" + loCfficeHour.getCity() + "] at this "
                                                + "pickup time ", "OK");
                                    } else if (loCfficeHour.getVehicleType() == -1 && loCfficeHour.getAirportCD().equals("") == false) {
                                        HELP.MsgBox_Simple(this, "", "Unable to book all Vehicle type, "
                                                + "Airport code [" + loCfficeHour.getAirportCD() + "] and City [" + loCfficeHour.getCity() + "] at this "
                                                + "pickup time"
                                                , "OK");
                                    } else if (loCfficeHour.getAirportCD().equals("") == true && loCfficeHour.getVehicleType() == -1) {
                                        HELP.MsgBox_Simple(this, "", "Unable to book all Vehicle type and City [" + loCfficeHour.getCity() + "] at this "
                                                + "pickup time", "OK");
                                    } else {
                                        HELP.MsgBox_Simple(this, "", "Unable to book this [" + com.getReservation_BS().getVehicleType().getVehicle_type_desc()
                                                + "], Airport code [" + loCfficeHour.getAirportCD() + "] and City [" + loCfficeHour.getCity() + "] at this "
                                                + "pickup time", "OK");
                                    }
                                } else {
                                    if (loCfficeHour.getAirportCD().equals("") == true && loCfficeHour.getVehicleType() != -1) {
                                        HELP.MsgBox_Simple(this, "", "Unable to book this [" + com.getReservation_BS().getVehicleType().getVehicle_type_desc()
                                                + "] at this "
                                                + "pickup time ", "OK");
                                    } else if (loCfficeHour.getVehicleType() == -1 && loCfficeHour.getAirportCD().equals("") == false) {
                                        HELP.MsgBox_Simple(this, ""
                                                , "Unable to book all Vehicle type at this "
                                                + "pickup time and Airport code [" + loCfficeHour.getAirportCD() + "]"
                                                , "OK");
                                    } else if (loCfficeHour.getAirportCD().equals("") == true && loCfficeHour.getVehicleType() == -1) {
                                        HELP.MsgBox_Simple(this, ""
                                                , "Unable to book all Vehicle type at this "
                                                + "pickup time"
                                                , "OK");
                                    } else {
                                        HELP.MsgBox_Simple(this, ""
                                                , "Unable to book this [" + com.getReservation_BS().getVehicleType().getVehicle_type_desc()
                                                + "] at this "
                                                + "pickup time and Airport code [" + loCfficeHour.getAirportCD() + "]"
                                                , "OK");
                                    }
                                }
                            }

                            isAllowed = false;
                            break;
                        }
                    }
                }
            }
        } else {
            // The pickup-airport pass already blocked the booking, so no further rules are
            // checked.
            return false;
        }

        if (isAllowed == true) {
            // Date-time blocks apply to every booking whose pickup falls in their range, with no
            // location test.
            for (OfficeHour loCfficeHour : TimeHour) {
                if (dFrom.compareTo(loCfficeHour.getFromDateTime()) >= 0 &&
                        dFrom.compareTo(loCfficeHour.getToDateTime()) <= 0) {
                    HELP.MsgBox_Simple(this, "", loCfficeHour.getMessage(), "OK");
                    isAllowed = false;
                    break;
                }
            }
        }

        if (isAllowed == true) {

            // Pickup time as an HHmmss number
            int pickupTime = Integer.valueOf(String.format("%02d", dFrom.getHours()) + "" + String.format("%02d", dFrom.getMinutes()) + "" + String.format("%02d", dFrom.getSeconds()));

            // Each day window is compared as a number against the HHmmss pickup, for example
            // 21:30:00 gives 213000.
            for (OfficeHour loCfficeHour : DayHour) {
                if (pickupTime >= loCfficeHour.getFromTime() &&
                        pickupTime <= loCfficeHour.getToTime()) {
                    HELP.MsgBox_Simple(this, "", loCfficeHour.getMessage(), "OK");
                    isAllowed = false;
                    break;
                }
            }
        }
        return isAllowed;
    }

    /**
     * Returns false when a fetched rate has expired: the elapsed time is negative, or it exceeds
     * the rate's RateIDGoodFor minutes when that limit is above 0. A limit of 0 never expires.
     * Hourly rates (getHourly_Rate() equal to 1) are not checked.
     */
    private boolean checkTimeGetRate() {
        MyApp com = (MyApp) getApplicationContext();
        if (com.getHourly_Rate() != 1) {
            long getTime1970 = com.getTimeChooseGetRate().getTime();
            int MINUTES_IN_AN_HOUR = 60;
            int MILLI_SECONDS = 1000;

            // The milliseconds since the rate was chosen are divided by 60 and by 1000, so 1200000
            // ms gives 20 minutes.
            int iMinute = (int) (new Date().getTime() - getTime1970) / MINUTES_IN_AN_HOUR / MILLI_SECONDS;
            if (iMinute < 0 || (iMinute > com.getGetRate().getRateIDGoodFor() && com.getGetRate().getRateIDGoodFor() > 0)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Takes the first stop that yields a non-empty description: the arrival airport name for
     * airport stops, or the description and country otherwise. It resolves that stop's local
     * date-time and asks HELP.checkPUDateTime whether the pickup is acceptable.
     */
    private boolean checkPickupDateTime() {
        MyApp com = (MyApp) getApplicationContext();
        String sTo = "";
        for (int i = 0; i < com.getReservation_BS().getPUDO_List().size(); i++) {
            BS_Pudo temp = com.getReservation_BS().getPUDO_List().get(i);
            if (sTo.equals("")) {
                if (temp.isAirportAddress()) {
                    sTo = temp.getArrAirportName();
                } else {
                    sTo = temp.getPUDODescription() + ", " + temp.getCountry();
                }
            }
        }

        Date dFrom = NOTE.convertStringToDate(com.getReservation_BS().getPUDateTime(), "EEE MMMM dd, yyyy hh:mm a");

        Date dTo = HELP.getDateTimeByAddress(this, sTo);

        if (HELP.checkPUDateTime(this,
                dFrom,
                dTo) == false) {
            return false;
        }
        return true;
    }

    /**
     * Asks whether to book a return trip. Before showing the dialog, it copies the VIP flag into a
     * new dataParent and replaces MyApp's reservation with an empty Reservation_BS. No and back
     * drop the reservation and leave the booking flow; Yes starts the trip-detail, PUDO and
     * passenger loads that fill dataParent.
     */
    public void creatMsgBox() {
        final Dialog dialog = new Dialog(BS_7_Order_Confirmation.this, R.style.myDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_cancel_order);
        dialog.getWindow().getAttributes().windowAnimations = R.style.RightToCenter;
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView tvTextMessage = (TextView) dialog.findViewById(R.id.tvTextMessage);
        TextView tvLine1 = (TextView) dialog.findViewById(R.id.tvLine1);
        Button btnNo = (Button) dialog.findViewById(R.id.btnNo);
        Button btnYes = (Button) dialog.findViewById(R.id.btnYes);

        tvTitle.setText("");
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setVisibility(View.GONE);
        tvTextMessage.setText("Would you like to book a return trip?");

        final MyApp com = (MyApp) getApplicationContext();
        dataParent = new Trip_List_Item_Parent();
        dataParent.setVip(com.getReservation_BS().isVip() ? "1" : "0");
        // The finished booking is replaced before the user answers, so every path out of this
        // dialog starts from an empty reservation.
        com.setReservation_BS(null);
        com.setReservation_BS(new Reservation_BS());
        // Sets the credit-card warning flag in MyApp for the next booking.
        com.setShowWarningCreditCard(true);

        btnNo.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                dialog.cancel();
                com.setReservation_BS(null);
                com.setExitMakeReservation(true);
                finish();
            }
        });

        btnYes.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                dialog.cancel();
                // Uses sTripID from the confirmed booking to load its details for the return trip.
                new TaskProcess().execute(LOAD_TRIP_DETAIL);
            }
        });

        tvLine1.setVisibility(View.GONE);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                // Back behaves like No.
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    dialog.cancel();
                    com.setReservation_BS(null);
                    com.setExitMakeReservation(true);
                    finish();
                }
                return false;
            }
        });

        dialog.show();
    }

    /**
     * Created in creatMsgBox and filled by the LOAD_TRIP_DETAIL, LOAD_PUDO and LOAD_PASSENGER
     * replies, so those requests only make sense after creatMsgBox has run.
     */
    Trip_List_Item_Parent dataParent;

}
