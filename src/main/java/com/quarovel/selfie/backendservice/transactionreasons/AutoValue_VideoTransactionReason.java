/*
 * Defines the concrete value class behind VideoTransactionReason and the Gson adapter that turns
 * it into and out of a JSON object. The adapter writes and reads five keys: "duration",
 * "session_id", "client", "user" and "receiver". Each key maps to one property. Integer and String
 * adapters are fetched from the Gson instance on first use. They are then kept in fields that
 * write and read share, so later calls reuse them. Reading fills local defaults first and builds
 * the value only after the whole object has been consumed.
 */
package com.quarovel.selfie.backendservice.transactionreasons;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

final class AutoValue_VideoTransactionReason extends $AutoValue_VideoTransactionReason {

    /**
     * Takes its arguments in the same order as VideoTransactionReason.create and the read method,
     * so swapping two String parameters here would silently swap the JSON keys.
     */
    AutoValue_VideoTransactionReason(
            int duration,
            int sessionId,
            String videoStreamUserName,
            String videoStreamViewerName,
            String videoStreamUserObjectId) {
        super(duration, sessionId, videoStreamUserName, videoStreamViewerName, videoStreamUserObjectId);
    }

    /**
     * Gson calls write and read; VideoTransactionReason.typeAdapter creates it with the Gson
     * instance it should draw sub-adapters from.
     */
    static final class GsonTypeAdapter extends TypeAdapter<VideoTransactionReason> {

        private final Gson gson;
        /**
         * Volatile so that an adapter cached by one thread is visible to others; if two threads
         * hit the first use at once, each fetches and stores its own, and either result works.
         */
        private volatile TypeAdapter<Integer> intAdapter;
        private volatile TypeAdapter<String> stringAdapter;

        GsonTypeAdapter(Gson gson) {
            this.gson = gson;
        }

        @Override
        public void write(JsonWriter jsonWriter, VideoTransactionReason object) throws IOException {
            // A null reason becomes a JSON null instead of an empty object.
            if (object == null) {
                jsonWriter.nullValue();
                return;
            }
            jsonWriter.beginObject();
            jsonWriter.name("duration");
            // Copies the field into a local before the null check so the check and the use see the
            // same value; "session_id" below reuses the same cached field.
            TypeAdapter<Integer> intAdapter = this.intAdapter;
            if (intAdapter == null) {
                intAdapter = gson.getAdapter(Integer.class);
                this.intAdapter = intAdapter;
            }
            intAdapter.write(jsonWriter, object.duration());
            jsonWriter.name("session_id");
            TypeAdapter<Integer> intAdapter1 = this.intAdapter;
            if (intAdapter1 == null) {
                intAdapter1 = gson.getAdapter(Integer.class);
                this.intAdapter = intAdapter1;
            }
            intAdapter1.write(jsonWriter, object.sessionId());
            jsonWriter.name("client");
            // A null name is written with nullValue; whether the key then appears in the output
            // depends on the writer's null setting.
            if (object.videoStreamUserName() == null) {
                jsonWriter.nullValue();
            }
            else {
                TypeAdapter<String> stringAdapter = this.stringAdapter;
                if (stringAdapter == null) {
                    stringAdapter = gson.getAdapter(String.class);
                    this.stringAdapter = stringAdapter;
                }
                stringAdapter.write(jsonWriter, object.videoStreamUserName());
            }
            jsonWriter.name("user");
            if (object.videoStreamViewerName() == null) {
                jsonWriter.nullValue();
            }
            else {
                TypeAdapter<String> stringAdapter1 = this.stringAdapter;
                if (stringAdapter1 == null) {
                    stringAdapter1 = gson.getAdapter(String.class);
                    this.stringAdapter = stringAdapter1;
                }
                stringAdapter1.write(jsonWriter, object.videoStreamViewerName());
            }
            // The "receiver" key carries videoStreamUserObjectId, not a receiver name.
            jsonWriter.name("receiver");
            if (object.videoStreamUserObjectId() == null) {
                jsonWriter.nullValue();
            }
            else {
                TypeAdapter<String> stringAdapter2 = this.stringAdapter;
                if (stringAdapter2 == null) {
                    stringAdapter2 = gson.getAdapter(String.class);
                    this.stringAdapter = stringAdapter2;
                }
                stringAdapter2.write(jsonWriter, object.videoStreamUserObjectId());
            }
            jsonWriter.endObject();
        }

        @Override
        public VideoTransactionReason read(JsonReader jsonReader) throws IOException {
            // Mirrors write: a JSON null yields a null reason, and the token is consumed so the
            // reader stays in step.
            if (jsonReader.peek() == JsonToken.NULL) {
                jsonReader.nextNull();
                return null;
            }
            jsonReader.beginObject();
            // Defaults for keys that are absent; for example, a JSON object with no "duration"
            // yields duration 0, which VideoTransactionReason then treats as an invalid duration.
            int duration = 0;
            int sessionId = 0;
            String videoStreamUserName = null;
            String videoStreamViewerName = null;
            String videoStreamUserObjectId = null;
            while (jsonReader.hasNext()) {
                String _name = jsonReader.nextName();
                // A null value is skipped and the default kept, so "duration": null gives 0
                // instead of a failure when unboxing the Integer.
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.nextNull();
                    continue;
                }
                switch (_name) {
                    case "duration": {
                        TypeAdapter<Integer> intAdapter = this.intAdapter;
                        if (intAdapter == null) {
                            intAdapter = gson.getAdapter(Integer.class);
                            this.intAdapter = intAdapter;
                        }
                        duration = intAdapter.read(jsonReader);
                        continue;
                    }
                    case "session_id": {
                        TypeAdapter<Integer> intAdapter1 = this.intAdapter;
                        if (intAdapter1 == null) {
                            intAdapter1 = gson.getAdapter(Integer.class);
                            this.intAdapter = intAdapter1;
                        }
                        sessionId = intAdapter1.read(jsonReader);
                        continue;
                    }
                    case "client": {
                        TypeAdapter<String> stringAdapter = this.stringAdapter;
                        if (stringAdapter == null) {
                            stringAdapter = gson.getAdapter(String.class);
                            this.stringAdapter = stringAdapter;
                        }
                        videoStreamUserName = stringAdapter.read(jsonReader);
                        continue;
                    }
                    case "user": {
                        TypeAdapter<String> stringAdapter1 = this.stringAdapter;
                        if (stringAdapter1 == null) {
                            stringAdapter1 = gson.getAdapter(String.class);
                            this.stringAdapter = stringAdapter1;
                        }
                        videoStreamViewerName = stringAdapter1.read(jsonReader);
                        continue;
                    }
                    case "receiver": {
                        TypeAdapter<String> stringAdapter2 = this.stringAdapter;
                        if (stringAdapter2 == null) {
                            stringAdapter2 = gson.getAdapter(String.class);
                            this.stringAdapter = stringAdapter2;
                        }
                        videoStreamUserObjectId = stringAdapter2.read(jsonReader);
                        continue;
                    }
                    // Unknown keys are skipped as whole values, so extra fields from the server do
                    // not break parsing.
                    default: {
                        jsonReader.skipValue();
                        continue;
                    }
                }
            }
            jsonReader.endObject();
            // Keys may come in any order and a repeated key overwrites the earlier value, since
            // the object is built only here.
            return new AutoValue_VideoTransactionReason(duration, sessionId, videoStreamUserName, videoStreamViewerName, videoStreamUserObjectId);
        }

        @Override
        public String toString() {
            return "TypeAdapter(VideoTransactionReason)";
        }
    }
}
