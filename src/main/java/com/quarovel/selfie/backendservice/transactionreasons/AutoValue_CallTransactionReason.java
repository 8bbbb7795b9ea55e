/*
 * Converts CallTransactionReason values to and from JSON objects with two integer keys, duration
 * and session_id, and two string keys, client for the call receiver and user for the caller. read
 * starts from zeros and nulls, overwrites them from the keys it recognises and builds an
 * AutoValue_CallTransactionReason. write emits all four keys in a fixed order. Adapters for
 * Integer and String are taken from the Gson instance on first use and cached in volatile fields
 * for later calls.
 */
package com.quarovel.selfie.backendservice.transactionreasons;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Its constructor takes duration and sessionId as primitive ints, so read must supply numbers even
 * when those keys are absent.
 */
final class AutoValue_CallTransactionReason extends $AutoValue_CallTransactionReason {

    AutoValue_CallTransactionReason(int duration, int sessionId, String callReceiver, String caller) {
        super(duration, sessionId, callReceiver, caller);
    }

    static final class GsonTypeAdapter extends TypeAdapter<CallTransactionReason> {

        private final Gson gson;
        private volatile TypeAdapter<String> string_adapter;
        /**
         * Cache for the Integer adapter shared by duration and session_id; its boxed results are
         * unboxed into the int locals in read.
         */
        private volatile TypeAdapter<Integer> int__adapter;

        GsonTypeAdapter(Gson gson) {
            this.gson = gson;
        }

        @Override
        public CallTransactionReason read(JsonReader jsonReader) throws IOException {
            if (jsonReader.peek() == JsonToken.NULL) {
                jsonReader.nextNull();
                return null;
            }
            jsonReader.beginObject();
            // Both ints start at 0, so a missing key or a JSON null value leaves 0, which cannot
            // be told apart from an explicit 0.
            int duration = 0;
            int sessionId = 0;
            String callReceiver = null;
            String caller = null;
            while (jsonReader.hasNext()) {
                String _name = jsonReader.nextName();
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.nextNull();
                    continue;
                }
                switch (_name) {
                    case "duration": {
                        TypeAdapter<Integer> adapter = int__adapter;
                        if (adapter == null) {
                            this.int__adapter = adapter = gson.getAdapter(Integer.class);
                        }
                        // The Integer result is unboxed here; a token the Integer adapter cannot
                        // read makes the whole read throw.
                        duration = adapter.read(jsonReader);
                        break;
                    }
                    // The JSON key is session_id, not the property name sessionId.
                    case "session_id": {
                        TypeAdapter<Integer> adapter = int__adapter;
                        if (adapter == null) {
                            this.int__adapter = adapter = gson.getAdapter(Integer.class);
                        }
                        sessionId = adapter.read(jsonReader);
                        break;
                    }
                    // client fills callReceiver and user fills caller, the same pairs write uses.
                    // Example: {"duration":30,"session_id":7,"client":"b","user":"a"} reads as
                    // duration 30, sessionId 7, callReceiver b, caller a.
                    case "client": {
                        TypeAdapter<String> adapter = string_adapter;
                        if (adapter == null) {
                            this.string_adapter = adapter = gson.getAdapter(String.class);
                        }
                        callReceiver = adapter.read(jsonReader);
                        break;
                    }
                    case "user": {
                        TypeAdapter<String> adapter = string_adapter;
                        if (adapter == null) {
                            this.string_adapter = adapter = gson.getAdapter(String.class);
                        }
                        caller = adapter.read(jsonReader);
                        break;
                    }
                    // Any other key is skipped along with its whole value.
                    default: {
                        jsonReader.skipValue();
                    }
                }
            }
            jsonReader.endObject();
            return new AutoValue_CallTransactionReason(duration, sessionId, callReceiver, caller);
        }

        @Override
        public void write(JsonWriter jsonWriter, CallTransactionReason object) throws IOException {
            if (object == null) {
                jsonWriter.nullValue();
                return;
            }
            jsonWriter.beginObject();
            // The int properties are written with no null check because they always hold a number.
            jsonWriter.name("duration");
            TypeAdapter<Integer> adapter = int__adapter;
            if (adapter == null) {
                this.int__adapter = adapter = gson.getAdapter(Integer.class);
            }
            adapter.write(jsonWriter, object.duration());
            jsonWriter.name("session_id");
            TypeAdapter<Integer> adapter2 = int__adapter;
            if (adapter2 == null) {
                this.int__adapter = adapter2 = gson.getAdapter(Integer.class);
            }
            adapter2.write(jsonWriter, object.sessionId());
            jsonWriter.name("client");
            // String properties are written as JSON null when absent, and read skips such values,
            // so null survives a round trip.
            if (object.callReceiver() == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter<String> adapter3 = string_adapter;
                if (adapter3 == null) {
                    this.string_adapter = adapter3 = gson.getAdapter(String.class);
                }
                adapter3.write(jsonWriter, object.callReceiver());
            }
            jsonWriter.name("user");
            if (object.caller() == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter<String> adapter4 = string_adapter;
                if (adapter4 == null) {
                    this.string_adapter = adapter4 = gson.getAdapter(String.class);
                }
                adapter4.write(jsonWriter, object.caller());
            }
            jsonWriter.endObject();
        }

        @Override
        public String toString() {
            return "TypeAdapter(CallTransactionReason)";
        }
    }
}
