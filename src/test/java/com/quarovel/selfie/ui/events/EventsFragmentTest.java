/*
 * Checks two pieces of the MESSAGE tab's logic without starting the app: tabForAction maps an
 * action string and a flag to a sub-tab tag, and ReversedProjection reverses a GenericAdapter's
 * positions.
 */
package com.quarovel.selfie.ui.events;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * Actions pick the MESSAGE tab's sub-tab; the chat list shows the newest message at the bottom.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EventsFragmentTest {

	@Test
	public void actionsSelectTheirSubTab() {
		assertEquals(EventsFragment.TAG_ACTIVITIES, EventsFragment.tabForAction("show_activities", true));
		// The same action picks the activities tab when the flag is true and my-activities when it
		// is false.
		assertEquals(EventsFragment.TAG_MYACTIVITIES, EventsFragment.tabForAction("show_activities", false));
		assertEquals(EventsFragment.TAG_MESSAGES, EventsFragment.tabForAction("showChat", true));
	}

	@Test
	public void reversedProjectionShowsTheFirstItemLast() {
		// The row view is a bare TextView, because only the item order is checked.
		android.support.v4.widget.GenericAdapter<String> adapter = new android.support.v4.widget.GenericAdapter<String>(RuntimeEnvironment.getApplication()) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				return new TextView(mContext);
			}
		};
		adapter.setItems(Arrays.asList("newest", "middle", "oldest"));
		adapter.setProjection(new ReversedProjection());

		// With 3 items, position 0 maps to index 2 and position 2 maps to index 0.
		assertEquals("oldest", adapter.getItem(0));
		assertEquals("newest", adapter.getItem(2));
	}
}
