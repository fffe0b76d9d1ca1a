/*
 * Drives an expandable trip list in which each group row is a trip header and each group has at
 * most one child row holding that trip's full detail. When a child is drawn before its detail,
 * stops and passengers are loaded, three web-service tasks start. Each successful reply is parsed
 * into the item at indexSelected and counted by DataListener; the third count triggers a calendar
 * check, a copy into MyApp and a redraw that fills the child. The adapter also sets the host
 * screen's bottom buttons and opens messaging, vehicle tracking, phone calls, printing, price and
 * flight dialogs. State shared across these paths includes sTripID and indexSelected, which
 * getChild sets and the tasks read, the isBusy flag that blocks repeated launches, and MyApp's
 * loading flag that stops duplicate detail loads.
 */
package com.cyreTra.Adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.print.PrintHelper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyreTra.Connect.Connect;
import com.cyreTra.Connect.Parse;
import com.cyreTra.Connect.ParserDOM_XML;
import com.cyreTra.Main_elite.A4_trip_list_gps_track_vehicle;
import com.cyreTra.Main_elite.A4_trip_list_messages;
import com.cyreTra.Main_elite.R;
import com.cyreTra.Object.BS_VerifyFlight;
import com.cyreTra.Object.FlightInfo;
import com.cyreTra.Object.PUDO;
import com.cyreTra.Object.PUDOList;
import com.cyreTra.Object.PassengerInfo;
import com.cyreTra.Object.TripTotal;
import com.cyreTra.Object.Trip_Detail;
import com.cyreTra.Object.Trip_List_Item_Parent;
import com.cyreTra.Service.S2_Alert_GPS_Tracking;
import com.cyreTra.Util.A4_TripDetail_FullData_Listener;
import com.cyreTra.Util.DrawableBackgroundDownloader;
import com.cyreTra.Util.HELP;
import com.cyreTra.Util.MyApp;
import com.cyreTra.Util.MyCalendar;
import com.cyreTra.Util.MyLog;
import com.cyreTra.Util.MyProcessBar;
import com.cyreTra.Util.MySwitch;
import com.cyreTra.Util.NOTE;
import com.cyreTra.Util.OnEventDialogInterface;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * The lint suppressions cover the SimpleDateFormat patterns and String.format calls below, which
 * all run with the device's default locale.
 */
