/*
 * Immutable set of three InstagramImage sizes behind InstagramImages; the constructor requires
 * each one to be non-null. equals and hashCode delegate to each nested image's own equals and
 * hashCode, so two sets match only when all three sizes match pairwise.
 */
package com.quarovel.selfie.backendservice;

abstract class $AutoValue_InstagramImages extends InstagramImages {

	private final InstagramImage thumbnail;
	private final InstagramImage lowResolution;
	private final InstagramImage standardResolution;

	$AutoValue_InstagramImages(
			InstagramImage thumbnail,
			InstagramImage lowResolution,
			InstagramImage standardResolution) {
		// A missing size fails here, at construction, rather than later on access, and the message
		// names the absent size, e.g. "Null lowResolution".
		if (thumbnail == null) {
			throw new NullPointerException("Null thumbnail");
		}
		this.thumbnail = thumbnail;
		if (lowResolution == null) {
			throw new NullPointerException("Null lowResolution");
		}
		this.lowResolution = lowResolution;
		if (standardResolution == null) {
			throw new NullPointerException("Null standardResolution");
		}
		this.standardResolution = standardResolution;
	}

	@Override
	InstagramImage thumbnail() {
		return thumbnail;
	}

	@Override
	InstagramImage lowResolution() {
		return lowResolution;
	}

	@Override
	InstagramImage standardResolution() {
		return standardResolution;
	}

	@Override
	public String toString() {
		return "InstagramImages{"
				+ "thumbnail=" + thumbnail + ", "
				+ "lowResolution=" + lowResolution + ", "
				+ "standardResolution=" + standardResolution
				+ "}";
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (o instanceof InstagramImages) {
			InstagramImages that = (InstagramImages) o;
			return this.thumbnail.equals(that.thumbnail())
					&& this.lowResolution.equals(that.lowResolution())
					&& this.standardResolution.equals(that.standardResolution());
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Combines the three nested hashes in field order, using the same multiply-and-XOR step as
		// the other value types.
		int h$ = 1;
		h$ *= 1000003;
		h$ ^= thumbnail.hashCode();
		h$ *= 1000003;
		h$ ^= lowResolution.hashCode();
		h$ *= 1000003;
		h$ ^= standardResolution.hashCode();
		return h$;
	}
}
