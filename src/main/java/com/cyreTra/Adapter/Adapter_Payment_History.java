/*
 * Fills rows of the given layout from PaymentHistory items. PayMethod decides whether a row shows
 * card or account text. One selected position is painted light blue, and setItemSelected and
 * clearSelect change it and redraw every row.
 */
package com.cyreTra.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cyreTra.Main_elite.R;
import com.cyreTra.Object.PaymentHistory;
import com.cyreTra.Util.NOTE;

import java.util.ArrayList;

/**
 * The saved payments of BS_5_Payment_Type and A5_Profile_Payment: a card by its type, name and
 * hidden number, a billing account by its name and number (marked when on hold); the selected row
 * is marked.
 */
public class Adapter_Payment_History extends ArrayAdapter<PaymentHistory> {
    private final int resource;
    /**
     * -1 means nothing is selected; clearSelect returns to it.
     */
    private int selected = -1;

    public Adapter_Payment_History(Context context, int resource, ArrayList<PaymentHistory> list) {
        super(context, resource, list);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(resource, parent, false);
        PaymentHistory item = getItem(position);
        // PayMethod "4" marks a billing account, and any other value is shown as a card. A card's
        // CustomerAcct goes through NOTE.decrypt and then NOTE.hiddenNumberCreditCard, while an
        // account number is shown as stored.
        boolean account = item.getPayMethod().equals("4");
        ((TextView) row.findViewById(R.id.tvPayType)).setText(item.getPayType()
                + (account && item.getAccountOnHold().equals("1") ? " (on hold)" : ""));
        ((TextView) row.findViewById(R.id.tvAccount)).setText(item.getAcctName() + "  "
                + (account ? item.getCustomerAcct() : NOTE.hiddenNumberCreditCard(NOTE.decrypt(item.getCustomerAcct()))));
        // The colour is set on every call because a recycled row keeps whatever background it last
        // had.
        row.setBackgroundColor(position == selected ? 0xFFB3D4FC : Color.WHITE);
        return row;
    }

    public void setItemSelected(int position) {
        selected = position;
        notifyDataSetChanged();
    }

    public void clearSelect() {
        setItemSelected(-1);
    }
}
