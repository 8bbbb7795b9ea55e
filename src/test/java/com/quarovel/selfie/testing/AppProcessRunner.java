package com.quarovel.selfie.testing;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.bytecode.Sandbox;

import java.lang.reflect.Method;

/**
 * Robolectric as the host of a whole app process: like a device, it creates the content providers
 * the manifest declares (those libraries contribute to start themselves) before the application's
 * onCreate. Plain Robolectric leaves them out; its test environment has a switch for it.
 */
public class AppProcessRunner extends RobolectricTestRunner {

	public AppProcessRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
		// The environment's class comes from the sandbox's class loader, hence by name. The sandbox
		// is shared with other test classes, so the switch is on only while this test's process starts.
		Object environment = ((AndroidSandbox) sandbox).getTestEnvironment();
		Method installContentProviders = environment.getClass().getMethod("setInstallContentProviders", boolean.class);
		installContentProviders.invoke(environment, true);
		try {
			super.beforeTest(sandbox, method, bootstrappedMethod);
		} finally {
			installContentProviders.invoke(environment, false);
		}
	}
}
