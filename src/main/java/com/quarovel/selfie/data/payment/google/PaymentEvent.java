package com.quarovel.selfie.data.payment.google;

/**
 * Class to deliver the payment events to
 * the {@link GooglePaymentManager}'s {@link GooglePaymentManager#paymentEventPublishRelay}
 * <p>
 * It might have a {@link Throwable} to indicate the payment failed.
 * If no Throwable is added, the payment was successful
 */
public class PaymentEvent {

	private Throwable throwable;

	/**
	 * A null throwable means success, so error(null) also reads as success.
	 */
	public PaymentEvent(Throwable throwable) {
		this.throwable = throwable;
	}

	public boolean isSuccess() {
		return throwable == null;
	}

	/**
	 * Null for a successful event.
	 */
	public Throwable getError() {
		return throwable;
	}

	public static PaymentEvent success() {
		return new PaymentEvent(null);
	}

	public static PaymentEvent error(Throwable throwable) {
		return new PaymentEvent(throwable);
	}
}
