/*
 * Converts GiftTransactionReason values to and from JSON objects with two string keys. The key
 * receiver holds the sender property and the key user holds the receiver property, and read and
 * write use the same pairing, so each value returns to the same property. read collects the two
 * strings and builds an AutoValue_GiftTransactionReason. A lazily fetched, cached String adapter
 * serves both fields.
 */
package com.quarovel.selfie.backendservice.transactionreasons;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

final class AutoValue_GiftTransactionReason extends $AutoValue_GiftTransactionReason {

    AutoValue_GiftTransactionReason(String sender, String receiver) {
        super(sender, receiver);
    }

    static final class GsonTypeAdapter extends TypeAdapter<GiftTransactionReason> {

        private final Gson gson;
        private volatile TypeAdapter<String> string_adapter;

        GsonTypeAdapter(Gson gson) {
            this.gson = gson;
        }

        @Override
        public GiftTransactionReason read(JsonReader jsonReader) throws IOException {
            // A JSON null in place of the object yields a null reason.
            if (jsonReader.peek() == JsonToken.NULL) {
                jsonReader.nextNull();
                return null;
            }
            jsonReader.beginObject();
            String sender = null;
            String receiver = null;
            while (jsonReader.hasNext()) {
                String _name = jsonReader.nextName();
                // Null-valued keys are skipped, leaving that property null.
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.nextNull();
                    continue;
                }
                switch (_name) {
                    // Example: {"receiver":"r","user":"u"} reads as sender r and receiver u.
                    case "receiver": {
                        TypeAdapter<String> adapter = string_adapter;
                        if (adapter == null) {
                            this.string_adapter = adapter = gson.getAdapter(String.class);
                        }
                        sender = adapter.read(jsonReader);
                        break;
                    }
                    case "user": {
                        TypeAdapter<String> adapter = string_adapter;
                        if (adapter == null) {
                            this.string_adapter = adapter = gson.getAdapter(String.class);
                        }
                        receiver = adapter.read(jsonReader);
                        break;
                    }
                    // Other keys are skipped with their whole value.
                    default: {
                        jsonReader.skipValue();
                    }
                }
            }
            jsonReader.endObject();
            return new AutoValue_GiftTransactionReason(sender, receiver);
        }

        @Override
        public void write(JsonWriter jsonWriter, GiftTransactionReason object) throws IOException {
            if (object == null) {
                jsonWriter.nullValue();
                return;
            }
            jsonWriter.beginObject();
            // The sender property is written under receiver, mirroring read, which puts this key
            // into sender.
            jsonWriter.name("receiver");
            if (object.sender() == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter<String> adapter = string_adapter;
                if (adapter == null) {
                    this.string_adapter = adapter = gson.getAdapter(String.class);
                }
                adapter.write(jsonWriter, object.sender());
            }
            jsonWriter.name("user");
            // A null property is written as JSON null, which read skips.
            if (object.receiver() == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter<String> adapter2 = string_adapter;
                if (adapter2 == null) {
                    this.string_adapter = adapter2 = gson.getAdapter(String.class);
                }
                adapter2.write(jsonWriter, object.receiver());
            }
            jsonWriter.endObject();
        }

        @Override
        public String toString() {
            return "TypeAdapter(GiftTransactionReason)";
        }
    }
}
