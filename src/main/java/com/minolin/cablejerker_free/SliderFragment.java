/*
 * Provides the slide-out navigation menu with six buttons. It keeps the chosen entry in the
 * private "MyPref" preferences under the key "selection", so each screen's menu shows the same
 * highlight. onCreateView and onStart read that key and paint the matching button white and some
 * others grey. onClick writes the new key with a synchronous commit, finishes the current screen
 * unless it is the home screen, starts the target activity and asks the host to toggle the menu.
 * The host must be a BaseSlidingActivity, since onClick casts getActivity() to it.
 */
package com.minolin.cablejerker_free;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

public class SliderFragment extends Fragment implements View.OnClickListener {

	private Button btnHome;
	private Button btnConversions;
	private Button btnCableSize;
	private Button btnVoltageDrop;
	private Button btnGland;
	private Button btnTerms;

	private Intent intentToActivity;

	private SharedPreferences pref;
	private SharedPreferences.Editor editor;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_slider_menu, container,
				false);

		btnHome = (Button) view.findViewById(R.id.fragment_slider_menu_home);

		btnConversions = (Button) view.findViewById(R.id.fragment_slider_menu_conversions);

		btnCableSize = (Button) view.findViewById(R.id.fragment_slider_menu_bv_cableSize);

		btnVoltageDrop = (Button) view.findViewById(R.id.fragment_slider_menu_voltageDrop);

		btnGland = (Button) view.findViewById(R.id.fragment_slider_menu_gland);

		btnTerms = (Button) view.findViewById(R.id.fragment_slider_menu_terms);

		btnHome.setOnClickListener(this);

		btnConversions.setOnClickListener(this);

		btnCableSize.setOnClickListener(this);

		btnVoltageDrop.setOnClickListener(this);

		btnGland.setOnClickListener(this);

		btnTerms.setOnClickListener(this);

		// Only Home or Conversions is greyed here, so the other buttons keep the layout's colour
		// until onStart runs. A missing key gives "", which matches no branch and leaves every
		// colour as inflated.
		pref = getActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
		String selected = pref.getString("selection", "");

		if (selected.equals("home")) {
			btnHome.setTextColor(Color.WHITE);
			btnConversions.setTextColor(Color.parseColor("#646464"));
		} else if (selected.equals("conversions")) {
			btnConversions.setTextColor(Color.WHITE);
			btnHome.setTextColor(Color.parseColor("#646464"));
		} else if (selected.equals("cablesize")) {
			btnCableSize.setTextColor(Color.WHITE);
			btnHome.setTextColor(Color.parseColor("#646464"));
		} else if (selected.equals("voltage")) {
			btnVoltageDrop.setTextColor(Color.WHITE);
			btnHome.setTextColor(Color.parseColor("#646464"));
		} else if (selected.equals("gland")) {
			btnGland.setTextColor(Color.WHITE);
			btnHome.setTextColor(Color.parseColor("#646464"));
		} else if (selected.equals("term")) {
			btnTerms.setTextColor(Color.WHITE);
			btnHome.setTextColor(Color.parseColor("#646464"));
		}

		return view;

	}

	@SuppressLint("DefaultLocale")
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		// Home is the only case that ends by finishing the host unconditionally and that turns off
		// the transition animation.
		case R.id.fragment_slider_menu_home:

			btnHome.setTextColor(Color.WHITE);

			pref = getActivity().getSharedPreferences("MyPref",
					Context.MODE_PRIVATE);
			// commit writes to disk before returning, so the next screen's menu reads the new
			// value in its onStart. The other cases follow the same pattern.
			editor = pref.edit();
			editor.putString("selection", "home");
			editor.commit();

			// finish only schedules the close, so getActivity() still returns the host for the
			// calls that follow in this case.
			if (!(getActivity() instanceof CablejerkerHomeActivity)) {
				getActivity().finish();

			}

			Intent intentToHome = new Intent(getActivity(),
					CablejerkerHomeActivity.class);
			// CLEAR_TOP removes activities above an existing home instance. NO_HISTORY drops home
			// from the stack once the user leaves it, and NEW_TASK lets it start as a task root.
			intentToHome
					.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intentToHome.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			intentToHome
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			((BaseSlidingActivity) getActivity()).setToggle();
			startActivity(intentToHome);
			getActivity().finish();
			// Passing 0 for both animations switches screens with no visible transition.
			getActivity().overridePendingTransition(0, 0);
			break;

		case R.id.fragment_slider_menu_conversions:

			btnConversions.setTextColor(Color.WHITE);

			pref = getActivity().getSharedPreferences("MyPref",
					Context.MODE_PRIVATE);
			editor = pref.edit();
			editor.putString("selection", "conversions");
			editor.commit();

			// Finishing a non-home screen keeps the stack from growing with each menu jump; from
			// home, the home screen stays below the new one.
			if (!(getActivity() instanceof CablejerkerHomeActivity))
				getActivity().finish();

			intentToActivity = new Intent(getActivity(),
					ConversionActivity.class);
			intentToActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intentToActivity);

			((BaseSlidingActivity) getActivity()).setToggle();

			break;

		case R.id.fragment_slider_menu_bv_cableSize:

			btnCableSize.setTextColor(Color.WHITE);

			pref = getActivity().getSharedPreferences("MyPref",
					Context.MODE_PRIVATE);
			editor = pref.edit();
			editor.putString("selection", "cablesize");
			editor.commit();

			if (!(getActivity() instanceof CablejerkerHomeActivity))
				getActivity().finish();

			// Cable size is started with no flags, unlike the other entries.
			Intent intentToCableSize = new Intent(getActivity(),
					CableJekerCableSizeActivity.class);
			startActivity(intentToCableSize);

			((BaseSlidingActivity) getActivity()).setToggle();

			break;

		case R.id.fragment_slider_menu_voltageDrop:

			btnVoltageDrop.setTextColor(Color.WHITE);

			pref = getActivity().getSharedPreferences("MyPref",
					Context.MODE_PRIVATE);
			editor = pref.edit();
			editor.putString("selection", "voltage");
			editor.commit();

			if (!(getActivity() instanceof CablejerkerHomeActivity))
				getActivity().finish();
			Intent intentToVoltageDrop = new Intent(getActivity(),
					CableJekerVoltageDropActivity.class);
			// Same flags as Home. With NO_HISTORY, the voltage drop screen leaves the stack as
			// soon as the user navigates away from it.
			intentToVoltageDrop.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intentToVoltageDrop.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			intentToVoltageDrop.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intentToVoltageDrop);

			((BaseSlidingActivity) getActivity()).setToggle();

			break;

		case R.id.fragment_slider_menu_gland:

			btnGland.setTextColor(Color.WHITE);

			pref = getActivity().getSharedPreferences("MyPref",
					Context.MODE_PRIVATE);
			editor = pref.edit();
			editor.putString("selection", "gland");
			editor.commit();

			if (!(getActivity() instanceof CablejerkerHomeActivity))
				getActivity().finish();

			intentToActivity = new Intent(getActivity(),
					CableJekerGlandsActivity.class);

			intentToActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intentToActivity);

			((BaseSlidingActivity) getActivity()).setToggle();

			break;

		case R.id.fragment_slider_menu_terms:

			btnTerms.setTextColor(Color.WHITE);

			pref = getActivity().getSharedPreferences("MyPref",
					Context.MODE_PRIVATE);
			editor = pref.edit();
			editor.putString("selection", "term");
			editor.commit();

			if (!(getActivity() instanceof CablejerkerHomeActivity))
				getActivity().finish();

			intentToActivity = new Intent(getActivity(),
					TermsOfUseActivity.class);

			intentToActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intentToActivity);

			((BaseSlidingActivity) getActivity()).setToggle();

			break;
		}
	}

	/**
	 * Runs on each return to the screen: the five non-home buttons are first reset to grey, then
	 * the stored selection is painted white. For example, with "gland" stored, all five turn grey,
	 * then Gland turns white and Home grey. With "home" stored, Home turns white and the others
	 * stay grey. Home itself is greyed only inside a matching non-home branch.
	 */
	@Override
	public void onStart() {
		super.onStart();

		btnCableSize.setTextColor(Color.parseColor("#646464"));
		btnConversions.setTextColor(Color.parseColor("#646464"));
		btnGland.setTextColor(Color.parseColor("#646464"));
		btnVoltageDrop.setTextColor(Color.parseColor("#646464"));
		btnTerms.setTextColor(Color.parseColor("#646464"));

		pref = getActivity().getSharedPreferences("MyPref",
				Context.MODE_PRIVATE);
		String selected = pref.getString("selection", "");

		if (selected.equals("home")) {
			btnHome.setTextColor(Color.WHITE);
			btnConversions.setTextColor(Color.parseColor("#646464"));
		} else if (selected.equals("conversions")) {
			btnConversions.setTextColor(Color.WHITE);
			btnHome.setTextColor(Color.parseColor("#646464"));
		} else if (selected.equals("cablesize")) {
			btnCableSize.setTextColor(Color.WHITE);
			btnHome.setTextColor(Color.parseColor("#646464"));
		} else if (selected.equals("voltage")) {
			btnVoltageDrop.setTextColor(Color.WHITE);
			btnHome.setTextColor(Color.parseColor("#646464"));
		} else if (selected.equals("gland")) {
			btnGland.setTextColor(Color.WHITE);
			btnHome.setTextColor(Color.parseColor("#646464"));
		} else if (selected.equals("term")) {
			btnTerms.setTextColor(Color.WHITE);
			btnHome.setTextColor(Color.parseColor("#646464"));
		}

	}
}
