/*
 * Shows the terms-of-use text with the trailing e-mail address tinted blue and tappable; a tap
 * opens a chooser to send a message to that address. actionBarSetUp replaces the action bar with
 * the shared custom layout titled "Terms of Use", hides its done button, and wires the title and
 * menu icon to toggle the slide menu. Pressing back stores "home" as the menu selection, so the
 * slide menu highlights Home on the next screen.
 */
package com.minolin.cablejerker_free;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

public class TermsOfUseActivity extends BaseSlidingActivity {

	private TextView textView;

	private SharedPreferences pref;
	private SharedPreferences.Editor editor;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cable_jerker_terms_of_use);

		textView = (TextView) findViewById(R.id.activity_cable_jerker_terms_of_use_tv);

		// Both spans below use the same fixed character range into this text. Any edit to the
		// wording before or inside the address means updating both ranges together, and an end
		// past the text length makes setSpan throw.
		Spannable wordtoSpan = new SpannableString(
				"Cable  Jerker  has  taken  every  precaution  to ensure  information  contained  in  this program  is  correct  to  Australian  Standards.\n\nCable Jeker  accepts  no  responsibility  should information  be  incorrect.\n\nCable Jerker  utilises  general  tables  where  Critical  Installations should  refer  to  AS3008.\n\nPlease mail  your feedback or enquiries on contact@support-mail.example");

		// Characters 361..389 are the e-mail address at the end of the text
		wordtoSpan.setSpan(new ForegroundColorSpan(Color.BLUE), 361, 389,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		// The click span covers exactly the tinted range, so only the address reacts to taps.
		wordtoSpan.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View v) {

				Intent emailIntent = new Intent(Intent.ACTION_SEND);

				// The message/rfc822 type asks for apps that handle mail messages.
				emailIntent.setType("message/rfc822");
				// EXTRA_EMAIL expects a String array of recipients, even for a single address.
				emailIntent.putExtra(Intent.EXTRA_EMAIL,
						new String[] { "contact@support-mail.example" });

				emailIntent.putExtra(Intent.EXTRA_TEXT, "");

				// Wrapping the intent in a chooser shows the app picker each time instead of a
				// remembered default.
				startActivity(Intent.createChooser(emailIntent, "Send mail..."));
			}
		}, 361, 389, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		textView.setText(wordtoSpan);
		// Without LinkMovementMethod, the TextView does not deliver taps to the ClickableSpan.
		textView.setMovementMethod(LinkMovementMethod.getInstance());

		actionBarSetUp();
	}

	// ====================Action bar set up======================================//
	private void actionBarSetUp() {

		LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mCustomView = mInflater.inflate(R.layout.custom_action_bar, null);
		// getActionBar returns null when the theme has no action bar, and the next line would then
		// fail, so the activity's theme must provide one.
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowHomeEnabled(false);

		final ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT);
		layoutParams.gravity = Gravity.TOP;
		mCustomView.setLayoutParams(layoutParams);

		actionBar.setCustomView(mCustomView);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);

		TextView tvActionTitle = (TextView) mCustomView
				.findViewById(R.id.custom_action_bar_txt_title);
		tvActionTitle.setText("Terms of Use");

		// The title and the menu icon both open or close the slide menu through the inherited
		// setToggle.
		tvActionTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setToggle();
			}
		});

		ImageView ivMenu = (ImageView) mCustomView
				.findViewById(R.id.custom_action_bar_imgBtn_menu);

		ImageButton btnApply = (ImageButton) mCustomView
				.findViewById(R.id.custom_action_bar_imgBtn_done);
		// The done button is both hidden and disabled on this screen.
		btnApply.setVisibility(View.GONE);

		btnApply.setEnabled(false);

		ivMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setToggle();
			}
		});

	}

	/**
	 * The selection is written after super has handled the back press. Storing "home" makes the
	 * slide menu on the next screen highlight Home when its onStart reads the key.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();

		pref = getSharedPreferences("MyPref", MODE_PRIVATE);
		editor = pref.edit();
		editor.putString("selection", "home");
		editor.commit();

	}
}
