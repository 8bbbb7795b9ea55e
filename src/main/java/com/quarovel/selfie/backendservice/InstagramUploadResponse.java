/*
 * Holds a list of uploads and turns it into URIs of each upload's standard-resolution image.
 */
package com.quarovel.selfie.backendservice;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class InstagramUploadResponse
{
	private List<InstagramUpload> data;

	public ArrayList<Uri> getInstagramUploadURLs()
	{
		ArrayList<Uri> uriList = new ArrayList<>();

		// A null list gives an empty result, not null.
		if ( data != null )
		{
			for ( InstagramUpload upload : data )
			{
				// Uploads lacking images or a standard-resolution image add nothing, so the result
				// can be shorter than data.
				if ( upload != null && upload.images() != null && upload.images().standardResolution() != null )
				{
					uriList.add( Uri.parse( upload.images().standardResolution().url() ) );
				}
			}
		}

		return uriList;
	}
}
