/*
 * Checks the data binding classes against the real layouts. It scans every R.layout entry, keeps
 * those the generated mapper knows, inflates each one, and checks the class name and root tag of
 * the binding it gets. It also checks an included layout and a binding made from a child view. A
 * second test runs the packages adapter end to end and reads the row's texts, visibility and
 * colours.
 */
package com.quarovel.selfie.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.quarovel.selfie.R;
import com.quarovel.selfie.ui.payment.packages.PackagesAdapter;
import com.quarovel.selfie.ui.payment.packages.PackagesListScreen;
import com.quarovel.selfie.util.DataBindingViewHolder;

import java.lang.reflect.Field;
import java.util.Arrays;

import io.reactivex.disposables.CompositeDisposable;
import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The layouts the mapper knows inflate to their own Impl; the package row shows the variables the
 * adapter sets.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BindingsTest {

	/**
	 * Wraps the application in the app theme so that theme attributes used by the layouts resolve
	 * during inflation.
	 */
	private final Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_Selfie);
	/**
	 * Used only as the parent for layout params. Each inflate passes false, so nothing is attached
	 * to it.
	 */
	private final FrameLayout parent = new FrameLayout(context);

	@Test
	public void everyMappedLayoutInflatesToItsImpl() throws Exception {
		LayoutInflater inflater = LayoutInflater.from(context);
		com.quarovel.selfie.DataBinderMapperImpl mapper = new com.quarovel.selfie.DataBinderMapperImpl();
		int mapped = 0;
		// R.layout entries are public static int fields, which is why getInt(null) works with no
		// instance.
		for (Field field : R.layout.class.getFields()) {
			int layoutId = field.getInt(null);
			// Asks the mapper for the key "layout/<name>_0" and counts the layout only when the
			// mapper returns the same id. Layouts without data binding are skipped.
			if (mapper.getLayoutId("layout/" + field.getName() + "_0") != layoutId) {
				continue;
			}
			mapped++;
			ViewDataBinding binding = DataBindingUtil.inflate(inflater, layoutId, parent, false);
			StringBuilder impl = new StringBuilder();
			// Builds the Impl class name from the layout name. For example, listitem_package
			// becomes ListitemPackage, and the expected class is ListitemPackageBindingImpl.
			for (String part : field.getName().split("_")) {
				impl.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
			}
			assertEquals(impl + "BindingImpl", binding.getClass().getSimpleName());
			// The binding must be findable again from its root view, which is how getBinding finds
			// it later.
			assertSame(binding, DataBindingUtil.getBinding(binding.getRoot()));
		}
		// Exactly 51 layouts must match. Adding or removing a data binding layout changes this
		// number.
		assertEquals(51, mapped);

		GridviewUsersBinding users = GridviewUsersBinding.inflate(inflater, parent, false);
		// The loadMore include must be bound with this specific Impl class and keep the load_more
		// id on its root.
		assertTrue(users.loadMore instanceof ListitemMoreBindingReadyBindingImpl);
		assertEquals(R.id.load_more, users.loadMore.getRoot().getId());
		assertSame(users.grid, users.getRoot().findViewById(R.id.grid));

		View webRoot = inflater.inflate(R.layout.activity_webview, parent, false);
		// Binds starting from the web_root child rather than the inflated root. The webview field
		// must still be the same view found from the full layout.
		ActivityWebviewBinding web = ActivityWebviewBinding.bind(webRoot.findViewById(R.id.web_root));
		assertSame(webRoot.findViewById(R.id.webview), web.webview);
	}

	@Test
	public void packageRowShowsTheItemAndColorsTheAdapterBinds() {
		// The click listener is a Kotlin function, so the lambda returns Unit.INSTANCE.
		PackagesAdapter adapter = new PackagesAdapter(new CompositeDisposable(), item -> Unit.INSTANCE);
		PackagesListScreen.PackageItem item = new PackagesListScreen.PackageItem("p1", true, "Best", "100 stars", "9,99 €", null);
		adapter.setData(Arrays.asList(item));
		// Uses the view type of position 0 so the holder matches the item bound next.
		DataBindingViewHolder<ListitemPackageBinding> holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(0));
		adapter.onBindViewHolder(holder, 0);
		ListitemPackageBinding binding = holder.getBinding();
		// Applies the pending binding values now, so the views can be read in the assertions
		// below.
		binding.executePendingBindings();

		assertEquals("9,99 €", binding.textViewPrice.getText().toString());
		// Reads the row's children by index, so reordering the views in the row layout breaks
		// these assertions.
		LinearLayout row = (LinearLayout) binding.getRoot();
		assertEquals("Best", ((TextView) row.getChildAt(1)).getText().toString());
		assertEquals("100 stars", ((TextView) row.getChildAt(2)).getText().toString());
		assertEquals(View.GONE, row.getChildAt(4).getVisibility());
		int background = ContextCompat.getColor(context, R.color.package_item_background5);
		assertEquals(background, ((ColorDrawable) row.getBackground()).getColor());
		assertEquals(ContextCompat.getColor(context, R.color.package_item_text5), binding.textViewPrice.getCurrentTextColor());
		assertEquals(View.VISIBLE, binding.textViewBestBuy.getVisibility());
		assertNotNull(binding.getPackageItem());
	}
}
