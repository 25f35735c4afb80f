/*
 * Home screen whose buttons open the cable size, conversion, voltage drop and glands screens, plus
 * links for an advertising enquiry email and an upgrade page. Views are found only after
 * setContentView, which follows the base onCreate that builds the menu and action bar. The
 * selection preference is set to home here, as the glands screen's back handler also does.
 */
package com.minolin.cablejerker_free;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

public class CablejerkerHomeActivity extends BaseSlidingActivity implements OnClickListener {

	private Button btnConversion, btnGlandType, btnCableSize, btnVoltageDrop;

	private TextView tvUpgrade, tvEnquiries;

	private SharedPreferences pref;
	private SharedPreferences.Editor editor;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cablejerker_home);

		btnConversion = (Button) findViewById(R.id.activity_cablejerker_home_imgBtnConversions);
		btnGlandType = (Button) findViewById(R.id.activity_cablejerker_home_imgBtnGlandType);
		btnCableSize = (Button) findViewById(R.id.activity_cablejerker_home_imgBtnCableSize);
		btnVoltageDrop = (Button) findViewById(R.id.activity_cablejerker_home_imgBtnMaxDistance);
		tvUpgrade = (TextView) findViewById(R.id.upgrade);
		tvEnquiries = (TextView) findViewById(R.id.enquire);

		tvUpgrade.setOnClickListener(this);
		tvEnquiries.setOnClickListener(this);

		btnConversion.setOnClickListener(this);
		btnGlandType.setOnClickListener(this);
		btnCableSize.setOnClickListener(this);
		btnVoltageDrop.setOnClickListener(this);

		pref = getSharedPreferences("MyPref", MODE_PRIVATE);
		editor = pref.edit();
		editor.putString("selection", "home");
		editor.commit();

	}

	@Override
	public void onClick(View v) {
		// The base handler toggles the menu for the menu icon and title; the checks below cover
		// the remaining views.
		super.onClick(v);

		if (v == btnCableSize) {
			// Handling cable Size button

			startActivity(new Intent(CablejerkerHomeActivity.this, CableJekerCableSizeActivity.class));

		} else if (v == btnConversion) {
			// Handling conversion button
			startActivity(new Intent(CablejerkerHomeActivity.this, ConversionActivity.class));
		} else if (v == btnVoltageDrop) {
			// Handling Voltage Drop button
			startActivity(new Intent(CablejerkerHomeActivity.this, CableJekerVoltageDropActivity.class));
		} else if (v == btnGlandType) {
			// Handling Gland type button
			startActivity(new Intent(CablejerkerHomeActivity.this, CableJekerGlandsActivity.class));
		} else if (v == tvEnquiries) {
			// The message/rfc822 type narrows the chooser to mail apps; recipient, subject and an
			// empty body are prefilled.
			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			emailIntent.setType("message/rfc822");
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { "enquiries@company.example" });

			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Enquiry for advertising");
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");

			startActivity(Intent.createChooser(emailIntent, "Send mail..."));

		} else if (v == tvUpgrade) {
			// The upgrade link opens in WebViewActivity inside the app.
			startActivity(new Intent(CablejerkerHomeActivity.this, WebViewActivity.class));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Zero resources turn off the screen transition animation, as the glands screen also does.
		overridePendingTransition(0, 0);

	}

	@Override
	protected void onResume() {
		super.onResume();

		overridePendingTransition(0, 0);
	}

	@Override
	protected void onRestart() {
		super.onRestart();

		overridePendingTransition(0, 0);
	}

}
