/*
 * Final AdminRemovedTransactionReason implementation with a nested Gson TypeAdapter that maps it
 * to and from a JSON object with one "reason" key. Writing and reading share one String adapter,
 * which is taken from the Gson instance passed to the constructor the first time either one needs
 * it.
 */
package com.quarovel.selfie.backendservice.transactionreasons;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

final class AutoValue_AdminRemovedTransactionReason extends $AutoValue_AdminRemovedTransactionReason {
  AutoValue_AdminRemovedTransactionReason(
      String reason) {
    super(reason);
  }

  static final class GsonTypeAdapter extends TypeAdapter<AdminRemovedTransactionReason> {

    private final Gson gson;
    private volatile TypeAdapter<String> stringAdapter;

    GsonTypeAdapter(Gson gson) {
      this.gson = gson;
    }

    @Override
    public void write(JsonWriter jsonWriter, AdminRemovedTransactionReason object) throws IOException {
      // A null object becomes a bare JSON null, not an empty object.
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      jsonWriter.beginObject();
      jsonWriter.name("reason");
      if (object.reason() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<String> stringAdapter = this.stringAdapter;
        if (stringAdapter == null) {
          this.stringAdapter = stringAdapter = gson.getAdapter(String.class);
        }
        stringAdapter.write(jsonWriter, object.reason());
      }
      jsonWriter.endObject();
    }

    @Override
    public AdminRemovedTransactionReason read(JsonReader jsonReader) throws IOException {
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      // Stays null when the key is missing or null, because the loop assigns it only for a
      // non-null "reason" value.
      String reason = null;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        // Null values are consumed here, before the switch, so the string adapter never receives
        // one.
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        switch (_name) {
          case "reason": {
            TypeAdapter<String> stringAdapter = this.stringAdapter;
            if (stringAdapter == null) {
              this.stringAdapter = stringAdapter = gson.getAdapter(String.class);
            }
            reason = stringAdapter.read(jsonReader);
            break;
          }
          default: {
            // The value of any other key is skipped, so extra fields are ignored.
            jsonReader.skipValue();
          }
        }
      }
      // endObject has to follow the loop to consume the closing brace; a repeated "reason" key
      // leaves its last value in reason.
      jsonReader.endObject();
      return new AutoValue_AdminRemovedTransactionReason(reason);
    }

    @Override
    public String toString() {
      return "TypeAdapter(" + "AdminRemovedTransactionReason" + ")";
    }
  }
}
