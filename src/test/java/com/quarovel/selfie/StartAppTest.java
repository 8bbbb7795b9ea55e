package com.quarovel.selfie;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.quarovel.selfie.testing.AppProcessRunner;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): runs the app the way a device would, with Robolectric as the host.
 * Robolectric creates the manifest's content providers and application; this starts the launcher activity,
 * starts each activity the shown one asks for when it finishes itself, lets the main thread run for
 * a few seconds, and writes the screen to target/start-screen.png.
 */
@RunWith(AppProcessRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {

	private static final long RUN_MILLIS = 3000;
	private static final long STEP_MILLIS = 50;

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity shown = startActivity(launch);
		Intent next;
		while (shown.isFinishing() && (next = shadowOf(shown).getNextStartedActivity()) != null) {
			shown = startActivity(next);
		}
		// Background work (network answers) reaches the main thread while it runs; its clock moves on
		// in step with real time.
		for (long ran = 0; ran < RUN_MILLIS; ran += STEP_MILLIS) {
			Thread.sleep(STEP_MILLIS);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MILLIS));
		}
		View root = shown.getWindow().getDecorView().getRootView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target", "start-screen.png");
		png.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Started " + app.getClass().getName() + ", showing " + shown.getClass().getName() + "; screen: " + png.getAbsolutePath());
	}

	@SuppressWarnings("unchecked")
	private static Activity startActivity(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		ActivityController<? extends Activity> activity = Robolectric.buildActivity(type, intent).create();
		// Like the system: an activity that finishes itself in onCreate is not started or shown.
		if (!activity.get().isFinishing()) {
			activity.start().postCreate(null).resume().visible();
		}
		return activity.get();
	}
}
