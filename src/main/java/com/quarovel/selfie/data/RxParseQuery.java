/*
 * Wraps Parse SDK callback calls as RxJava streams. find, get, first and count each start a
 * background request when subscribed, emit its result or error once, and cancel the request when
 * disposed. pagingFind chains find calls page by page to load more rows than one request returns.
 * save and delete emit the object id once the write succeeds.
 */
package com.quarovel.selfie.data;

import com.parse.ParseObject;
import com.parse.ParseQuery;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.List;

public class RxParseQuery {

    /**
     * Rows per request in pagingFind, and also the size below which a page is treated as the last
     * one.
     */
    private static final int PAGE_SIZE = 500;

    public static <T extends ParseObject> Single<List<T>> find(ParseQuery<T> query) {
        return Single.create(emitter -> {
            query.findInBackground((parseObjects, e) -> {
                if (e != null) {
                    // tryOnError, unlike onError, drops the error instead of passing it to the
                    // global RxJava handler if the subscriber has already disposed.
                    emitter.tryOnError(e);
                } else {
                    emitter.onSuccess(parseObjects);
                }
            });

            // Disposing the Single cancels the in-flight request on the caller's query.
            emitter.setCancellable(query::cancel);
        });
    }

    public static <T extends ParseObject> Single<T> get(String objectId, Class<T> clss) {
        return Single.create(emitter -> {
            // A new query is built on each subscription, so concurrent gets share no query state.
            ParseQuery<T> parseQuery = new ParseQuery<>(clss);

            parseQuery.getInBackground(objectId, (parseObject, e) -> {
                if (e != null) {
                    emitter.tryOnError(e);
                } else {
                    emitter.onSuccess(parseObject);
                }
            });

            emitter.setCancellable(parseQuery::cancel);
        });
    }

    public static <T extends ParseObject> Single<T> first(ParseQuery<T> query) {
        return Single.create(emitter -> {
            query.getFirstInBackground((parseObject, e) -> {
                if (e != null) {
                    emitter.tryOnError(e);
                } else {
                    emitter.onSuccess(parseObject);
                }
            });

            emitter.setCancellable(query::cancel);
        });
    }

    public static <T extends ParseObject> Single<Integer> count(ParseQuery<T> query) {
        return Single.create(emitter -> {
            query.countInBackground((count, e) -> {
                if (e != null) {
                    emitter.tryOnError(e);
                } else {
                    emitter.onSuccess(count);
                }
            });

            emitter.setCancellable(query::cancel);
        });
    }

    // Loads pages one after another until a page comes back incomplete, then merges them into one list
    static <T extends ParseObject> Observable<List<T>> pagingFind(ParseQuery<T> query, int maxObjectCount) {
        // The page count is the ceiling of maxObjectCount / PAGE_SIZE. For example, 1234 gives 3
        // pages, with skip 0, 500, 1000 and limit 500, 500, 234. concatMap requests one page at a
        // time, so the shared query is reset just before each request. takeUntil passes a short
        // page and then stops, and reduce appends later pages into the first page's list to emit
        // one merged list. A maxObjectCount of 0 emits nothing.
        return Observable.range(0, (maxObjectCount + PAGE_SIZE - 1) / PAGE_SIZE)
                .concatMap(pageNumber -> RxParseQuery.find(query.setSkip(pageNumber * PAGE_SIZE)
                        .setLimit(Math.min(PAGE_SIZE, maxObjectCount - pageNumber * PAGE_SIZE)))
                        .toObservable())
                .takeUntil(currentList -> currentList.size() < PAGE_SIZE)
                .reduce((newList, oldList) -> {
                    newList.addAll(oldList);
                    return newList;
                })
                .toObservable();
    }

    public static <T extends ParseObject> Single<String> delete(T parseObject) {
        // There is no cancel hook here, so disposing does not stop a delete that has already
        // started.
        return Single.<String>create(emitter -> parseObject.deleteInBackground(e -> {
            if (e == null) {
                emitter.onSuccess(parseObject.getObjectId());
            } else {
                emitter.tryOnError(e);
            }
        }));
    }

    public static <T extends ParseObject> Single<String> save(T parseObject) {
        return Single.<String>create(emitter -> parseObject.saveInBackground(e -> {
            if (e == null) {
                // getObjectId is read after the save succeeds, so a newly created object yields
                // its server-assigned id.
                emitter.onSuccess(parseObject.getObjectId());
            } else {
                emitter.tryOnError(e);
            }
        }));
    }
}
