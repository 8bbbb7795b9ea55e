/*
 * Immutable card summary behind CardData, holding five String fields. The constructor rejects each
 * null field with a NullPointerException that names it. Because construction guarantees non-null
 * values, equals and hashCode call the fields' methods directly without null checks. equals
 * compares against any CardData through its accessors.
 */
package com.quarovel.selfie.backendservice;

abstract class $AutoValue_CardData extends CardData {

	private final String id;
	private final String last4;
	private final String expYear;
	private final String expMonth;
	private final String brand;

	$AutoValue_CardData(
			String id,
			String last4,
			String expYear,
			String expMonth,
			String brand) {
		// The checks run in parameter order, so when several arguments are null the message names
		// the first one. For example, a null id and a null brand give "Null id".
		if (id == null) {
			throw new NullPointerException("Null id");
		}
		this.id = id;
		if (last4 == null) {
			throw new NullPointerException("Null last4");
		}
		this.last4 = last4;
		if (expYear == null) {
			throw new NullPointerException("Null expYear");
		}
		this.expYear = expYear;
		if (expMonth == null) {
			throw new NullPointerException("Null expMonth");
		}
		this.expMonth = expMonth;
		if (brand == null) {
			throw new NullPointerException("Null brand");
		}
		this.brand = brand;
	}

	@Override
	public String id() {
		return id;
	}

	@Override
	public String last4() {
		return last4;
	}

	@Override
	public String expYear() {
		return expYear;
	}

	@Override
	public String expMonth() {
		return expMonth;
	}

	@Override
	public String brand() {
		return brand;
	}

	@Override
	public String toString() {
		return "CardData{"
				+ "id=" + id + ", "
				+ "last4=" + last4 + ", "
				+ "expYear=" + expYear + ", "
				+ "expMonth=" + expMonth + ", "
				+ "brand=" + brand
				+ "}";
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (o instanceof CardData) {
			CardData that = (CardData) o;
			return this.id.equals(that.id())
					&& this.last4.equals(that.last4())
					&& this.expYear.equals(that.expYear())
					&& this.expMonth.equals(that.expMonth())
					&& this.brand.equals(that.brand());
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Each field's String hash is XOR-ed in after multiplying by 1000003, so equal values
		// always give equal hashes, as equals requires.
		int h$ = 1;
		h$ *= 1000003;
		h$ ^= id.hashCode();
		h$ *= 1000003;
		h$ ^= last4.hashCode();
		h$ *= 1000003;
		h$ ^= expYear.hashCode();
		h$ *= 1000003;
		h$ ^= expMonth.hashCode();
		h$ *= 1000003;
		h$ ^= brand.hashCode();
		return h$;
	}
}
