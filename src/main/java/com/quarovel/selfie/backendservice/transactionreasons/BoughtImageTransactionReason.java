/*
 * Holds the details of a bought image: buyer, image id, name, URL and seller, each bound to a JSON
 * key. For display it gives only the image name. create and typeAdapter hand construction and Gson
 * parsing to the concrete AutoValue class.
 */
package com.quarovel.selfie.backendservice.transactionreasons;

import android.content.Context;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;
import com.quarovel.selfie.backendservice.Transaction;

@AutoValue
public abstract class BoughtImageTransactionReason implements Reason {

	@Override
	public String toString( Context context, Transaction transaction ){
		// Ignores the context, the transaction and the current user; a null image name is returned
		// as null.
		return imageName();
	}

	public static BoughtImageTransactionReason create( String buyer, String imageId, String imageName, String imageURL, String seller ){
		return new AutoValue_BoughtImageTransactionReason( buyer, imageId, imageName, imageURL, seller );
	}

	public static TypeAdapter<BoughtImageTransactionReason> typeAdapter( Gson gson ){
		return new AutoValue_BoughtImageTransactionReason.GsonTypeAdapter( gson );
	}

	/**
	 * The buyer is stored under the "user" key, not "buyer".
	 */
	@SerializedName( "user" )
	public abstract String buyer();

	@SerializedName( "imageId" )
	public abstract String imageId();

	@SerializedName( "imageName" )
	public abstract String imageName();

	@SerializedName( "imageURL" )
	public abstract String imageURL();

	@SerializedName( "seller" )
	public abstract String seller();
}
