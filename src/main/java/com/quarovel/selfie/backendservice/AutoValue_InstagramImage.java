/*
 * Concrete value class for InstagramImage, plus a Gson TypeAdapter that turns it into and out of a
 * JSON object keyed "width", "height" and "url". The constructor only hands the three values to
 * $AutoValue_InstagramImage. The adapter's write and read are mirror images: write always emits
 * all three keys, and read accepts them in any order, so a written object reads back with the same
 * values. Nested value adapters are fetched lazily from the shared Gson instance and kept in
 * volatile fields for later calls.
 */
package com.quarovel.selfie.backendservice;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

final class AutoValue_InstagramImage extends $AutoValue_InstagramImage
{

	AutoValue_InstagramImage( final Integer width, final Integer height, final String url )
	{
		super( width, height, url );
	}

	public static final class GsonTypeAdapter extends TypeAdapter< InstagramImage >
	{

		private final Gson gson;
		/**
		 * Both start null and are filled on first use, so building the adapter never asks Gson for
		 * anything.
		 */
		private volatile TypeAdapter< String > string_adapter;
		private volatile TypeAdapter< Integer > integer_adapter;

		public GsonTypeAdapter( final Gson gson )
		{
			this.gson = gson;
		}

		@Override
		public void write( final JsonWriter jsonWriter, final InstagramImage object ) throws IOException
		{
			// A null image becomes a bare JSON null instead of an object.
			if( object == null )
			{
				jsonWriter.nullValue();
				return;
			}
			jsonWriter.beginObject();
			// The key is written even when the value is null, so the output always has exactly
			// these three keys.
			jsonWriter.name( "width" );
			if( object.width() == null )
			{
				jsonWriter.nullValue();
			}
			else
			{
				// The volatile field is read once into a local. If two threads race here, each
				// fetches the adapter from Gson and the last write wins.
				TypeAdapter< Integer > tmpAdapter = this.integer_adapter;
				if( tmpAdapter == null )
				{
					this.integer_adapter = tmpAdapter = this.gson.getAdapter( Integer.class );
				}
				tmpAdapter.write( jsonWriter, object.width() );
			}
			jsonWriter.name( "height" );
			if( object.height() == null )
			{
				jsonWriter.nullValue();
			}
			else
			{
				TypeAdapter< Integer > tmpAdapter = this.integer_adapter;
				if( tmpAdapter == null )
				{
					this.integer_adapter = tmpAdapter = this.gson.getAdapter( Integer.class );
				}
				tmpAdapter.write( jsonWriter, object.height() );
			}
			jsonWriter.name( "url" );
			if( object.url() == null )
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
				tmpAdapter.write( jsonWriter, object.url() );
			}
			jsonWriter.endObject();
		}

		@Override
		public InstagramImage read( final JsonReader jsonReader ) throws IOException
		{
			// Consumes a top-level null and returns null, so read accepts whatever write produced
			// for a null image.
			if( jsonReader.peek() == JsonToken.NULL )
			{
				jsonReader.nextNull();
				return null;
			}
			jsonReader.beginObject();
			Integer width = null;
			Integer height = null;
			String url = null;
			while( jsonReader.hasNext() )
			{
				final String _name = jsonReader.nextName();
				// A JSON null is consumed and ignored, which leaves that field null, just as if
				// the key were absent.
				if( jsonReader.peek() == JsonToken.NULL )
				{
					jsonReader.nextNull();
					continue;
				}
				switch( _name )
				{
					case "width":
					{
						TypeAdapter< Integer > tmpAdapter = this.integer_adapter;
						if( tmpAdapter == null )
						{
							this.integer_adapter = tmpAdapter = this.gson.getAdapter( Integer.class );
						}
						width = tmpAdapter.read( jsonReader );
						break;
					}
					case "height":
					{
						TypeAdapter< Integer > tmpAdapter = this.integer_adapter;
						if( tmpAdapter == null )
						{
							this.integer_adapter = tmpAdapter = this.gson.getAdapter( Integer.class );
						}
						height = tmpAdapter.read( jsonReader );
						break;
					}
					case "url":
					{
						TypeAdapter< String > tmpAdapter = this.string_adapter;
						if( tmpAdapter == null )
						{
							this.string_adapter = tmpAdapter = this.gson.getAdapter( String.class );
						}
						url = tmpAdapter.read( jsonReader );
						break;
					}
					// Unknown keys are skipped. For example, {"width":640,"extra":1} yields width
					// 640, height null and url null.
					default:
					{
						jsonReader.skipValue();
						break;
					}
				}
			}
			jsonReader.endObject();
			// Fields whose keys never appeared stay null.
			return new AutoValue_InstagramImage( width, height, url );
		}
	}
}
