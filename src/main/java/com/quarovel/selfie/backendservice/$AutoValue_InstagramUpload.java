/*
 * Immutable upload entry behind InstagramUpload that pairs an id with its InstagramImages. Both
 * are required to be non-null, and equality and hashing cover both, delegating to the images' own
 * equals and hashCode.
 */
package com.quarovel.selfie.backendservice;

abstract class $AutoValue_InstagramUpload extends InstagramUpload {

	private final String id;
	private final InstagramImages images;

	$AutoValue_InstagramUpload(
			String id,
			InstagramImages images) {
		if (id == null) {
			throw new NullPointerException("Null id");
		}
		this.id = id;
		if (images == null) {
			throw new NullPointerException("Null images");
		}
		this.images = images;
	}

	@Override
	String id() {
		return id;
	}

	@Override
	InstagramImages images() {
		return images;
	}

	@Override
	public String toString() {
		return "InstagramUpload{"
				+ "id=" + id + ", "
				+ "images=" + images
				+ "}";
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (o instanceof InstagramUpload) {
			InstagramUpload that = (InstagramUpload) o;
			// The ids are compared first, so the nested image comparison runs only when the ids
			// already match.
			return this.id.equals(that.id())
					&& this.images.equals(that.images());
		}
		return false;
	}

	@Override
	public int hashCode() {
		int h$ = 1;
		h$ *= 1000003;
		h$ ^= id.hashCode();
		h$ *= 1000003;
		h$ ^= images.hashCode();
		return h$;
	}
}
