/*
 * Renders trip message rows with sender, text and a relative timestamp, and supports an edit mode
 * in which messages from others can be checked. The constructor writes each message's index into
 * the message itself. Selection state also lives on the MessageDetail objects, so
 * clearAllItemSelected, selectedItem, getAllItemSelected and isCheckedOnListView all read or
 * change the same flags that getView shows. Nothing here calls notifyDataSetChanged, so toggling
 * edit mode or selection shows only when rows are next bound.
 */
package com.cyreTra.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cyreTra.Main_elite.R;
import com.cyreTra.Object.MessageDetail;
import com.cyreTra.Util.NOTE;

import java.util.ArrayList;
import java.util.Date;

public class Adapter_trip_list_message extends ArrayAdapter<MessageDetail> {
	private int textViewResourceId;
	private String sCustomerID;
	private ArrayList<MessageDetail> data;
	private LayoutInflater mInflater;
	private boolean isEdit = false;

	/**
	 * show all messages constructor
	 */
	public Adapter_trip_list_message(Context context, int textViewResourceId,
			ArrayList<MessageDetail> data, String CustomerID) {
		super(context, textViewResourceId, data);
		this.textViewResourceId = textViewResourceId;
		sCustomerID = CustomerID;
		this.data = data;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Runs once at construction, so the indices follow the list order at that time.
		setPosition();
	}

	/**
	 * set default index to each message
	 */
	private void setPosition() {
		int i = 0;
		int size = data.size();
		for (i = 0; i < size; i++) {
			MessageDetail MSG = data.get(i);
			MSG.setMessagePos(i);
		}
	}

	/**
	 * clear all selected
	 */
	public void clearAllItemSelected() {
		int i = 0;
		int size = data.size();

		for (i = 0; i < size; i++) {
			MessageDetail MSG = data.get(i);
			MSG.setSelected(false);
		}
	}

	/**
	 * get all selected message
	 */
	public ArrayList<MessageDetail> getAllItemSelected() {
		int i = 0;
		int size = data.size();
		// Selected messages are returned in list order; the list is empty when nothing is
		// selected.
		ArrayList<MessageDetail> items = new ArrayList<MessageDetail>();

		for (i = 0; i < size; i++) {
			MessageDetail MSG = data.get(i);
			if (MSG.isSelected()) {
				items.add(MSG);
			}
		}

		return items;
	}

	/**
	 * start choose messages to delete
	 */
	public void editMessagesList() {
		// Each call flips the mode, so two calls restore the previous state.
		if (isEdit) {
			isEdit = false;
		} else {
			isEdit = true;
		}
	}

	/**
	 * choose messages to delete
	 */
	public void selectedItem(int pos) {
		MessageDetail MSG;
		MSG = data.get(pos);

		if (MSG.isSelected()) {
			MSG.setSelected(false);
		} else {
			MSG.setSelected(true);
		}
	}

	/**
	 * verify if any message is selected
	 */
	public boolean isCheckedOnListView() {
		int i = 0;
		int size = data.size();
		MessageDetail MSG;

		for (i = 0; i < size; i++) {
			MSG = data.get(i);
			if (MSG.isSelected()) {
				return true;
			}
		}

		return false;
	}

	// compares the calendar day of two dates
	private boolean isSameDay(Date first, Date second) {
		// The deprecated Date getters read fields in the device's default time zone, and only
		// equality matters here. For example, 23:50 and 00:10 on the next day differ in getDate,
		// so they count as different days.
		return first.getYear() == second.getYear()
				&& first.getMonth() == second.getMonth()
				&& first.getDate() == second.getDate();
	}

