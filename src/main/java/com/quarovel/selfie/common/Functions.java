/*
 * Groups single-method interfaces, all called through invoke, that let code pass lambdas which
 * supply a value, take one or two arguments, map an input to an output, or take nothing.
 */
package com.quarovel.selfie.common;

public interface Functions {

	@FunctionalInterface
	public interface Provider<O> {
		O invoke();
	}

	@FunctionalInterface
	public interface Consumer<I> {
		void invoke(I input);
	}

	@FunctionalInterface
	public interface Function<I, O> {
		O invoke(I input);
	}

	@FunctionalInterface
	public interface BiConsumer<I, O> {
		void invoke(I input, O other);
	}


	@FunctionalInterface
	public interface Callback {
		void invoke();
	}

}
