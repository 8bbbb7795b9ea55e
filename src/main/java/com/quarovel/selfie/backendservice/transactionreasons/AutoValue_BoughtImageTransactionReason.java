/*
 * Converts BoughtImageTransactionReason values to and from JSON objects with the keys user,
 * seller, imageURL, imageId and imageName, where user carries the buyer property.
 * GsonTypeAdapter.read fills five local strings from whichever keys appear. It then passes them to
 * the AutoValue_BoughtImageTransactionReason constructor, which hands them on to its superclass.
 * write emits all five keys in a fixed order. Both directions share one String adapter, which the
 * Gson instance supplies on first need and which is kept for later calls.
 */
package com.quarovel.selfie.backendservice.transactionreasons;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Its constructor takes the five strings in buyer, seller, imageURL, imageId, imageName order; the
 * adapter's read method calls it positionally, so reordering parameters silently swaps fields.
 */
final class AutoValue_BoughtImageTransactionReason extends $AutoValue_BoughtImageTransactionReason {

    AutoValue_BoughtImageTransactionReason(String buyer, String seller, String imageURL, String imageId, String imageName) {
        super(buyer, seller, imageURL, imageId, imageName);
    }

    /**
     * Keeps the Gson instance it was built with so it can ask it for the String adapter only when
     * a string field is first read or written.
     */
    static final class GsonTypeAdapter extends TypeAdapter<BoughtImageTransactionReason> {

        private final Gson gson;
        /**
         * Volatile so a thread sees an adapter another thread stored; two threads racing on first
         * use each just fetch it once, and every later branch reuses the cached one.
         */
        private volatile TypeAdapter<String> string_adapter;

        GsonTypeAdapter(Gson gson) {
            this.gson = gson;
        }

        @Override
        public BoughtImageTransactionReason read(JsonReader jsonReader) throws IOException {
            // A bare JSON null in place of the object stands for no reason at all, so it is
            // consumed and null returned instead of building an empty object.
            if (jsonReader.peek() == JsonToken.NULL) {
                jsonReader.nextNull();
                return null;
            }
            jsonReader.beginObject();
            String buyer = null;
            String seller = null;
            String imageURL = null;
            String imageId = null;
            String imageName = null;
            while (jsonReader.hasNext()) {
                String _name = jsonReader.nextName();
                // A key whose value is JSON null is consumed and skipped, so that field keeps its
                // starting null, exactly as if the key were absent.
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.nextNull();
                    continue;
                }
                // Keys match case-sensitively, and a key seen twice keeps its last value. Example:
                // {"user":"a","seller":null,"extra":[1]} yields buyer a, with seller and the other
                // fields null and extra skipped.
                switch (_name) {
                    // The JSON key user fills the buyer property; write emits buyer under the same
                    // key, so both directions agree.
                    case "user": {
                        TypeAdapter<String> adapter = string_adapter;
                        if (adapter == null) {
                            this.string_adapter = adapter = gson.getAdapter(String.class);
                        }
                        buyer = adapter.read(jsonReader);
                        break;
                    }
                    case "seller": {
                        TypeAdapter<String> adapter = string_adapter;
                        if (adapter == null) {
                            this.string_adapter = adapter = gson.getAdapter(String.class);
                        }
                        seller = adapter.read(jsonReader);
                        break;
                    }
                    case "imageURL": {
                        TypeAdapter<String> adapter = string_adapter;
                        if (adapter == null) {
                            this.string_adapter = adapter = gson.getAdapter(String.class);
                        }
                        imageURL = adapter.read(jsonReader);
                        break;
                    }
                    case "imageId": {
                        TypeAdapter<String> adapter = string_adapter;
                        if (adapter == null) {
                            this.string_adapter = adapter = gson.getAdapter(String.class);
                        }
                        imageId = adapter.read(jsonReader);
                        break;
                    }
                    case "imageName": {
                        TypeAdapter<String> adapter = string_adapter;
                        if (adapter == null) {
                            this.string_adapter = adapter = gson.getAdapter(String.class);
                        }
                        imageName = adapter.read(jsonReader);
                        break;
                    }
                    // Unknown keys have their whole value, nested objects included, skipped so the
                    // reader stays positioned on the next name.
                    default: {
                        jsonReader.skipValue();
                    }
                }
            }
            jsonReader.endObject();
            // Keys that never appeared reach the constructor as null.
            return new AutoValue_BoughtImageTransactionReason(buyer, seller, imageURL, imageId, imageName);
        }

        @Override
        public void write(JsonWriter jsonWriter, BoughtImageTransactionReason object) throws IOException {
            // A null reason is written as JSON null, the mirror of the first check in read.
            if (object == null) {
                jsonWriter.nullValue();
                return;
            }
            jsonWriter.beginObject();
            jsonWriter.name("user");
            // Every key is written even when its value is null. With a writer that does not
            // serialize nulls, Gson drops such a pair, and read treats an absent key and a null
            // one the same way.
            if (object.buyer() == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter<String> adapter = string_adapter;
                if (adapter == null) {
                    this.string_adapter = adapter = gson.getAdapter(String.class);
                }
                adapter.write(jsonWriter, object.buyer());
            }
            jsonWriter.name("seller");
            if (object.seller() == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter<String> adapter = string_adapter;
                if (adapter == null) {
                    this.string_adapter = adapter = gson.getAdapter(String.class);
                }
                adapter.write(jsonWriter, object.seller());
            }
            jsonWriter.name("imageURL");
            if (object.imageURL() == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter<String> adapter = string_adapter;
                if (adapter == null) {
                    this.string_adapter = adapter = gson.getAdapter(String.class);
                }
                adapter.write(jsonWriter, object.imageURL());
            }
            jsonWriter.name("imageId");
            if (object.imageId() == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter<String> adapter = string_adapter;
                if (adapter == null) {
                    this.string_adapter = adapter = gson.getAdapter(String.class);
                }
                adapter.write(jsonWriter, object.imageId());
            }
            jsonWriter.name("imageName");
            if (object.imageName() == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter<String> adapter = string_adapter;
                if (adapter == null) {
                    this.string_adapter = adapter = gson.getAdapter(String.class);
                }
                adapter.write(jsonWriter, object.imageName());
            }
            jsonWriter.endObject();
        }

        @Override
        public String toString() {
            return "TypeAdapter(BoughtImageTransactionReason)";
        }
    }
}
