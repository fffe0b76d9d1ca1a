/*
 * Lets the user pick a web-service URL from a list fetched from a remote service, and stores that
 * choice in row id = 1 of the local Provider table. onCreate starts TaskProcess with LOAD_URL_EN.
 * doInBackground builds a token string, encrypts it and calls Connect.WebService, then prefixes
 * the reply with the request code. onPostExecute uses that prefix to parse the reply and fill the
 * ListView. Tapping a row only stores the URL, while OnClickButtonSelect and EventCancelPopup also
 * move on to login through OnFinishActivity and GotoLogin. The isBusy flag and ButtonStoreData's
 * tag are the state these paths share.
 */
package com.cyreTra.Main_elite;

import BuildApp.AppInfo;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyreTra.Adapter.Adapter_provider_list_url;
import com.cyreTra.Connect.Connect;
import com.cyreTra.Connect.Parse;
import com.cyreTra.Database.Database;
import com.cyreTra.Object.Provider;
import com.cyreTra.Util.MyApp;
import com.cyreTra.Util.MyLog;
import com.cyreTra.Util.MyProcessBar;
import com.cyreTra.Util.NOTE;

import java.util.ArrayList;
import java.util.HashMap;

public class A1_Pass_Show_List_URL extends A0_Activity_Setting{
    private Button btnBack;
    private ListView ListURL;
    private RelativeLayout background;
    Adapter_provider_list_url adapter;

    private String sCompanyName;
    /**
     * Sent as the second token of the LOAD_URL_EN parameter string, before that string is
     * encrypted.
     */
    private static String IPAD_PASSWORD = "<IPAD_PASSWORD>";

    private Button ButtonStoreData;
    /**
     * Set once a selection starts being saved, so further select taps are ignored;
     * OnFinishActivity and the popup cancel listener clear it.
     */
    private boolean isBusy = false;

    /**
     * Read only by the PROVIDER_CODE branch of doInBackground.
     */
    private String sCustCode_Selected;

    //get
    private int LOAD_PROVIDER_LIST_EN = 4;
    //get
    private int LOAD_URL_EN = 1;

    //post
    private int PROVIDER_CODE = 3;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Changes the window attributes in place to pick the animation style before the layout is
        // inflated.
        this.getWindow().getAttributes().windowAnimations = R.style.RightToCenter;
        setContentView(R.layout.provider_password);
        GetCompomentUI();

