/*
 * Supplies the accounting pager with one list page per star balance: position 0 gets the
 * available-stars list and any other position the exchangeable-stars list. Page titles are built
 * as spannables in a bundled typeface at a fixed size.
 */
package com.quarovel.selfie.ui.profile.accounting;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.quarovel.selfie.R;

import io.github.inflationx.calligraphy3.CalligraphyTypefaceSpan;
import io.github.inflationx.calligraphy3.TypefaceUtils;

class AccountingFragmentPagerAdapter extends FragmentPagerAdapter {

	private Context context;

	/**
	 * Evaluated once when the adapter is built, so a change in
	 * AccountingFragment.showExchangeable() only takes effect with a new adapter; with one page
	 * only the available list is reachable.
	 */
	private final int PAGE_COUNT = AccountingFragment.showExchangeable() ? 2 : 1;
	/**
	 * Indexed directly by page position, so it needs an entry for every position below PAGE_COUNT.
	 */
	private final int[] titles = {R.string.available_stars, R.string.exchangeable_stars};

	AccountingFragmentPagerAdapter(FragmentManager fm, Context context) {
		super(fm);
		this.context = context;
	}

	@Override
	public Fragment getItem(int position) {
		return AccountingListFragment.newInstance(position == 0 ? AccountingListFragment.MODE_STARS_AVAILABLE : AccountingListFragment.MODE_STARS_EXCHANGEABLE);
	}

	@Override
	public int getCount() {
		return PAGE_COUNT;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		String text = context.getString(titles[position]);
		CalligraphyTypefaceSpan typefaceSpan = new CalligraphyTypefaceSpan(TypefaceUtils.load(context.getAssets(), "fonts/terminal_dosis_medium.ttf"));
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		ssb.append(text)
				.setSpan(typefaceSpan, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// The true flag makes the 18 a size in density-independent pixels rather than raw pixels.
		ssb.setSpan(new AbsoluteSizeSpan(18, true), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ssb;
	}
}
