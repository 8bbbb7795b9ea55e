/*
 * Drives a paging loader over a fixed five-row list with two rows per page. The first load
 * delivers page 0. A forced failure leaves the page counter on the failed page, and the next call
 * fetches that same page again. The short last page ends paging. A listener catches each result,
 * and await runs the main looper until it arrives.
 */
package android.support.v4.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.quarovel.selfie.task.TaskResult;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Pages as the app's loaders fetch them (limit = items per page, skip = items per page x page):
 * the delivered list grows page by page, and a failed page is fetched again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GenericPagingLoaderTest {

	private static final List<String> ROWS = Arrays.asList("a", "b", "c", "d", "e");

	private static class RowsLoader extends GenericPagingLoader<String> {
		/**
		 * The test thread sets this flag and loadInBackground reads and clears it, possibly on
		 * another thread, so it is volatile. Each setting fails exactly one load.
		 */
		volatile boolean failNext;

		RowsLoader() {
			super(RuntimeEnvironment.getApplication());
			setItemsPerPage(2);
		}

		@Override
		public TaskResult<List<String>> loadInBackground() {
			if (failNext) {
				failNext = false;
				return new TaskResult<>(new Exception("offline"), "offline");
			}
			// With two rows per page, page 1 skips 2 and gives c, d, and page 2 skips 4 and gives
			// only e.
			int skip = getItemsPerPage() * getCurrentPage();
			// The Math.min clamps turn a page past the end into an empty list rather than an
			// out-of-range subList call.
			return new TaskResult<>(ROWS.subList(Math.min(skip, ROWS.size()), Math.min(skip + getItemsPerPage(), ROWS.size())));
		}
	}

	@Test
	public void pagesAreAppendedUntilAShortPage() throws InterruptedException {
		RowsLoader loader = new RowsLoader();
		AtomicReference<TaskResult<List<String>>> delivered = new AtomicReference<>();
		loader.registerListener(0, (l, data) -> delivered.set(data));

		loader.startLoading();
		assertEquals(Arrays.asList("a", "b"), await(delivered).result);
		assertTrue(loader.hasNextPage());

		loader.failNext = true;
		loader.loadNextPage();
		assertTrue(await(delivered).hasError());
		// The failed load did not move the counter past page 1, so the next loadNextPage fetches
		// c, d again rather than e.
		assertEquals(1, loader.getCurrentPage());

		loader.loadNextPage();
		assertEquals(Arrays.asList("a", "b", "c", "d"), await(delivered).result);
		loader.loadNextPage();
		assertEquals(ROWS, await(delivered).result);
		assertFalse(loader.hasNextPage());
		assertFalse(loader.isLoading());
	}

	private static TaskResult<List<String>> await(AtomicReference<TaskResult<List<String>>> delivered) throws InterruptedException {
		// Clearing first keeps the previous load's result from being taken for this one. After 500
		// rounds of 10 ms with nothing delivered, null is returned and the caller's .result
		// throws.
		delivered.set(null);
		for (int i = 0; i < 500 && delivered.get() == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		return delivered.get();
	}
}
