/*
 * Concrete value class for InstagramImages, plus a Gson TypeAdapter that maps it to a JSON object
 * with the snake_case keys "thumbnail", "low_resolution" and "standard_resolution". Each key holds
 * a nested image object. That nested object is written and read by whatever adapter Gson returns
 * for InstagramImage, which is fetched once and shared by all three keys. On reading, unknown keys
 * and null values are skipped and absent sizes stay null. The constructor only passes the three
 * images to $AutoValue_InstagramImages.
 */
package com.quarovel.selfie.backendservice;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

final class AutoValue_InstagramImages extends $AutoValue_InstagramImages
{

	AutoValue_InstagramImages( final InstagramImage thumbnail, final InstagramImage lowResolution, final InstagramImage standardResolution )
	{
		super( thumbnail, lowResolution, standardResolution );
	}

	public static final class GsonTypeAdapter extends TypeAdapter< InstagramImages >
	{

		private final Gson gson;
		/**
		 * One cache serves all three fields, because they share the type InstagramImage. The first
		 * field that needs it fills it.
		 */
		private volatile TypeAdapter< InstagramImage > instagramImage_adapter;

		public GsonTypeAdapter( final Gson gson )
		{
			this.gson = gson;
		}

		@Override
		public void write( final JsonWriter jsonWriter, final InstagramImages object ) throws IOException
		{
			// A null images object is written as a plain JSON null.
			if( object == null )
			{
				jsonWriter.nullValue();
				return;
			}
			jsonWriter.beginObject();
			// Each key is emitted even for a null image, so readers always see all three.
			jsonWriter.name( "thumbnail" );
			if( object.thumbnail() == null )
			{
				jsonWriter.nullValue();
			}
			else
			{
				TypeAdapter< InstagramImage > tmpAdapter = this.instagramImage_adapter;
				if( tmpAdapter == null )
				{
					this.instagramImage_adapter = tmpAdapter = this.gson.getAdapter( InstagramImage.class );
				}
				tmpAdapter.write( jsonWriter, object.thumbnail() );
			}
			// The JSON key is snake_case while the accessor is lowerResolution-style camelCase.
			// Renaming either side breaks the match, because the key strings here are literal.
			jsonWriter.name( "low_resolution" );
			if( object.lowResolution() == null )
			{
				jsonWriter.nullValue();
			}
			else
			{
				TypeAdapter< InstagramImage > tmpAdapter = this.instagramImage_adapter;
				if( tmpAdapter == null )
				{
					this.instagramImage_adapter = tmpAdapter = this.gson.getAdapter( InstagramImage.class );
				}
				tmpAdapter.write( jsonWriter, object.lowResolution() );
			}
			jsonWriter.name( "standard_resolution" );
			if( object.standardResolution() == null )
			{
				jsonWriter.nullValue();
			}
			else
			{
				TypeAdapter< InstagramImage > tmpAdapter = this.instagramImage_adapter;
				if( tmpAdapter == null )
				{
					this.instagramImage_adapter = tmpAdapter = this.gson.getAdapter( InstagramImage.class );
				}
				tmpAdapter.write( jsonWriter, object.standardResolution() );
			}
			jsonWriter.endObject();
		}

		@Override
		public InstagramImages read( final JsonReader jsonReader ) throws IOException
		{
			// A JSON null for the whole object yields null, the mirror of the null case in write.
			if( jsonReader.peek() == JsonToken.NULL )
			{
				jsonReader.nextNull();
				return null;
			}
			jsonReader.beginObject();
			InstagramImage thumbnail = null;
			InstagramImage lowResolution = null;
			InstagramImage standardResolution = null;
			while( jsonReader.hasNext() )
			{
				final String _name = jsonReader.nextName();
				// Null values are dropped before dispatch, so the nested adapter is never handed a
				// null token.
				if( jsonReader.peek() == JsonToken.NULL )
				{
					jsonReader.nextNull();
					continue;
				}
				switch( _name )
				{
					// These cases must use the same literal keys as write, or round-trips lose
					// data.
					case "thumbnail":
					{
						TypeAdapter< InstagramImage > tmpAdapter = this.instagramImage_adapter;
						if( tmpAdapter == null )
						{
							this.instagramImage_adapter = tmpAdapter = this.gson.getAdapter( InstagramImage.class );
						}
						thumbnail = tmpAdapter.read( jsonReader );
						break;
					}
					case "low_resolution":
					{
						TypeAdapter< InstagramImage > tmpAdapter = this.instagramImage_adapter;
						if( tmpAdapter == null )
						{
							this.instagramImage_adapter = tmpAdapter = this.gson.getAdapter( InstagramImage.class );
						}
						lowResolution = tmpAdapter.read( jsonReader );
						break;
					}
					case "standard_resolution":
					{
						TypeAdapter< InstagramImage > tmpAdapter = this.instagramImage_adapter;
						if( tmpAdapter == null )
						{
							this.instagramImage_adapter = tmpAdapter = this.gson.getAdapter( InstagramImage.class );
						}
						standardResolution = tmpAdapter.read( jsonReader );
						break;
					}
					// Other keys are skipped whole, nested objects included, so extra fields in a
					// response do not break parsing.
					default:
					{
						jsonReader.skipValue();
						break;
					}
				}
			}
			jsonReader.endObject();
			// Sizes missing from the JSON come through as null.
			return new AutoValue_InstagramImages( thumbnail, lowResolution, standardResolution );
		}
	}
}
