/*
 * Names a tracked screen; SimpleScreen returns the fixed string it was built with.
 */
package com.quarovel.selfie.analytics;

public abstract class Screen {

	/**
	 * The package-private constructor keeps subclasses inside this package.
	 */
	Screen()
	{}

	public abstract String name();

	static class SimpleScreen extends Screen
	{
		private final String name;

		SimpleScreen(String name)
		{
			this.name = name;
		}

		@Override
		public String name() {
			return name;
		}
	}
}
