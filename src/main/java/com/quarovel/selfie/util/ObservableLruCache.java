/*
 * A Glide LruCache of Observable and Disposable pairs that disposes a pair's subscription when the
 * cache evicts that pair.
 */
package com.quarovel.selfie.util;

import androidx.core.util.Pair;

import com.bumptech.glide.util.LruCache;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

public class ObservableLruCache<T, K> extends LruCache<K, Pair<Observable<T>, Disposable>> {

    public ObservableLruCache(int size) {
        super(size);
    }

    @Override
    protected void onItemEvicted(K key, Pair<Observable<T>, Disposable> item) {
        super.onItemEvicted(key, item);
        // Every stored pair needs a non-null Disposable here.
        item.second.dispose();
    }
}
