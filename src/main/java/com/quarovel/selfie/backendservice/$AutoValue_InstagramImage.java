/*
 * Immutable image entry behind InstagramImage, holding width, height and url; the constructor
 * requires all three to be non-null. The accessors are package-private, so only code in this
 * package can read them.
 */
package com.quarovel.selfie.backendservice;

abstract class $AutoValue_InstagramImage extends InstagramImage {

	private final Integer width;
	private final Integer height;
	private final String url;

	$AutoValue_InstagramImage(
			Integer width,
			Integer height,
			String url) {
		if (width == null) {
			throw new NullPointerException("Null width");
		}
		this.width = width;
		if (height == null) {
			throw new NullPointerException("Null height");
		}
		this.height = height;
		if (url == null) {
			throw new NullPointerException("Null url");
		}
		this.url = url;
	}

	@Override
	Integer width() {
		return width;
	}

	@Override
	Integer height() {
		return height;
	}

	@Override
	String url() {
		return url;
	}

	@Override
	public String toString() {
		return "InstagramImage{"
				+ "width=" + width + ", "
				+ "height=" + height + ", "
				+ "url=" + url
				+ "}";
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (o instanceof InstagramImage) {
			InstagramImage that = (InstagramImage) o;
			// The boxed sizes are compared by value with equals, because == on Integer compares
			// references and can fail for equal values outside the small cached range.
			return this.width.equals(that.width())
					&& this.height.equals(that.height())
					&& this.url.equals(that.url());
		}
		return false;
	}

	@Override
	public int hashCode() {
		int h$ = 1;
		h$ *= 1000003;
		h$ ^= width.hashCode();
		h$ *= 1000003;
		h$ ^= height.hashCode();
		h$ *= 1000003;
		h$ ^= url.hashCode();
		return h$;
	}
}