	@Override
	public View getView(int position, final View convertView, ViewGroup parent) {
		View v = convertView;
		ViewTripListMessage viewHolder;
		MessageDetail MSG;

		if (v == null) {
			v = mInflater.inflate(textViewResourceId, parent, false);

			viewHolder = new ViewTripListMessage(v);

			viewHolder.tvColumn1 = (TextView) v.findViewById(R.id.tvColumn1);
			viewHolder.tvColumn2 = (TextView) v.findViewById(R.id.tvColumn2);
			viewHolder.tvColumn3 = (TextView) v.findViewById(R.id.tvColumn3);
			viewHolder.cbChoose = (CheckBox) v.findViewById(R.id.cbChoose);
			v.setTag(viewHolder);

		} else {

			viewHolder = (ViewTripListMessage) v.getTag();
		}

		MSG = this.data.get(position);
		if (MSG != null) {
			if (isEdit) {
				// if message id is Me,hide checkbox
				if (sCustomerID.equals(MSG.getMessageFrom())) {
					viewHolder.cbChoose.setVisibility(View.INVISIBLE);
				} else {
					viewHolder.cbChoose.setVisibility(View.VISIBLE);
				}

			} else {
				// Outside edit mode the checkbox is GONE and gives up its space.
				viewHolder.cbChoose.setVisibility(View.GONE);
			}

			// set position to checkbox
			viewHolder.cbChoose.setTag(position);

			String MessageFUName = "";

			// own messages are purple, others black
			if (sCustomerID.equals(MSG.getMessageFrom())) {
				MessageFUName = "Me: ";
				viewHolder.tvColumn1.setTextColor(Color.parseColor("#8C0BBF"));
				viewHolder.tvColumn2.setTextColor(Color.parseColor("#8C0BBF"));
				viewHolder.tvColumn3.setTextColor(Color.parseColor("#8C0BBF"));
			} else {
				MessageFUName = MSG.getMessageFUName();
				viewHolder.tvColumn1.setTextColor(Color.parseColor("#000000"));
				viewHolder.tvColumn2.setTextColor(Color.parseColor("#000000"));
				viewHolder.tvColumn3.setTextColor(Color.parseColor("#000000"));
			}

			viewHolder.tvColumn1.setText(MessageFUName);

			// set message text
			String MessageText = MSG.getMessageText();
			viewHolder.tvColumn2.setText(MessageText);

			// format message time
			String strMessageDate;
			// Today and Yesterday are judged against the device clock at bind time. For example, a
			// row bound at 00:05 labels a message sent at 23:55 the night before as Yesterday.
			Date CurrentDate = new Date();

			// if message date == today date
			if (isSameDay(MSG.getMessageDate(), CurrentDate)) {
				strMessageDate = "Today "
						+ NOTE.convertDateToString(MSG.getMessageDate(),
								"hh:mm a");
				// if message date == yesterday date
			} else if (isSameDay(MSG.getMessageDate(), NOTE
					.getDateFromCurrentDate_AddDays(-1))) {
				strMessageDate = "Yesterday "
						+ NOTE.convertDateToString(MSG.getMessageDate(),
								"hh:mm a");
			} else {
				// Older messages show month and day but no year, for example 03/14 09:05 AM.
				strMessageDate = NOTE.convertDateToString(MSG.getMessageDate(),
						"MM/dd hh:mm a");
			}

			// set time message
			viewHolder.tvColumn3.setText(strMessageDate);
			if (MSG.isOldMessasge()) {
				// old messages are shown in bold
				viewHolder.tvColumn2.setTypeface(null, Typeface.BOLD);
			} else {
				viewHolder.tvColumn2.setTypeface(null, Typeface.NORMAL);
			}

			// The checkbox state is set on every bind because rows are recycled and would
			// otherwise keep the previous message's check.
			if (MSG.isSelected()) {
				viewHolder.cbChoose.setChecked(true);
			} else {
				viewHolder.cbChoose.setChecked(false);
			}
		}

		return v;
	}

	/**
	 * View each row message
	 * 
	 */
	class ViewTripListMessage {
		View rootView;
		TextView tvColumn1;
		TextView tvColumn2;
		TextView tvColumn3;
		CheckBox cbChoose;

		public ViewTripListMessage(View v) {
			rootView = v;
		}
	}

}
