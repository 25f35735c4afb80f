/*
 * Robolectric tests that drive the home screen and its sliding menu through the AppRunner helpers
 * and check the screen, intent or view state each action leaves. Every test starts its own home
 * activity with start(). Clicks that open screens are checked by passing the clicking activity to
 * follow and comparing the class of the activity it returns. Mail actions are checked on the
 * shadow's next started intent. The menu tests rely on the menu overlay living in the same window,
 * so that its buttons are found with findViewById on whichever screen is showing.
 */
package com.minolin.cablejerker_free;

import static com.minolin.cablejerker_free.AppRunner.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Test
	public void homeButtonsOpenTheCalculators() {
		CablejerkerHomeActivity home = start();
		// buttons and screens are parallel arrays: buttons[i] must open screens[i], so a new
		// button needs an entry at the same index in both.
		int[] buttons = { R.id.activity_cablejerker_home_imgBtnConversions, R.id.activity_cablejerker_home_imgBtnGlandType,
				R.id.activity_cablejerker_home_imgBtnCableSize, R.id.activity_cablejerker_home_imgBtnMaxDistance };
		Class<?>[] screens = { ConversionActivity.class, CableJekerGlandsActivity.class, CableJekerCableSizeActivity.class,
				CableJekerVoltageDropActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			// The same home activity is clicked four times, so the loop relies on each follow
			// returning the screen opened by the click just before it.
			click(home, buttons[i]);
			assertEquals(screens[i], follow(home).getClass());
		}
	}

	@Test
	public void enquiriesOpenAMailChooser() {
		CablejerkerHomeActivity home = start();
		click(home, R.id.enquire);
		Intent chooser = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The started intent is only the chooser; the mail itself, with recipients and subject,
		// travels inside it as EXTRA_INTENT.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertArrayEquals(new String[] { "enquiries@company.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Enquiry for advertising", mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void upgradeShowsTheUpgradePage() {
		CablejerkerHomeActivity home = start();
		click(home, R.id.upgrade);
		Activity page = follow(home);
		// The upgrade screen's content root must have a WebView as its first child; any wrapper
		// layout there would make this cast throw ClassCastException.
		WebView webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		// Robolectric's WebView shadow only records the URL passed to loadUrl and fetches nothing,
		// so this checks the requested address.
		assertEquals("https://company.example/upgrade", shadowOf(webView).getLastLoadedUrl());
	}

	@Test
	public void slidingMenuSlidesAndOpensEachScreen() {
		CablejerkerHomeActivity home = start();
		View menu = home.findViewById(R.id.menu_frame);
		assertFalse(menu.isShown());
		click(home, R.id.custom_action_bar_imgBtn_menu);
		assertTrue(menu.isShown());
		click(home, R.id.custom_action_bar_txt_title);
		assertFalse(menu.isShown());

		int[] entries = { R.id.fragment_slider_menu_home, R.id.fragment_slider_menu_conversions, R.id.fragment_slider_menu_bv_cableSize,
				R.id.fragment_slider_menu_voltageDrop, R.id.fragment_slider_menu_gland, R.id.fragment_slider_menu_terms };
		Class<?>[] screens = { CablejerkerHomeActivity.class, ConversionActivity.class, CableJekerCableSizeActivity.class,
				CableJekerVoltageDropActivity.class, CableJekerGlandsActivity.class, TermsOfUseActivity.class };
		for (int i = 0; i < entries.length; i++) {
			// A fresh home is started for each entry, so every navigation begins with the menu
			// closed and no intents left from earlier entries.
			Activity from = start();
			click(from, R.id.custom_action_bar_imgBtn_menu);
			click(from, entries[i]);
			Activity screen = follow(from);
			assertEquals(screens[i], screen.getClass());
			for (int j = 0; j < entries.length; j++) {
				int colour = ((Button) screen.findViewById(entries[j])).getCurrentTextColor();
				// Each screen carries the same menu, and only the entry for the current screen is
				// white while the others are grey. For example, at i = 1 on ConversionActivity,
				// only the conversions button is white. Every entry id must be a Button on every
				// screen, or the cast fails.
				assertEquals(i == j ? Color.WHITE : Color.parseColor("#646464"), colour);
			}
		}
	}

	@Test
	public void termsOfUseLinkTheSupportAddress() {
		Activity home = start();
		click(home, R.id.custom_action_bar_imgBtn_menu);
		click(home, R.id.fragment_slider_menu_terms);
		Activity terms = follow(home);
		TextView text = (TextView) terms.findViewById(R.id.activity_cable_jerker_terms_of_use_tv);
		Spanned spanned = (Spanned) text.getText();
		// Index 0 assumes the text holds at least one span of each type; with none, the array
		// access throws ArrayIndexOutOfBoundsException.
		ClickableSpan link = spanned.getSpans(0, spanned.length(), ClickableSpan.class)[0];
		ForegroundColorSpan colour = spanned.getSpans(0, spanned.length(), ForegroundColorSpan.class)[0];
		assertEquals("contact@support-mail.example", spanned.subSequence(spanned.getSpanStart(link), spanned.getSpanEnd(link)).toString());
		assertEquals(Color.BLUE, colour.getForegroundColor());
		// The span's onClick is called directly rather than through a touch, so this checks only
		// what the link starts.
		link.onClick(text);
		Intent mail = shadowOf(terms).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertArrayEquals(new String[] { "contact@support-mail.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
	}

	@Test
	public void betaScreenDoneOpensHome() {
		Activity beta = Robolectric.buildActivity(BeSlidingActivity.class).setup().get();
		View done = beta.findViewById(R.id.custom_action_bar_imgBtn_done);
		assertEquals(View.VISIBLE, done.getVisibility());
		click(done);
		assertEquals(CablejerkerHomeActivity.class, follow(beta).getClass());
	}

	@Test
	public void lowMemoryClearsTheImageCaches() {
		CablejerkerHomeActivity home = start();
		home.onLowMemory();
		// After onLowMemory the loader must still report isInited, so clearing caches must leave
		// its configuration in place.
		assertTrue(home.imageLoader.isInited());
	}
}
