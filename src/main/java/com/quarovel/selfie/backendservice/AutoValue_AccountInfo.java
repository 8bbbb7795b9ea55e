/*
 * Converts account records between JSON and immutable objects that hold two int counters, an id
 * string and four long values. The nested adapter's write emits all seven keys in a fixed order.
 * Its read accepts keys in any order, skips unknown ones and builds the object through the
 * package-private constructor. Both directions share three Gson adapters, for Integer, String and
 * Long, which are fetched from the supplied Gson on first use and then cached. A JSON null for the
 * whole object maps to a Java null, and a Java null is written back as a JSON null.
 */
package com.quarovel.selfie.backendservice;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

final class AutoValue_AccountInfo extends $AutoValue_AccountInfo {

	/**
	 * Passes all seven values unchanged to the superclass constructor and does no checks here, so
	 * a null parseObjectId is accepted.
	 */
	AutoValue_AccountInfo(final int accountInbox, final int accountOutbox, final String parseObjectId, final long createdAt, final long updatedAt, final long deletedAt, final long membershipUntil) {
		super(accountInbox, accountOutbox, parseObjectId, createdAt, updatedAt, deletedAt, membershipUntil);
	}

	static final class GsonTypeAdapter extends TypeAdapter<AccountInfo> {

		/**
		 * Volatile so that a reference cached by one thread is visible to others. It stays null
		 * until the first int field is written or read, and the same applies to the String and
		 * Long fields below.
		 */
		private volatile TypeAdapter<Integer> integerAdapter;
		private volatile TypeAdapter<String> stringAdapter;
		private volatile TypeAdapter<Long> longAdapter;
		private final Gson gson;

		GsonTypeAdapter(final Gson gson) {
			this.gson = gson;
		}

		@Override
		public void write(final JsonWriter jsonWriter, final AccountInfo object) throws IOException {
			// A null account is written as a JSON null rather than an empty object, which matches
			// the null check at the start of read.
			if (object == null) {
				jsonWriter.nullValue();
				return;
			}
			jsonWriter.beginObject();
			jsonWriter.name("accountInbox");
			TypeAdapter<Integer> integerAdapter = this.integerAdapter;
			if (integerAdapter == null) {
				this.integerAdapter = integerAdapter = gson.getAdapter(Integer.class);
			}
			integerAdapter.write(jsonWriter, object.accountInbox());
			jsonWriter.name("accountOutbox");
			integerAdapter = this.integerAdapter;
			if (integerAdapter == null) {
				this.integerAdapter = integerAdapter = gson.getAdapter(Integer.class);
			}
			integerAdapter.write(jsonWriter, object.accountOutbox());
			jsonWriter.name("parseObjectId");
			// A null id is written as an explicit JSON null, so the key is still present in the
			// output.
			if (object.parseObjectId() == null) {
				jsonWriter.nullValue();
			} else {
				TypeAdapter<String> stringAdapter = this.stringAdapter;
				if (stringAdapter == null) {
					this.stringAdapter = stringAdapter = gson.getAdapter(String.class);
				}
				stringAdapter.write(jsonWriter, object.parseObjectId());
			}
			jsonWriter.name("createdAt");
			TypeAdapter<Long> longAdapter = this.longAdapter;
			if (longAdapter == null) {
				this.longAdapter = longAdapter = gson.getAdapter(Long.class);
			}
			longAdapter.write(jsonWriter, object.createdAt());
			jsonWriter.name("updatedAt");
			longAdapter = this.longAdapter;
			if (longAdapter == null) {
				this.longAdapter = longAdapter = gson.getAdapter(Long.class);
			}
			longAdapter.write(jsonWriter, object.updatedAt());
			jsonWriter.name("deletedAt");
			longAdapter = this.longAdapter;
			if (longAdapter == null) {
				this.longAdapter = longAdapter = gson.getAdapter(Long.class);
			}
			longAdapter.write(jsonWriter, object.deletedAt());
			jsonWriter.name("membershipUntil");
			longAdapter = this.longAdapter;
			if (longAdapter == null) {
				this.longAdapter = longAdapter = gson.getAdapter(Long.class);
			}
			longAdapter.write(jsonWriter, object.membershipUntil());
			jsonWriter.endObject();
		}