@SuppressLint({"SimpleDateFormat", "DefaultLocale"})
public class Adapter_trip_list
        extends BaseExpandableListAdapter
        implements ActivityCompat.OnRequestPermissionsResultCallback {

    // Upper-cased list of statuses treated as active. getStatus blanks any trip status found
    // inside this string, so active trips show no status label.
    private String sDefaultStatus = "";
    private Context context;
    private LayoutInflater mInflater;
    // Backing list with one entry per group. Background tasks write loaded detail, stops and
    // passengers back into the entry at indexSelected, so the list and that index must stay in
    // step while a load runs.
    private ArrayList<Trip_List_Item_Parent> dataParent;
    // Buttons owned by the host screen. The adapter enables or disables them for the trip whose
    // child was drawn last, and disables all of them while a detail is loading.
    private Button btnMessage, btnCalendar, btnRebook, btnModify, btnCancel;
    private ExpandableListView lvTrip;
    private LinearLayout linearBottom;
    private TextView tvNewMessageCount;
    // Header snapshot taken when a group is drawn expanded. The print button stacks it above a
    // snapshot of the detail; until it exists, printing does nothing.
    private Bitmap bitmapParent;

    // indexSelected is the group last passed through getChild. The LOAD_ codes select the request
    // TaskProcess builds and are echoed at the front of its result, which is how onPostExecute
    // tells the replies apart.
    private int indexSelected,
            LOAD_TRIP_DETAIL = 1,
            LOAD_PUDO = 2,
            LOAD_PASSENGER = 3,
            LOAD_FLIGHT_VIEW = 4,
            LOAD_TRIP_PRICE=5;

    // Request codes passed to startActivityForResult for the message screens and the vehicle
    // tracking screen.
    private int MESSAGES = 5, MY_VEHICLE = 6;


    public Drawable placeholder;
    private DrawableBackgroundDownloader ManageDrawable;

    // Phone numbers kept on the adapter rather than in local variables, because
    // onRequestPermissionsResult places the call later and must read the number the dialog last
    // used.
    public String PhoneTrip, PhoneCompany;
    // Set through setGoToMyVehicle. When the trip detail reply arrives, a true value opens vehicle
    // tracking once and is reset to false.
    private boolean isMyVehicle = false;

    // Trip ID of the group last passed through getChild. Every request in TaskProcess and
    // TaskProcessFlight and every launch intent reads it at the moment it runs, not when the task
    // was created.
    public String sTripID;

    // Written by TaskVerifyFlight and read by popupFlightInfo, so the popup must only be shown
    // after that task has stored a result.
    private BS_VerifyFlight verifiedFlight;
    // Built by checkFlightStatus and read by TaskVerifyFlight on its background thread, so it must
    // be fully assembled before that task starts.
    String url = "";

    // Guard against repeated launches: the tap handlers set it before opening a screen or dialog
    // and skip the action while it is true. Dialog cancel handlers, failed replies and setBusy
    // clear it.
    protected boolean isBusy;
    static final String ACCESS_FINE_LOCATION = android.Manifest.permission.ACCESS_FINE_LOCATION;
    static final String CALL_PHONE = android.Manifest.permission.CALL_PHONE;
    // Starts at 0, so the first expansion of group 0 collapses nothing, and any other first
    // expansion collapses group 0.
    private int lastExpandedGroupPosition;
    // Set by TaskProcess when a reply is empty or unrecognised. The next getChildView with
    // complete data clears it after showing the failure text.
    public boolean isError;

    // Image view of the flight dialog currently open. popupFlightView assigns it and
    // TaskLoadFlightPicture draws each downloaded picture into it.
    private ImageView ivFlightPicture;


    // Keeps references to host views and reads the active-status list once. The list is fixed for
    // the adapter's lifetime, so a later change in the login settings needs a new adapter.
    public Adapter_trip_list(Context context,
                             ArrayList<Trip_List_Item_Parent> data,
                             Button btnMessage, Button btnCalendar, Button btnRebook, Button btnModify, Button btnCancel,
                             ExpandableListView lvTrip,
                             LinearLayout linearBottom,
                             TextView tvNewMessageCount) {
        this.dataParent = data;
        this.context = context;

        MyApp myApp = (MyApp) context.getApplicationContext();
        // Upper-casing here and in getStatus makes the status match ignore case.
        sDefaultStatus = myApp.getLoginP().getTripStatusListShowOnGridAsActive().toUpperCase();
        this.mInflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);


        this.btnMessage = btnMessage;
        this.btnCalendar = btnCalendar;
        this.btnRebook = btnRebook;
        this.btnModify = btnModify;
        this.btnCancel = btnCancel;
        this.lvTrip = lvTrip;

        this.linearBottom = linearBottom;
        this.tvNewMessageCount = tvNewMessageCount;

        // Loads chauffeur and vehicle pictures into image views; clearMemory resets it.
        this.ManageDrawable = new DrawableBackgroundDownloader(context);

        myApp.getIndexSelected_Backup();

    }


    public void clearMemory() {
        ManageDrawable.Reset();
    }

    // Swaps the list reference and redraws. indexSelected is left unchanged, so it keeps pointing
    // at the same position in the new list.
    public void updateAdapter(Context context, ArrayList<Trip_List_Item_Parent> data) {
        this.dataParent = data;
        this.notifyDataSetChanged();
    }

    // The index must be a valid group position; it goes straight into dataParent.get.
    public void setAddedCalender(int index, boolean isAdded) {
        dataParent.get(index).setAddedCalender(isAdded);
    }

    // Has side effects. It records this trip as sTripID and this position as indexSelected, so the
    // child drawn last becomes the target of every load and launch. The child position is ignored
    // and the group's own item is returned.
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        sTripID = dataParent.get(groupPosition).getTripID();
        indexSelected = groupPosition;
        return dataParent.get(groupPosition);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // At most one child per group. The size check comes first so an empty list never reaches
        // get; a null entry has no child and cannot be expanded into detail.
        return (dataParent.size() == 0 || dataParent.get(groupPosition) == null) ? 0 : 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return dataParent.get(groupPosition);
    }

    public Trip_List_Item_Parent getFullData(int groupPosition) {
        return dataParent.get(groupPosition);
    }

    public ArrayList<Trip_List_Item_Parent> getData() {
        return dataParent;
    }

    @Override
    public int getGroupCount() {
        // A null list reports no groups, while the other accessors assume a non-null list.
        return (dataParent != null) ? dataParent.size() : 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, for both groups and the single child.
        return childPosition;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    // Substring test against the active list. With an active list "ASSIGNED,ON THE WAY", "On The
    // Way" returns "" and "Done" returns "Done". An empty status gives indexOf 0 and also returns
    // "".
    public String getStatus(String strOriginal) {
        return (sDefaultStatus.indexOf(strOriginal.toUpperCase()) == -1) ? strOriginal : "";
    }

    // Linear search that returns the first position whose trip ID equals the argument exactly, or
    // -1 when none does.
    public int getPositionWithTripID(String TripID) {
        int pos = -1;
        for (int i = 0; i < dataParent.size(); i++) {
            if (dataParent.get(i).getTripID().equals(TripID)) {
                pos = i;
                break;
            }
        }
        return pos;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int arg0, int arg1) {
        return true;
    }


    // Holds the header row's views, stored as the row tag so a recycled row skips the lookups.
    private class ViewHolderParent {
        public TextView tvPUDate, tvPUTime, tvLine, tvPassengerName_PassengerCount, tvStatus, tvNewMessageCount, tvGroupName, tvTripIDparent;
        View v;
        public RelativeLayout rlItemParent;

        public ViewHolderParent(View v) {
            this.v = v;
        }
    }

    // Lets the host request tracking before the detail exists. The flag is acted on when the
    // LOAD_TRIP_DETAIL reply is parsed.
    public void setGoToMyVehicle(boolean isMyVehicle) {
        this.isMyVehicle = isMyVehicle;
    }

    // Starts the vehicle tracking screen for a trip. The trip ID comes from the sTripID field, so
    // the caller must ensure getChild last saw this trip. Chauffeur fields come from tripDetail.
    public void goToMyVehicle(Trip_List_Item_Parent data, Trip_Detail tripDetail) {
        Intent intent = new Intent();
        intent.putExtra("sTripID", sTripID);
        intent.putExtra("FarmStatus", tripDetail.getFarmStatus());
        intent.putExtra("TrackingMyVehicleURL", "");
        intent.putExtra("ChauffeurPhone", tripDetail.getChauffeurPhone());
        intent.putExtra("ChauffeurName", tripDetail.getChauffeurName());
        intent.putExtra("ChauffeurID", tripDetail.getChauffeurID());

        MyApp myApp = (MyApp) context.getApplicationContext();
        // Stores the trip's passenger list in MyApp before launching.
        myApp.setPassengerList(data.getPassengerInfo());

        //Alert is off: make sure the alert service is stopped
        if (!myApp.getAlertOnOff()) {
            myApp.setAlertOnOff(false);
            myApp.setTripID_For_Service_Alert("");

            NOTE.stopMyService(context, S2_Alert_GPS_Tracking.class);
        }

        // isBooker becomes true when any passenger's customer ID matches the logged-in customer; a
        // null passenger list leaves it false.
        intent.putExtra("isBooker", false);
        if (data.getPassengerInfo() != null) {
            for (int i = 0; i < data.getPassengerInfo().size(); i++) {
                if (data.getPassengerInfo().get(i).getCustomerID() == myApp.getLoginP().getCustomerID()) {
                    intent.putExtra("isBooker", true);
                    break;
                }
            }
        }

        intent.setClass(context, A4_trip_list_gps_track_vehicle.class);
        // The screen only opens while isBusy is false, and isBusy stays true afterwards until
        // something calls setBusy(false).
        if (!isBusy) {
            isBusy = true;
            ((Activity) context).startActivityForResult(intent, MY_VEHICLE);
        }
    }

    // Builds a header row: pickup date and time, group name, passenger name, status and unread
    // count. Expanded rows hide the status, line, count and trip ID, and take the print snapshot.
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolderParent holder;
        // Inflates and looks up views only for a new row; recycled rows reuse the holder stored as
        // the tag.
        if (v == null) {
            v = mInflater.inflate(R.layout.a4_trip_list_item_parent, parent, false);

            holder = new ViewHolderParent(v);
            holder.tvPUDate = (TextView) v.findViewById(R.id.tvPUDate);
            holder.tvPUTime = (TextView) v.findViewById(R.id.tvPUTime);
            holder.tvLine = (TextView) v.findViewById(R.id.tvLine);
            holder.tvPassengerName_PassengerCount = (TextView) v.findViewById(R.id.tvPassengerName_PassengerCount);
            holder.tvStatus = (TextView) v.findViewById(R.id.tvStatus);
            holder.tvNewMessageCount = (TextView) v.findViewById(R.id.tvNewMessageCount);
            holder.tvGroupName = (TextView) v.findViewById(R.id.tvGroupName);
            holder.tvTripIDparent = (TextView) v.findViewById(R.id.tvTripIDparent);
            holder.rlItemParent = (RelativeLayout) v.findViewById(R.id.rlItemParent);
            v.setTag(holder);
        } else holder = (ViewHolderParent) v.getTag();


        Trip_List_Item_Parent obj = (Trip_List_Item_Parent) getGroup(groupPosition);

        if (obj != null) {
            Date dPUDate = new Date();

            try {
                // Pickup date and time are joined and parsed as "MM/dd/yy HH:mm". If parsing fails
                // the current time is shown instead.
                dPUDate = new SimpleDateFormat("MM/dd/yy HH:mm").parse(obj.getPUDate() + " " + obj.getPUTime());
            } catch (Exception ex) {
                ex.printStackTrace();
            }


            // A count above zero shows in parentheses, for example "(3)". Zero hides it with
            // INVISIBLE, so the row layout does not shift.
            if (obj.getNewMessageCount() > 0) {
                holder.tvNewMessageCount.setText("(" + obj.getNewMessageCount() + ")");
                holder.tvNewMessageCount.setVisibility(View.VISIBLE);
            } else holder.tvNewMessageCount.setVisibility(View.INVISIBLE);


            holder.tvGroupName.setText(obj.getGroupName());
            holder.tvPassengerName_PassengerCount.setText(obj.getPassenger_Name());
            holder.tvStatus.setText(getStatus(obj.getStatus()));

            MyApp myApp = (MyApp) context.getApplicationContext();
            // Character 9 of the feature option string chooses the date form: "1" gives M/d
            // without leading zeros, anything else gives MM/dd. The string must be at least 9
            // characters or substring throws.
            if (myApp.getLoginP().getiLivery_FeaturesOption().substring(8, 9).equals("1")) {
                holder.tvPUDate.setText(NOTE.convertDateToString(dPUDate, "M/d"));
                holder.tvPUTime.setText(NOTE.convertDateToString(dPUDate, "h:mm a"));

            } else {
                holder.tvPUDate.setText(NOTE.convertDateToString(dPUDate, "MM/dd"));
                holder.tvPUTime.setText(NOTE.convertDateToString(dPUDate, "h:mm a"));

            }

            // Character 11 of the same string shows the trip ID on the header, so the string needs
            // at least 11 characters here.
            if (myApp.getLoginP().getiLivery_FeaturesOption().substring(10, 11).equals("1")) {
                holder.tvTripIDparent.setVisibility(View.VISIBLE);
                holder.tvTripIDparent.setText(obj.getTripID().toString());
            } else {
                holder.tvTripIDparent.setVisibility(View.GONE);
            }

            // This runs after the trip ID branch, so an expanded header always hides the trip ID
            // whatever the option says.
            if (isExpanded) {
                   holder.tvTripIDparent.setVisibility(View.GONE);



                holder.tvStatus.setVisibility(View.INVISIBLE);
                holder.tvLine.setVisibility(View.INVISIBLE);
                holder.tvNewMessageCount.setVisibility(View.INVISIBLE);
                // Bitmap.createBitmap rejects a zero width or height, so the snapshot is only
                // taken once the row has been laid out; before that, bitmapParent keeps any
                // earlier snapshot.
                if (holder.rlItemParent.getWidth() > 0 && holder.rlItemParent.getHeight() > 0) {
                    //Snapshot of the header, used when printing
                    bitmapParent = Bitmap.createBitmap(holder.rlItemParent.getWidth(), holder.rlItemParent.getHeight(),
                            Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmapParent);
                    holder.rlItemParent.draw(canvas);
                }
            } else {
                // A collapsed row restores the status and line. The unread count keeps the
                // visibility chosen above.
                holder.tvStatus.setVisibility(View.VISIBLE);
                holder.tvLine.setVisibility(View.VISIBLE);
            }
        }


        return v;
    }

    // Draws the single child of a group. With all four parts loaded it fills the row. Otherwise it
    // shows "Loading ...", disables the host buttons and starts the loads, and a later redraw
    // fills the row.
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolderChild holder;
        // Lookups run only for a new row. The print button is hidden once at creation, since the
        // feature option and API level do not change while the row exists.
        if (v == null) {
            v = mInflater.inflate(R.layout.a4_trip_list_item_child, parent, false);

            holder = new ViewHolderChild(v);
            holder.tvStatus = (TextView) v.findViewById(R.id.tvStatus);
            holder.tvLoading = (TextView) v.findViewById(R.id.tvLoading);
            holder.linear = (LinearLayout) v.findViewById(R.id.linear);
            holder.tvTripID = (TextView) v.findViewById(R.id.tvTripID);
            holder.ivVehiclePicture = (ImageView) v.findViewById(R.id.ivVehiclePicture);
            holder.tvVehicleName = (TextView) v.findViewById(R.id.tvVehicleName);
            holder.tvVehiclePlate = (TextView) v.findViewById(R.id.tvVehiclePlate);
            holder.tvOrder = (TextView) v.findViewById(R.id.tvOrder);
            holder.btnMyCar = (Button) v.findViewById(R.id.btnMyCar);
            holder.btnCall = (Button) v.findViewById(R.id.btnCall);
            holder.btnChat = (Button) v.findViewById(R.id.btnChat);
            holder.tvMessageCall = (TextView) v.findViewById(R.id.tvMessageCall);
            holder.btnCompanyCall = (MySwitch) v.findViewById(R.id.btnCompanyCall);
            holder.ivEmployeePicture = (ImageView) v.findViewById(R.id.ivEmployeePicture);
            holder.tvChauffeurName = (TextView) v.findViewById(R.id.tvChauffeurName);
            holder.tvPassengerTilte = (TextView) v.findViewById(R.id.tvPassengerTilte);
            holder.tvPassengerCount = (TextView) v.findViewById(R.id.tvPassengerCount);
            holder.tvPassengerList = (TextView) v.findViewById(R.id.tvPassengerList);
            holder.linearRouting = (LinearLayout) v.findViewById(R.id.linearRouting);
            holder.tvReservationNote = (TextView) v.findViewById(R.id.tvReservationNote);
            holder.tvPaymentType = (TextView) v.findViewById(R.id.tvPaymentType);
            holder.tvCardName = (TextView) v.findViewById(R.id.tvCardName);
            holder.tvCardNumber = (TextView) v.findViewById(R.id.tvCardNumber);
            holder.tvCardAddress = (TextView) v.findViewById(R.id.tvCardAddress);
            holder.tvCardZip = (TextView) v.findViewById(R.id.tvCardZip);
            holder.tvCustomerPO = (TextView) v.findViewById(R.id.tvCustomerPO);
            holder.tvPromotionCode = (TextView) v.findViewById(R.id.tvPromotionCode);
            holder.tvChauffeurTitle = (TextView) v.findViewById(R.id.TextView06);
            holder.tvTripTotal = (TextView) v.findViewById(R.id.tvTripTotal);
            holder.rlTripTotal = (RelativeLayout) v.findViewById(R.id.rlTripTotal);
            holder.btnDetail = (Button) v.findViewById(R.id.btnDetail);
            holder.tv1 = (TextView) v.findViewById(R.id.tv1);
            holder.tv2 = (TextView) v.findViewById(R.id.tv2);
            holder.tv3 = (TextView) v.findViewById(R.id.tv3);
            holder.tv4 = (TextView) v.findViewById(R.id.tv4);
            holder.tv5 = (TextView) v.findViewById(R.id.tv5);
            holder.btnFlightViewURL = (Button) v.findViewById(R.id.btnFlightViewURL);
            holder.btnPrint = (Button) v.findViewById(R.id.btnPrint);

            //Printing needs the feature option and API 19+
            if (!((MyApp) context.getApplicationContext()).getLoginP().getiLivery_FeaturesOption().substring(2, 3).equals("1")
                    || Build.VERSION.SDK_INT < 19)
                holder.btnPrint.setVisibility(View.GONE);
            v.setTag(holder);
        } else holder = (ViewHolderChild) v.getTag();

        // This call is what makes this trip the current one: it sets sTripID and indexSelected
        // before any load is started or any listener is bound below.
        Trip_List_Item_Parent obj = (Trip_List_Item_Parent) getChild(groupPosition, childPosition);
        Trip_Detail data = obj.getTrip_Detail();
        ArrayList<PUDO> pudoList = obj.getPUDO_List();
        ArrayList<PassengerInfo> passengerInfo = obj.getPassengerInfo();

        // The row is filled only when the detail, stop list and passenger list are all present;
        // any one missing sends it down the loading branch.
        if (obj != null && data != null && pudoList != null && passengerInfo != null) {
            if (isError) {
                isError = false;
                holder.tvLoading.setVisibility(View.VISIBLE);
                holder.linear.setVisibility(View.GONE);
                holder.tvLoading.setText("Processing failed, please try again.");
            }
            holder.LoadData(obj, data, pudoList, passengerInfo);
        } else {
            //Detail not loaded yet
            isError = false;
            holder.tvLoading.setText("Loading ...");
            holder.tvLoading.setVisibility(View.VISIBLE);
            // The host buttons stay disabled until the filled row sets each one by its own rules.
            btnMessage.setEnabled(false);
            btnCalendar.setEnabled(false);
            btnRebook.setEnabled(false);
            btnModify.setEnabled(false);
            btnCancel.setEnabled(false);
            holder.linear.setVisibility(View.GONE);
            // Starts the three loads unless another detail load is already running; the redraw
            // after they finish brings the row back here with complete data.
            holder.LoadData();
        }

        return v;
    }

    // Lets the host clear the isBusy guard, for example after a launched screen returns.
    public void setBusy(boolean isBusy) {
        this.isBusy = isBusy;
    }

    // Child row views plus the loaders and tasks that fill them. Being an inner class of an inner
    // class, it reads and writes the adapter's fields directly.
    private class ViewHolderChild {
        public TextView tvChauffeurName, tvTripID, tvStatus, tvMessageCall, tvPassengerCount,
                tvVehicleName, tvReservationNote, tvVehiclePlate,
                tvOrder, tvPassengerTilte, tvPassengerList, tvPaymentType, tvCardName,
                tvCardNumber, tvCardAddress, tvCardZip, tvCustomerPO, tvPromotionCode, tvLoading, tvChauffeurTitle,
                tv1, tv2, tv3, tv4, tv5, tvTripTotal;
        public MySwitch btnCompanyCall;
        public LinearLayout linearRouting, linear;
        public ImageView ivVehiclePicture, ivEmployeePicture;
        public Button btnMyCar, btnCall, btnChat, btnDetail, btnFlightViewURL, btnPrint;
        View v;
        public RelativeLayout rlTripTotal;

        public ViewHolderChild(View v) {
            this.v = v;
        }

        /**
         * Starts stop, passenger and detail requests for the current sTripID. MyApp's loading flag
         * blocks a second batch until finishALL, Exit or a cancelled task clears it. sTripID and
         * indexSelected must not change until all three replies arrive, because each task reads
         * them when it runs.
         */
        public void LoadData() {
            MyApp myApp = (MyApp) context.getApplicationContext();
            if (!myApp.isLoadingTripDetail()) {
                myApp.setLoadingTripDetail(true);
                new TaskProcess(LOAD_PUDO).execute(LOAD_PUDO);
                new TaskProcess(LOAD_PASSENGER).execute(LOAD_PASSENGER);
                new TaskProcess(LOAD_TRIP_DETAIL).execute(LOAD_TRIP_DETAIL);
            }
        }

        /**
         * Fills every field of the child from the loaded data. It also sets the host screen's
         * buttons and binds all tap handlers, so it runs again on every redraw.
         */
        @SuppressLint("DefaultLocale")
        public void LoadData(final Trip_List_Item_Parent obj, final Trip_Detail data, final ArrayList<PUDO> pudoList, final ArrayList<PassengerInfo> passengerInfo) {

            tvStatus.setText(getStatus(obj.getStatus()));
            tvTripID.setText(obj.getTripID());
            MyApp myApp = (MyApp) context.getApplicationContext();
            // A value of "0" hides the call-chauffeur button, as does an empty chauffeur phone.
            final String ILIVERYSHOWBTNCALL_CHAUFFEUR = myApp.getLoginP().getiLiveryShowBtnCallMyChauffeurinTripList();


            if (data.getChauffeurPhone().equals("") || ILIVERYSHOWBTNCALL_CHAUFFEUR.equals("0")) {
                btnCall.setVisibility(View.GONE);
            } else {
                btnCall.setVisibility(View.VISIBLE);
                // Copied to the field so the permission callback can still dial the number after
                // the dialog is gone.
                PhoneTrip = data.getChauffeurPhone();
                // The confirm dialog gives both of its buttons one listener. Only the right
                // ("Call") button dials, and the dialog is cancelled in every case. On API 23 and
                // up without CALL_PHONE, the dialog closes and the request goes out with code 205,
                // which onRequestPermissionsResult answers.
                OnEventDialogInterface EventDialog = new OnEventDialogInterface() {
                    @Override
                    public void returnDialong_ButtonLeftRight(final Dialog dialog, final Button btnLeft, final Button btnRight) {
                        OnClickListener listener = new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (v == btnRight)
                                    if (Build.VERSION.SDK_INT >= 23) {
                                        if (ActivityCompat.checkSelfPermission(context, CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                            dialog.cancel();
                                            ActivityCompat.requestPermissions(((Activity) context), new String[]{CALL_PHONE}, 205);
                                        } else {
                                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + NOTE.un_PhoneFormat(PhoneTrip)));
                                            ((Activity) context).startActivityForResult(intent, 3333);
                                        }


                                    } else {
                                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + NOTE.un_PhoneFormat(PhoneTrip)));
                                        ((Activity) context).startActivityForResult(intent, 3333);
                                    }
                                dialog.cancel();
                            }
                        };
                        btnLeft.setOnClickListener(listener);
                        btnRight.setOnClickListener(listener);
                    }
                };

                // A tap only shows the confirm dialog with the number; nothing is dialled until
                // the dialog's Call button.
                OnClickListener listener = new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NOTE.MsgBox_Chuan(context, 0, "", Gravity.CENTER, PhoneTrip, "Cancel", "Call", EventDialog);
                    }
                };
                btnCall.setOnClickListener(listener);
            }

            //Chauffeur Name
            if (!data.getChauffeurName().equals("")) {
                tvChauffeurName.setText(data.getChauffeurName());
                tvChauffeurName.setVisibility(View.VISIBLE);
            } else tvChauffeurName.setVisibility(View.INVISIBLE);


            //Get Passenger List
            String PassengerList = "";
            // Names are joined with a newline between them and none after the last: a list of A, B
            // and C gives "A\nB\nC". An empty list gives "".
            for (int i = 0; i < data.getPassengersList().size(); i++) {
                PassengerList += data.getPassengersList().get(i).getName();
                if (i < data.getPassengersList().size() - 1) PassengerList += "\n";
            }
            tvPassengerList.setText(PassengerList);
            //Get Passenger Count
            if (data.getNumOfPassengers() > 1) {
                // The count appears only above one passenger, and the title text changes with it.
                tvPassengerCount.setText("(" + data.getNumOfPassengers() + ")");
                tvPassengerCount.setVisibility(View.VISIBLE);
                tvPassengerTilte.setText("Passenger(s)");
            } else {
                tvPassengerTilte.setText("Passengers Info");
                tvPassengerCount.setVisibility(View.GONE);
            }


            //Get PUDO Routing
            linearRouting.removeAllViews();
            // Routing rows are rebuilt on every bind, after the container is cleared above, so a
            // recycled row never keeps another trip's stops. One row is added per stop in
            // pudoList.
            for (int i = 0; i < pudoList.size(); i++) {
                final PUDO itemPUDO = pudoList.get(i);
                final PUDOList itemPUDOList;
                // Stops and the detail's PUDO list are paired by position. When the detail list is
                // shorter, an empty PUDOList stands in so its description reads as empty.
                if (data.getPUDOList().size() > i)
                    itemPUDOList = data.getPUDOList().get(i);
                else itemPUDOList = new PUDOList();

                // Inflated with no parent and added to linearRouting below; each row is new, so
                // the flight button starts with the layout's own visibility.
                View rowRouting = mInflater.inflate(R.layout.a4_trip_list_item_child_item_routing, null, false);
                TextView tvPUDOType = (TextView) rowRouting.findViewById(R.id.tvPUDOType);
                TextView tvDescription = (TextView) rowRouting.findViewById(R.id.tvDescription);
                final Button btnFlightStatus = (Button) rowRouting.findViewById(R.id.btnFlightStatus);

                // The tap hands this stop and its paired entry to checkFlightStatus, which builds
                // the flight query and starts verification.
                btnFlightStatus.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkFlightStatus(itemPUDO, itemPUDOList);
                    }
                });

                // "P" shows Pickup, "S" shows Stopat, and any other code, including an empty one,
                // shows Dropoff.
                tvPUDOType.setText((itemPUDO.getAddrType().equals("P")) ? "Pickup" :
                        (itemPUDO.getAddrType().equals("S")) ? "Stopat" : "Dropoff");

                String sDescription = "";
                // A stop without an airport code shows an address block: "[time] " if set, the
                // description and a newline, then street with a comma, city, state and zip each
                // followed by a space, then the phone on a new line with "Ext: " and the extension
                // when present. Empty parts are skipped.
                if (itemPUDO.getAirportCD().equals("")) {
                    if (!itemPUDO.getIterationTime().equals(""))
                        sDescription += "[" + itemPUDO.getIterationTime() + "] ";

                    if (!itemPUDOList.getPUDODesciption().equals(""))
                        sDescription += itemPUDOList.getPUDODesciption() + "\n";

                    if (!itemPUDO.getStreet().equals("")) sDescription += itemPUDO.getStreet() + ", ";
                    if (!itemPUDO.getCity().equals(""))
                        sDescription += itemPUDO.getCity() + " ";
                    if (!itemPUDO.getState().equals("")) sDescription += itemPUDO.getState() + " ";
                    if (!itemPUDO.getZip().equals("")) sDescription += itemPUDO.getZip() + " ";
                    if (!itemPUDO.getPickupPhone().equals("")) {
                        sDescription += "\n";
                        sDescription += itemPUDO.getPickupPhone() + " ";
                        if (!itemPUDO.getPickupPhoneExt().equals(""))
                            sDescription += "Ext: " + itemPUDO.getPickupPhoneExt();
                    }
                } else {
                    // An airport stop shows only its description, plus a flight status button
                    // under the rule below.
                    if (!itemPUDOList.getPUDODesciption().equals("")) sDescription += itemPUDOList.getPUDODesciption();


                    //Flight status button only for trips from today on
                    Date puDate = new Date();
                    Date d1 = new Date();

                    // Today is formatted and parsed again with the same "MM/dd/yy" pattern, which
                    // drops the time of day, so both dates compare as midnight. If either parse
                    // fails that date stays at the current time.
                    String dateTime = NOTE.convertDateToString(new Date(), "MM/dd/yy");
                    try {
                        DateFormat df = new SimpleDateFormat("MM/dd/yy");
                        puDate = df.parse(obj.getPUDate());
                        d1 = df.parse(dateTime);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The button shows only for a non-blank flight number and a pickup date of
                    // today or later. A past pickup date keeps the layout's default visibility.
                    if (!itemPUDO.getFlight_Nbr().trim().equals("") && d1.getTime() <= puDate.getTime())
                        btnFlightStatus.setVisibility(View.VISIBLE);
                }
                // Each description ends with an extra newline, which leaves a blank line under
                // every stop.
                tvDescription.setText(sDescription + "\n");
                linearRouting.addView(rowRouting);

            }

            //Reservation Note
            tvReservationNote.setText(data.getTripNote());

            //Chauffeur position, vehicle position as fallback
            String ChauffeurPosition = obj.getChauffeurPosition();
            // A chauffeur position of exactly "," counts as missing and the vehicle position is
            // used. If that is also ",", the My Car button stays hidden below.
            if (ChauffeurPosition.equals(",")) ChauffeurPosition = obj.getVehiclePosition();


            //Payment info

            if (data.getPaymethod().equals("5") || data.getPaymethod().equals("7") || data.getPaymethod().equals("9") || data.getPaymethod().equals("13")) {
                // Pay methods 5, 7, 9 and 13 show only the payment type row; the other labels and
                // card fields are hidden.
                tv1.setText("Payment Type");
                tv2.setVisibility(View.GONE);
                tv3.setVisibility(View.GONE);
                tv4.setVisibility(View.GONE);
                tv5.setVisibility(View.GONE);

                tvCardName.setVisibility(View.GONE);
                tvCardNumber.setVisibility(View.GONE);
                tvCardAddress.setVisibility(View.GONE);
                tvCardZip.setVisibility(View.GONE);
            } else if (data.getPaymethod().equals("4")) {
                tv1.setText("Payment Type");
                tv2.setText("Account Name");
                tv3.setText("Account #");
                tv2.setVisibility(View.VISIBLE);
                tv3.setVisibility(View.VISIBLE);
                tv4.setVisibility(View.GONE);
                tv5.setVisibility(View.GONE);

                tvCardName.setVisibility(View.VISIBLE);
                tvCardNumber.setVisibility(View.VISIBLE);
                tvCardAddress.setVisibility(View.GONE);
                tvCardZip.setVisibility(View.GONE);
            } else {
                // Every other pay method shows all four card rows.
                tv1.setText("Payment Type");
                tv2.setText("Card Name");
                tv3.setText("Card #");
                tv2.setVisibility(View.VISIBLE);
                tv3.setVisibility(View.VISIBLE);
                tv4.setVisibility(View.VISIBLE);
                tv5.setVisibility(View.VISIBLE);

                tvCardName.setVisibility(View.VISIBLE);
                tvCardNumber.setVisibility(View.VISIBLE);
                tvCardAddress.setVisibility(View.VISIBLE);
                tvCardZip.setVisibility(View.VISIBLE);
            }


            // The type text is ": Others" for 13 and ": Account" for 4, and the server's payment
            // type otherwise. Only method 4 puts the account number in the number field.
            if (data.getPaymethod().equals("13")) {
                tvPaymentType.setText(": Others");
            } else {
                if (data.getPaymethod().equals("4")) {
                    tvPaymentType.setText(": Account");
                    tvCardNumber.setText(": " + data.getAccountNumber());
                } else {
                    // The stored card number goes through NOTE.decrypt and then
                    // NOTE.hiddenNumberCreditCard before display. This also runs for methods whose
                    // number row is hidden.
                    tvCardNumber.setText(": " + NOTE.hiddenNumberCreditCard(NOTE.decrypt(data.getCreditCardNum())));
                    tvPaymentType.setText(": " + data.getPaymentType());
                }
            }


            // These values are always set; the visibility rules above decide whether they are
            // seen.
            tvCardName.setText(": " + data.getAccountName());
            tvCardAddress.setText(": " + data.getAccountAddress());
            tvCardZip.setText(": " + data.getAccountZip());


            tvCustomerPO.setText(": " + data.getCustomerPO());

            // A non-empty chauffeur label from the login settings replaces the chauffeur section
            // title; an empty one leaves the layout's text.
            if (!myApp.getLoginP().getChauffeurLabel().equals(""))
                tvChauffeurTitle.setText("" + myApp.getLoginP().getChauffeurLabel());

            //Get Promotion Code
            if (data.getPromotionCode().equals("")) tvPromotionCode.setText("");
            else tvPromotionCode.setText("Promotion Code : " + data.getPromotionCode());

            //Trip price total and detail button
            btnDetail.setVisibility(View.GONE);
            // Both the total and the detail button start hidden and appear only when the trip's
            // ShowRateDetailForTrip is "1".
            rlTripTotal.setVisibility(View.GONE);
            if (data.getShowRateDetailForTrip().equals("1")) {

                // The detail button also needs a status key of zero or more. Integer.valueOf
                // throws on a non-numeric key.
                if(Integer.valueOf(data.getTripStatusKey())>=0) btnDetail.setVisibility(View.VISIBLE);

                Log.e("Total   ", data.getTotalDue());
                // TotalDue is parsed as a double and shown with two decimals: "12.5" becomes
                // "$12.50". A non-numeric value throws.
                tvTripTotal.setText("$" + String.format("%.2f", Double.valueOf(data.getTotalDue())));
                rlTripTotal.setVisibility(View.VISIBLE);
            }

            // Fetches the price breakdown for the current sTripID, with the progress bar shown;
            // the reply opens DialogDetailTripPrice.
            btnDetail.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    new TaskProcess(LOAD_TRIP_PRICE).execute(LOAD_TRIP_PRICE);
                }
            });


            //Status
            tvLoading.setVisibility(View.GONE);
            // The detail becomes visible here, replacing the loading text, including any failure
            // text set in getChildView.
            linear.setVisibility(View.VISIBLE);

            // My Car needs a position and a status found in the en-route list. The test is a
            // substring match, so a status that is part of one entry, or an empty status, also
            // passes.
            if (ChauffeurPosition.equals(",") || "On The Way,Arrived,Customer In Car,FlightTime Change".indexOf(obj.getStatus()) == -1)
                btnMyCar.setVisibility(View.GONE);
            else btnMyCar.setVisibility(View.VISIBLE);

            // The web option defaults to "0001" when shorter than four characters, so the fourth
            // character is "1" and one-step actions stay enabled.
            String webOption = myApp.getLoginP().getiLivery_WebOption();
            if (webOption.length() < 4) webOption = "0001";
            String oneStep = webOption.substring(3, 4);

            boolean isActive = true;
            // Another substring test: any status found in the closed list, including an empty one,
            // makes the trip inactive.
            if ("Done,Canceled,Late Cancel,No Show".indexOf(obj.getStatus()) != -1) isActive = false;

            // Modify and Cancel each need a positive allowance from the server, an active trip and
            // the one-step option.
            if (obj.getAllowToModify() > 0 && isActive && oneStep.equals("1")) btnModify.setEnabled(true);
            else btnModify.setEnabled(false);

            if (obj.getAllowToCancel() > 0 && isActive && oneStep.equals("1")) btnCancel.setEnabled(true);
            else btnCancel.setEnabled(false);

            // The same pickup date and time are converted through NOTE.convertStringToDate for the
            // calendar rule below.
            Date dPUDateTime = NOTE.convertStringToDate(obj.getPUDate() + " " + obj.getPUTime(), "MM/dd/yy HH:mm");
            Date dCurrentDate = new Date();
            dCurrentDate.compareTo(dPUDateTime);

            // The calendar button needs an active trip whose pickup is not earlier than now.
            if (isActive && dPUDateTime.compareTo(new Date()) >= 0) btnCalendar.setEnabled(true);
            else btnCalendar.setEnabled(false);

            // The calendar button becomes a toggle: its icon and text follow isAddedCalender, set
            // by finishALL's calendar check or by setAddedCalender.
            if (obj.isAddedCalender()) {
                btnCalendar.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a4_icon_menu_remove_calendar, 0, 0);
                btnCalendar.setText("Remove Calendar");
            } else {
                btnCalendar.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a4_icon_menu_mark_calendar, 0, 0);
                btnCalendar.setText("Mark Calendar");
            }

            // Messaging starts off. It is turned on only when the text option is not "0", a
            // chauffeur is assigned, and the trip is either en route (substring test) or "Done"
            // with TripStage "0".
            btnMessage.setEnabled(false);
            btnChat.setVisibility(View.GONE);

            if (!myApp.getLoginP().getiLiveryShowBtnTextMyChauffeurinTripList().equals("0") && !data.getChauffeurID().equals("")) {
                if ("On The Way,Arrived,Customer In Car,FlightTime Change".indexOf(obj.getStatus()) > -1) {
                    btnMessage.setEnabled(true);
                    btnChat.setVisibility(View.VISIBLE);
                } else if (obj.getStatus().equals("Done") && obj.getTripStage().equals("0")) {
                    btnMessage.setEnabled(true);
                    btnChat.setVisibility(View.VISIBLE);
                }
            }


            // On a telephone device with a chauffeur phone, opens the SMS composer to that number
            // with a prefilled body "RE: <passenger> on <MM/dd hh:mm a> : ". Otherwise it opens
            // the in-app message screen with trip, chauffeur and device token. Both use request
            // code MESSAGES and leave isBusy set.
            OnClickListener listener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isBusy) {
                        isBusy = true;
                        if (HELP.isTelephone(context) && !data.getChauffeurPhone().equals("")) {
                            //SMS
                            Date dPUDate = new Date();
                            try {
                                // The pickup time is parsed again here, at tap time; on failure
                                // the message shows the current time.
                                dPUDate = new SimpleDateFormat("MM/dd/yy HH:mm").parse(obj.getPUDate() + " " + obj.getPUTime());
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            String body = "RE: " + obj.getPassenger_Name() + " on " + NOTE.convertDateToString(dPUDate, "MM/dd hh:mm a") + " : ";
                            Uri uri = Uri.parse("smsto:" + data.getChauffeurPhone());
                            Intent it = new Intent(Intent.ACTION_SENDTO, uri);
                            it.putExtra("sms_body", body);
                            ((Activity) context).startActivityForResult(it, MESSAGES);

                        } else {

                            Intent intent = new Intent();
                            intent.putExtra("sTripID", sTripID);
                            intent.putExtra("sChauffeurID", data.getChauffeurID());
                            intent.putExtra("sDeviceToken", obj.getChauffeurDeviceToken());
                            intent.putExtra("sChauffeurPhone", data.getChauffeurPhone());

                            intent.setClass(context, A4_trip_list_messages.class);
                            ((Activity) context).startActivityForResult(intent, MESSAGES);
                        }
                    }
                }
            };
            btnChat.setOnClickListener(listener);

            // On API 23 and up, tracking needs fine location. Without it, the permission is
            // requested with code 206 and tracking does not open on that tap.
            listener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Build.VERSION.SDK_INT >= 23) {
                        if (ActivityCompat.checkSelfPermission(context, ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(((Activity) context), new String[]{ACCESS_FINE_LOCATION}, 206);
                        } else {
                            goToMyVehicle(obj, data);
                        }
                    } else {
                        goToMyVehicle(obj, data);
                    }
                }
            };
            btnMyCar.setOnClickListener(listener);

            // Rebook depends only on the one-step option, not on the trip status.
            if (oneStep.equals("1"))
                btnRebook.setEnabled(true);
            else btnRebook.setEnabled(false);

            // A trip booked for immediate pickup is stored in MyApp. The first bind afterwards
            // clears the stored ID whether or not it matches, so tracking opens automatically only
            // if that first bind is the booked trip and My Car is showing.
            String TripID_BookNow = myApp.getTripID_BookNow();
            if (TripID_BookNow == null) TripID_BookNow = "";

            if (btnMyCar.getVisibility() == View.VISIBLE && obj.getTripID().equals(TripID_BookNow)) {
                myApp.setTripID_BookNow("");

                Intent intent = new Intent();
                intent.putExtra("sTripID", sTripID);
                intent.putExtra("FarmStatus", data.getFarmStatus());
                intent.putExtra("TrackingMyVehicleURL", "");
                intent.putExtra("ChauffeurPhone", data.getChauffeurPhone());
                intent.putExtra("ChauffeurName", data.getChauffeurName());
                intent.putExtra("ChauffeurID", data.getChauffeurID());

                // passengerInfo cannot be null here, because getChildView only calls this overload
                // when it is present.
                intent.putExtra("isBooker", false);
                for (int i = 0; i < obj.getPassengerInfo().size(); i++) {
                    if (obj.getPassengerInfo().get(i).getCustomerID() == myApp.getLoginP().getCustomerID()) {
                        intent.putExtra("isBooker", true);
                        break;
                    }
                }
                Date dPUDate = new Date();

                try {
                    dPUDate = new SimpleDateFormat("MM/dd/yy HH:mm").parse(obj.getPUDate() + " " + obj.getPUTime());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                //For the vehicle tracking screen, format = "MM/dd/yyyy HH:mm"
                intent.putExtra("PUDateTime", NOTE.convertDateToString(dPUDate, "MM/dd/yyyy HH:mm"));
                intent.setClass(context, A4_trip_list_gps_track_vehicle.class);
                // As in goToMyVehicle, the automatic launch is skipped while isBusy is set.
                if (!isBusy) {
                    isBusy = true;
                    ((Activity) context).startActivityForResult(intent, MY_VEHICLE);
                }
            } else myApp.setTripID_BookNow("");

            // An empty plate shows nothing; otherwise the text reads "Plate# " and the plate.
            if (data.getVehicleLicensePlate().equals(""))
                tvVehiclePlate.setText("");
            else tvVehiclePlate.setText("Plate# " + data.getVehicleLicensePlate());

            //ImageView Employee Picture
            if (!data.getFOChauffeurPhoto().equals("")) {
                // A chauffeur photo URL takes precedence. Clearing the bitmap first stops a
                // recycled row from showing the previous trip's face while NOTE.ShowImageFromURL
                // loads.
                try {
                    ivEmployeePicture.setVisibility(View.VISIBLE);
                    ivEmployeePicture.setImageBitmap(null);
                    new NOTE.ShowImageFromURL(ivEmployeePicture).execute(data.getFOChauffeurPhoto());
                }catch (Exception ex){
                    Log.e("getFOChauffeurPhoto", ex.toString());
                }
            } else if (!data.getChauffeurID().equals("") && !data.getChauffeurName().equals("")) {
                ManageDrawable.loadDrawable((data.getChauffeurID()) + ".jpg", ivEmployeePicture, placeholder, 2);
                ivEmployeePicture.setVisibility(View.VISIBLE);
            } else ivEmployeePicture.setVisibility(View.GONE);

            // Tapping the picture shows it enlarged. isBusy is cleared when that dialog is
            // cancelled.
            ivEmployeePicture.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (!isBusy) {
                        isBusy = true;

                        DialogInterface.OnCancelListener cancel = new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                isBusy = false;
                            }
                        };
                        try {
                            // The cast fails when the drawable is not a BitmapDrawable, and
                            // getDrawable returns null when nothing is loaded. Both reach the
                            // catch, which clears isBusy so later taps still work.
                            if (((BitmapDrawable) ivEmployeePicture.getDrawable()).getBitmap() != null)
                                NOTE.MsgBoxImage(context, ivEmployeePicture.getDrawable(), cancel);
                            else isBusy = false;
                        } catch (Exception ex) {
                            isBusy = false;
                        }
                    }
                }
            });

            // The disclaimer is split on "$" after turning "[$]" into "$". For "text[$]number" the
            // text goes to the label and the number to the call switch. Text with no marker gives
            // one piece and no switch. Pieces after the second are ignored, and a literal "$" in
            // the text also splits.
            String message = myApp.getLoginP().getCyreTraTripDetailDisclaimer().replace("[$]", "$");
            String phones[] = message.split("\\$");

            if (phones.length > 1) {

                btnCompanyCall.setVisibility(View.VISIBLE);
                tvMessageCall.setText(phones[0]);
                btnCompanyCall.setText(phones[1]);
                final String numberPhone = phones[1];
                // The switch is reset on every bind. It shows the number while off and "Calling
                // ..." while on.
                btnCompanyCall.setChecked(false);
                btnCompanyCall.setTextOff(numberPhone);
                btnCompanyCall.setTextOn("Calling ...");
                // Turning the switch on starts the call flow, and every way out turns it back off:
                // a cancelled dialog, or a number that is not numeric.
                btnCompanyCall.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {

                            // The number, with formatting removed, must parse as a long. Otherwise
                            // the catch resets the switch and no dialog appears.
                            String pho = NOTE.un_PhoneFormat(numberPhone);
                            PhoneCompany = pho;
                            try {
                                //Only numeric phone numbers can be called
                                Long.parseLong(pho);

                                // Same confirm pattern as the chauffeur call, but it dials
                                // PhoneCompany and asks for permission with code 6. Cancelling the
                                // dialog unchecks the switch.
                                OnEventDialogInterface EventDialog = new OnEventDialogInterface() {
                                    @Override
                                    public void returnDialong_ButtonLeftRight(final Dialog dialog, final Button btnLeft, final Button btnRight) {
                                        dialog.setOnCancelListener(new OnCancelListener() {
                                            @Override
                                            public void onCancel(DialogInterface dialog) {
                                                btnCompanyCall.setChecked(false);
                                            }
                                        });

                                        OnClickListener listener = new OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if (v == btnRight)
                                                    if (Build.VERSION.SDK_INT >= 23) {
                                                        if (ActivityCompat.checkSelfPermission(context, CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                                            dialog.cancel();
                                                            ActivityCompat.requestPermissions(((Activity) context), new String[]{CALL_PHONE}, 6);
                                                        } else {
                                                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + NOTE.un_PhoneFormat(PhoneCompany)));
                                                            ((Activity) context).startActivityForResult(intent, 3333);
                                                        }
                                                    } else {
                                                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + NOTE.un_PhoneFormat(PhoneCompany)));
                                                        ((Activity) context).startActivityForResult(intent, 3333);
                                                    }
                                                dialog.cancel();
                                            }
                                        };
                                        btnLeft.setOnClickListener(listener);
                                        btnRight.setOnClickListener(listener);
                                    }
                                };

                                NOTE.MsgBox_Chuan(context, 0, "", Gravity.CENTER, NOTE.un_PhoneFormat(numberPhone), "Cancel", "Call", EventDialog);
                            } catch (Exception ex) {
                                // The switch is reset through postDelayed, 100 ms after the check
                                // change, instead of directly inside the listener.
                                btnCompanyCall.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        btnCompanyCall.setChecked(false);
                                    }
                                }, 100);
                            }
                        }
                    }
                });
            } else {
                // Without a number, the full trimmed disclaimer is shown as text. INVISIBLE keeps
                // the switch's space.
                btnCompanyCall.setVisibility(View.INVISIBLE);
                tvMessageCall.setText(myApp.getLoginP().getCyreTraTripDetailDisclaimer().trim());
            }

            //Load font Size
            if (myApp.getLoginP().getFontSizeiLiveryTripDetailDisclaimer() == 0)
                myApp.getLoginP().setFontSizeiLiveryTripDetailDisclaimer(13);
            // A stored size of 0 is first replaced by 13, written back into the login settings,
            // and then applied.
            tvMessageCall.setTextSize(myApp.getLoginP().getFontSizeiLiveryTripDetailDisclaimer());

            //Load Font Color
            if (myApp.getLoginP().getFontColoriLiveryTripDetailDisclaimer().equals(""))
                myApp.getLoginP().setFontColoriLiveryTripDetailDisclaimer("255,0,0");

            // The colour is "r,g,b" text, with "255,0,0" as the default. It needs at least three
            // comma-separated integers, or indexing or Integer.valueOf throws.
            String c[] = myApp.getLoginP().getFontColoriLiveryTripDetailDisclaimer().split("\\,");
            tvMessageCall.setTextColor(Color.rgb(Integer.valueOf(c[0].trim()), Integer.valueOf(c[1].trim()), Integer.valueOf(c[2].trim())));

            //Vehicle
            String vehicleDescription = data.getVehicleType();
            vehicleDescription = NOTE.RemoveCharacters(vehicleDescription, "()");
            // After NOTE.RemoveCharacters, "Ordered:" becomes a split marker. "X Ordered: Y" gives
            // the name "X" and the order line "Ordered: Y".
            vehicleDescription = vehicleDescription.replace("Ordered:", "%");
            String vehicle[] = vehicleDescription.split("%");

            if (vehicle.length > 1) {
                tvVehicleName.setText(vehicle[0].trim());
                tvOrder.setText("Ordered: " + vehicle[1].trim());
                // With both an image name and a plate, the picture is requested by image name
                // together with the vehicle-name file, in the "VehicleImages" folder. Otherwise it
                // is requested by the vehicle name alone, as "<name>.jpg".
                if (!data.getVehicleImageName().equals("") && !data.getVehicleLicensePlate().equals("")) {
                    ManageDrawable.loadDrawable_New((data.getVehicleImageName()) + ".jpg", vehicle[0].trim() + ".jpg", ivVehiclePicture, placeholder, 1, "VehicleImages");
                } else ManageDrawable.loadDrawable(vehicle[0].trim() + ".jpg", ivVehiclePicture, placeholder, 1);

            } else {
                // Without the marker the whole cleaned text is the name and the order line is
                // empty; vehicle[0] then holds that same text for the picture lookup.
                tvVehicleName.setText(vehicleDescription);
                tvOrder.setText("");

                if (!data.getVehicleImageName().equals("") && !data.getVehicleLicensePlate().equals("")) {
                    ManageDrawable.loadDrawable_New((data.getVehicleImageName()) + ".jpg", vehicle[0].trim() + ".jpg", ivVehiclePicture, placeholder, 1, "VehicleImages");
                } else ManageDrawable.loadDrawable(vehicle[0].trim() + ".jpg", ivVehiclePicture, placeholder, 1);
            }

            ivVehiclePicture.setVisibility(View.VISIBLE);
            // Same enlarge-on-tap behaviour and isBusy handling as the chauffeur picture.
            ivVehiclePicture.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isBusy) {
                        isBusy = true;
                        DialogInterface.OnCancelListener cancel = new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                isBusy = false;
                            }
                        };
                        try {
                            if (((BitmapDrawable) ivVehiclePicture.getDrawable()).getBitmap() != null)
                                NOTE.MsgBoxImage(context, ivVehiclePicture.getDrawable(), cancel);
                            else isBusy = false;
                        } catch (Exception ex) {
                            isBusy = false;
                        }
                    }
                }
            });

            if (obj.getFlightViewURL() == null || obj.getFlightViewURL().equals(""))
                btnFlightViewURL.setVisibility(View.INVISIBLE);
            else btnFlightViewURL.setVisibility(View.VISIBLE);


            btnFlightViewURL.setVisibility(View.INVISIBLE); //Hide when not use
            // The handler is bound even though the button is hidden above. It fetches the flight
            // picture list for the current sTripID.
            btnFlightViewURL.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!isBusy) {
                        isBusy = true;
                        new TaskProcess(LOAD_FLIGHT_VIEW).execute(LOAD_FLIGHT_VIEW);
                    }
                }
            });


            // Prints only after a header snapshot exists. The detail view is captured at tap time
            // and stacked under the header.
            btnPrint.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bitmapParent != null) {
                        //Snapshot of the detail view
                        Bitmap bitmapDetail = Bitmap.createBitmap(linear.getWidth(), linear.getHeight(),
                                Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bitmapDetail);
                        linear.draw(canvas);

                        //Add two bitmap
                        int totalHeight = bitmapParent.getHeight() + bitmapDetail.getHeight();
                        // The canvas is as wide as the wider snapshot and as tall as both
                        // together. A 720x100 header and a 700x900 detail give 720x1000, with the
                        // header at y 0 and the detail from y 100.
                        Bitmap combineBitmap = Bitmap.createBitmap((bitmapParent.getWidth() > bitmapDetail.getWidth()) ? bitmapParent.getWidth() : bitmapDetail.getWidth(),
                                totalHeight,
                                Bitmap.Config.ARGB_8888);

                        Canvas comboImage = new Canvas(combineBitmap);
                        comboImage.drawBitmap(bitmapParent, 0f, 0f, null);
                        comboImage.drawBitmap(bitmapDetail, 0f, bitmapParent.getHeight(), null);


                        // SCALE_MODE_FIT scales the whole combined image to fit the page.
                        PrintHelper printHelper = new PrintHelper(context);
                        printHelper.setScaleMode(PrintHelper.SCALE_MODE_FIT);
                        printHelper.printBitmap("Print", combineBitmap);// Print button

                    }
                }
            });
        }


        /**
         * Builds the price breakdown dialog from a parsed TripTotal: one row per additional
         * charge, then labels, two-decimal amounts and percentages. Every amount must be numeric
         * text, since each goes through Double.valueOf.
         */
        @SuppressLint("SetJavaScriptEnabled")
        private void DialogDetailTripPrice(final Context context, TripTotal obj) {

            final Dialog m_dialog = new Dialog(context, R.style.myDialog);
            m_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            m_dialog.setContentView(R.layout.a4_dialog_detail_trip_price);
            m_dialog.getWindow().getAttributes().windowAnimations = R.style.RightToCenter;
            m_dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

            TextView tvTitle = (TextView) m_dialog.findViewById(R.id.tvTitle);
            Button btn_bottom_1 = (Button) m_dialog.findViewById(R.id.btn_bottom_1);
            Button btn_bottom_2 = (Button) m_dialog.findViewById(R.id.btn_bottom_2);
            Button btn_bottom_3 = (Button) m_dialog.findViewById(R.id.btn_bottom_3);
            Button btn_bottom_4 = (Button) m_dialog.findViewById(R.id.btn_bottom_4);

            // Only the first bottom button is used, and it closes the dialog.
            btn_bottom_2.setVisibility(View.INVISIBLE);
            btn_bottom_3.setVisibility(View.INVISIBLE);
            btn_bottom_4.setVisibility(View.INVISIBLE);

            tvTitle.setText("Trip Pricing Info");


            //View
            TextView tvBaseCharge = (TextView) m_dialog.findViewById(R.id.tvBaseCharge);
            TextView tvAdditionalCharge = (TextView) m_dialog.findViewById(R.id.tvAdditionalCharge);
            TextView tvTaxPercent = (TextView) m_dialog.findViewById(R.id.tvTaxPercent);
            TextView tvTaxValue = (TextView) m_dialog.findViewById(R.id.tvTaxValue);
            TextView tvStdGratuityPercent = (TextView) m_dialog.findViewById(R.id.tvStdGratuityPercent);
            TextView tvStdGratuityValue = (TextView) m_dialog.findViewById(R.id.tvStdGratuityValue);
            TextView tvSpcGratuityValue = (TextView) m_dialog.findViewById(R.id.tvSpcGratuityValue);
            TextView tvCustomerTotal = (TextView) m_dialog.findViewById(R.id.tvCustomerTotal);
            TextView tvDeposit = (TextView) m_dialog.findViewById(R.id.tvDeposit);
            TextView tvTotalDue = (TextView) m_dialog.findViewById(R.id.tvTotalDue);

            TextView tvLabelTax = (TextView) m_dialog.findViewById(R.id.tvLabelTax);
            TextView tvLabelStdGratuity = (TextView) m_dialog.findViewById(R.id.tvLabelStdGratuity);
            TextView tvLabelSpcGratuity = (TextView) m_dialog.findViewById(R.id.tvLabelSpcGratuity);

            LinearLayout llAdditionalCharge = (LinearLayout) m_dialog.findViewById(R.id.llAdditionalCharge);

            // Charges arrive as "name[!]price[$]name[!]price". Each marker is replaced by one
            // character and split on it, because String.split takes a regex and the brackets would
            // be read as a character class. "Toll[!]12.5[$]Parking[!]8" gives the rows "Toll $
            // 12.50" and "Parking $ 8.00".
            if (!obj.getListAdditionalCharges().equals("")) {
                String listAdditionalCharges[] = obj.getListAdditionalCharges()
                        .replace("[$]", "\u273b").split("\u273b");

                for (String itemCharges :
                        listAdditionalCharges) {

                    // Each charge needs a price after its marker; a charge without one throws on
                    // item[1].
                    String item[] = itemCharges
                            .replace("[!]", "\u273b").split("\u273b");

                    LinearLayout layout = new LinearLayout(context);
                    layout.setOrientation(LinearLayout.HORIZONTAL);
                    layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                    TextView tvName = new TextView(context);
                    tvName.setText(item[0]);
                    // The name column is 190 dp wide, on a single line with an ellipsis at the
                    // end, so long names cannot push the price out of line.
                    tvName.setWidth(HELP.convertFromDipsToPixel(context, 190));
                    tvName.setSingleLine(true);
                    tvName.setTextColor(Color.BLACK);
                    tvName.setEllipsize(TextUtils.TruncateAt.END);
                    tvName.setPadding(HELP.convertFromDipsToPixel(context, 20), 0, HELP.convertFromDipsToPixel(context, 10), 0);
                    tvName.setTypeface(null, Typeface.BOLD);
                    layout.addView(tvName);

                    TextView tvPrice = new TextView(context);
                    tvPrice.setText("$ " + String.format("%.2f", Double.valueOf(item[1])));
                    tvPrice.setTextColor(Color.BLACK);
                    tvPrice.setTypeface(null, Typeface.BOLD);
                    layout.addView(tvPrice);

                    llAdditionalCharge.addView(layout);
                }
            }

            tvLabelTax.setText(obj.getLabelTax());
            tvLabelStdGratuity.setText(obj.getLabelGratuity());
            tvLabelSpcGratuity.setText(obj.getLabelSpecialGratuity());

            // Amounts use "$ " with two decimals and percentages use a trailing " %": a tax of
            // "8.875" shows as "8.88 %" after %.2f rounding.
            tvBaseCharge.setText("$ " + String.format("%.2f", Double.valueOf(obj.getTripCharges())));
            tvAdditionalCharge.setText("$ " + String.format("%.2f", Double.valueOf(obj.getTotalAdditionalCharges())));
            tvTaxPercent.setText(String.format("%.2f", Double.valueOf(obj.getTax_Pct())) + " %");
            tvTaxValue.setText("$ " + String.format("%.2f", Double.valueOf(obj.getTaxAmount())));
            tvStdGratuityPercent.setText(String.format("%.2f", Double.valueOf(obj.getGratuity_Pct())) + " %");
            tvStdGratuityValue.setText("$ " + String.format("%.2f", Double.valueOf(obj.getGratuityAmount())));
            tvSpcGratuityValue.setText("$ " + String.format("%.2f", Double.valueOf(obj.getSpecial_Gratuity())));


            tvCustomerTotal.setText("$ " + String.format("%.2f", Double.valueOf(obj.getCustomerTotal())));
            tvDeposit.setText("$ " + String.format("%.2f", Double.valueOf(obj.getDeposit())));
            tvTotalDue.setText("$ " + String.format("%.2f", Double.valueOf(obj.getTotalDue())));


            btn_bottom_1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    m_dialog.cancel();
                }
            });

            m_dialog.setOnCancelListener(new OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                }
            });
            m_dialog.show();

        }

        /**
         * One background request per instance, chosen by CASE. The result carries the case code in
         * front, so onPostExecute can route it.
         */
        private class TaskProcess
                extends AsyncTask<Integer, String, String> {
            private MyProcessBar ProgressBar;
            private int CASE;

            @Override
            protected void onPreExecute() {
                // Without a network the task is cancelled before it runs, and onCancelled runs
                // instead of onPostExecute. The progress bar is still created after cancel,
                // because onCancelled dismisses it.
                if (!NOTE.isNetworkAvailable_NoSMS(context)) cancel(true);
                ProgressBar = new MyProcessBar(context, R.style.myDialogNoBackground);
                ProgressBar.setCancelable(true);
                // Detail and passenger loads run without a spinner. The stop load, flight view and
                // price requests show it, so in the three-part load only the stop request shows
                // progress.
                if (LOAD_TRIP_DETAIL != CASE && LOAD_PASSENGER != CASE) {
                    ProgressBar.show();
                }
            }// end onPreExecute method
            /**
             * CASE is set here, before execute, because onPreExecute already reads it.
             */
            public TaskProcess(int CASE){
                this.CASE=CASE;
            }
            @Override
            protected void onCancelled() {
                if (ProgressBar.isShowing()) ProgressBar.dismiss();
                MyApp myApp = (MyApp) context.getApplicationContext();
                // Clearing the loading flag lets the next bind of the child start the loads again.
                myApp.setLoadingTripDetail(false);
                MyLog.w("TASK CANCEL", "Error ............................");
            }

            /**
             * Builds the parameters for the requested case and calls the web service at MyApp's
             * URL. The reply is returned prefixed with the case number and the separator string.
             */
            @Override
            protected String doInBackground(Integer... arg0) {
                MyApp myApp = (MyApp) context.getApplicationContext();
                HashMap<String, String> params = new HashMap<String, String>();
                String WS = "";
                if (arg0[0] == LOAD_TRIP_DETAIL) {

                    // Parameters are joined with the "[[ENCRYPT]]" marker in a fixed order: trip
                    // ID, UIUD, user ID, "-1", "Customer", "cyreTra". The joined string is
                    // encrypted and sent with the "102_" prefix. Changing the order changes what
                    // the server reads.
                    String strPassParam = sTripID + "[[ENCRYPT]]";
                    strPassParam += myApp.getsUIUD() + "[[ENCRYPT]]";
                    strPassParam += myApp.getsUserID() + "[[ENCRYPT]]";
                    strPassParam += "-1" + "[[ENCRYPT]]";
                    strPassParam += "Customer" + "[[ENCRYPT]]";
                    strPassParam += "cyreTra" + "[[ENCRYPT]]";

                    String TokenizedParams = NOTE.encryptEN(strPassParam);

                    params.put("TokenizedParams", "102_" + TokenizedParams);
                    WS = "GetReservationDetailForChauffeursEN";
                } else if (arg0[0] == LOAD_PUDO) {
                    // Stop list request: an empty field, "PUDOADDRESSESLIST" and another empty
                    // field, each ending with the marker, then "::" and the trip ID with a final
                    // marker. The whole string is encrypted and sent with "102_" in front.
                    String strPassParam = "" + "[[ENCRYPT]]";
                    strPassParam += "PUDOADDRESSESLIST" + "[[ENCRYPT]]";
                    strPassParam += "" + "[[ENCRYPT]]";
                    String TokenizedParams = NOTE.encryptEN(strPassParam + "::" + sTripID + "[[ENCRYPT]]");
                    params.put("TokenizedParams", "102_" + TokenizedParams);
                    WS = "getDataListForEN";
                } else if (arg0[0] == LOAD_PASSENGER) {
                    // Passenger request: UIUD, "PASSENGERSLIST" and user ID, each with the marker,
                    // then "DISPATCH::" and the trip ID with a final marker. It is encrypted and
                    // sent with "102_" in front like the others.
                    String strPassParam = myApp.getsUIUD() + "[[ENCRYPT]]";
                    strPassParam += "PASSENGERSLIST" + "[[ENCRYPT]]";
                    strPassParam += myApp.getsUserID() + "[[ENCRYPT]]";
                    String TokenizedParams = NOTE.encryptEN(strPassParam + "DISPATCH" + "::" + sTripID + "[[ENCRYPT]]");
                    params.put("TokenizedParams", "102_" + TokenizedParams);
                    WS = "getDataListForEN";
                } else if (arg0[0] == LOAD_FLIGHT_VIEW) {
                    // The flight view and price requests send plain named parameters and no
                    // tokenized string.
                    params.put("tripID", sTripID);
                    params.put("sUIUD", myApp.getsUIUD());
                    params.put("sUserID", myApp.getsUserID());
                    WS = "getFlightViewURLList";

                } else if (arg0[0] == LOAD_TRIP_PRICE) {
                    params.put("sUIUD", myApp.getsUIUD());
                    params.put("iTripID", sTripID);
                    WS = "processGetTripPriceByTripID";
                }

                // An unknown case leaves the service name empty and still makes the call.
                return arg0[0] + "\u00ef\u00bf\u00bd" + Connect.WebService(myApp.getURL(context), WS, params);
            }

            @Override
            protected void onPostExecute(String result) {
                // The bar is dismissed unconditionally here, because every case created one, shown
                // or not.
                ProgressBar.dismiss();
                // xml[0] is the case code and xml[1] the reply. Text after any further separator
                // in the reply is dropped.
                String xml[] = result.split("\u00ef\u00bf\u00bd");

                // A missing or blank reply goes to the failure path at the end. There DataListener
                // resets its count and the loading flag, isError is set, and isBusy is cleared.
                if (xml.length > 1 && !xml[1].trim().equals("")) {

                    if (xml[0].equals("" + LOAD_TRIP_DETAIL)) {
                        Trip_Detail data = Parse.Trip_Detail(xml[1]);
                        // Each part is stored into the entry at indexSelected as it is when the
                        // reply arrives, then counted. The third count, in any order, runs
                        // finishALL.
                        dataParent.get(indexSelected).setTrip_Detail(data);
                        DataListener.finishCASE();
                        // Set by setGoToMyVehicle when tracking was requested before the detail
                        // existed. It is cleared before opening so the screen opens only once.
                        if (isMyVehicle) {
                            isMyVehicle = false;
                            goToMyVehicle(dataParent.get(indexSelected), data);
                        }

                    } else if (xml[0].equals("" + LOAD_PUDO)) {
                        ArrayList<PUDO> data = Parse.PUDO(xml[1]);

                        dataParent.get(indexSelected).setPUDO_List(data);
                        DataListener.finishCASE();
                    } else if (xml[0].equals("" + LOAD_PASSENGER)) {
                        ArrayList<PassengerInfo> data = Parse.PassengerInfo(xml[1]);
                        dataParent.get(indexSelected).setPassengerInfo(data);
                        DataListener.finishCASE();
                    } else if (xml[0].equals("" + LOAD_FLIGHT_VIEW)) {
                        ArrayList<FlightInfo> data = Parse.FlightInfo(xml[1]);
                        // An empty flight list only clears isBusy, so nothing opens.
                        if (data != null && data.size() > 0) {
                            popupFlightView(data);
                        } else isBusy = false;
                    }
                    else if (xml[0].equals("" + LOAD_TRIP_PRICE)) {
                        // The price dialog opens straight from the parsed reply; this path leaves
                        // isBusy as it was.
                        TripTotal tripTotal = Parse.GetTripTotal(xml[1]);
                        DialogDetailTripPrice(context, tripTotal);
                    } else {
                        // A reply with an unrecognised case code is treated like a failed one.
                        DataListener.Exit();
                        isError = true;
                        isBusy = false;
                    }

                } else {
                    DataListener.Exit();
                    isError = true;
                    isBusy = false;
                }
            }// end onPostExecute method
        }

        /**
         * Counts the successful parts of one detail load. MAX_COUNT_CALL of 3 matches the three
         * requests LoadData starts. Count is reset by finishALL and Exit.
         */
        private A4_TripDetail_FullData_Listener DataListener = new A4_TripDetail_FullData_Listener() {
            private int Count, MAX_COUNT_CALL = 3;

            @Override
            public void setContext(Context context, int MAX_COUNT_CALL, NOTE.OnTaskCompleted callback) {
            }

            @Override
            public void TimeCall() {
                // Only the exact third call finishes. finishCASE simply counts through here.
                Count++;
                if (Count == MAX_COUNT_CALL) {
                    finishALL();
                }
            }

            @Override
            public void finishCASE() {
                TimeCall();
            }

            @SuppressLint("SimpleDateFormat")
            @Override
            public void finishALL() {
                // Pickup uses "MM/dd/yy HH:mm" and drop-off uses "MMM dd yyyy hh:mma". A failed
                // parse leaves that date at the current time for the calendar check.
                Date dPUDate = new Date();
                DateFormat format0 = new SimpleDateFormat("MM/dd/yy HH:mm");
                try {
                    dPUDate = format0.parse(dataParent.get(indexSelected).getPUDate()
                            + " "
                            + dataParent.get(indexSelected).getPUTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                DateFormat format1 = new SimpleDateFormat("MMM dd yyyy hh:mma");

                Date dDODate = new Date();
                try {
                    dDODate = format1.parse(dataParent.get(indexSelected).getDODateTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }


                //check Calendar
                MyCalendar myCalendar = new MyCalendar((Activity) context);

                // The calendar check marks whether this trip, with its pickup and drop-off window,
                // is already on the device calendar; the calendar button label follows this flag.
                dataParent.get(indexSelected).setAddedCalender(myCalendar
                        .checkCalendar(dataParent.get(indexSelected).getTripID(), dPUDate, dDODate));

                MyApp myApp = (MyApp) context.getApplicationContext();
                // MyApp receives a clone, so later edits to the list entry do not change the
                // stored selection.
                myApp.setTripSelected(dataParent.get(indexSelected).clone());

                // The redraw calls getChildView again, which now finds all four parts and fills
                // the row through the full LoadData.
                Adapter_trip_list.this.notifyDataSetChanged();
                myApp = (MyApp) context.getApplicationContext();
                // Clearing the flag and the count lets the next selected trip load from scratch.
                myApp.setLoadingTripDetail(false);
                Count = 0;

            }

            // Failure path: it resets the count and releases the loading flag, so a later bind can
            // retry.
            @Override
            public void Exit() {
                MyApp myApp = (MyApp) context.getApplicationContext();
                myApp.setLoadingTripDetail(false);
                Count = 0;
            }
        };

    }

    // Builds a flight query URL from the stop and starts TaskVerifyFlight with the stop's address
    // type and the paired flight view link.
    private void checkFlightStatus(PUDO itemPUDO, PUDOList itemPUDOList) {

        url = ((MyApp) context.getApplicationContext()).getLoginP().getFlightViewVerifyURL();

        // ACID joins airline code and flight number: airline "XY" with flight "123" gives
        // "ACID=XY123".
        url += "ACID=" + itemPUDO.getAirline() + itemPUDO.getFlight_Nbr();

        // FlightTimeDesc is read as "MMM dd yyyy h:mma" and rewritten as yyyyMMdd.
        String date = NOTE.convertDateToString(NOTE.convertStringToDate(itemPUDO.getFlightTimeDesc(), "MMM dd yyyy h:mma"), "yyyyMMdd");

        // Type "D" queries by departure airport and date; every other type queries by arrival
        // airport and date.
        if (itemPUDO.getAddrType().equals("D")) {
            url += "&DEPAP=" + itemPUDO.getAirportCD() + "&DEPDATE=" + date;
        } else {
            url += "&ARRAP=" + itemPUDO.getAirportCD() + "&ARRDATE=" + date;
        }
        url += "&dateTimeType=Local&scheduleDateTime=On";

        // All whitespace is removed, including any in the base URL and in the stop's fields, so
        // the query carries no spaces.
        url = url.replaceAll("\\s", "");

        MyLog.w("Url :", url);

        // The URL is passed through the url field, which TaskVerifyFlight reads in the background.
        new TaskVerifyFlight(itemPUDO.getAddrType(), itemPUDOList.getFlightViewURL()).execute();
    }

    // Fetches the flight status from url. An in-air flight with a known link goes on to the flight
    // picture list; any other result opens the status popup or a no-information message.
    private class TaskVerifyFlight
            extends AsyncTask<Integer, String, String> {
        private MyProcessBar ProgressBar;
        /**
         * Type picks departure or arrival fields in the popup. Link is the stop's flight view URL,
         * used only to decide whether the picture list is fetched.
         */
        private String Type = "", Link = "";

        public TaskVerifyFlight(String Type, String Link) {
            this.Type = Type;
            this.Link = Link;
        }

        @Override
        protected void onPreExecute() {
            if (!NOTE.isNetworkAvailable(context)) cancel(true);
            ProgressBar = new MyProcessBar(context, android.R.style.Theme_Translucent_NoTitleBar);
            ProgressBar.setCancelable(true);
            ProgressBar.show();
        }// end onPreExecute method

        @Override
        protected void onCancelled() {
            ProgressBar.dismiss();
            cancel(true);
            MyLog.w("TASK CANCEL", "Error ............................");
        }

        @Override
        protected String doInBackground(Integer... arg0) {
            // Reads the url field when it runs, so a second checkFlightStatus before this runs
            // would change the request.
            return Connect.Connect(url);
        }

        @Override
        protected void onPostExecute(String result) {
            if (ProgressBar.isShowing()) ProgressBar.dismiss();
            try {
                // An empty string from checkDataFlightData is the go-ahead. Anything else, or any
                // exception while parsing, shows the no-information message.
                if (ParserDOM_XML.checkDataFlightData(result).equals("")) {
                    verifiedFlight = ParserDOM_XML.getFlightDataS(result, Type);
                    // An "InAir" status with a non-empty link fetches the picture list; otherwise
                    // the status popup reads verifiedFlight.
                    if (verifiedFlight.getStatus().equals("InAir")&&!Link.equals("")) {
                        new TaskProcessFlight().execute();
                    } else popupFlightInfo(Type);

                } else
                    NOTE.creatMsgBox(context, "Flight Details", "No real time information available for this request", "OK");

            } catch (Exception ex) {
                NOTE.creatMsgBox(context, "Flight Details", "No real time information available for this request", "OK");
            }

        }// end onPostExecute method
    }


    // Fetches the flight picture list for the current sTripID after an in-air check and opens
    // popupFlightView when the list is not empty.
    private class TaskProcessFlight
            extends AsyncTask<Integer, String, String> {
        private MyProcessBar ProgressBar;

        @Override
        protected void onPreExecute() {
            if (!NOTE.isNetworkAvailable(context)) cancel(true);
            ProgressBar = new MyProcessBar(context, android.R.style.Theme_Translucent_NoTitleBar);
            ProgressBar.setCancelable(true);
            ProgressBar.show();
        }// end onPreExecute method

        @Override
        protected void onCancelled() {
            ProgressBar.dismiss();
            cancel(true);
            MyLog.w("TASK CANCEL", "Error ............................");
        }

        @Override
        protected String doInBackground(Integer... arg0) {
            MyApp myApp = (MyApp) context.getApplicationContext();
            HashMap<String, String> params = new HashMap<String, String>();
            String WS = "getFlightViewURLList";

            params.put("tripID", sTripID);
            params.put("sUIUD", myApp.getsUIUD());
            params.put("sUserID", myApp.getsUserID());

            // The result starts with the separator so that, after the split, xml[1] holds the
            // reply, matching TaskProcess's layout with an empty case code.
            return "\u00ef\u00bf\u00bd" + Connect.WebService(myApp.getURL(context), WS, params);

        }

        @Override
        protected void onPostExecute(String result) {
            if (ProgressBar.isShowing()) ProgressBar.dismiss();
            String xml[] = result.split("\u00ef\u00bf\u00bd");
            if (xml.length > 1 && !xml[1].trim().equals("")) {
                ArrayList<FlightInfo> data = Parse.FlightInfo(xml[1]);
                if (data != null && data.size() > 0) {
                    popupFlightView(data);
                } else isBusy = false;
            }
        }// end onPostExecute method
    }

    // Reads verifiedFlight as set by TaskVerifyFlight, so that task must finish first. "D" shows
    // departure fields and any other type shows arrival fields.
    private void popupFlightInfo(String Type) {
        final Dialog m_dialog = new Dialog(context, R.style.myDialog);
        m_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        m_dialog.setContentView(R.layout.dialog_flight_info);
        m_dialog.getWindow().getAttributes().windowAnimations = R.style.RightToCenter;
        m_dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        TextView tvFlightInfo = (TextView) m_dialog.findViewById(R.id.tvFlightInfo);
        TextView tvFlightStatus = (TextView) m_dialog.findViewById(R.id.tvFlightStatus);
        TextView tvDep = (TextView) m_dialog.findViewById(R.id.tvDep);
        TextView tvGate = (TextView) m_dialog.findViewById(R.id.tvGate);
        TextView tvBaggage = (TextView) m_dialog.findViewById(R.id.tvBaggage);

        // Both branches read verifiedFlight, which must already hold a parsed result.
        tvFlightStatus.setText("Status:  " + verifiedFlight.getStatus());

        if (Type.equals("D")) {
            tvFlightInfo.setText(verifiedFlight.getDepAirportCode() + " " + verifiedFlight.getAirlineCode() + " " + verifiedFlight.getFlightNumber());
            tvDep.setText("Departure time: " + verifiedFlight.getDepAirportDateTime());
            tvGate.setText("Terminal - Gate: " + verifiedFlight.getDepTerminal());
            tvBaggage.setText("Baggage Claim: " + verifiedFlight.getDepBaggage());
        } else {
            tvFlightInfo.setText(verifiedFlight.getArrAirportCode() + " " + verifiedFlight.getAirlineCode() + " " + verifiedFlight.getFlightNumber());
            tvDep.setText("Arrival time: " + verifiedFlight.getArrAirportDateTime());
            tvGate.setText("Terminal - Gate: " + verifiedFlight.getArrTerminal());
            tvBaggage.setText("Baggage Claim: " + verifiedFlight.getArrBaggage());
        }

        Button btnYes = (Button) m_dialog.findViewById(R.id.btnYes);
        m_dialog.setOnCancelListener(new OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                m_dialog.cancel();
            }
        });

        btnYes.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                m_dialog.cancel();
            }
        });

        m_dialog.show();
    }


    // Pages through the flight pictures one item at a time with Previous and Next or by tapping
    // the list. Each new selection downloads that item's picture into ivFlightPicture. Back and
    // cancel clear isBusy.
    private void popupFlightView(final ArrayList<FlightInfo> data) {
        final Dialog m_dialog = new Dialog(context, R.style.myDialog);
        m_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        m_dialog.setContentView(R.layout.a4_trip_list_popup_flight_view);
        m_dialog.getWindow().getAttributes().windowAnimations = R.style.RightToCenter;
        m_dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);


        TextView tvTitle = (TextView) m_dialog.findViewById(R.id.tvTitle);
        Button btn_top_1 = (Button) m_dialog.findViewById(R.id.btn_top_1);
        Button btn_top_2 = (Button) m_dialog.findViewById(R.id.btn_top_2);
        Button btn_bottom_1 = (Button) m_dialog.findViewById(R.id.btn_bottom_1);
        Button btn_bottom_2 = (Button) m_dialog.findViewById(R.id.btn_bottom_2);
        Button btn_bottom_3 = (Button) m_dialog.findViewById(R.id.btn_bottom_3);
        Button btn_bottom_4 = (Button) m_dialog.findViewById(R.id.btn_bottom_4);

        // Kept in the field so TaskLoadFlightPicture, which has no reference to the dialog, can
        // draw into this dialog's image.
        ivFlightPicture = (ImageView) m_dialog.findViewById(R.id.ivFlightPicture);

        btn_top_1.setVisibility(View.VISIBLE);
        btn_top_2.setVisibility(View.INVISIBLE);
        btn_bottom_1.setVisibility(View.VISIBLE);
        btn_bottom_2.setVisibility(View.INVISIBLE);
        btn_bottom_3.setVisibility(View.INVISIBLE);
        btn_bottom_4.setVisibility(View.VISIBLE);
        btn_top_1.setText("Back");
        btn_bottom_1.setText("Previous");
        btn_bottom_4.setText("Next");
        tvTitle.setText("Flight Info");


        NOTE.setTextFont(context, Color.BLACK, btn_bottom_1, btn_bottom_4);

        btn_top_1.setBackgroundResource(R.drawable.button_black);

        // LinearLayout margins are in pixels, so these are 10 px on each side whatever the screen
        // density.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        params.leftMargin = 10;
        params.rightMargin = 10;

        btn_bottom_1.setLayoutParams(params);
        btn_bottom_4.setLayoutParams(params);
        btn_top_1.setLayoutParams(params);


        final Adapter_Flight_Info adapter = new Adapter_Flight_Info(context, 0, data);

        final ListView lvDetail = (ListView) m_dialog.findViewById(R.id.listView);
        lvDetail.setDividerHeight(1);
        lvDetail.setAdapter(adapter);
        lvDetail.setItemsCanFocus(true);
        lvDetail.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Tapping the current item does nothing. A new item is selected and its picture
                // loaded, and then Previous is disabled on the first item, Next on the last item,
                // and both are enabled in between.
                if (adapter.getSelectedIndex() != position) {
                    FlightInfo fi = (FlightInfo) arg0.getItemAtPosition(position);
                    adapter.setItemSelected(position);
                    new TaskLoadFlightPicture().execute(fi.getSurl());

                    if (adapter.getSelectedIndex() == 0) {
                        btn_bottom_1.setEnabled(false);
                        btn_bottom_4.setEnabled(true);
                    } else if (adapter.getSelectedIndex() == data.size() - 1) {
                        btn_bottom_4.setEnabled(false);
                        btn_bottom_1.setEnabled(true);
                    } else {
                        btn_bottom_1.setEnabled(true);
                        btn_bottom_4.setEnabled(true);
                    }
                }
            }
        });

        // The dialog opens on item 0, so Previous starts disabled. Next starts disabled only when
        // there is a single item.
        btn_bottom_1.setEnabled(false);
        if (data.size() == 1) btn_bottom_4.setEnabled(false);

        m_dialog.setOnCancelListener(new OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                // Releases the picture's drawables and the isBusy guard on every close, including
                // Back, which cancels the dialog.
                NOTE.unbindDrawables(ivFlightPicture);
                isBusy = false;
            }
        });
        OnClickListener listenner = new OnClickListener() {
            public void onClick(View v) {
                if (v == btn_top_1) {

                    isBusy = false;
                    m_dialog.cancel();
                } else {
                    if (v == btn_bottom_1) {
                        // Previous steps back only from an index above 0, then applies the same
                        // enable rules.
                        if (adapter.getSelectedIndex() > 0) {
                            adapter.setItemSelected(adapter.getSelectedIndex() - 1);
                            new TaskLoadFlightPicture().execute(adapter.getItemSelected().getSurl());
                            if (adapter.getSelectedIndex() == 0) {
                                btn_bottom_1.setEnabled(false);
                                btn_bottom_4.setEnabled(true);
                            } else if (adapter.getSelectedIndex() == data.size() - 1) {
                                btn_bottom_4.setEnabled(false);
                                btn_bottom_1.setEnabled(true);
                            } else {
                                btn_bottom_1.setEnabled(true);
                                btn_bottom_4.setEnabled(true);
                            }
                        }
                    } else {
                        // Next relies on being disabled at the last item to keep the incremented
                        // index inside the list.
                        if (v == btn_bottom_4 && adapter.getSelectedIndex() <= data.size() - 1) {
                            adapter.setItemSelected(adapter.getSelectedIndex() + 1);
                            new TaskLoadFlightPicture().execute(adapter.getItemSelected().getSurl());
                            if (adapter.getSelectedIndex() == 0) {
                                btn_bottom_1.setEnabled(false);
                                btn_bottom_4.setEnabled(true);
                            } else if (adapter.getSelectedIndex() == data.size() - 1) {
                                btn_bottom_4.setEnabled(false);
                                btn_bottom_1.setEnabled(true);
                            } else {
                                btn_bottom_1.setEnabled(true);
                                btn_bottom_4.setEnabled(true);
                            }
                        }
                    }
                }
            }
        };

        btn_top_1.setOnClickListener(listenner);
        btn_bottom_1.setOnClickListener(listenner);
        btn_bottom_4.setOnClickListener(listenner);

        m_dialog.show();

        // Selection and the first download start after show, so the first picture loads into the
        // visible dialog.
        adapter.setItemSelected(0);
        new TaskLoadFlightPicture().execute(adapter.getItemSelected().getSurl());
    }

    // Downloads one picture into a fixed temp file and shows it in ivFlightPicture; every run
    // reuses that one file.
    private class TaskLoadFlightPicture
            extends AsyncTask<String, String, String> {
        private MyProcessBar ProgressBar;
        private String file_path;

        @Override
        protected void onPreExecute() {
            if (!NOTE.isNetworkAvailable(context)) cancel(true);
            ProgressBar = new MyProcessBar(context, R.style.myDialogNoBackground);
            ProgressBar.setCancelable(true);
            ProgressBar.show();
        }// end onPreExecute method

        @Override
        protected void onCancelled() {
            ProgressBar.dismiss();
            MyLog.w("TASK CANCEL", "Error ............................");
        }

        @Override
        protected String doInBackground(String... arg0) {
            try {

                //From Server
                file_path = context.getFilesDir().getPath();
                // Every download goes to the same file, files/temp/1.jpg, overwriting the last
                // one. onPostExecute then reads whatever that file holds. The last one is removed
                // first, so a failed download shows no picture; the failure is only logged.
                file_path = file_path + "/temp/" + 1 + ".jpg";
                new File(file_path).delete();

                // Stores the download as "1.jpg" under the "temp" folder, the same path deleted
                // above.
                Connect.DownLoadImage(context, arg0[0], 1 + ".jpg", "temp");


            } catch (Exception e) {
                MyLog.e("Unload Image", e.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            ProgressBar.dismiss();
            // Reads back whatever is in the file. A null bitmap clears the image view.
            Bitmap mBitmap = Connect.getBitmapByPath(context, file_path);
            ivFlightPicture.setImageBitmap(mBitmap);
        }// end onPostExecute method

    }

    // Keeps one group open by collapsing the previously expanded one first. That collapse runs
    // onGroupCollapsed, which clears the selection and hides the bottom bar. The lines that follow
    // then set the new selection and show the bar, so this order must stay.
    @Override
    public void onGroupExpanded(int groupPosition) {

        if (groupPosition != lastExpandedGroupPosition) {
            lvTrip.collapseGroup(lastExpandedGroupPosition);
        }
        super.onGroupExpanded(groupPosition);
        lastExpandedGroupPosition = groupPosition;
        MyApp myApp = (MyApp) context.getApplicationContext();
        // MyApp records the open position and the trip, and the bottom bar's unread count is
        // copied from that trip. Zero hides the count.
        myApp.setIndexSelected_Backup(groupPosition);

        myApp.setTripSelected(getFullData(groupPosition));
        linearBottom.setVisibility(View.VISIBLE);
        if (getFullData(groupPosition).getNewMessageCount() > 0) {
            tvNewMessageCount.setText("" + String.valueOf(getFullData(groupPosition).getNewMessageCount()));
            tvNewMessageCount.setVisibility(View.VISIBLE);
        } else {
            tvNewMessageCount.setVisibility(View.GONE);
        }
    }

    // Clears MyApp's selection, with -1 as the stored position, and hides the bottom bar whenever
    // a group closes, including the automatic collapse in onGroupExpanded.
    @Override
    public void onGroupCollapsed(int groupPosition) {
        super.onGroupCollapsed(groupPosition);
        MyApp myApp = (MyApp) context.getApplicationContext();
        myApp.setIndexSelected_Backup(-1);
        myApp.setTripSelected(null);
        linearBottom.setVisibility(View.GONE);
    }

    // Returns true for granted and false for denied; any other check result throws
    // IllegalStateException.
    public boolean isPermissionGranted(String Permission) {
        int permissionCheck = ContextCompat.checkSelfPermission(context, Permission);
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else if (permissionCheck == PackageManager.PERMISSION_DENIED) {
            return false;
        }
        throw new IllegalStateException("Cannot check permission " + Permission);
    }

    // Finishes a call that was waiting on CALL_PHONE. Code 205 dials PhoneTrip and code 6 dials
    // PhoneCompany, the codes the two call dialogs pass to requestPermissions. Any other code, or
    // a denial, does nothing.
    @SuppressLint("MissingPermission")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull  int[] grantResults) {
        switch (requestCode) {
            case 205:
                //Call the chauffeur
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + NOTE.un_PhoneFormat(PhoneTrip)));
                    ((Activity) context).startActivityForResult(intent, 3333);
                }
                break;
            case 6:
                //Call the company
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + NOTE.un_PhoneFormat(PhoneCompany)));
                    ((Activity) context).startActivityForResult(intent, 3333);
                }
                break;
            default:
                break;
        }
    }
}