        // Starts the URL download at once; the list stays empty until onPostExecute sets the
        // adapter.
        TaskProcess Process = new TaskProcess();
        Process.execute(LOAD_URL_EN);

    }



    @SuppressWarnings("deprecation")
    private void GetCompomentUI() {
        // holds the selected provider as its tag
        ButtonStoreData = new Button(this);

        btnBack = (Button) findViewById(R.id.btnBack);
        ListURL = (ListView) findViewById(R.id.ListURL);

        // A row tap overwrites WebServiceURL of Provider row id = 1 with the tapped string but
        // stays on this screen.
        ListURL.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @SuppressLint("DefaultLocale")
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // A new Database is opened for this single update and closed right after it.
                Database database = new Database(A1_Pass_Show_List_URL.this ) ;
                database.open();

                ContentValues mContentValue = new ContentValues();
                mContentValue.put("WebServiceURL", (String) parent.getItemAtPosition(position));

                database.updateRecordsInDB("Provider", mContentValue, "id = 1", null);
                database.close();
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });

    }

    /**
     * Runs whenever the provider dialog is cancelled, whether by Accept, Go Back or the Back key.
     * Only Accept leaves the tag set, so only then is every provider field plus sCompanyName
     * written to row id = 1, the URL returned to the caller and login started. Go Back and Back
     * clear the tag first, so nothing is saved.
     */
    private DialogInterface.OnCancelListener EventCancelPopup = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            isBusy = false;

            // Releases the dialog's drawables first; background was assigned by popupProviderInfo
            // when the dialog was built.
            NOTE.unbindDrawables(background);
            System.gc();

            if((ButtonStoreData).getTag() != null){
                //tag has object
                Provider mProvider = (Provider) ButtonStoreData.getTag();

                //Database
                com.cyreTra.Database.Database database = new com.cyreTra.Database.Database(A1_Pass_Show_List_URL.this);
                database.open();

                ContentValues mContentValue = new ContentValues();
                mContentValue.put("CustomerID", mProvider.getCustomerID());
                mContentValue.put("CustCode", mProvider.getCustCode());
                mContentValue.put("WebServiceURL", mProvider.getWebServiceURL());
                mContentValue.put("Name", sCompanyName);
                mContentValue.put("Address", mProvider.getAddress());
                mContentValue.put("City", mProvider.getCity());
                mContentValue.put("State", mProvider.getState());
                mContentValue.put("Zip", mProvider.getZip());
                mContentValue.put("TollFree", mProvider.getTollFree());
                mContentValue.put("Email", mProvider.getEmail());
                mContentValue.put("Phone", mProvider.getPhone());
                mContentValue.put("WebSite", mProvider.getWebsite());

                database.updateRecordsInDB("Provider", mContentValue, "id = 1", null);
                database.close();

                //change Intent
                Intent callerIntent = getIntent();

                // The caller gets the chosen URL under the key URL with RESULT_OK, set before
                // OnFinishActivity finishes this activity.
                callerIntent.putExtra("URL", mProvider.getWebServiceURL());
                setResult(RESULT_OK, callerIntent);
                OnFinishActivity();

            }
        }
    };

    /**
     * Shows the provider's details and stores data as viewNeedGetData's tag, so mEventOnCancel can
     * read the choice after the dialog closes.
     */
    @SuppressLint("InflateParams") private void popupProviderInfo(final Context context, final Provider data, final View viewNeedGetData, DialogInterface.OnCancelListener mEventOnCancel){
        final Dialog dialog = new Dialog(context, R.style.myDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.a1_provider_infomation);
        dialog.getWindow().getAttributes().windowAnimations = R.style.LeftTopToCenter;
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        TextView tvCompanyName = (TextView) dialog.findViewById(R.id.tvCompanyName);
        TextView tvValueAddress = (TextView) dialog.findViewById(R.id.tvValueAddress);
        TextView tvValuePhone = (TextView) dialog.findViewById(R.id.tvValuePhone);
        TextView tvValueWebsite = (TextView) dialog.findViewById(R.id.tvValueWebsite);
        ImageView imgLogo = (ImageView) dialog.findViewById(R.id.imgLogo);
        background = (RelativeLayout) dialog.findViewById(R.id.background);

        // Fetches the logo for the provider's URL under the name companyLogoP.jpg; when null comes
        // back the ImageView keeps its layout image.
        Bitmap bmLogoDown = Connect.getBitmapLogoDown(context, data.getWebServiceURL(), "companyLogoP.jpg");
        if(bmLogoDown != null){
            imgLogo.setImageBitmap(bmLogoDown);
        }

        tvCompanyName.setText(sCompanyName);

        // Builds two lines: the street address, then city, state and zip. For example, address 12
        // Oak St, city Austin, state TX and zip 78701 give 12 Oak St, a line break, then Austin,
        // TX 78701.
        String sAddress = "";
        if(!data.getAddress().equals("")){
            sAddress += data.getAddress();
        }
        sAddress += "\n";
        if(!data.getCity().equals("")){
            sAddress += data.getCity();
        }

        if(!data.getState().equals("")){
            if(!sAddress.equals("")){
                sAddress += ", "+data.getState();
            }else{
                sAddress += data.getState();
            }

        }
        if(!data.getZip().equals("")){
            if(!sAddress.equals("")){
                sAddress += " "+data.getZip();
            }else{
                sAddress += data.getZip();
            }

        }
        tvValueAddress.setText(sAddress);
        tvValuePhone.setText(NOTE.PhoneFormat(data.getPhone()));
        tvValueWebsite.setText(data.getWebsite());

        // The tag is set as soon as the dialog is built, so it stays set unless Go Back or Back
        // clears it.
        viewNeedGetData.setTag(data);

        Button btnAccepct = (Button) dialog.findViewById(R.id.btnAccepct);
        Button btnGoBack = (Button) dialog.findViewById(R.id.btnGoBack);

        // One handler serves three views. Go Back clears the tag and cancels before the network
        // check, so it works offline; Accept and the phone tap do nothing without a network.
        View.OnClickListener mEvent = new View.OnClickListener() {
            @SuppressLint({"MissingPermission", "NewApi"})
            public void onClick(View v) {
                if(v.getId() == R.id.btnGoBack){
                    viewNeedGetData.setTag(null);
                    dialog.cancel();
                }
                if(!NOTE.isNetworkAvailable(context)){
                    return;
                }
                if(v.getId() == R.id.btnAccepct){
                    viewNeedGetData.setTag(data);
                    dialog.cancel();
                }
                else if(v.getId() == R.id.tvValuePhone){

                    // Below API 23 the permission is granted at install, so the call starts
                    // directly. From API 23 a missing runtime permission just ends the tap, with
                    // no request shown.
                    if (Build.VERSION.SDK_INT >= 23) {
                        Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + NOTE.un_PhoneFormat(data.getPhone())));
                        if (ActivityCompat.checkSelfPermission(A1_Pass_Show_List_URL.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            // no call without the CALL_PHONE permission
                            return;
                        }
                        context.startActivity(callIntent);

                    } else {
                        Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + NOTE.un_PhoneFormat(data.getPhone())));
                        context.startActivity(callIntent);

                    }

                }
            }
        };

        tvValuePhone.setOnClickListener(mEvent);
        btnAccepct.setOnClickListener(mEvent);
        btnGoBack.setOnClickListener(mEvent);
        dialog.setOnCancelListener(mEventOnCancel);
        // Returns true for every key, so the dialog consumes all key events; Back clears the tag
        // before cancelling so the cancel listener saves nothing.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if(keyCode == KeyEvent.KEYCODE_BACK){
                    viewNeedGetData.setTag(null);
                    dialog.cancel();
                }
                return true;
            }
        });
        dialog.show();
    }


    /**
     * Reads AuthenCode from the first row of Provider and maps a null column to an empty string,
     * so callers can compare it with equals; the table is expected to hold at least one row.
     */
    private String getAuthenCodeFromDatabase() {
        //Database
        Database database = new Database(this);
        database.open();
        Cursor c = database.selectRecordsFromDB("select * from Provider", null);

        c.moveToFirst();
        String AuthenCode = c.getString(c.getColumnIndex("AuthenCode"));
        c.close();
        database.close();
        if (AuthenCode == null) {
            AuthenCode = "";
        }
        return AuthenCode;
    }





    /**
     * Picks the next screen from the app's current AuthenCode and the stored one. If the app code
     * equals one of the four AppInfo codes and nothing is stored, it opens A1_Location; otherwise
     * it opens A2_login, first copying a non-empty stored code into MyApp. Each path uses
     * FLAG_ACTIVITY_CLEAR_TOP and finishes this activity.
     */
    private void GotoLogin(){
        MyApp myApplication = (MyApp) getApplicationContext();
        if(myApplication.getAuthenCode().equals(AppInfo.LA)
                || myApplication.getAuthenCode().equals(AppInfo.NewYork)
                || myApplication.getAuthenCode().equals(AppInfo.SanFrancisco)
                || myApplication.getAuthenCode().equals(AppInfo.Washington)) {

            String sAuthenDatabase = getAuthenCodeFromDatabase();
            if (sAuthenDatabase.equals("")) {


                Intent mIntent = new Intent();
                mIntent.setClass(this, A1_Location.class);
                mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mIntent);

                finish();
            } else {

                myApplication.setAuthenCode(sAuthenDatabase);

                Intent mIntent = new Intent();
                mIntent.setClass(this, A2_login.class);
                mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mIntent);

                finish();
            }
        }else{
            //de nguyen
            String sAuthenDatabase = getAuthenCodeFromDatabase();
            if(!sAuthenDatabase.equals("")){
                myApplication.setAuthenCode(sAuthenDatabase);
                Intent mIntent = new Intent();
                mIntent.setClass(this, A2_login.class);
                mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mIntent);

                finish();
            }else{
                //goto den login lun
                Intent mIntent = new Intent();
                mIntent.setClass(this, A2_login.class);
                mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mIntent);

                finish();
            }
        }
    }



    /**
     * Clears isBusy and then hands off to GotoLogin, which always finishes this activity.
     */
    private void OnFinishActivity() {


        isBusy = false;
        GotoLogin();
    }











    /**
     * The URL comes from the button's hint; no network, isBusy already set or an empty hint each
     * make the tap do nothing.
     */
    public void OnClickButtonSelect(View v){
        if(!NOTE.isNetworkAvailable(A1_Pass_Show_List_URL.this)){
            return;
        }

        if(isBusy){
            return;
        }
        Button btnSelect = (Button) v;
        if (!btnSelect.getHint().toString().equals("")) {
            isBusy = true;
            //Database
            com.cyreTra.Database.Database database = new com.cyreTra.Database.Database(A1_Pass_Show_List_URL.this);
            database.open();

            ContentValues mContentValue = new ContentValues();
            mContentValue.put("WebServiceURL",  btnSelect.getHint().toString());
            // Only WebServiceURL of row id = 1 changes; the other provider columns keep their
            // stored values.
            database.updateRecordsInDB("Provider", mContentValue, "id = 1", null);
            database.close();

            OnFinishActivity();
        }
    }

    /**
     * TaskProcess
     */
    private class TaskProcess extends AsyncTask<Integer, String, String>
    {
        private MyProcessBar ProgressBar;

        @Override
        protected void onPreExecute() {

            // Cancelling here still lets the progress bar below be shown; onCancelled then
            // dismisses it.
            if(!NOTE.isNetworkAvailable(A1_Pass_Show_List_URL.this)){
                cancel(true);
            }
            /**
             * show progress bar
             */
            ProgressBar = new MyProcessBar(A1_Pass_Show_List_URL.this,android.R.style.Theme_Translucent_NoTitleBar);
            ProgressBar.setCancelable(true);
            ProgressBar.show();
        }

        @Override
        protected void onCancelled() {
            ProgressBar.dismiss();

            MyLog.w("TASK CANCEL", "Error ............................");
        }

        /**
         * Only iParams[0] is read, and it picks one of three remote methods. Any other code leaves
         * methodname and params empty but still calls the service.
         */
        @Override
        protected String doInBackground(Integer... iParams) {
            HashMap<String, String> params = new HashMap<String, String>();
            MyApp myApplication = (MyApp) getApplicationContext();

            String url = myApplication.getURL(A1_Pass_Show_List_URL.this);
            String methodname = "";

            if(iParams[0] == LOAD_PROVIDER_LIST_EN ) {
                methodname = "getDataListForEN";
                String sEncryptParams = "";
                // Each token is followed by [[ENCRYPT]], the last one included; the whole string
                // then goes through NOTE.encryptEN and is sent with the prefix 102_.
                String sParam = myApplication.getsUIUD() + "[[ENCRYPT]]";
                sParam += "LIVERYCOACHCUSTOMERS" + "[[ENCRYPT]]";
                sParam += "LIV0404" + "[[ENCRYPT]]";

                sParam += "Validate"+ "[[ENCRYPT]]";

                sEncryptParams = NOTE.encryptEN(sParam);
                params.put("TokenizedParams", "102_" + sEncryptParams);
            }else if(iParams[0] == PROVIDER_CODE){
                methodname = "getAuthenticationCode";


                // The same selected code is sent under both sAuthCode and sCustCode.
                params.put("sAuthCode", sCustCode_Selected);
                params.put("sUIUD", myApplication.getsUIUD());
                params.put("sIPADID", "Customer");
                params.put("sOptionRequest", "1111");

                params.put("sCustCode", sCustCode_Selected);

            }else if(iParams[0] == LOAD_URL_EN){
                methodname = "getLiveryCoachDataFromTableEN";
                String sEncryptParams = "";
                //<guid>[[ENCRYPT]]<Ipadpass>[[ENCRYPT]]<TableName>[[ENCRYPT]]<Tablekey>[[ENCRYPT]]<SQLString>[[ENCRYPT]]<Validate>[[ENCRYPT]]
                String sParam = myApplication.getsUIUD() + "[[ENCRYPT]]";
                sParam += IPAD_PASSWORD + "[[ENCRYPT]]";
                sParam += "Customer" + "[[ENCRYPT]]";
                sParam += "IPADWebServiceURL" + "[[ENCRYPT]]";
                // Table Customer and key IPADWebServiceURL fill the third and fourth slots of the
                // format above; these two empty tokens leave the SQLString and Validate slots
                // blank.
                sParam +="[[ENCRYPT]]";
                sParam +="[[ENCRYPT]]";

                sEncryptParams = NOTE.encryptEN(sParam);

                params.put("TokenizedParams", "102_" + sEncryptParams);// 102_
            }


            String sResult = Connect.WebService(url, methodname, params);




            // Prefixes the request code and a separator so onPostExecute can tell which request
            // produced the reply; for example, code 1 and reply X come back as 1, the separator,
            // then X.
            return iParams[0] + "\u00ef\u00bf\u00bd" + sResult;
        }

        @SuppressLint("DefaultLocale")
        @Override
        protected void onPostExecute(String result) {
            // The bar may already be closed, so it is dismissed only while it still shows.
            if(ProgressBar.isShowing()){
                ProgressBar.dismiss();
            }

            /*
             * SHOW ERROR ...
             */
            String[] arrResult = result.split("\u00ef\u00bf\u00bd");
            // A reply counts only if non-blank text follows the separator; anything else is
            // reported as a time-out toast.
            if(arrResult.length > 1 && !arrResult[1].trim().equals("")){
                // Only LOAD_URL_EN replies are handled; the other request codes pass through with
                // no visible effect.
                if(arrResult[0].equals(LOAD_URL_EN + "")){
                    String sURLList = Parse.parseWebServiceList(arrResult[1]);
                    if(sURLList != null){
                        // Newlines and tabs are stripped, then each [!] becomes the separator so
                        // one split yields the URLs; for example, a[!]b gives the rows a and b,
                        // and text without [!] gives one row.
                        sURLList = sURLList.replace("\n", "");
                        sURLList = sURLList.replace("\t", "");
                        String[] arrURL = sURLList.replace("[!]", "\u00ef\u00bf\u00bd").split("\u00ef\u00bf\u00bd");

                        ArrayList<String> adapterList = new ArrayList<String>();
                        for(int i = 0; i < arrURL.length; i++){
                            adapterList.add(arrURL[i]);
                        }
                        adapter = new Adapter_provider_list_url(A1_Pass_Show_List_URL.this, R.layout.item_drop_down_list,adapterList);
                        ListURL.setAdapter(adapter);
                    }

                }
            }
            else {
                Toast.makeText(A1_Pass_Show_List_URL.this, "Request Time Out", Toast.LENGTH_LONG).show();
            }
        }
    }
}
