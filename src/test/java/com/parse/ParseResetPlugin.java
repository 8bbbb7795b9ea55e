package com.parse;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Test harness. Parse keeps its setup in process-wide statics, tied to the application that first
 * called Parse.initialize (a later call is ignored). Robolectric makes a new application for every
 * test in the same process, so Parse is taken down before each test's application is created and
 * SelfieApp.onCreate sets it up for that application, as on a fresh device process. In package
 * com.parse for Parse.destroy(); registered in META-INF/services.
 */
public final class ParseResetPlugin implements TestEnvironmentLifecyclePlugin {

	@Override
	public void onSetupApplicationState() {
		// The old application's command queue went with it; onDestroy would touch what is gone.
		Parse.eventuallyQueue = null;
		Parse.destroy();
	}
}
