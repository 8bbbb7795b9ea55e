/*
 * Converts ModeratorPayoutReason values, which hold a single name string, to and from JSON objects
 * of the form {"name": ...}. read walks the whole object, keeps only name and builds an
 * AutoValue_ModeratorPayoutReason; write emits name alone. The String adapter is obtained from the
 * Gson instance on first use and cached in a volatile field for later calls.
 */
package com.quarovel.selfie.backendservice.transactionreasons;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

final class AutoValue_ModeratorPayoutReason extends $AutoValue_ModeratorPayoutReason {

    AutoValue_ModeratorPayoutReason(String name) {
        super(name);
    }

    static final class GsonTypeAdapter extends TypeAdapter<ModeratorPayoutReason> {

        private final Gson gson;
        private volatile TypeAdapter<String> string_adapter;

        GsonTypeAdapter(Gson gson) {
            this.gson = gson;
        }

        @Override
        public ModeratorPayoutReason read(JsonReader jsonReader) throws IOException {
            // A JSON null in place of the object reads as a null reason.
            if (jsonReader.peek() == JsonToken.NULL) {
                jsonReader.nextNull();
                return null;
            }
            jsonReader.beginObject();
            String name = null;
            while (jsonReader.hasNext()) {
                String _name = jsonReader.nextName();
                // {"name":null} is skipped here, leaving name null, the same as an object without
                // the key.
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.nextNull();
                    continue;
                }
                switch (_name) {
                    case "name": {
                        TypeAdapter<String> adapter = string_adapter;
                        if (adapter == null) {
                            this.string_adapter = adapter = gson.getAdapter(String.class);
                        }
                        name = adapter.read(jsonReader);
                        break;
                    }
                    // Every key but name is skipped with its value, so {"name":"m","id":3} reads
                    // as name m.
                    default: {
                        jsonReader.skipValue();
                    }
                }
            }
            // endObject only succeeds once the loop has consumed every member, which the skip
            // branch guarantees for unknown keys.
            jsonReader.endObject();
            return new AutoValue_ModeratorPayoutReason(name);
        }

        @Override
        public void write(JsonWriter jsonWriter, ModeratorPayoutReason object) throws IOException {
            if (object == null) {
                jsonWriter.nullValue();
                return;
            }
            jsonWriter.beginObject();
            jsonWriter.name("name");
            // A null name is written as JSON null.
            if (object.name() == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter<String> adapter = string_adapter;
                if (adapter == null) {
                    this.string_adapter = adapter = gson.getAdapter(String.class);
                }
                adapter.write(jsonWriter, object.name());
            }
            jsonWriter.endObject();
        }

        @Override
        public String toString() {
            return "TypeAdapter(ModeratorPayoutReason)";
        }
    }
}
