/*
 * Checks that MultiSelectionPopUpWindowAdapter matches selected items by identifier and not by
 * object identity. A Language built by fromIso from the code FR alone selects the listed French
 * entry, and the selected item's title comes from that listed entry.
 */
package com.quarovel.selfie.ui.home;

import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.robolectric.RobolectricTestRunner;

import com.quarovel.selfie.backendservice.Language;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/**
 * A language made from its code alone selects the listed language with that code.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MultiSelectionItemTest {

	@Test
	public void itemsMatchByIdentifier() {
		MultiSelectionPopUpWindowAdapter<Language> adapter = new MultiSelectionPopUpWindowAdapter<>(
				Arrays.asList(new Language("DE", "Deutsch"), new Language("FR", "Français")), "All");

		// The selection holds a new object that carries no title, not one of the listed objects.
		adapter.setSelectedItems(singletonList(Language.fromIso("FR")));

		List<MultiSelectionItem> selected = adapter.getSelectedItems();
		assertEquals(1, selected.size());
		assertEquals("Français", selected.get(0).getTitle());
	}
}
