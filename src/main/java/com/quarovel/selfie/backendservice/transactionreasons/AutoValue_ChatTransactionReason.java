/*
 * Converts ChatTransactionReason values to and from JSON objects with three string keys,
 * receiver_name, sender_name and type, and one integer key, fee. read starts from null strings and
 * a fee of 0, overwrites them from the keys it recognises and builds an
 * AutoValue_ChatTransactionReason. write always emits all four keys in that order. The String and
 * Integer adapters come from the Gson instance held by the adapter and are shared across calls
 * once fetched.
 */
package com.quarovel.selfie.backendservice.transactionreasons;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Holds the four values through its superclass; fee is a primitive int, so a built instance always
 * has a number for it.
 */
final class AutoValue_ChatTransactionReason extends $AutoValue_ChatTransactionReason {

    AutoValue_ChatTransactionReason(String receiverName, String senderName, String type, int fee) {
        super(receiverName, senderName, type, fee);
    }

    /**
     * Converts ChatTransactionReason to and from a JSON object. The names use the keys sender_name
     * and receiver_name, type and fee their property names. Adapters for String and Integer are
     * fetched lazily and cached in volatile fields, and a racing first use only repeats the lookup.
     */
    static final class GsonTypeAdapter extends TypeAdapter<ChatTransactionReason> {

        private final Gson gson;
        private volatile TypeAdapter<String> string_adapter;
        private volatile TypeAdapter<Integer> int__adapter;

        GsonTypeAdapter(Gson gson) {
            this.gson = gson;
        }

        @Override
        public ChatTransactionReason read(JsonReader jsonReader) throws IOException {
            // A top-level JSON null yields a null reason rather than an object with empty fields.
            if (jsonReader.peek() == JsonToken.NULL) {
                jsonReader.nextNull();
                return null;
            }
            jsonReader.beginObject();
            String receiverName = null;
            String senderName = null;
            String type = null;
            // fee defaults to 0, so {"fee":null} and an object without fee both read as 0.
            int fee = 0;
            while (jsonReader.hasNext()) {
                String _name = jsonReader.nextName();
                // Null-valued keys are consumed here, before the switch, so no adapter below ever
                // meets a null token.
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.nextNull();
                    continue;
                }
                // Example: {"sender_name":"s","type":"msg","fee":5,"x":1} gives senderName s, type
                // msg, fee 5 and receiverName null, with x skipped.
                switch (_name) {
                    case "receiver_name": {
                        TypeAdapter<String> adapter = string_adapter;
                        if (adapter == null) {
                            this.string_adapter = adapter = gson.getAdapter(String.class);
                        }
                        receiverName = adapter.read(jsonReader);
                        break;
                    }
                    case "sender_name": {
                        TypeAdapter<String> adapter = string_adapter;
                        if (adapter == null) {
                            this.string_adapter = adapter = gson.getAdapter(String.class);
                        }
                        senderName = adapter.read(jsonReader);
                        break;
                    }
                    case "type": {
                        TypeAdapter<String> adapter = string_adapter;
                        if (adapter == null) {
                            this.string_adapter = adapter = gson.getAdapter(String.class);
                        }
                        type = adapter.read(jsonReader);
                        break;
                    }
                    case "fee": {
                        TypeAdapter<Integer> adapter = int__adapter;
                        if (adapter == null) {
                            this.int__adapter = adapter = gson.getAdapter(Integer.class);
                        }
                        // Unboxes the Integer read from the token; a value the Integer adapter
                        // rejects makes read fail.
                        fee = adapter.read(jsonReader);
                        break;
                    }
                    // Unrecognised keys are skipped together with their value, so the loop resumes
                    // on the next name.
                    default: {
                        jsonReader.skipValue();
                    }
                }
            }
            jsonReader.endObject();
            return new AutoValue_ChatTransactionReason(receiverName, senderName, type, fee);
        }

        @Override
        public void write(JsonWriter jsonWriter, ChatTransactionReason object) throws IOException {
            if (object == null) {
                jsonWriter.nullValue();
                return;
            }
            jsonWriter.beginObject();
            jsonWriter.name("receiver_name");
            // Null strings are written as explicit JSON null, which read later skips, restoring
            // null.
            if (object.receiverName() == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter<String> adapter = string_adapter;
                if (adapter == null) {
                    this.string_adapter = adapter = gson.getAdapter(String.class);
                }
                adapter.write(jsonWriter, object.receiverName());
            }
            jsonWriter.name("sender_name");
            if (object.senderName() == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter<String> adapter2 = string_adapter;
                if (adapter2 == null) {
                    this.string_adapter = adapter2 = gson.getAdapter(String.class);
                }
                adapter2.write(jsonWriter, object.senderName());
            }
            jsonWriter.name("type");
            if (object.type() == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter<String> adapter3 = string_adapter;
                if (adapter3 == null) {
                    this.string_adapter = adapter3 = gson.getAdapter(String.class);
                }
                adapter3.write(jsonWriter, object.type());
            }
            // fee is a primitive and is written unconditionally, so 0 goes out as 0.
            jsonWriter.name("fee");
            TypeAdapter<Integer> adapter4 = int__adapter;
            if (adapter4 == null) {
                this.int__adapter = adapter4 = gson.getAdapter(Integer.class);
            }
            adapter4.write(jsonWriter, object.fee());
            jsonWriter.endObject();
        }

        @Override
        public String toString() {
            return "TypeAdapter(ChatTransactionReason)";
        }
    }
}
