package com.cyreTra.Util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Patterns;
import android.view.Gravity;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.Normalizer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import com.cyreTra.Main_elite.R;

/**
 * Shared helpers of the screens: dates, phone numbers, fonts, message boxes, the network check
 * and the request encoding (the AES of VODconnect).
 */
public class NOTE {

    /**
     * Told when a batch of downloads has ended, with whether all of them succeeded.
     */
    public interface OnTaskCompleted {
        void UpdateDone(boolean isDone);
    }

    public static String encryptEN(String plainText) {
        return VODconnect.encrypt(plainText, true);
    }

    public static String encrypt(String plainText, boolean isEncryptData) {
        return VODconnect.encrypt(plainText, isEncryptData);
    }

    public static String decrypt(String cipherText) {
        return VODconnect.decrypt(cipherText);
    }

    /**
     * Replaces accented letters by their plain ASCII letters, as the web service expects.
     */
    public static String Convert_UTF8_To_ASCII(String value) {
        if (value == null) return "";
        return Normalizer.normalize(value, Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
    }

    public static String convertDateToString(Date date, String format) {
        if (date == null) return "";
        return new SimpleDateFormat(format, Locale.US).format(date);
    }

    /**
     * Returns null when the text does not match the format.
     */
    public static Date convertStringToDate(String text, String format) {
        try {
            return new SimpleDateFormat(format, Locale.US).parse(text);
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }

    /**
     * Rewrites a date text from one format into another; "" when it does not match.
     */
    public static String convertStringDateToStringDateNewFormat(String text, String fromFormat, String toFormat) {
        return convertDateToString(convertStringToDate(text, fromFormat), toFormat);
    }

    /**
     * Formats a ten-digit number as (123) 456-7890; other numbers are returned as given.
     */
    public static String PhoneFormat(String phone) {
        String digits = un_PhoneFormat(phone);
        if (digits.length() != 10) return phone == null ? "" : phone;
        return "(" + digits.substring(0, 3) + ") " + digits.substring(3, 6) + "-" + digits.substring(6);
    }

    /**
     * Keeps only the digits of a phone number.
     */
    public static String un_PhoneFormat(String phone) {
        return phone == null ? "" : phone.replaceAll("[^0-9]", "");
    }

    public static void setTextFont(Context context, int color, TextView... views) {
        for (TextView v : views) {
            if (v != null) {
                v.setTextColor(color);
                v.setTypeface(Typeface.DEFAULT_BOLD);
            }
        }
    }

    /**
     * True when a network is connected; otherwise tells the user so.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (isNetworkAvailable_NoSMS(context)) return true;
        Toast.makeText(context, "No network connection!", Toast.LENGTH_LONG).show();
        return false;
    }

    public static boolean isNetworkAvailable_NoSMS(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Drops the drawables and listeners of a view tree so that a closed popup frees its images.
     */
    public static void unbindDrawables(View view) {
        if (view == null) return;
        if (view.getBackground() != null) view.getBackground().setCallback(null);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    public static void creatMsgBox(Context context, String title, String message, String button) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(button, null).show();
    }

    public static void MsgBox(Context context, String title, String message, String button) {
        creatMsgBox(context, title, message, button);
    }

    /**
     * A message box with a left and, unless its text is null, a right button; the caller sets
     * what the buttons do through event.
     */
    public static Dialog MsgBox_Chuan(Context context, int titleGravity, String title, int messageGravity,
                                      String message, String left, String right, OnEventDialogInterface event) {
        Dialog dialog = new Dialog(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(24, 24, 24, 24);
        TextView tvTitle = new TextView(context);
        tvTitle.setGravity(titleGravity);
        tvTitle.setText(title);
        TextView tvMessage = new TextView(context);
        tvMessage.setGravity(messageGravity);
        tvMessage.setText(message);
        Button btnLeft = new Button(context);
        btnLeft.setText(left);
        Button btnRight = new Button(context);
        btnRight.setText(right);
        btnRight.setVisibility(right == null ? View.GONE : View.VISIBLE);
        LinearLayout buttons = new LinearLayout(context);
        buttons.addView(btnLeft);
        buttons.addView(btnRight);
        root.addView(tvTitle);
        root.addView(tvMessage);
        root.addView(buttons);
        dialog.setContentView(root);
        if (event != null) event.returnDialong_ButtonLeftRight(dialog, btnLeft, btnRight);
        dialog.show();
        return dialog;
    }

    public static float convertDpToPixel(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static boolean isEmailValid(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * A message box with up to two buttons: a button whose text is "" is hidden, one without a
     * listener just closes the box. The box is handed to event before it is shown.
     */
    public static void creatMsgBoxYesNo(Context context, String title, String message,
                                         String left, final View.OnClickListener leftListener,
                                         String right, final View.OnClickListener rightListener,
                                         final OnClickYesNoDialogInterface event) {
        MsgBox_Chuan(context, Gravity.CENTER, title, Gravity.CENTER, message, left, right.equals("") ? null : right,
                new OnEventDialogInterface() {
                    @Override
                    public void returnDialong_ButtonLeftRight(final Dialog dialog, Button btnLeft, Button btnRight) {
                        View.OnClickListener close = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.cancel();
                            }
                        };
                        btnLeft.setOnClickListener(leftListener != null ? leftListener : close);
                        btnRight.setOnClickListener(rightListener != null ? rightListener : close);
                        event.returnDialog(dialog);
                    }
                });
    }

    // The trip list (Adapter_trip_list).
    public static void stopMyService(Context context, Class<?> service) {
        context.stopService(new Intent(context, service));
    }

    /**
     * The text without any of the given characters.
     */
    public static String RemoveCharacters(String text, String characters) {
        for (char c : characters.toCharArray()) text = text.replace(String.valueOf(c), "");
        return text;
    }

    /**
     * The picture enlarged over the screen; a tap or Back closes it and tells cancel.
     */
    public static void MsgBoxImage(Context context, Drawable picture, DialogInterface.OnCancelListener cancel) {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ImageView iv = new ImageView(context);
        iv.setImageDrawable(picture);
        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.setContentView(iv);
        dialog.setOnCancelListener(cancel);
        dialog.show();
    }

    /**
     * Downloads the picture at a full address into the image view.
     */
    public static class ShowImageFromURL extends AsyncTask<String, Void, Bitmap> {
        private final ImageView view;

        public ShowImageFromURL(ImageView view) {
            this.view = view;
        }

        @Override
        protected Bitmap doInBackground(String... url) {
            try (InputStream in = new URL(url[0]).openStream()) {
                return BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                MyLog.e("ShowImageFromURL", e.toString());
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            view.setImageBitmap(bitmap);
        }
    }

    /**
     * The white-label builds: each company's build of the app has its own package name, and a
     * few texts and colours differ for them.
     */
    private static boolean isCompany(Context context, String company) {
        return context.getPackageName().toLowerCase(Locale.US).contains(company);
    }

    public static boolean isGreene(Context context) { return isCompany(context, "greene"); }
    public static boolean isABC(Context context) { return isCompany(context, "abc"); }
    public static boolean isTristar(Context context) { return isCompany(context, "tristar"); }
    public static boolean isBoston(Context context) { return isCompany(context, "boston"); }
    public static boolean isPontarelli(Context context) { return isCompany(context, "pontarelli"); }
    public static boolean isConcierge(Context context) { return isCompany(context, "concierge"); }
    public static boolean isGlobalLimo(Context context) { return isCompany(context, "globallimo"); }
    public static boolean isPremier(Context context) { return isCompany(context, "premier"); }
    public static boolean isELC(Context context) { return isCompany(context, "elc"); }
    public static boolean isVipLimos(Context context) { return isCompany(context, "viplimos"); }
    public static boolean isGlobal(Context context) { return isCompany(context, "global"); }
    public static boolean isSignature(Context context) { return isCompany(context, "signature"); }
    public static boolean isZBest(Context context) { return isCompany(context, "zbest"); }
    public static boolean isHY(Context context) { return isCompany(context, "hy"); }

    public static void setTextColorForListControl(int color, TextView... views) {
        for (TextView v : views) v.setTextColor(color);
    }

    public static void setTextUpperCaseForListControl(TextView... views) {
        for (TextView v : views) v.setText(v.getText().toString().toUpperCase(Locale.US));
    }

    /**
     * Asks whether to cancel the order being booked; YES drops the reservation and closes the
     * booking (the hub BS_0_Main closes when it sees ExitMakeReservation).
     */
    public static void DialogCancelOrder(final Activity activity, int BookType) {
        final Dialog dialog = new Dialog(activity, R.style.myDialog);
        dialog.setContentView(R.layout.dialog_cancel_order);
        ((TextView) dialog.findViewById(R.id.tvTitle)).setText("Cancel Order");
        ((TextView) dialog.findViewById(R.id.tvTextMessage)).setText(BookType == 7
                ? "Do you want to cancel the changes to this trip?" : "Do you want to cancel this order?");
        dialog.findViewById(R.id.btnNo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.findViewById(R.id.btnYes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApp store = (MyApp) activity.getApplicationContext();
                store.setReservation_BS(null);
                store.setExitMakeReservation(true);
                dialog.cancel();
                activity.finish();
            }
        });
        dialog.show();
    }

    // The trip's messages (Adapter_trip_list_message).
    public static Date getDateFromCurrentDate_AddDays(int days) {
        return new Date(System.currentTimeMillis() + days * 86400000L);
    }

    /**
     * A card number as shown: every digit but the last four replaced by X.
     */
    public static String hiddenNumberCreditCard(String number) {
        if (number == null || number.length() <= 4) return number == null ? "" : number;
        return number.substring(0, number.length() - 4).replaceAll(".", "X") + number.substring(number.length() - 4);
    }

    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * False, with a message, when the login's PaymethodRestriction lists the pay method (as
     * ";method,").
     */
    public static boolean checkPaymethodRestriction(Context context, String payMethod) {
        MyApp store = (MyApp) context.getApplicationContext();
        if (!store.getLoginP().getPaymethodRestriction().contains(";" + payMethod + ",")) return true;
        creatMsgBox(context, "", "This payment method can not be used. Please choose another one.", "OK");
        return false;
    }

    /**
     * Checks a card before it is used, telling the user what is wrong: the name, the number (digits
     * passing the Luhn check, starting as its card type does; a card kept at the payment gateway,
     * eBizToken, is not checked), the expiry MM/yyyy not past, and the CVV when given (4 digits
     * for American Express, else 3).
     */
    public static boolean ValidatePaymentInfo(Context context, String name, String number, String expDate,
                                              String payType, String cvv, String eBizToken) {
        String message = "";
        Date exp = convertStringToDate(expDate, "MM/yyyy");
        Calendar end = Calendar.getInstance();
        if (exp != null) {
            end.setTime(exp);
            end.add(Calendar.MONTH, 1);
        }
        String prefix = payType.equals("American Express") ? "3[47]" : payType.equals("Visa") ? "4"
                : payType.equals("Master Card") ? "(5[1-5]|2[2-7])" : payType.equals("Discover") ? "6"
                : payType.equals("Diners Club") ? "3[068]" : payType.equals("JCB") ? "35" : "";
        if (name.trim().equals("")) {
            message = "Please enter the name on the card!";
        } else if (eBizToken.equals("") && (!number.matches("\\d{13,19}") || !number.matches(prefix + "\\d*") || !luhn(number))) {
            message = "Invalid " + payType + " card number!";
        } else if (exp == null || !expDate.matches("\\d{2}/\\d{4}")) {
            message = "Please enter the expiration date as MM/YYYY!";
        } else if (!new Date().before(end.getTime())) {
            message = "This card has expired!";
        } else if (!cvv.equals("") && !cvv.matches(payType.equals("American Express") ? "\\d{4}" : "\\d{3}")) {
            message = "Invalid CVV!";
        }
        if (message.equals("")) return true;
        creatMsgBox(context, "Error", message, "OK");
        return false;
    }

    private static boolean luhn(String number) {
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int d = number.charAt(number.length() - 1 - i) - '0';
            sum += i % 2 == 0 ? d : (d * 2 > 9 ? d * 2 - 9 : d * 2);
        }
        return sum % 10 == 0;
    }

    /**
     * What the confirmation step (BS_7_Order_Confirmation) returns to the booking hub: back to
     * the menu (timed out), back to the hub (Summary), back to get a new rate, booked.
     */
    public static final int RESULT_BACK_MENU = 2, RESULT_BACK_ONLY = 3, RESULT_BACK_GET_RATE = 4, BOOK_SUCCESSFULLY = 5;

    /**
     * ValidatePaymentInfo for a saved card being changed, which keeps no CVV.
     */
    public static boolean ValidatePaymentInfoDefault(Context context, String name, String number, String expDate,
                                                     String payType, String eBizToken) {
        return ValidatePaymentInfo(context, name, number, expDate, payType, "", eBizToken);
    }
}
