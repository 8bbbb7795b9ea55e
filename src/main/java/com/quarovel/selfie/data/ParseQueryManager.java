/*
 * Fetches Asset records on the io scheduler and turns them into a map from identifier to file URL,
 * through one lazily created shared instance.
 */
package com.quarovel.selfie.data;

import com.parse.ParseQuery;
import com.quarovel.selfie.model.Asset;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ParseQueryManager {

	private static ParseQueryManager INSTANCE;

	public static ParseQueryManager getInstance() {
		if (INSTANCE == null) INSTANCE = new ParseQueryManager();
		return INSTANCE;
	}

	private ParseQueryManager() {
	}

	public Single<Map<String, String>> getAssets(List<String> identifiers) {
		ParseQuery<Asset> query = new ParseQuery<>(Asset.class);
		// A null or empty list applies no filter, so all assets up to the limit are returned.
		if (identifiers != null && !identifiers.isEmpty()) {
			query.whereContainedIn("identifier", identifiers);
		}
		query.setLimit(1000);
		return RxParseQuery.find(query)
				.map(assets -> {
					Map<String, String> assetMap = new HashMap<>();
					for (Asset asset : assets) {
						// When identifiers repeat, the later asset in the result wins.
						assetMap.put(asset.getIdentifier(), asset.getFileUrl());
					}
					return assetMap;
				})
				.onErrorReturn(throwable -> new HashMap<>())
				.subscribeOn(Schedulers.io());
	}
}
