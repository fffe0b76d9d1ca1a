/*
 * Adds a new card payment method, or edits a saved one, then saves it to the server and reloads
 * the customer profile. onCreate binds the views and reads the edit flag and list position from
 * the launching intent. It then hides card types barred by the login's restriction string, and
 * either fills the form or picks a default card type. The card number field may show a masked form
 * while backupCardNumber keeps the full number, and eBiz_CustomerToken decides how focus and
 * typing update it. Pressing Next validates the form, builds a '[!]'-joined record in sData and
 * runs TaskProcess, which posts it and, on success, reloads the profile into the application
 * object and finishes with RESULT_OK.
 */
package com.cyreTra.Main_elite;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cyreTra.Connect.Connect;
import com.cyreTra.Connect.Parse;
import com.cyreTra.Connect.pull_parse;
import com.cyreTra.Object.PaymentHistory;
import com.cyreTra.Object.ResultObject;
import com.cyreTra.Util.HELP;
import com.cyreTra.Util.MyApp;
import com.cyreTra.Util.MyLog;
import com.cyreTra.Util.MyProcessBar;
import com.cyreTra.Util.NOTE;

import java.util.HashMap;

/**
 * Activity for the payment form; it handles its own Back and Next clicks and implements the
 * checked-change callback, which only changes the title to match the checked card type.
 */
