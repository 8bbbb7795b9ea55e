package com.quarovel.selfie.backendservice;

/**
 * Model class for the bank account info
 */
@SuppressWarnings("unused")
public class BankAccountInfo {

	/**
	 * The holder.
	 *
	 * @see #getHolder()
	 */
	private String holder;

	/**
	 * The IBAN
	 *
	 * @see #getIban()
	 */
	private String iban;

	/**
	 * The SWIFT entry
	 *
	 * @see #getSwift()
	 */
	private String swift;

	/**
	 * No constructor or setter assigns these fields, so the getters return null unless a
	 * reflective deserializer such as Gson fills them.
	 */
	@SuppressWarnings("JavaDoc")
	public String getHolder() {
		return holder;
	}

	@SuppressWarnings("JavaDoc")
	public String getIban() {
		return iban;
	}

	@SuppressWarnings({"JavaDoc", "WeakerAccess"})
	public String getSwift() {
		return swift;
	}
}
