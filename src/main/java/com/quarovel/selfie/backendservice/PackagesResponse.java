/*
 * Holds a package-price answer deserialized by Gson: one ApiPackagePrices block per payment
 * channel, plus a country and the list of available package names. Callers pick a channel with the
 * PaymentMethod enum and read its block through getPrices, which maps each constant to the field
 * it uses.
 */
package com.quarovel.selfie.backendservice;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PackagesResponse {

	/**
	 * Each constant carries the identifier string that names its payment channel. KLARNA's
	 * identifier is "stripeCheckout", and getPrices likewise maps KLARNA to the stripeCheckout
	 * field.
	 */
	public enum PaymentMethod {
		PLAYSTORE("googlePlay"),
		PAYPAL("paypal"),
		KLARNA("stripeCheckout"),
		STRIPE("stripe"),
		STRIPE_IDEAL("stripeIdeal"),
		PAYSAFE_CARD("paysafeCard"),
		KANZAROO("kanzaroo");

		private final String identifier;

		PaymentMethod(String identifier) {
			this.identifier = identifier;
		}

		/**
		 * Builds a new list on every call, in enum declaration order, so PLAYSTORE's identifier
		 * comes first and KANZAROO's comes last.
		 */
		public static List<String> getIdentifiers() {
			List<String> identifiers = new ArrayList<>();
			for (PaymentMethod paymentMethod : values()) {
				identifiers.add(paymentMethod.identifier);
			}

			return identifiers;
		}


		public String getIdentifier() {
			return identifier;
		}
	}

	@SerializedName("stripeCheckout")
	private ApiPackagePrices stripeCheckout;
	@SerializedName("stripe")
	private ApiPackagePrices stripe;
	@SerializedName("paypal")
	private ApiPackagePrices payPal;
	@SerializedName("googleplay")
	private ApiPackagePrices googlePlay;
	@SerializedName("kanzaroo")
	private ApiPackagePrices kanzaroo;
	@SerializedName("paysafecard")
	private ApiPackagePrices paysafeCard;
	@SerializedName("stripeIdeal")
	private ApiPackagePrices stripeIdeal;
	@SerializedName("sofort")
	private ApiPackagePrices sofort;

	@SerializedName("country")
	private String country;

	@SerializedName("available_packages")
	private List<String> availablePackages;

	/**
	 * Every enum constant has a case, so no constant reaches the trailing return null; Java still
	 * requires a return after the switch. A null argument throws NullPointerException at the
	 * switch. A channel absent from the JSON yields a null block.
	 */
	public ApiPackagePrices getPrices(PaymentMethod paymentMethod) {
		switch (paymentMethod) {
			case KLARNA:
				return stripeCheckout;
			case STRIPE:
				return stripe;
			case PAYPAL:
				return payPal;
			case PLAYSTORE:
				return googlePlay;
			case KANZAROO:
				return kanzaroo;
			case PAYSAFE_CARD:
				return paysafeCard;
			case STRIPE_IDEAL:
				return stripeIdeal;
		}
		return null;
	}

	public String getCountry() {
		return country;
	}

	public List<String> getAvailablePackages() {
		return availablePackages;
	}
}
