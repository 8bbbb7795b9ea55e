/*
 * Concrete value class for InstagramUpload, plus a Gson TypeAdapter for a JSON object with an "id"
 * string and an "images" object. The "images" value is delegated to Gson's adapter for
 * InstagramImages, so an upload's JSON parses as a nested tree: upload, then images, then each
 * image. Adapters are looked up lazily and cached per type. Null handling and unknown-key skipping
 * match the image adapters.
 */
package com.quarovel.selfie.backendservice;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

final class AutoValue_InstagramUpload extends $AutoValue_InstagramUpload
{

	AutoValue_InstagramUpload( final String id, final InstagramImages images )
	{
		super( id, images );
	}

	public static final class GsonTypeAdapter extends TypeAdapter< InstagramUpload >
	{

		private final Gson gson;
		private volatile TypeAdapter< String > string_adapter;
		/**
		 * Cached separately from string_adapter because each cache holds one value type.
		 */
		private volatile TypeAdapter< InstagramImages > instagramImages_adapter;

		public GsonTypeAdapter( final Gson gson )
		{
			this.gson = gson;
		}

		@Override
		public void write( final JsonWriter jsonWriter, final InstagramUpload object ) throws IOException
		{
			// A null upload is written as a bare JSON null.
			if( object == null )
			{
				jsonWriter.nullValue();
				return;
			}
			jsonWriter.beginObject();
			jsonWriter.name( "id" );
			if( object.id() == null )
			{
				jsonWriter.nullValue();
			}
			else
			{
				TypeAdapter< String > tmpAdapter = this.string_adapter;
				if( tmpAdapter == null )
				{
					this.string_adapter = tmpAdapter = this.gson.getAdapter( String.class );
				}
				tmpAdapter.write( jsonWriter, object.id() );
			}
			// A null images value still writes the key with a JSON null.
			jsonWriter.name( "images" );
			if( object.images() == null )
			{
				jsonWriter.nullValue();
			}
			else
			{
				TypeAdapter< InstagramImages > tmpAdapter = this.instagramImages_adapter;
				if( tmpAdapter == null )
				{
					this.instagramImages_adapter = tmpAdapter = this.gson.getAdapter( InstagramImages.class );
				}
				tmpAdapter.write( jsonWriter, object.images() );
			}
			jsonWriter.endObject();
		}

		@Override
		public InstagramUpload read( final JsonReader jsonReader ) throws IOException
		{
			if( jsonReader.peek() == JsonToken.NULL )
			{
				jsonReader.nextNull();
				return null;
			}
			jsonReader.beginObject();
			String id = null;
			InstagramImages images = null;
			while( jsonReader.hasNext() )
			{
				final String _name = jsonReader.nextName();
				// A null "images" leaves images null, and InstagramUploadResponse then skips this
				// upload.
				if( jsonReader.peek() == JsonToken.NULL )
				{
					jsonReader.nextNull();
					continue;
				}
				switch( _name )
				{
					case "id":
					{
						TypeAdapter< String > tmpAdapter = this.string_adapter;
						if( tmpAdapter == null )
						{
							this.string_adapter = tmpAdapter = this.gson.getAdapter( String.class );
						}
						id = tmpAdapter.read( jsonReader );
						break;
					}
					case "images":
					{
						TypeAdapter< InstagramImages > tmpAdapter = this.instagramImages_adapter;
						if( tmpAdapter == null )
						{
							this.instagramImages_adapter = tmpAdapter = this.gson.getAdapter( InstagramImages.class );
						}
						images = tmpAdapter.read( jsonReader );
						break;
					}
					// Skipping unknown keys lets a payload carry fields this type does not model.
					default:
					{
						jsonReader.skipValue();
						break;
					}
				}
			}
			jsonReader.endObject();
			// Either field may be null here if its key was absent or null.
			return new AutoValue_InstagramUpload( id, images );
		}
	}
}
