/*
 * Checks that NestedResultFragment routes an activity result by request code to the child fragment
 * registered for it, and delivers it only once.
 */
package com.quarovel.selfie.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import org.robolectric.RobolectricTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/**
 * A result for a request a nested fragment registered reaches that fragment, once; other results
 * are not passed on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NestedResultFragmentTest {

	/**
	 * Counts onActivityResult calls, the only thing the test asserts on.
	 */
	public static class Child extends Fragment {
		int results;

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			results++;
		}
	}

	@Test
	public void resultIsRoutedToTheRegisteredChildOnce() {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).create().get();
		NestedResultFragment parent = new NestedResultFragment();
		activity.getSupportFragmentManager().beginTransaction().add(parent, "parent").commitNow();
		Child child = new Child();
		parent.getChildFragmentManager().beginTransaction().add(child, "child").commitNow();

		// The child is keyed by its hashCode. Code 8 was never registered and is dropped; of the
		// two code-7 results only the first reaches the child, giving 1.
		parent.registerRequestCode(7, child.hashCode());
		parent.onActivityResult(8, Activity.RESULT_OK, null);
		parent.onActivityResult(7, Activity.RESULT_OK, null);
		parent.onActivityResult(7, Activity.RESULT_OK, null);

		assertEquals(1, child.results);
	}
}
