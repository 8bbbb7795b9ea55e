package com.quarovel.selfie.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.HashMap;
import java.util.Map;

/**
 * Stands for a ViewPager whose adapter repeats its real pages over many virtual pages (to page
 * round in circles), towards a page indicator: the wrapper reports the real page count, the real
 * current page (virtual position modulo the real count) and page changes in real positions. It
 * is not shown itself; all paging happens in the wrapped pager.
 */
public class NormalizingViewPagerWrapper extends ViewPager {

	/**
	 * An adapter whose getCount() is the number of virtual pages.
	 */
	public interface IPagerAdapter {
		int getRealCount();

		/** The virtual position shown first. */
		int getStartVirtualPosition();
	}

	private final ViewPager viewPager;
	private final IPagerAdapter pagerAdapter;
	private final View indicator;
	private final Map<OnPageChangeListener, OnPageChangeListener> listeners = new HashMap<>();

	public NormalizingViewPagerWrapper(Context context, ViewPager viewPager, IPagerAdapter pagerAdapter, View indicator) {
		super(context);
		this.viewPager = viewPager;
		this.pagerAdapter = pagerAdapter;
		this.indicator = indicator;
		setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return NormalizingViewPagerWrapper.this.pagerAdapter.getRealCount();
			}

			@Override
			public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
				return view == object;
			}

			@NonNull
			@Override
			public Object instantiateItem(@NonNull ViewGroup container, int position) {
				return position;
			}

			@Override
			public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
			}
		});
	}

	private int toReal(int virtualPosition) {
		int realCount = pagerAdapter.getRealCount();
		return realCount <= 0 ? 0 : virtualPosition % realCount;
	}

	@Override
	public int getCurrentItem() {
		return viewPager == null ? 0 : toReal(viewPager.getCurrentItem());
	}

	/**
	 * Shows the real page item: the virtual page of that item in the block of real pages that
	 * holds the start position.
	 */
	@Override
	public void setCurrentItem(int item) {
		setCurrentItem(item, false);
	}

	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
		if (viewPager == null) {
			return;
		}
		int realCount = pagerAdapter.getRealCount();
		int start = pagerAdapter.getStartVirtualPosition();
		int blockStart = realCount <= 0 ? start : start - start % realCount;
		viewPager.setCurrentItem(blockStart + item, smoothScroll);
		if (indicator != null) {
			indicator.invalidate();
		}
	}

	@Override
	public void addOnPageChangeListener(@NonNull OnPageChangeListener listener) {
		if (viewPager == null) {
			return;
		}
		OnPageChangeListener normalizing = new OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				listener.onPageScrolled(toReal(position), positionOffset, positionOffsetPixels);
			}

			@Override
			public void onPageSelected(int position) {
				listener.onPageSelected(toReal(position));
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				listener.onPageScrollStateChanged(state);
			}
		};
		listeners.put(listener, normalizing);
		viewPager.addOnPageChangeListener(normalizing);
	}

	@Override
	public void removeOnPageChangeListener(@NonNull OnPageChangeListener listener) {
		OnPageChangeListener normalizing = listeners.remove(listener);
		if (normalizing != null && viewPager != null) {
			viewPager.removeOnPageChangeListener(normalizing);
		}
	}

	@Override
	@SuppressWarnings("deprecation")
	public void setOnPageChangeListener(OnPageChangeListener listener) {
		addOnPageChangeListener(listener);
	}
}
