/*
 * Edits the free-text notes of the reservation held in MyApp, filling the field from it on open.
 * Only Next writes the trimmed text back, then returns RESULT_OK. Back and Summary close without
 * saving, and the cancel button opens the shared cancel-order dialog.
 */
package com.cyreTra.Main_elite;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cyreTra.Util.MyApp;
import com.cyreTra.Util.NOTE;

public class BS_6_Reservation_Instructions extends A0_Activity_Setting implements View.OnClickListener {

	private TextView		tvTitle;
	private Button			btnBack_, btnSummary_, btnCancel_Order_, btnNext_;
	private EditText		edtNotes;

	private int				BookType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bs_6_reservation_instructions);
		getWindow().getAttributes().windowAnimations = R.style.RightToCenter;
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		getComponent();
		// Load_Data writes into edtNotes, so getComponent must have found it first.
		Load_Data();
	}

	private void Load_Data() {
		MyApp application = (MyApp) getApplicationContext();
		BookType = application.getBookType();
		edtNotes.setText(application.getReservation_BS().getNotes());
	}

	private void getComponent() {
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("Reservation Instructions");

		btnBack_ = (Button) findViewById(R.id.btn_bottom_1);
		btnSummary_ = (Button) findViewById(R.id.btn_bottom_2);
		btnCancel_Order_ = (Button) findViewById(R.id.btn_bottom_3);
		btnNext_ = (Button) findViewById(R.id.btn_bottom_4);
		NOTE.setTextFont(this, Color.BLACK, btnBack_, btnSummary_, btnCancel_Order_, btnNext_);

		btnBack_.setOnClickListener(this);
		btnNext_.setOnClickListener(this);
		btnSummary_.setOnClickListener(this);
		btnCancel_Order_.setOnClickListener(this);

		edtNotes = (EditText) findViewById(R.id.edtNotes);
	}

	@Override
	public void onClick(View v) {
		if (v == btnBack_) {
			// Back closes with the default result and drops any edits to the notes.
			finish();
		} else if (v == btnNext_) {
			((MyApp) getApplicationContext()).getReservation_BS().setNotes(edtNotes.getText().toString().trim());
			setResult(RESULT_OK);
			finish();
		} else if (v == btnSummary_) {
			// Summary returns code 1 without saving what was typed.
			setResult(1);
			finish();
		} else if (v == btnCancel_Order_) {
			NOTE.DialogCancelOrder(this, BookType);
		}
	}
}
