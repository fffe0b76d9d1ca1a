/*
 * Screen where the user enters a provider code, which is validated against a web service before
 * the app moves on to login. onCreate may skip the screen entirely when a provider is already
 * stored, via CheckDataprovider and GotoLogin. Otherwise the Validate button runs ProcessTask in
 * the background and shows the parsed Provider in a popup. The popup's cancel listener,
 * listenerYes, saves the accepted provider into the local Provider table and then calls GotoLogin.
 * The popup hands the accepted provider over through btnListener's tag. A hidden password dialog
 * opens a URL list screen, whose result comes back through onActivityResult.
 */
package com.cyreTra.Main_elite;

import BuildApp.AppInfo;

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
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyreTra.Connect.Connect;
import com.cyreTra.Connect.Parse;
import com.cyreTra.Database.Database;
import com.cyreTra.Object.Provider;
import com.cyreTra.Util.HELP;
import com.cyreTra.Util.MyApp;
import com.cyreTra.Util.MyLog;
import com.cyreTra.Util.MyProcessBar;
import com.cyreTra.Util.NOTE;

import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Listens for its own button clicks and for runtime permission results, which the phone link in
 * the provider popup relies on.
 */
public class A1_provider_code extends A0_Activity_Setting implements android.view.View.OnClickListener,
        ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * Set while A1_provider_list is open so repeated taps do not start it twice; onActivityResult
     * clears it.
     */
    private boolean isBusy;
    /**
     * Phone of the last validated provider, kept so a call can still be placed after the
     * CALL_PHONE permission is granted later.
     */
    private String phone;
    private TextView tvError;
    private EditText edPass;
    private EditText edtURLOverride;
    private EditText edtProviderCode;
    private ImageButton btnClear;
    private Button btnValidate, btnShowMeList, btnListener;
    /**
     * Provider returned by the last successful validation; listenerYes writes its fields to the
     * database.
     */
    private Provider providerSel;
    private String sUIUD;
    private TextView tvVersion;
    /**
     * Root view of the provider popup, taken from the dialog in popupProviderInfo and released by
     * listenerYes before saving.
     */
    private RelativeLayout background;
    /**
     * Guards against stacking several error dialogs; set when one opens and cleared by that
     * dialog's cancel listener.
     */
    public boolean isOpenningDialog;
    /**
     * Passed as the first ProcessTask parameter and echoed back at the start of its result string;
     * SHOWLIST is the request code for the provider list screen.
     */
    private int VALIDATE_CODE = 1;
    private int SHOWLIST = 2;
    /**
     * Records which dialog last opened, DIALOGINFO or DIALOGERROR, so listenerYes saves only after
     * the info popup.
     */
    private int TypeSelected = -1;
    private int DIALOGERROR = 1;
    private int DIALOGINFO = 2;
    /**
     * Permission names are spelled as raw strings and passed to ContextCompat and ActivityCompat.
     */
    static final String CALL_PHONE = "android.permission.CALL_PHONE";
    static final String READ_PHONE_STATE = "android.permission.READ_PHONE_STATE";
    static final String ACCESS_FINE_LOCATION = "android.permission.ACCESS_FINE_LOCATION";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a1_provider_code);
        GetCompomentUI();
        //set AuthenCode for MyApp
        MyApp myApp = (MyApp) getApplicationContext();
        myApp.setAuthenCode(AppInfo.authen_code);
        // Only when the app name equals this literal is a stored provider URL required before
        // skipping ahead; any other build goes straight to GotoLogin.
        if (getResources().getString(R.string.app_name).equals("cyreTra")) {
            if (CheckDataprovider()) {
                GotoLogin();
            }
        } else {
            GotoLogin();
        }
        // Runs after the redirect as well, because finish() does not stop the rest of onCreate.
        LoadData();
    }

    /**
     * Returns true for PERMISSION_GRANTED and false for PERMISSION_DENIED.
     */
    public boolean isPermissionGranted(String permissionName) {
        int permissionCheck = ContextCompat.checkSelfPermission(this, permissionName);
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            // Permission is granted
            return true;
        } else if (permissionCheck == PackageManager.PERMISSION_DENIED) {
            // Permission is denied
            return false;
        }

        // Reached only if checkSelfPermission returns a value other than granted or denied.
        throw new IllegalStateException("Cannot check permission " + permissionName);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
    }

    // Load data from other Activity back
    private void LoadData() {
        // A caller can pass a "CustCode" extra to prefill the code field; a missing extra leaves
        // the field unchanged.
        Intent callerIntent = getIntent();
        String sCustCode = callerIntent.getStringExtra("CustCode");
        if (sCustCode != null) {
            edtProviderCode.setText(sCustCode);
        }
    }

    /**
     * True only when the Provider table has a row whose WebServiceURL is non-empty. An empty table
     * keeps sURL as "" and returns false.
     */
    @SuppressLint("Range")
    private boolean CheckDataprovider() {
        // check if in database hasn't information about provider
        Database dtb = new Database(this);
        dtb.open();
        String sql = "select * from Provider";
        Cursor cs = dtb.selectRecordsFromDB(sql, null);
        String sURL = "";
        // Only the first row is read, because the table holds one provider record.
        if (cs.getCount() > 0) {
            cs.moveToFirst();
            sURL = cs.getString(cs.getColumnIndex("WebServiceURL"));
        }
        cs.close();
        dtb.close();
        return !sURL.equals("");
    }

    /**
     * Handles the result of both the provider list (SHOWLIST) and the URL list opened from the
     * password dialog.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cleared first so the list button works again whatever the result was.
        isBusy = false;
        if (resultCode == RESULT_OK) {
            GotoLogin();
        } else if (resultCode == 1) {
            finish();
        }
    }

    /**
     * Binds the views and wires the click, text and focus listeners. It must run before LoadData
     * and any click, since those use the fields it sets.
     */
    private void GetCompomentUI() {
        btnValidate = findViewById(R.id.btnValidate);
        btnShowMeList = findViewById(R.id.btnShowMeList);
        btnListener = findViewById(R.id.btnListener);
        NOTE.setTextFont(this, Color.BLACK, btnValidate, btnShowMeList);
        edtProviderCode = findViewById(R.id.edtProviderCode);
        edtURLOverride = findViewById(R.id.edtURLOverride);
        tvError = findViewById(R.id.tvError);
        btnClear = findViewById(R.id.btnClear);
        btnValidate.setOnClickListener(this);
        btnShowMeList.setOnClickListener(this);
        btnClear.setOnClickListener(this);
        tvVersion = findViewById(R.id.tvVersion);
        // If the package lookup fails, the label falls back to "Version " with nothing after it.
        String versionCode = "";
        try {
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        tvVersion.setText("Version " + versionCode);
        // Shows the clear button only while the field has text, and fills the URL override field
        // from the typed code on every change.
        edtProviderCode.addTextChangedListener(new TextWatcher() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (edtProviderCode.getText().toString().equals("")) {
                    btnClear.setVisibility(View.GONE);
                } else {
                    btnClear.setVisibility(View.VISIBLE);
                }

                // codes with the current hour appended show the URL override field
                String NGCAHour = "ngca0607" + HELP.convertDateToString(new Date(), "_hh");
                String LIVHour = "livvnnew" + HELP.convertDateToString(new Date(), "_hh");
                // Comparisons ignore case and surrounding spaces. The bare code fills the override
                // but keeps it hidden. The hour-suffixed code fills it and shows it so it can be
                // edited. Because ProcessTask reads the override even when hidden, the bare codes
                // also switch to their fixed URL.
                if (edtProviderCode.getText().toString().trim().toLowerCase(Locale.ROOT).equals("ngca0607")) {
                    edtURLOverride.setVisibility(View.GONE);
                    edtURLOverride.setText("http://service-one.example/ipadwebservice/service.svc");
                } else if (edtProviderCode.getText().toString().trim().toLowerCase(Locale.ROOT).equals(NGCAHour)) {
                    edtURLOverride.setVisibility(View.VISIBLE);
                    edtURLOverride.setText("http://service-one.example/ipadwebservice/service.svc");
                } else if (edtProviderCode.getText().toString().trim().toLowerCase(Locale.ROOT).equals("livvnnew")) {
                    edtURLOverride.setVisibility(View.GONE);
                    edtURLOverride.setText("http://192.168.1.199:1089/Ipaddev/Service.svc");
                } else if (edtProviderCode.getText().toString().trim().toLowerCase(Locale.ROOT).equals(LIVHour)) {
                    edtURLOverride.setVisibility(View.VISIBLE);
                    edtURLOverride.setText("http://192.168.1.199:1089/Ipaddev/Service.svc");
                } else {
                    edtURLOverride.setVisibility(View.GONE);
                    edtURLOverride.setText("");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The clear button appears only while the field has focus and text, and hides on focus
        // loss.
        edtProviderCode.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                if (edtProviderCode.getText().toString().equals("")) {
                    btnClear.setVisibility(View.GONE);
                } else {
                    btnClear.setVisibility(View.VISIBLE);
                }
            } else {
                btnClear.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Last button pressed: 1 for Validate, 2 for the list. onRequestPermissionsResult reads it to
     * decide what to resume.
     */
    int flag = 1;

    /**
     * Does nothing without a network. Validate and Show List both set flag before acting; Clear
     * only empties the field, which hides the clear button through the text watcher.
     */
    @SuppressLint("SuspiciousIndentation")
    public void onClick(View v) {
        if (!NOTE.isNetworkAvailable(this))
            return;
        MyApp application = (MyApp) getApplicationContext();
        if (v == btnValidate) {
            flag = 1;
            // On API 23 and above Validate always runs the web check. Below 23 the special code
            // opens the password dialog instead.
            if (Build.VERSION.SDK_INT >= 23) {
                sUIUD = application.getsUIUD();
                if (CheckDataInputToUI()) {
                    ProviderValidateCode();
                }
            } else {
                sUIUD = application.getsUIUD();
                if (CheckDataInputToUI()) {
                    if (edtProviderCode.getText().toString().toUpperCase().equals("LIV0404")) {
                        Dialog_Pass();
                    } else {
                        ProviderValidateCode();
                    }
                }
            }
        } else if (v == btnShowMeList) {
            flag = 2;
            if (Build.VERSION.SDK_INT >= 23) {
                // Both SDK branches open the list the same way. isBusy stays true until
                // onActivityResult.
                if (!isBusy) {
                    isBusy = true;
                    Intent myIntent = new Intent();
                    myIntent.setClass(this, A1_provider_list.class);
                    startActivityForResult(myIntent, SHOWLIST);
                    return;
                }
            } else {
                if (!isBusy) {
                    isBusy = true;
                    Intent myIntent = new Intent();
                    myIntent.setClass(this, A1_provider_list.class);
                    startActivityForResult(myIntent, SHOWLIST);
                    return;
                }
            }
        } else if (v == btnClear) {
            edtProviderCode.setText("");
        }
    }

    /**
     * Shows an error and returns false only when the code field is empty. Whitespace-only text
     * passes this check.
     */
    private boolean CheckDataInputToUI() {
        boolean isEnough = true;
        if (edtProviderCode.getText().toString().equals("")) {
            tvError.setText("Please input Provider Code!");
            tvError.setVisibility(View.VISIBLE);
            isEnough = false;
        }
        return isEnough;
    }

    /**
     * The request code is sent into the task and returned at the start of its result string.
     */
    private void ProviderValidateCode() {
        // begin process in background
        new A1_provider_code.ProcessTask().execute(VALIDATE_CODE);

    }

    /**
     * Calls the getAuthenticationCode web method off the UI thread. A progress bar is shown before
     * the call and dismissed on completion or cancellation.
     */
    private class ProcessTask extends AsyncTask<Integer, String, String> {
        private MyProcessBar ProgressBar;

        /**
         * Cancels itself when offline, but still creates the progress bar so onCancelled has
         * something to dismiss.
         */
        protected void onPreExecute() {
            if (!NOTE.isNetworkAvailable(A1_provider_code.this)) {
                cancel(true);
            }
            ProgressBar = new MyProcessBar(A1_provider_code.this, android.R.style.Theme_Translucent_NoTitleBar);
            ProgressBar.setCancelable(true);
            ProgressBar.show();
        }

        @Override
        protected void onCancelled() {
            ProgressBar.dismiss();
            MyLog.w("TASK CANCEL", "Error ............................");
        }

        /**
         * A non-empty override URL wins over MyApp's default. The request carries the code, the
         * device id sUIUD and fixed option values.
         */
        protected String doInBackground(Integer... params) {
            HashMap<String, String> myparams = new HashMap<>();
            // Webservice URL
            MyApp myApp = (MyApp) getApplicationContext();
            String sURL_Default = myApp.getURL_Default();
            String sURL_Deployed = edtURLOverride.getText().toString().trim();
            String sURL = "";
            if (sURL_Deployed.equals("")) {
                sURL = sURL_Default;
            } else {
                sURL = sURL_Deployed;
            }
            // get AuthenCode.
            String sAuthCode = edtProviderCode.getText().toString().split("_")[0];
            // Everything from the first underscore on is dropped, so "abc_05" is sent as "abc" for
            // both sAuthCode and sCustCode.
            String sProvCode = edtProviderCode.getText().toString().split("_")[0];
            // sending parameters
            myparams.put("sAuthCode", sAuthCode);
            myparams.put("sUIUD", sUIUD);
            myparams.put("sIPADID", "Customer");
            myparams.put("sOptionRequest", "0001");
            myparams.put("sCustCode", sProvCode);
            String sJsonResponse = Connect.WebService(sURL, "getAuthenticationCode", myparams);

            // Prefixes the response with the request code and a U+FFFD separator so onPostExecute
            // can split the two apart.
            return params[0] + "\ufffd" + sJsonResponse;
        }

        /**
         * The split gives [requestCode, json]. A blank or missing json part counts as an error.
         */
        @SuppressLint("DefaultLocale")
        protected void onPostExecute(String sJsonResponse) {
            ProgressBar.dismiss();
            String[] arrResult = sJsonResponse.split("\ufffd");
            boolean isErr = false;
            if (arrResult.length > 1 && !arrResult[1].trim().equals("")) {
                Provider mProvider = Parse.Provider(arrResult[1], edtProviderCode.getText().toString().trim().toUpperCase());
                // A parsed provider without a WebServiceURL is treated as invalid.
                if (!mProvider.getWebServiceURL().equals("")) {
                    isErr = false;
                    providerSel = mProvider;
                    phone = mProvider.getPhone();
                    // Marks the info popup as the open dialog so its cancel listener saves the
                    // provider.
                    TypeSelected = DIALOGINFO;
                    popupProviderInfo(A1_provider_code.this, providerSel, btnListener, listenerYes);
                } else {
                    isErr = true;
                }
            } else {
                isErr = true;
            }
            if (isErr) {
                DialogInterface.OnCancelListener listener = new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        isOpenningDialog = false;
                    }
                };
                // The error dialog and the red message appear only if no error dialog is already
                // showing.
                if (!isOpenningDialog) {
                    isOpenningDialog = true;
                    Dialog_Error(listener);
                    tvError.setText("Sorry!!! We could not validate your\nPovider Code.");
                    tvError.setTextColor(Color.rgb(190, 20, 20));
                    tvError.setVisibility(View.VISIBLE);
                }
            } else {
                tvError.setVisibility(View.INVISIBLE);
            }
        }
    }

    // save to database
    private final DialogInterface.OnCancelListener listenerYes = new DialogInterface.OnCancelListener() {
        // Runs on every cancel of the info popup, whether from Accept, Go Back or the back key.
        // btnListener's tag tells them apart: popupProviderInfo sets it to the provider, and Go
        // Back or back clears it to null.
        @Override
        public void onCancel(DialogInterface dialog) {
            if (TypeSelected == DIALOGINFO) {
                NOTE.unbindDrawables(background);
                System.gc();
                // A non-null tag means the provider was accepted. The single row with id 1 is
                // updated, so that row must already exist.
                if (btnListener.getTag() != null) {
                    // 1. Open database of this application
                    Database dtb = new Database(A1_provider_code.this);
                    dtb.open();
                    // 2. Use ContentValues object to save record
                    ContentValues cv = new ContentValues();
                    cv.put("CustomerID", providerSel.getCustomerID());
                    cv.put("CustCode", providerSel.getCustCode());
                    // The customer code is stored as the AuthenCode, which GotoLogin later reads
                    // back from this table.
                    cv.put("AuthenCode", providerSel.getCustCode());
                    cv.put("WebServiceURL", providerSel.getWebServiceURL());
                    cv.put("Name", providerSel.getName());
                    cv.put("Address", providerSel.getAddress());
                    cv.put("City", providerSel.getCity());
                    cv.put("State", providerSel.getState());
                    cv.put("Zip", providerSel.getZip());
                    cv.put("TollFree", providerSel.getTollFree());
                    cv.put("Email", providerSel.getEmail());
                    cv.put("Phone", providerSel.getPhone());
                    cv.put("WebSite", providerSel.getWebsite());
                    cv.put("TimeUpdate", NOTE.convertDateToString(new Date(),
                            "MM/dd/yyyy HH:mm:ss"));
                    dtb.updateRecordsInDB("Provider", cv, "id = 1", null);
                    dtb.close();
                    // The special code opens the password dialog instead of going to login.
                    if (edtProviderCode.getText().toString().toUpperCase().equals("LIV0404")) {
                        Dialog_Pass();
                    } else {
                        GotoLogin();
                    }
                }
            } else {
                if (TypeSelected == DIALOGERROR) {
                }
            }
        }
    };

    // goto to the next Activity
    private void GotoLogin() {

        // Leaves this screen for the next one. When the database holds an AuthenCode, it replaces
        // the app's code and A2_login opens.
        MyApp application = (MyApp) getApplicationContext();

        String authen = application.getAuthenCode();
        String sAuthenDatabase = getAuthenCodeFromDatabase();

        // For the four AppInfo codes checked here, an empty stored AuthenCode sends the user to
        // A1_Location instead. For any other code every path opens A2_login.
        if (authen.equals(AppInfo.LA) || authen.equals(AppInfo.NewYork) || authen.equals(AppInfo.SanFrancisco) ||
                authen.equals(AppInfo.Washington)) {
            if (!sAuthenDatabase.equals("")) {
                application.setAuthenCode(sAuthenDatabase);
                Intent inAdvance = new Intent();
                inAdvance.setClass(A1_provider_code.this, A2_login.class);
                inAdvance.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(inAdvance);
                finish();
            } else {
                Intent inAdvance = new Intent();
                inAdvance.setClass(A1_provider_code.this, A1_Location.class);
                inAdvance.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(inAdvance);
                finish();
            }
        } else {
            if (!sAuthenDatabase.equals("")) {
                application.setAuthenCode(sAuthenDatabase);
                Intent inAdvance = new Intent();
                inAdvance.setClass(A1_provider_code.this, A2_login.class);
                inAdvance.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(inAdvance);
                finish();
            } else {
                Intent inAdvance = new Intent();
                inAdvance.setClass(A1_provider_code.this, A2_login.class);
                inAdvance.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(inAdvance);
                finish();
            }
        }
    }

    // Dialog to input PassWord
    @SuppressLint("SetTextI18n")
    private void Dialog_Pass() {
        // Password prompt that opens A1_Pass_Show_List_URL with request code 1. The result comes
        // back through onActivityResult.
        final Dialog dialog = new Dialog(A1_provider_code.this,
                R.style.myDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_input);
        dialog.getWindow().getAttributes().windowAnimations = R.style.LeftTopToCenter;
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.setCancelable(true);
        TextView tvError = dialog.findViewById(R.id.tvError);
        edPass = dialog.findViewById(R.id.edPass);
        Button btnNo, btnYes;
        btnNo = dialog.findViewById(R.id.btnNo);
        btnYes = dialog.findViewById(R.id.btnYes);
        btnNo.setOnClickListener(view -> dialog.cancel());
        btnYes.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The expected password includes the current hour in the "hh" format, so it
                // changes every hour. The local tvError is the dialog's own view, not the screen's
                // field.
                String sPass = "cyreTra" + HELP.convertDateToString(new Date(), "hh") + "!";
                String sPass1 = edPass.getText().toString();
                if (sPass1.equals("")) {
                    tvError.setVisibility(View.VISIBLE);
                    tvError.setText("The password can not be blank!");
                } else if (!sPass1.equals(sPass)) {
                    tvError.setVisibility(View.VISIBLE);
                    tvError.setText("The password is incorrect!");
                } else {
                    dialog.cancel();
                    Intent intent = new Intent();
                    intent.setClass(A1_provider_code.this, A1_Pass_Show_List_URL.class);
                    // The dialog is cancelled first so it is not left on screen behind the next
                    // activity.
                    startActivityForResult(intent, 1);
                }
            }
        });
        dialog.setOnCancelListener(dialog1 -> dialog.cancel());
        dialog.show();
    }

    // show message when the provider code could not be validated
    private void Dialog_Error(final DialogInterface.OnCancelListener listener) {
        // Error popup whose only button cancels it. Cancelling runs the listener passed in, which
        // clears isOpenningDialog.
        final Dialog dialog = new Dialog(A1_provider_code.this, R.style.myDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.a1_provider_error);
        dialog.getWindow().getAttributes().windowAnimations = R.style.LeftTopToCenter;
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dialog.setCancelable(true);
        TextView tvValue = dialog.findViewById(R.id.tvValue);
        // show content
        String svalue = "SORRY!!! \n WE COULD NOT VALIDATE YOUR PROVIDER CODE.";
        tvValue.setText(svalue);
        Button btnGoBack = dialog.findViewById(R.id.btnGoBackAndEnter);
        NOTE.setTextFont(this, Color.BLACK, btnGoBack);
        btnGoBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == R.id.btnGoBackAndEnter) {
                    dialog.cancel();
                }
            }
        });
        dialog.setOnCancelListener(listener);
        dialog.show();
    }

    // PopUp Information about Provider
    private void popupProviderInfo(final Context context, final Provider data
            , final View viewNeedGetData, final DialogInterface.OnCancelListener listener) {

        // Shows the provider's logo, name, address, phone and website. The provider is handed to
        // listenerYes through viewNeedGetData's tag.
        final Dialog dialog = new Dialog(context, R.style.myDialog);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.a1_provider_infomation);

        dialog.getWindow().getAttributes().windowAnimations = R.style.LeftTopToCenter;

        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        TextView tvCompany, tvAddress, tvPhone, tvWebsite;
        ImageView imgLogo;
        tvCompany = dialog.findViewById(R.id.tvCompanyName);
        tvAddress = dialog.findViewById(R.id.tvValueAddress);
        tvPhone = dialog.findViewById(R.id.tvValuePhone);
        tvWebsite = dialog.findViewById(R.id.tvValueWebsite);
        imgLogo = dialog.findViewById(R.id.imgLogo);
        background = dialog.findViewById(R.id.background);
        Bitmap bmLogo;
        String sURL = data.getWebServiceURL();
        // The logo is fetched from the provider's WebServiceURL base. If it fails, the layout's
        // default image stays.
        bmLogo = Connect.getBitmapLogoDown(context, sURL, "/companyLogoP.jpg");
        if (bmLogo != null) {
            imgLogo.setImageBitmap(bmLogo);
        }
        tvCompany.setText(data.getName());
        String sAddress = "";
        if (!data.getAddress().equals("")) {
            sAddress += data.getAddress();
        }
        // The newline is always added, so a full record reads like "12 Main St\nSpringfield, IL
        // 62701".
        sAddress += "\n";
        if (!data.getCity().equals("")) {
            sAddress += data.getCity();
        }
        if (!data.getState().equals("")) {
            if (!sAddress.equals("")) {
                sAddress += ", " + data.getState();
            } else {
                sAddress += data.getState();
            }
        }
        if (!data.getZip().equals("")) {
            if (!sAddress.equals("")) {
                sAddress += " " + data.getZip();
            } else {
                sAddress += data.getZip();
            }
        }
        tvAddress.setText(sAddress);
        tvPhone.setText(NOTE.PhoneFormat(data.getPhone()));
        tvWebsite.setText(data.getWebsite());
        // The tag is set before the dialog shows, so a cancel that neither Go Back nor the back
        // key handles still counts as accepted.
        viewNeedGetData.setTag(data);
        Button btnAccepct, btnGoBack;
        btnAccepct = dialog.findViewById(R.id.btnAccepct);
        btnGoBack = dialog.findViewById(R.id.btnGoBack);
        NOTE.setTextFont(this, Color.BLACK, btnAccepct, btnGoBack);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Go Back clears the tag and cancels before the network check, so it works
                // offline. Accept and the phone link need a network.
                if (view.getId() == R.id.btnGoBack) {
                    viewNeedGetData.setTag(null);
                    dialog.cancel();
                }
                // check internet state
                if (!NOTE.isNetworkAvailable(context)) {
                    return;
                }
                if (view.getId() == R.id.btnAccepct) {
                    viewNeedGetData.setTag(data);
                    dialog.cancel();
                } else if (view.getId() == R.id.tvValuePhone) {
                    // On API 23 and above the call needs CALL_PHONE at runtime. Without it,
                    // request code 35 is used and onRequestPermissionsResult places the call using
                    // the saved phone field.
                    if (Build.VERSION.SDK_INT >= 23) {
                        if (isPermissionGranted(CALL_PHONE)) {
                            Intent callIntent = new Intent(Intent.ACTION_CALL);
                            callIntent.setData(Uri.parse("tel:"
                                    + NOTE.un_PhoneFormat(data.getPhone())));
                            context.startActivity(callIntent);
                        } else {
                            ActivityCompat.requestPermissions(A1_provider_code.this, new String[]{CALL_PHONE}, 35);
                        }
                    } else {
                        Intent callIntent = new Intent(Intent.ACTION_CALL);
                        callIntent.setData(Uri.parse("tel:"
                                + NOTE.un_PhoneFormat(data.getPhone())));
                        context.startActivity(callIntent);
                    }
                }
            }
        };
        tvPhone.setOnClickListener(clickListener);
        btnAccepct.setOnClickListener(clickListener);
        btnGoBack.setOnClickListener(clickListener);
        dialog.setOnCancelListener(listener);
        // Consumes every key. Back clears the tag before cancelling, so listenerYes does not save.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (android.view.KeyEvent.KEYCODE_BACK == keyCode) {
                    viewNeedGetData.setTag(null);
                    dialog.cancel();
                }
                // Returning true also swallows keys other than back while the popup is shown.
                return true;
            }
        });
        dialog.show();
    }

    /**
     * Reads AuthenCode from the first Provider row. A null column value becomes "".
     */
    private String getAuthenCodeFromDatabase() {
        Database dtb = new Database(this);
        dtb.open();
        String sql = "select * from Provider";
        Cursor cs = dtb.selectRecordsFromDB(sql, null);
        String s = "";
        cs.moveToFirst();
        s = cs.getString(cs.getColumnIndex("AuthenCode"));
        cs.close();
        dtb.close();
        if (s == null) s = "";
        return s;
    }

    @SuppressLint("Override")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Dispatches on the request code passed to requestPermissions. Each case acts only when
        // the first permission was granted.
        switch (requestCode) {
            // When the last click was Validate, it reruns the input check and then either the
            // password dialog or validation.
            case 225:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (flag == 1) {
                        if (CheckDataInputToUI()) {
                            if (edtProviderCode.getText().toString().toUpperCase().equals("LIV0404")) {
                                Dialog_Pass();
                            } else {
                                ProviderValidateCode();
                            }
                        }
                    }
                }
                break;
            // Opens the provider list, guarded by isBusy like the button path.
            case 229:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (!isBusy) {
                        isBusy = true;
                        Intent myIntent = new Intent();
                        myIntent.setClass(this, A1_provider_list.class);
                        startActivityForResult(myIntent, SHOWLIST);
                    }
                }
                break;
            // Finishes the call the phone link in popupProviderInfo could not start, using the
            // number kept in the phone field.
            case 35:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    callIntent.setData(Uri.parse("tel:"
                            + NOTE.un_PhoneFormat(phone)));
                    startActivity(callIntent);

                }
                break;

            default:

                break;
        }

    }

}