		@Override
		public AccountInfo read(final JsonReader jsonReader) throws IOException {
			if (jsonReader.peek() == JsonToken.NULL) {
				jsonReader.nextNull();
				return null;
			}
			jsonReader.beginObject();
			// These defaults stand for keys that are absent or null in the input: 0 for the
			// numbers and null for the id. For example, {"accountInbox":3,"deletedAt":null} gives
			// accountInbox 3 and 0 for every other number.
			int accountInbox = 0;
			int accountOutbox = 0;
			String parseObjectId = null;
			long createdAt = 0;
			long updatedAt = 0;
			long deletedAt = 0;
			long membershipUntil = 0;
			while (jsonReader.hasNext()) {
				final String name = jsonReader.nextName();
				// A JSON null value is consumed and skipped, so the variable keeps its default.
				// This also stops the Integer and Long adapters from returning null, which would
				// fail when unboxed into the primitive locals.
				if (jsonReader.peek() == JsonToken.NULL) {
					jsonReader.nextNull();
					continue;
				}
				switch (name) {
					case "accountInbox": {
						TypeAdapter<Integer> integerAdapter = this.integerAdapter;
						if (integerAdapter == null) {
							this.integerAdapter = integerAdapter = gson.getAdapter(Integer.class);
						}
						// If a key appears twice, the later value overwrites the earlier one.
						accountInbox = integerAdapter.read(jsonReader);
						break;
					}
					case "accountOutbox": {
						TypeAdapter<Integer> integerAdapter = this.integerAdapter;
						if (integerAdapter == null) {
							this.integerAdapter = integerAdapter = gson.getAdapter(Integer.class);
						}
						accountOutbox = integerAdapter.read(jsonReader);
						break;
					}
					case "parseObjectId": {
						TypeAdapter<String> stringAdapter = this.stringAdapter;
						if (stringAdapter == null) {
							this.stringAdapter = stringAdapter = gson.getAdapter(String.class);
						}
						parseObjectId = stringAdapter.read(jsonReader);
						break;
					}
					case "createdAt": {
						TypeAdapter<Long> longAdapter = this.longAdapter;
						if (longAdapter == null) {
							this.longAdapter = longAdapter = gson.getAdapter(Long.class);
						}
						createdAt = longAdapter.read(jsonReader);
						break;
					}
					case "updatedAt": {
						TypeAdapter<Long> longAdapter = this.longAdapter;
						if (longAdapter == null) {
							this.longAdapter = longAdapter = gson.getAdapter(Long.class);
						}
						updatedAt = longAdapter.read(jsonReader);
						break;
					}
					case "deletedAt": {
						TypeAdapter<Long> longAdapter = this.longAdapter;
						if (longAdapter == null) {
							this.longAdapter = longAdapter = gson.getAdapter(Long.class);
						}
						deletedAt = longAdapter.read(jsonReader);
						break;
					}
					case "membershipUntil": {
						TypeAdapter<Long> longAdapter = this.longAdapter;
						if (longAdapter == null) {
							this.longAdapter = longAdapter = gson.getAdapter(Long.class);
						}
						membershipUntil = longAdapter.read(jsonReader);
						break;
					}
					default: {
						// Consumes the whole value of an unrecognised key, including a nested
						// object or array, so the reader is positioned at the next name.
						jsonReader.skipValue();
					}
				}
			}
			jsonReader.endObject();
			// The object is built only after endObject has consumed the closing brace.
			return new AutoValue_AccountInfo(accountInbox, accountOutbox, parseObjectId, createdAt, updatedAt, deletedAt, membershipUntil);
		}

		@Override
		public String toString() {
			return "TypeAdapter(AccountInfo)";
		}
	}
}