public class A5_Profile_Payment_Add_Edit extends A0_Activity_Setting implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private Button btnBack;
    private Button btnCancelOrder;
    private Button btnNext;
    private Button btnSummary;
    private EditText edtAccountCustomer;
    private EditText edtAccountGroup;
    private EditText edtAccountName;
    private EditText edtCVV;
    private EditText edtCardExpiration;
    private EditText edtCardName;
    private EditText edtCardNumber;
    private EditText edtCardStreet;
    private EditText edtCardZip;
    /**
     * True when the intent asks to edit an entry of the profile's payment list rather than add
     * one; set once in getIntentData and read by LoadData, onClick and TaskProcess.
     */
    private boolean isEdit;
    private LinearLayout linear3;
    private LinearLayout linear5;
    /**
     * When editing, the entry taken from the profile's list at Position; when adding, a new empty
     * PaymentHistory. onClick writes the chosen pay type and method into it before validation.
     */
    private PaymentHistory paymentHistory;
    /**
     * Index into the profile's payment list, -1 when the intent has none; TaskProcess reads the
     * same index to get the key of the entry being saved.
     */
    private int Position;
    private RadioButton rdoAmericanExpress;
    private RadioButton rdoDinersClub;
    private RadioButton rdoDiscover;
    private RadioGroup rdoGroupMenu;
    private RadioButton rdoJCB;
    private RadioButton rdoMasterCard;
    private RadioButton rdoVisa;
    private TextView tvTitle;
    /**
     * Request codes passed to TaskProcess. Each code comes back as the prefix of the task result,
     * so onPostExecute knows which request a reply belongs to. The EN codes send their values
     * encrypted inside one tokenized parameter.
     */
    private int LOAD_PROFILE = 0;
    private int ADD_PAYMENT = 1;
    private int EDIT_PAYMENT = 2;
    private int ADD_PAYMENT_EN = 3;
    private int EDIT_PAYMENT_EN = 4;
    private int LOAD_PROFILE_EN = 5;
    /**
     * Full card number as typed or loaded, while the field itself may show a masked form; this is
     * the value validated, encrypted and sent on save.
     */
    private String backupCardNumber = "";
    /**
     * Token of a saved card, taken from the entry being edited and empty for a new one. While it
     * is set, the card number listeners treat the stored number as replaceable, and leaving typed
     * text in the field clears it.
     */
    private String eBiz_CustomerToken = "";
    /**
     * Record built by onClick and read by TaskProcess: customer ID, card name, encrypted number,
     * pay method, expiry, street and zip, joined with '[!]'.
     */
    private String sData = "";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.a5_profile_payment_add_edit);
        getWindow().getAttributes().windowAnimations = R.style.RightToCenter;
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Order matters: views must be bound before the intent data is used, and restricted card
        // types must be hidden before LoadData, because for a new entry LoadData checks the first
        // card type that is still visible.
        getComponent();
        getIntentData();
        //add payment restriction
        HidePaymentRestriction();
        LoadData();
    }

    /**
     * Empties the card fields and the stored full number; the touch listener calls it whenever a
     * card type is touched, so data typed for one type does not carry over. The account fields and
     * the token are left as they are.
     */
    private void clearAll() {
        edtCardNumber.setText("");
        edtCardName.setText("");
        edtCardExpiration.setText("");
        edtCVV.setText("");
        edtCardStreet.setText("");
        edtCardZip.setText("");
        // Reset explicitly after the field is emptied, because with a token present the text
        // watcher ignores empty text and would keep the old number.
        backupCardNumber = "";
    }

    /**
     * Binds the views and attaches the listeners that keep the expiry format, the card type title
     * and the full card number in step with the user's input; the summary and cancel buttons stay
     * invisible on this screen.
     */
    private void getComponent() {
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        btnBack = (Button) findViewById(R.id.btn_bottom_1);
        btnSummary = (Button) findViewById(R.id.btn_bottom_2);
        btnCancelOrder = (Button) findViewById(R.id.btn_bottom_3);
        btnNext = (Button) findViewById(R.id.btn_bottom_4);
        NOTE.setTextFont(A5_Profile_Payment_Add_Edit.this, Color.BLACK, btnBack, btnNext);

        rdoGroupMenu = (RadioGroup) findViewById(R.id.rdoGroupMenu);
        rdoAmericanExpress = (RadioButton) findViewById(R.id.rdoAmericanExpress);
        rdoMasterCard = (RadioButton) findViewById(R.id.rdoMasterCard);
        rdoDiscover = (RadioButton) findViewById(R.id.rdoDiscover);
        rdoJCB = (RadioButton) findViewById(R.id.rdoJCB);
        rdoDinersClub = (RadioButton) findViewById(R.id.rdoDinersClub);
        rdoVisa = (RadioButton) findViewById(R.id.rdoVisa);
        edtCardName = (EditText) findViewById(R.id.edtCardName);
        edtCardNumber = (EditText) findViewById(R.id.edtCardNumber);
        edtCardExpiration = (EditText) findViewById(R.id.edtCardExpiration);
        edtCVV = (EditText) findViewById(R.id.edtCVV);
        edtCardStreet = (EditText) findViewById(R.id.edtCardStreet);
        edtCardZip = (EditText) findViewById(R.id.edtCardZip);
        // On focus loss a two-digit year is expanded to four digits: '12/25' (five characters with
        // a slash) becomes '12/2025', and '1225' (four characters, no slash) also becomes
        // '12/2025'. Any other text is written back trimmed and otherwise unchanged; onClick later
        // parses this field with the pattern M/yyyy.
        edtCardExpiration.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String s_exp = edtCardExpiration.getText().toString().trim();
                    if (edtCardExpiration.getText().toString().trim().contains("/") && edtCardExpiration.getText().toString().trim().length() == 5) {
                        s_exp = edtCardExpiration.getText().toString().split("/")[0] + "/" + "20" + edtCardExpiration.getText().toString().split("/")[1];
                    } else if (!edtCardExpiration.getText().toString().trim().contains("/") && edtCardExpiration.getText().toString().trim().length() == 4) {
                        s_exp = edtCardExpiration.getText().toString().substring(0, 2) + "/" + "20" + edtCardExpiration.getText().toString().substring(2, 4);
                    }
                    edtCardExpiration.setText(s_exp);
                }
            }
        });

        edtAccountName = (EditText) findViewById(R.id.edtAccountName);
        edtAccountCustomer = (EditText) findViewById(R.id.edtAccountCustomer);
        edtAccountGroup = (EditText) findViewById(R.id.edtAccountGroup);

        linear3 = (LinearLayout) findViewById(R.id.linear3);
        linear5 = (LinearLayout) findViewById(R.id.linear5);

        btnBack.setOnClickListener(this);
        btnNext.setOnClickListener(this);

        btnSummary.setVisibility(View.INVISIBLE);
        btnCancelOrder.setVisibility(View.INVISIBLE);
        // One touch listener for all six card buttons: when the finger lifts it sets the title for
        // the touched type, empties the card fields and checks the button. The fields are cleared
        // even if the touched type was already checked. Returning false lets the button's normal
        // touch handling run as well.
        View.OnTouchListener listen = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                if (e.getAction() == MotionEvent.ACTION_UP) {
                    if (v == rdoAmericanExpress) {
                        tvTitle.setText("American Express Information");
                        clearAll();
                    } else if (v == rdoMasterCard) {
                        tvTitle.setText("Master Card Information");
                        clearAll();
                    } else if (v == rdoJCB) {
                        tvTitle.setText("JCB Information");
                        clearAll();
                    } else if (v == rdoDiscover) {
                        tvTitle.setText("Discover Information");
                        clearAll();
                    } else if (v == rdoDinersClub) {
                        tvTitle.setText("Diners Club Information");
                        clearAll();
                    } else if (v == rdoVisa) {
                        tvTitle.setText("Visa Information");
                        clearAll();
                    }
                    ((RadioButton) v).setChecked(true);
                }
                return false;
            }
        };
        rdoAmericanExpress.setOnTouchListener(listen);
        rdoMasterCard.setOnTouchListener(listen);
        rdoJCB.setOnTouchListener(listen);
        rdoDiscover.setOnTouchListener(listen);
        rdoDinersClub.setOnTouchListener(listen);
        rdoVisa.setOnTouchListener(listen);

        // With no token, gaining focus puts the full number from backupCardNumber in the field,
        // and losing focus stores the typed text there and shows the masked form instead. With a
        // token, gaining focus empties the field for a new number. Leaving it empty puts
        // backupCardNumber back; leaving any text clears the token, so later focus changes take
        // the no-token branch.
        edtCardNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (eBiz_CustomerToken.equals("")) {
                    if (hasFocus) {
                        edtCardNumber.setText(backupCardNumber);
                    } else {
                        backupCardNumber = edtCardNumber.getText().toString();
                        edtCardNumber.setText(NOTE.hiddenNumberCreditCard(edtCardNumber.getText().toString()));
                    }
                } else {
                    if (hasFocus) {
                        edtCardNumber.setText("");
                    } else {
                        if (edtCardNumber.getText().toString().equals("")) {
                            edtCardNumber.setText(backupCardNumber);
                        } else {
                            eBiz_CustomerToken = "";
                        }
                    }
                }
            }
        });
        // Keeps backupCardNumber following the field. Without a token, any text with no 'X' in it,
        // empty text included, is taken as the number, so text containing X never replaces the
        // stored number. With a token, only non-empty text that differs from the stored value is
        // taken, so emptying the field on focus keeps the old number.
        edtCardNumber.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (eBiz_CustomerToken.equals("")) {
                    if (s.toString().indexOf("X") == -1) {
                        backupCardNumber = s.toString();
                    }
                } else {
                    if (!s.toString().equals("") && !backupCardNumber.equals(s.toString())) {
                        backupCardNumber = s.toString();
                    }
                }
            }
        });
    }

    /**
     * Reads the edit flag and list position from the intent and, when editing, takes the matching
     * entry from the application's profile. For entries whose pay method is not '4', the customer
     * account value is decrypted and set back on the entry; if decryption throws, the error is
     * logged and the value stays as it was.
     */
    public void getIntentData() {
        Intent intent = getIntent();
        intent.getStringExtra("");
        isEdit = intent.getBooleanExtra("isEdit", false);
        Position = intent.getIntExtra("Position", -1);
        MyApp myApp = (MyApp) getApplicationContext();
        paymentHistory = new PaymentHistory();
        if (isEdit) {
            paymentHistory = myApp.getProfile().getArrPaymentHistory().get(Position);
            // LoadData shows pay method '4' entries in the account fields; only the card kinds
            // have their stored number decrypted here.
            if (!paymentHistory.getPayMethod().equals("4")) {
                try {
                    paymentHistory.setCustomerAcct(NOTE.decrypt(paymentHistory.getCustomerAcct()));
                } catch (Exception e) {
                    MyLog.e("error : ", e.toString());
                }
            }
        }
    }

    /**
     * Hides card types listed in the login's pay method restriction string, where each barred code
     * appears as ';code,': 1 American Express, 2 Master Card, 3 Visa, 6 Discover, 10 Diners Club,
     * 12 JCB. For example ';1,;6,' hides American Express and Discover. The trailing comma keeps
     * code 1 from matching ';10,' or ';12,'.
     */
    private void HidePaymentRestriction() {
        MyApp myApp = (MyApp) getApplicationContext();
        Log.e("Payment: ", myApp.getLoginP().getPaymethodRestriction());
        // An empty restriction leaves every button as the layout set it. Otherwise Diners Club and
        // JCB are also set visible when not listed, while the other four types are only ever
        // hidden here.
        if (!myApp.getLoginP().getPaymethodRestriction().equals("")) {
            if (myApp.getLoginP().getPaymethodRestriction().contains(";1,")) {
                rdoAmericanExpress.setVisibility(View.GONE);
            }
            if (myApp.getLoginP().getPaymethodRestriction().contains(";2,")) {
                rdoMasterCard.setVisibility(View.GONE);
            }
            if (myApp.getLoginP().getPaymethodRestriction().contains(";3,")) {
                rdoVisa.setVisibility(View.GONE);
            }
            if (myApp.getLoginP().getPaymethodRestriction().contains(";6,")) {
                rdoDiscover.setVisibility(View.GONE);
            }
            if (myApp.getLoginP().getPaymethodRestriction().contains(";10,")) {
                rdoDinersClub.setVisibility(View.GONE);
            } else {
                rdoDinersClub.setVisibility(View.VISIBLE);
            }
            if (myApp.getLoginP().getPaymethodRestriction().contains(";12,")) {
                rdoJCB.setVisibility(View.GONE);
            } else {
                rdoJCB.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Fills the form from the entry being edited, or checks a default card type for a new entry.
     */
    public void LoadData() {
        if (isEdit) {
            // The title uses the entry's pay type as stored, before an account entry's pay type is
            // overwritten with 'Account' just below.
            tvTitle.setText(paymentHistory.getPayType() + " Information");
            // Account entries (pay method '4') show the account fields in linear3 instead of the
            // card fields in linear5, hide the card type buttons, and hide and disable Next, so
            // this screen only displays them.
            if (paymentHistory.getPayMethod().equals("4")) {
                paymentHistory.setPayType("Account");
                linear3.setVisibility(View.VISIBLE);
                linear5.setVisibility(View.GONE);
                btnNext.setEnabled(false);
                btnNext.setVisibility(View.INVISIBLE);
                rdoGroupMenu.setVisibility(View.INVISIBLE);
                edtAccountName.setText(paymentHistory.getAcctName());
                edtAccountCustomer.setText(paymentHistory.getCustomerAcct());
                edtAccountGroup.setText(paymentHistory.getGroupName());
            } else {
                linear3.setVisibility(View.GONE);
                linear5.setVisibility(View.VISIBLE);
                btnNext.setEnabled(true);
                btnNext.setVisibility(View.VISIBLE);
                edtCardName.setText(paymentHistory.getAcctName());
                // The full number goes into backupCardNumber and only the masked form into the
                // field. eBiz_CustomerToken is still empty at this point, so the text watcher runs
                // its no-token branch for this setText.
                backupCardNumber = paymentHistory.getCustomerAcct();
                edtCardNumber.setText(NOTE.hiddenNumberCreditCard(paymentHistory.getCustomerAcct()));
                edtCardStreet.setText(paymentHistory.getCard_Street());
                edtCVV.setText(paymentHistory.getCVV());
                edtCardExpiration.setText(paymentHistory.getCard_ExpDt());
                edtCardZip.setText(paymentHistory.getCard_zip());
                rdoGroupMenu.setVisibility(View.VISIBLE);
                // The button is chosen from the same method codes used by onClick and the
                // restriction string; an unknown code leaves every button as it was.
                if (paymentHistory.getPayMethod().equals("1")) {
                    rdoAmericanExpress.setChecked(true);
                } else if (paymentHistory.getPayMethod().equals("2")) {
                    rdoMasterCard.setChecked(true);
                } else if (paymentHistory.getPayMethod().equals("3")) {
                    rdoVisa.setChecked(true);
                } else if (paymentHistory.getPayMethod().equals("6")) {
                    rdoDiscover.setChecked(true);
                } else if (paymentHistory.getPayMethod().equals("10")) {
                    rdoDinersClub.setChecked(true);
                } else if (paymentHistory.getPayMethod().equals("12")) {
                    rdoJCB.setChecked(true);
                }
            }

            // The token is assigned only after the fields are filled, so the listeners handled
            // those setText calls as if no token were present.
            eBiz_CustomerToken = paymentHistory.geteBiz_CustomerToken();
        } else {
            // A new entry gets the first still-visible type, tried in this order: Discover,
            // American Express, Master Card, JCB, Visa, Diners Club. With ';6,;1,' as the
            // restriction, Master Card is checked. If all six are hidden, nothing is checked and
            // the title stays as the layout set it.
            eBiz_CustomerToken = "";
            if (rdoDiscover.getVisibility() == View.VISIBLE) {
                tvTitle.setText("Discover Information");
                rdoDiscover.setChecked(true);
            } else if (rdoAmericanExpress.getVisibility() == View.VISIBLE) {
                tvTitle.setText("American Express Information");
                rdoAmericanExpress.setChecked(true);
            } else if (rdoMasterCard.getVisibility() == View.VISIBLE) {
                tvTitle.setText("Master Card Information");
                rdoMasterCard.setChecked(true);
            } else if (rdoJCB.getVisibility() == View.VISIBLE) {
                tvTitle.setText("JCB Information");
                rdoJCB.setChecked(true);
            } else if (rdoVisa.getVisibility() == View.VISIBLE) {
                tvTitle.setText("Visa Information");
                rdoVisa.setChecked(true);
            } else if (rdoDinersClub.getVisibility() == View.VISIBLE) {
                tvTitle.setText("Diners Club Information");
                rdoDinersClub.setChecked(true);
            }
        }
    }

    /**
     * Runs one server request in the background while a progress dialog is shown. The integer
     * argument picks the request. doInBackground returns that integer joined to the raw reply by
     * U+FFFD, and onPostExecute splits on that character to decide what to do with the reply.
     */
    private class TaskProcess extends AsyncTask<Integer, String, String> {
        private MyProcessBar ProgressBar;

        protected void onPreExecute() {
            // With no network the task is cancelled here; AsyncTask then calls onCancelled instead
            // of onPostExecute, and onCancelled dismisses the dialog shown below.
            if (!NOTE.isNetworkAvailable(A5_Profile_Payment_Add_Edit.this)) {
                cancel(true);
            }
            ProgressBar = new MyProcessBar(A5_Profile_Payment_Add_Edit.this, android.R.style.Theme_Translucent_NoTitleBar);
            ProgressBar.setCancelable(true);
            ProgressBar.show();
        }

        protected void onProgressUpdate(String... progress) {
        }

        protected void onCancelled() {
            ProgressBar.dismiss();
            cancel(true);
            MyLog.w("TASK CANCEL", "Error ............................");
        }

        /**
         * Builds the parameters for the chosen request and posts them to the application's URL
         * through Connect.WebService. Plain variants send named fields. EN variants append
         * '[[ENCRYPT]]' after each value, encrypt the joined string with NOTE.encryptEN, and send
         * it as TokenizedParams prefixed with '102_'.
         */
        protected String doInBackground(Integer... params) {
            MyApp myApp = (MyApp) getApplicationContext();
            String sUUID = myApp.getsUIUD();
            String sUserID = myApp.getsUserID();
            String sCustomerID = myApp.getsCustomerID();
            String sMethod = "";
            String sID = "";
            // Key of the entry being edited; for a new entry it stays empty, and the add requests
            // send '0' as the ID instead.
            if (isEdit) {
                sID = myApp.getProfile().getArrPaymentHistory().get(Position).getAcctHistKey();
            }
            String postURL = myApp.getURL(A5_Profile_Payment_Add_Edit.this);
            HashMap<String, String> rawData = new HashMap<String, String>();
            if (params[0] == LOAD_PROFILE) {
                rawData.put("sUIUD", sUUID);
                rawData.put("sUserID", sUserID);
                rawData.put("sCustomerID", sCustomerID);
                sMethod = "getCustomerProfileOnPhone";
            } else if (params[0] == LOAD_PROFILE_EN) {
                // This local sData holds only the joined profile request values, in the order
                // customer ID, UUID, user ID. The save branches reach the card record through
                // A5_Profile_Payment_Add_Edit.this.sData, because their local variable hides the
                // field.
                String sData = sCustomerID + "[[ENCRYPT]]";
                sData += sUUID + "[[ENCRYPT]]";
                sData += sUserID + "[[ENCRYPT]]";

                rawData.put("TokenizedParams", "102_" + NOTE.encryptEN(sData));
                sMethod = "getCustomerProfileOnPhoneEN";
            } else if (params[0] == ADD_PAYMENT) {
                rawData.put("sUIUD", sUUID);
                rawData.put("sUserID", sUserID);
                rawData.put("sID", "0");
                rawData.put("sRequestType", "CUSTACCTHISTSAVE");
                rawData.put("sData", sData);
                sMethod = "processCustomerData";
            } else if (params[0] == ADD_PAYMENT_EN) {
                // Save values are joined in the order UUID, user ID, entry ID ('0' for a new
                // entry), request type, card record.
                String sData = sUUID + "[[ENCRYPT]]";
                sData += sUserID + "[[ENCRYPT]]";

                sData += "0[[ENCRYPT]]";
                sData += "CUSTACCTHISTSAVE" + "[[ENCRYPT]]";
                sData += A5_Profile_Payment_Add_Edit.this.sData + "[[ENCRYPT]]";
                rawData.put("TokenizedParams", "102_" + NOTE.encryptEN(sData));
                sMethod = "processCustomerDataEN";
            } else if (params[0] == EDIT_PAYMENT) {
                rawData.put("sUIUD", sUUID);
                rawData.put("sUserID", sUserID);
                rawData.put("sID", sID);
                rawData.put("sRequestType", "CUSTACCTHISTSAVE");
                rawData.put("sData", sData);
                sMethod = "processCustomerData";
            } else if (params[0] == EDIT_PAYMENT_EN) {
                String sData = sUUID + "[[ENCRYPT]]";
                sData += sUserID + "[[ENCRYPT]]";

                sData += sID + "[[ENCRYPT]]";
                sData += "CUSTACCTHISTSAVE" + "[[ENCRYPT]]";
                sData += A5_Profile_Payment_Add_Edit.this.sData + "[[ENCRYPT]]";
                rawData.put("TokenizedParams", "102_" + NOTE.encryptEN(sData));
                sMethod = "processCustomerDataEN";
            }

            String s = Connect.WebService(postURL, sMethod, rawData);

            // Example: request 3 with reply R returns '3', U+FFFD, then R. If the reply is empty,
            // split drops the trailing empty part and leaves one element, so onPostExecute stops
            // early.
            return params[0] + "\ufffd" + s;
        }


        /**
         * A profile reply replaces the application's profile and finishes the screen with
         * RESULT_OK. A save reply is parsed for a result ID. ID 0 starts a fresh TaskProcess that
         * reloads the profile through the encrypted request; any other ID shows the server's
         * description in an error box and keeps the screen open. Errors while handling the reply
         * are logged and otherwise ignored.
         */
        protected void onPostExecute(String result) {
            ProgressBar.dismiss();
            try {
                String[] data = result.split("\ufffd");
                // With no reply text after the separator, nothing happens and the screen stays as
                // it is.
                if (data.length <= 1) {
                    return;
                }
                if (data[1].equals("")) {
                    return;
                }
                if (data[0].equals(LOAD_PROFILE + "")) {
                    MyApp myApp = (MyApp) getApplicationContext();
                    myApp.setProfile(Parse.Profile(data[1]));
                    setResult(Activity.RESULT_OK);
                    finish();
                } else if (data[0].equals(LOAD_PROFILE_EN + "")) {
                    MyApp myApp = (MyApp) getApplicationContext();
                    myApp.setProfile(Parse.Profile(data[1]));
                    setResult(Activity.RESULT_OK);
                    finish();
                } else if (data[0].equals(ADD_PAYMENT + "")) {
                    ResultObject resultObj = pull_parse.parserProfilePaymentMessage(data[1]);
                    if (resultObj.getResultID() == 0) {
                        TaskProcess task = new TaskProcess();
                        task.execute(LOAD_PROFILE_EN);
                    } else {
                        NOTE.creatMsgBox(A5_Profile_Payment_Add_Edit.this, "Error", resultObj.getResultDes(), "OK");
                    }
                } else if (data[0].equals(ADD_PAYMENT_EN + "")) {
                    ResultObject resultObj = pull_parse.parserProfilePaymentMessage(data[1]);
                    if (resultObj.getResultID() == 0) {
                        TaskProcess task = new TaskProcess();
                        task.execute(LOAD_PROFILE_EN);
                    } else {
                        NOTE.creatMsgBox(A5_Profile_Payment_Add_Edit.this, "Error", resultObj.getResultDes(), "OK");
                    }
                } else if (data[0].equals(EDIT_PAYMENT + "")) {
                    ResultObject resultObj = pull_parse.parserProfilePaymentMessage(data[1]);
                    if (resultObj.getResultID() == 0) {
                        TaskProcess task = new TaskProcess();
                        task.execute(LOAD_PROFILE_EN);
                    } else {
                        NOTE.creatMsgBox(A5_Profile_Payment_Add_Edit.this, "Error", resultObj.getResultDes(), "OK");
                    }
                } else if (data[0].equals(EDIT_PAYMENT_EN + "")) {
                    ResultObject resultObj = pull_parse.parserProfilePaymentMessage(data[1]);
                    if (resultObj.getResultID() == 0) {
                        TaskProcess task = new TaskProcess();
                        task.execute(LOAD_PROFILE_EN);
                    } else {
                        NOTE.creatMsgBox(A5_Profile_Payment_Add_Edit.this, "Error", resultObj.getResultDes(), "OK");
                    }
                }
            } catch (Exception e) {
                MyLog.e("error", e.toString());
            }
        }
    }

    /**
     * Handles Back and Next. Focus is first moved to linear5 so that, if it takes focus, the
     * focus-loss handlers of the expiry and card number fields run first, expanding the year and
     * storing the full number before they are read.
     */
    @Override
    public void onClick(View v) {
        linear5.requestFocus();
        if (v == btnBack) {
            setResult(Activity.RESULT_CANCELED);
            onBackPressed();
        }
        // Without a network nothing is validated or sent; Back has already been handled above.
        if (!NOTE.isNetworkAvailable(A5_Profile_Payment_Add_Edit.this)) {
            return;
        }
        // When editing, an account entry (pay method '4') sends nothing, and a card entry is
        // validated without a CVV through ValidatePaymentInfoDefault. A new entry is validated
        // with the CVV through ValidatePaymentInfo. Both paths send the record through the
        // encrypted request.
        if (v == btnNext) {
            MyApp myApp = (MyApp) getApplicationContext();
            if (isEdit) {
                if (!paymentHistory.getPayMethod().equals("4")) {
                    //check empty data
                    if (myApp.getLoginP().getiLivery_FeaturesOption().substring(6, 7).equals("1")) {
                        if ((edtCardStreet.getText().toString().length() == 0)) {
                            HELP.MsgBox_Simple(this, "", "Card billing street address could not be blank!", "OK");
                            return;
                        }
                        if ((edtCardZip.getText().toString().length() == 0)) {
                            HELP.MsgBox_Simple(this, "", "Zip/Postal code could not be blank!", "OK");
                            return;
                        }
                    }

                    // Pay method codes match those in LoadData and HidePaymentRestriction. With no
                    // type checked, both the method and the type become empty strings and are
                    // still passed to validation.
                    String paymethod = "1";
                    String paytype = "Master Card";
                    if (rdoAmericanExpress.isChecked()) {
                        paymethod = "1";
                    } else if (rdoMasterCard.isChecked()) {
                        paymethod = "2";
                    } else if (rdoVisa.isChecked()) {
                        paymethod = "3";
                    } else if (rdoDinersClub.isChecked()) {
                        paymethod = "10";
                    } else if (rdoJCB.isChecked()) {
                        paymethod = "12";
                    } else if (rdoDiscover.isChecked()) {
                        paymethod = "6";
                    } else {
                        paymethod = "";
                    }
                    if (rdoAmericanExpress.isChecked()) {
                        paytype = "American Express";
                    } else if (rdoMasterCard.isChecked()) {
                        paytype = "Master Card";
                    } else if (rdoVisa.isChecked()) {
                        paytype = "Visa";
                    } else if (rdoJCB.isChecked()) {
                        paytype = "JCB";
                    } else if (rdoDinersClub.isChecked()) {
                        paytype = "Diners Club";
                    } else if (rdoDiscover.isChecked()) {
                        paytype = "Discover";
                    } else {
                        paytype = "";
                    }
                    paymentHistory.setPayType(paytype);
                    paymentHistory.setPayMethod(paymethod);
                    //validate card info
                    if (NOTE.ValidatePaymentInfoDefault(A5_Profile_Payment_Add_Edit.this, edtCardName.getText().toString(), this.backupCardNumber, edtCardExpiration.getText().toString(), paymentHistory.getPayType(), paymentHistory.geteBiz_CustomerToken())) {
                        String ency = "";
                        try {
                            ency = NOTE.encrypt(this.backupCardNumber, myApp.getLoginP().isEncryptData());
                        } catch (Exception e) {
                            MyLog.e("error : ", e.toString());
                        }
                        sData = myApp.getsCustomerID() + "[!]";
                        sData += edtCardName.getText().toString() + "[!]";
                        sData += ency + "[!]";
                        sData += paymethod + "[!]";
                        // The expiry is parsed with the pattern M/yyyy and written as MM/dd/yyyy,
                        // so the field is expected to hold a month and a four-digit year such as
                        // '12/2025', the form the focus listener produces from '12/25'.
                        String EpireDate = NOTE.convertDateToString(NOTE.convertStringToDate(edtCardExpiration.getText().toString(), "M/yyyy"), "MM/dd/yyyy");
                        sData += EpireDate + "[!]";
                        sData += edtCardStreet.getText().toString() + "[!]";
                        sData += edtCardZip.getText().toString();
                        TaskProcess task = new TaskProcess();
                        // The save runs asynchronously; on success TaskProcess reloads the profile
                        // and closes this screen.
                        task.execute(EDIT_PAYMENT_EN);
                    }
                }
            } else {
                //check empty data
                if (myApp.getLoginP().getiLivery_FeaturesOption().substring(6, 7).equals("1")) {
                    if ((edtCardStreet.getText().toString().length() == 0)) {
                        HELP.MsgBox_Simple(this, "", "Card billing street address could not be blank!", "OK");
                        return;
                    }
                    if ((edtCardZip.getText().toString().length() == 0)) {
                        HELP.MsgBox_Simple(this, "", "Zip/Postal code could not be blank!", "OK");
                        return;
                    }
                }
                // Same code mapping as the edit branch, with JCB checked before Diners Club.
                String paymethod = "1";
                String paytype = "Master Card";
                if (rdoAmericanExpress.isChecked()) {
                    paymethod = "1";
                } else if (rdoMasterCard.isChecked()) {
                    paymethod = "2";
                } else if (rdoVisa.isChecked()) {
                    paymethod = "3";
                } else if (rdoJCB.isChecked()) {
                    paymethod = "12";
                } else if (rdoDinersClub.isChecked()) {
                    paymethod = "10";
                } else if (rdoDiscover.isChecked()) {
                    paymethod = "6";
                } else {
                    paymethod = "";
                }
                if (rdoAmericanExpress.isChecked()) {
                    paytype = "American Express";
                } else if (rdoMasterCard.isChecked()) {
                    paytype = "Master Card";
                } else if (rdoVisa.isChecked()) {
                    paytype = "Visa";
                } else if (rdoJCB.isChecked()) {
                    paytype = "JCB";
                } else if (rdoDinersClub.isChecked()) {
                    paytype = "Diners Club";
                } else if (rdoDiscover.isChecked()) {
                    paytype = "Discover";
                } else {
                    paytype = "";
                }
                paymentHistory.setPayType(paytype);
                paymentHistory.setPayMethod(paymethod);
                //validate card info
                if (NOTE.ValidatePaymentInfo(A5_Profile_Payment_Add_Edit.this, edtCardName.getText().toString(), this.backupCardNumber, edtCardExpiration.getText().toString(), paymentHistory.getPayType(), edtCVV.getText().toString(), paymentHistory.geteBiz_CustomerToken())) {
                    String ency = "";
                    try {
                        ency = NOTE.encrypt(this.backupCardNumber, myApp.getLoginP().isEncryptData());
                    } catch (Exception e) {
                        MyLog.e("error : ", e.toString());
                    }
                    sData = myApp.getsCustomerID() + "[!]";
                    sData += edtCardName.getText().toString() + "[!]";
                    sData += ency + "[!]";
                    sData += paymethod + "[!]";
                    String EpireDate = NOTE.convertDateToString(NOTE.convertStringToDate(edtCardExpiration.getText().toString(), "M/yyyy"), "MM/dd/yyyy");
                    sData += EpireDate + "[!]";
                    sData += edtCardStreet.getText().toString() + "[!]";
                    sData += edtCardZip.getText().toString();
                    TaskProcess task = new TaskProcess();
                    // The add request sends '0' as the entry ID; success follows the same
                    // reload-and-finish path as an edit.
                    task.execute(ADD_PAYMENT_EN);
                }
            }
        }
    }

    /**
     * Sets the title for whichever card type becomes checked; unchecking leaves the title
     * unchanged.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            if (buttonView == rdoAmericanExpress) {
                tvTitle.setText("American Express Information");
            } else if (buttonView == rdoMasterCard) {
                tvTitle.setText("Master Card Information");
            } else if (buttonView == rdoJCB) {
                tvTitle.setText("JCB Information");
            } else if (buttonView == rdoDiscover) {
                tvTitle.setText("Discover Information");
            } else if (buttonView == rdoDinersClub) {
                tvTitle.setText("Diners Club Information");
            } else if (buttonView == rdoVisa) {
                tvTitle.setText("Visa Information");
            }
        }
    }
}
