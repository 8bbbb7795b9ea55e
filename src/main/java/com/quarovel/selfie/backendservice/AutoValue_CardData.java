/*
 * Converts payment card records of five string properties between JSON and immutable objects. The
 * nested adapter writes every property, including nulls, under fixed keys. It reads keys in any
 * order into local variables and calls the constructor once the object ends. The id property uses
 * the JSON key card rather than id, both when writing and when reading. A single String adapter,
 * fetched lazily from the supplied Gson and cached in a volatile field, serves all five
 * properties.
 */
package com.quarovel.selfie.backendservice;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

final class AutoValue_CardData extends $AutoValue_CardData {

	AutoValue_CardData(final String id, final String last4, final String expYear, final String expMonth, final String brand) {
		super(id, last4, expYear, expMonth, brand);
	}

	static final class GsonTypeAdapter extends TypeAdapter<CardData> {

		/**
		 * Null until the first non-null property is written or any property is read. After that it
		 * is reused for every field.
		 */
		private volatile TypeAdapter<String> stringAdapter;
		private final Gson gson;

		GsonTypeAdapter(final Gson gson) {
			this.gson = gson;
		}

		@Override
		public void write(final JsonWriter jsonWriter, final CardData object) throws IOException {
			if (object == null) {
				jsonWriter.nullValue();
				return;
			}
			jsonWriter.beginObject();
			// The id is stored under the key card, and read matches the same key. Changing only
			// one side would drop the id on a round trip.
			jsonWriter.name("card");
			// Nulls are written explicitly, so all five keys appear in the output of every
			// non-null card.
			if (object.id() == null) {
				jsonWriter.nullValue();
			} else {
				TypeAdapter<String> stringAdapter = this.stringAdapter;
				if (stringAdapter == null) {
					this.stringAdapter = stringAdapter = gson.getAdapter(String.class);
				}
				stringAdapter.write(jsonWriter, object.id());
			}
			jsonWriter.name("last4");
			if (object.last4() == null) {
				jsonWriter.nullValue();
			} else {
				TypeAdapter<String> stringAdapter = this.stringAdapter;
				if (stringAdapter == null) {
					this.stringAdapter = stringAdapter = gson.getAdapter(String.class);
				}
				stringAdapter.write(jsonWriter, object.last4());
			}
			jsonWriter.name("expYear");
			if (object.expYear() == null) {
				jsonWriter.nullValue();
			} else {
				TypeAdapter<String> stringAdapter = this.stringAdapter;
				if (stringAdapter == null) {
					this.stringAdapter = stringAdapter = gson.getAdapter(String.class);
				}
				stringAdapter.write(jsonWriter, object.expYear());
			}
			jsonWriter.name("expMonth");
			if (object.expMonth() == null) {
				jsonWriter.nullValue();
			} else {
				TypeAdapter<String> stringAdapter = this.stringAdapter;
				if (stringAdapter == null) {
					this.stringAdapter = stringAdapter = gson.getAdapter(String.class);
				}
				stringAdapter.write(jsonWriter, object.expMonth());
			}
			jsonWriter.name("brand");
			if (object.brand() == null) {
				jsonWriter.nullValue();
			} else {
				TypeAdapter<String> stringAdapter = this.stringAdapter;
				if (stringAdapter == null) {
					this.stringAdapter = stringAdapter = gson.getAdapter(String.class);
				}
				stringAdapter.write(jsonWriter, object.brand());
			}
			jsonWriter.endObject();
		}

		@Override
		public CardData read(final JsonReader jsonReader) throws IOException {
			if (jsonReader.peek() == JsonToken.NULL) {
				jsonReader.nextNull();
				return null;
			}
			jsonReader.beginObject();
			String id = null;
			String last4 = null;
			String expYear = null;
			String expMonth = null;
			String brand = null;
			while (jsonReader.hasNext()) {
				final String name = jsonReader.nextName();
				// Null values are skipped and leave the property null, the same as a missing key.
				// For example, {"card":"c1","brand":null,"extra":1} gives id c1, brand null and
				// the other properties null, and the default branch skips extra.
				if (jsonReader.peek() == JsonToken.NULL) {
					jsonReader.nextNull();
					continue;
				}
				switch (name) {
					case "card": {
						TypeAdapter<String> stringAdapter = this.stringAdapter;
						if (stringAdapter == null) {
							this.stringAdapter = stringAdapter = gson.getAdapter(String.class);
						}
						id = stringAdapter.read(jsonReader);
						break;
					}
					case "last4": {
						TypeAdapter<String> stringAdapter = this.stringAdapter;
						if (stringAdapter == null) {
							this.stringAdapter = stringAdapter = gson.getAdapter(String.class);
						}
						last4 = stringAdapter.read(jsonReader);
						break;
					}
					case "expYear": {
						TypeAdapter<String> stringAdapter = this.stringAdapter;
						if (stringAdapter == null) {
							this.stringAdapter = stringAdapter = gson.getAdapter(String.class);
						}
						expYear = stringAdapter.read(jsonReader);
						break;
					}
					case "expMonth": {
						TypeAdapter<String> stringAdapter = this.stringAdapter;
						if (stringAdapter == null) {
							this.stringAdapter = stringAdapter = gson.getAdapter(String.class);
						}
						expMonth = stringAdapter.read(jsonReader);
						break;
					}
					case "brand": {
						TypeAdapter<String> stringAdapter = this.stringAdapter;
						if (stringAdapter == null) {
							this.stringAdapter = stringAdapter = gson.getAdapter(String.class);
						}
						brand = stringAdapter.read(jsonReader);
						break;
					}
					default: {
						// Consumes the whole value of an unrecognised key so the loop can read the
						// next name.
						jsonReader.skipValue();
					}
				}
			}
			jsonReader.endObject();
			// The card is built only after the closing brace has been consumed.
			return new AutoValue_CardData(id, last4, expYear, expMonth, brand);
		}

		@Override
		public String toString() {
			return "TypeAdapter(CardData)";
		}
	}
}
